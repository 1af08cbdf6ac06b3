/*
 * Screen for choosing one of six panel keys, reusing the key-selection activity base class and
 * supplying its layout and view maps. onCreate inflates the layout, then fills six maps declared
 * in the base class, each keyed by the same six key codes, with that key's panel view, two text
 * views, header layout, colour flag and outline. When the intent carries the voice-call bind
 * marker, the title changes and the inherited isVoiceCallBind flag is set.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.HashMap;

public class MixPadKeySetActivity extends BaseSelectKeyNoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_key_set);
        // Must follow setContentView, since findViewById only finds views in the inflated layout
        // and would otherwise return null.
        bindViews();
        NavigationBar nar = (NavigationBar) findViewById(R.id.nar);
        // True only when the extra equals the literal value; otherwise the title stays as the
        // layout sets it and isVoiceCallBind is left unchanged.
        boolean isSendVoice = IdValidator.isEqual(getIntent().getStringExtra("mixpad_voice_call_bind_key"),
                "mixpad_voice_call_bind_value");
        if (isSendVoice) {
            nar.setCenterTitleText(getString(R.string.select_key));
            // Set after super.onCreate has returned, so the base class's onCreate runs with the
            // flag at its prior value.
            isVoiceCallBind = true;
        }
    }

    private void bindViews() {
        View layerView1 = findViewById(R.id.panel_v1);
        View layerView2 = findViewById(R.id.panel_v2);
        View layerView3 = findViewById(R.id.panel_v3);
        View layerView4 = findViewById(R.id.panel_v4);
        View layerView5 = findViewById(R.id.panel_v5);
        View layerView6 = findViewById(R.id.panel_v6);
        TextView tv1 = (TextView) findViewById(R.id.panel_tv1);
        TextView tv2 = (TextView) findViewById(R.id.panel_tv2);
        TextView tv3 = (TextView) findViewById(R.id.panel_tv3);
        TextView tv4 = (TextView) findViewById(R.id.panel_tv4);
        TextView tv5 = (TextView) findViewById(R.id.panel_tv5);
        TextView tv6 = (TextView) findViewById(R.id.panel_tv6);
        TextView tv7 = (TextView) findViewById(R.id.panel_tv7);
        TextView tv8 = (TextView) findViewById(R.id.panel_tv8);
        TextView tv9 = (TextView) findViewById(R.id.panel_tv9);
        TextView tv10 = (TextView) findViewById(R.id.panel_tv10);
        TextView tv11 = (TextView) findViewById(R.id.panel_tv11);
        TextView tv12 = (TextView) findViewById(R.id.panel_tv12);

        View headLayout1 = findViewById(R.id.layoutView1);
        View headLayout2 = findViewById(R.id.layoutView2);
        View headLayout3 = findViewById(R.id.layoutView3);
        View headLayout4 = findViewById(R.id.layoutView4);
        View headLayout5 = findViewById(R.id.layoutView5);
        View headLayout6 = findViewById(R.id.layoutView6);

        View flagView1 = findViewById(R.id.colorView1);
        View flagView2 = findViewById(R.id.colorView2);
        View flagView3 = findViewById(R.id.colorView3);
        View flagView4 = findViewById(R.id.colorView4);
        View flagView5 = findViewById(R.id.colorView5);
        View flagView6 = findViewById(R.id.colorView6);

        View outLine1 = findViewById(R.id.outline1);
        View outLine2 = findViewById(R.id.outline2);
        View outLine3 = findViewById(R.id.outline3);
        View outLine4 = findViewById(R.id.outline4);
        View outLine5 = findViewById(R.id.outline5);
        View outLine6 = findViewById(R.id.outline6);

        // Views are keyed by the panel's key codes
        panelViews = new HashMap<>(6);
        // Each map is sized for exactly the six keys put below.
        firstTextViews = new HashMap<>(6);
        secondTextViews = new HashMap<>(6);
        layoutViews = new HashMap<>(6);
        colorViews = new HashMap<>(6);
        outlineViews = new HashMap<>(6);
        // Codes map to views 1 to 6 in the order 135, 132, 136, 133, 137, 134, alternating between
        // the 135 to 137 run and the 132 to 134 run, so key 135 is the first panel and key 132 the
        // second.
        panelViews.put(135, layerView1);
        panelViews.put(132, layerView2);
        panelViews.put(136, layerView3);
        panelViews.put(133, layerView4);
        panelViews.put(137, layerView5);
        panelViews.put(134, layerView6);
        // Each key gets an adjacent pair of text views, the odd-numbered one as first and the
        // even-numbered one as second; for example, key 136 gets tv5 and tv6 alongside panel_v3.
        firstTextViews.put(135, tv1);
        firstTextViews.put(132, tv3);
        firstTextViews.put(136, tv5);
        firstTextViews.put(133, tv7);
        firstTextViews.put(137, tv9);
        firstTextViews.put(134, tv11);
        secondTextViews.put(135, tv2);
        secondTextViews.put(132, tv4);
        secondTextViews.put(136, tv6);
        secondTextViews.put(133, tv8);
        secondTextViews.put(137, tv10);
        secondTextViews.put(134, tv12);
        // Headers, colour flags and outlines use the same index as panelViews, so key 133 gets
        // layoutView4, colorView4 and outline4; changing a key code means changing it in all six
        // maps.
        layoutViews.put(135, headLayout1);
        layoutViews.put(132, headLayout2);
        layoutViews.put(136, headLayout3);
        layoutViews.put(133, headLayout4);
        layoutViews.put(137, headLayout5);
        layoutViews.put(134, headLayout6);
        colorViews.put(135, flagView1);
        colorViews.put(132, flagView2);
        colorViews.put(136, flagView3);
        colorViews.put(133, flagView4);
        colorViews.put(137, flagView5);
        colorViews.put(134, flagView6);
        outlineViews.put(135, outLine1);
        outlineViews.put(132, outLine2);
        outlineViews.put(136, outLine3);
        outlineViews.put(133, outLine4);
        outlineViews.put(137, outLine5);
        outlineViews.put(134, outLine6);
    }

}
