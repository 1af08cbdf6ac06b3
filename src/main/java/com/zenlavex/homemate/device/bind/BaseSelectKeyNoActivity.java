package com.zenlavex.homemate.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;

import java.util.Map;

/**
 * Base of the screens that pick one key of a panel. The subclass fills the view maps, keyed by the
 * panel's key numbers, in onCreate. A tap on a key's panel outlines it and returns its number under
 * "keyNo" (with the "device" extra passed in and "isVoiceCallBind") with RESULT_OK. The key passed
 * in under "keyNo" starts outlined.
 */
public class BaseSelectKeyNoActivity extends BaseActivity {

    protected Map<Integer, View> panelViews;
    protected Map<Integer, TextView> firstTextViews;
    protected Map<Integer, TextView> secondTextViews;
    protected Map<Integer, View> layoutViews;
    protected Map<Integer, View> colorViews;
    protected Map<Integer, View> outlineViews;
    /**
     * True when the key is chosen for a voice call binding.
     */
    protected boolean isVoiceCallBind;
    protected Device device;
    protected int selectedKeyNo = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        selectedKeyNo = getIntent().getIntExtra("keyNo", -1);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (panelViews == null) {
            return;
        }
        for (final Map.Entry<Integer, View> entry : panelViews.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectKey(entry.getKey());
                    }
                });
            }
        }
        showSelection();
    }

    private void showSelection() {
        if (outlineViews == null) {
            return;
        }
        for (Map.Entry<Integer, View> entry : outlineViews.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().setVisibility(entry.getKey() == selectedKeyNo ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    protected void selectKey(int keyNo) {
        selectedKeyNo = keyNo;
        showSelection();
        Intent intent = new Intent();
        intent.putExtra("keyNo", keyNo);
        intent.putExtra("device", device);
        intent.putExtra("isVoiceCallBind", isVoiceCallBind);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
