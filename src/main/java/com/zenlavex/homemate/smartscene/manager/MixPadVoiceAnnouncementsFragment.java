package com.zenlavex.homemate.smartscene.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.smarthome.gynoid.R;

/**
 * The text a MixPad speaks as a scene or linkage action ("tts play"). Opened by
 * SelectMixPadListFragment with the MixPad under "device"; the host activity answers RESULT_OK
 * with the action under "action", as the music picker does.
 */
public class MixPadVoiceAnnouncementsFragment extends NewBaseFragment {
    private static final String COMMAND_TTS_PLAY = "tts play";

    @Override
    protected View createContentView() {
        if (contentView != null) {
            return contentView;
        }
        final Device device = (Device) getArguments().getSerializable("device");
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText textEdit = new EditText(getActivity());
        layout.addView(textEdit);
        Button saveButton = new Button(getActivity());
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text) || device == null) {
                    return;
                }
                Action action = new Action();
                action.setDeviceId(device.getDeviceId());
                action.setCommand(COMMAND_TTS_PLAY);
                action.setActionName(text);
                action.setName(text);
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("action", action);
                data.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });
        layout.addView(saveButton);
        contentView = layout;
        return contentView;
    }
}
