package com.zenlavex.homemate.smartscene.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.smarthome.gynoid.R;

/**
 * The text a MixPad speaks as a scene or linkage action ("tts play"). Opened by
 * SelectMixPadListFragment with the MixPad under "device" (and, when one is edited, the action
 * under "action"); the bar's save button makes the host activity answer RESULT_OK with the action
 * under "action", as the music picker does.
 */
public class MixPadVoiceAnnouncementsFragment extends NewBaseFragment {
    private static final String COMMAND_TTS_PLAY = "tts play";

    private EditText textEdit;
    private Device device;
    private Action action;

    @Override
    protected View createContentView() {
        if (contentView != null) {
            return contentView;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mixpad_voice_announcements, null);
        textEdit = (EditText) view.findViewById(R.id.et_voice_content);
        device = (Device) getArguments().getSerializable("device");
        Object argument = getArguments().getSerializable("action");
        if (argument instanceof Action && COMMAND_TTS_PLAY.equals(((Action) argument).getCommand())) {
            action = (Action) argument;
            textEdit.setText(action.getActionName());
        }
        return view;
    }

    @Override
    public void onBarRightClick(View v) {
        String text = textEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text) || device == null) {
            return;
        }
        if (action == null) {
            action = new Action();
        }
        action.setUid(device.getUid());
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
}
