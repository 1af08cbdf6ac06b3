/*
 * Set-top-box variant of STBControlFragment with its own layout. Setting controlType to 59 in
 * onCreate makes the parent's onViewCreated skip its own binding, so this class binds the TV,
 * homepage and back buttons and its own labels first. The parent then builds the popup, passing 59
 * to it, configures the TV button bound here, registers for events and adds its layout listener.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.smarthome.gynoid.R;

public class TvBoxControlFragment extends STBControlFragment implements View.OnClickListener {
    private static final int MAX_WIDTH_MARGIN = 20;
    private TextView volumeText2;
    private TextView channelText2;

    private IrKeyButton homepageButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate and before onViewCreated, where the parent checks for 32.
        controlType = 59;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_box_control, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must come before super.onViewCreated, whose updateButtons uses tvButton right away.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
        // The parent's own label fields stay null because its binding is skipped, so only this
        // listener caps the labels.
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (volumeText2 != null)
                        volumeText2.setMaxWidth(rootView.getWidth() - MAX_WIDTH_MARGIN);
                    if (channelText2 != null)
                        channelText2.setMaxWidth(rootView.getWidth() - MAX_WIDTH_MARGIN);
                }
            });
        }
    }

    private void bindViews(View rootView) {
        tvButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonTV);
        homepageButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonHomepage);
        backButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonBack);
        volumeText2 = (TextView) rootView.findViewById(R.id.tv_volume_allone);
        channelText2 = (TextView) rootView.findViewById(R.id.tv_channel_allone);

        // As in the parent, tvButton is not added to keyButtons; its highlight is handled
        // separately.
        keyButtons.add(homepageButton);
        keyButtons.add(backButton);
    }

    @Override
    public void onDataLoaded(IrData irData) {
        // Only delegates; the parent refreshes the TV button before the base class handles the
        // data.
        super.onDataLoaded(irData);
    }

}
