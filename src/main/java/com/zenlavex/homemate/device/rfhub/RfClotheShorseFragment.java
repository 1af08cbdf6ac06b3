/*
 * Control panel that RfControlActivity shows for device type 52. It exposes the off, lighting,
 * wind-drying, sterilizing, heat-drying, up, stop and down controls as clickable views that are
 * forwarded to the host. It swaps the background image when the host reports a sent command
 * through handleCommand.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.smarthome.gynoid.R;

public class RfClotheShorseFragment extends RfBaseFragment  {

    protected TextView offText;
    protected TextView lightingText;
    protected TextView windDryingText;
    protected TextView sterilizingText;
    protected TextView heatDryingText;

    private ImageButton upButton;
    private ImageButton stopButton;
    private ImageButton downButton;
    private ImageView clotheBackground;

    /**
     * Compared with == in updateBackground, so the three levels must stay distinct.
     */
    private static int levelOff = 0;
    private static int levelMid = 50;
    private static int levelHigh = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.view_clothe_shorse, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews runs first so clickableViews is filled before the base class binds listeners.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        clotheBackground = (ImageView) view.findViewById(R.id.mClotheBg);
        offText = (TextView) view.findViewById(R.id.airer_off);
        lightingText = (TextView) view.findViewById(R.id.airer_lighting);
        windDryingText = (TextView) view.findViewById(R.id.airer_wind_drying);
        sterilizingText = (TextView) view.findViewById(R.id.airer_sterilizing);
        heatDryingText = (TextView) view.findViewById(R.id.airer_heat_drying);
        upButton = (ImageButton) view.findViewById(R.id.airer_up);
        stopButton = (ImageButton) view.findViewById(R.id.airer_stop);
        downButton = (ImageButton) view.findViewById(R.id.airer_down);
        clickableViews.add(offText);
        clickableViews.add(lightingText);
        clickableViews.add(windDryingText);
        clickableViews.add(sterilizingText);
        clickableViews.add(heatDryingText);
        clickableViews.add(upButton);
        clickableViews.add(stopButton);
        clickableViews.add(downButton);
        //灯光，风干，消毒，烘干的图标可以根据皮肤进行染色
        ThemeDrawableFactory.getInstance().setTopDrawableTint("#4a4a4a",lightingText);
        ThemeDrawableFactory.getInstance().setTopDrawableTint("#4a4a4a",windDryingText);
        ThemeDrawableFactory.getInstance().setTopDrawableTint("#4a4a4a",sterilizingText);
        ThemeDrawableFactory.getInstance().setTopDrawableTint("#4a4a4a",heatDryingText);
    }

    /**
     * Called by RfControlActivity once a command's reply arrives, whatever its result. 381005
     * selects levelOff, 381006 selects levelMid, and every other command selects levelHigh.
     */
    public void handleCommand(int cmd) {
        if (cmd == 381005) {
            updateBackground(levelOff);
        } else if (cmd == 381006) {
            updateBackground(levelMid);
        } else {
            updateBackground(levelHigh);
        }
    }

    /**
     * levelOff (0) maps to blind_liangyi10 and levelHigh (100) to blind_liangyi1. Anything else,
     * such as levelMid (50), maps to blind_liangyi5.
     */
    private void updateBackground(int level) {
        int res = level == levelOff ? R.drawable.blind_liangyi10 :
                ( level == levelHigh  ? R.drawable.blind_liangyi1 :
                        R.drawable.blind_liangyi5);
        clotheBackground.setImageResource(res);
    }
}
