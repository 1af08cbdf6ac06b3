/*
 * TV remote control screen on top of BaseStbControlFragment. It binds six key buttons into
 * keyButtons before the base onViewCreated runs and caps the volume and channel labels at the root
 * width minus a margin after the first layout. It also records wall-clock timestamps at
 * onCreateView, after view binding and at each onResume, and logs the two intervals.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.smarthome.gynoid.R;

public class TVControlFragment extends BaseStbControlFragment implements View.OnClickListener {
    private static final String TAG = "TVControlFragment";
    /**
     * Pixels subtracted from the root width for the label cap.
     */
    private static final int MAX_WIDTH_MARGIN = 20;

    private TextView volumeText;
    private TextView channelText;

    protected IrKeyButton channelAddButton;
    protected IrKeyButton channelMinusButton;
    protected IrKeyButton backButton;
    protected IrKeyButton muteButton;
    private IrKeyButton inputButton;
    private IrKeyButton homepageButton;
    /**
     * Time in milliseconds when inflation starts, so the first logged interval includes inflation.
     */
    private long createTime;
    /**
     * Taken after bindViews but before the base onViewCreated, so the base setup counts in the
     * second interval.
     */
    private long viewCreatedTime;
    /**
     * Updated on every resume while the other two stay fixed, so the second interval grows on
     * later resumes.
     */
    private long resumeTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createTime = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_tv_remote_control, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding comes first so the fields and keyButtons are filled before the base setup runs.
        bindViews(view);
        viewCreatedTime = System.currentTimeMillis();
        super.onViewCreated(view, savedInstanceState);
        // rootView comes from the base class; without it the labels stay uncapped.
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself after the first layout so the width cap is applied once.
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (volumeText != null)
                        volumeText.setMaxWidth(rootView.getWidth() - MAX_WIDTH_MARGIN);
                    if (channelText != null)
                        channelText.setMaxWidth(rootView.getWidth() - MAX_WIDTH_MARGIN);
                }
            });
        }
    }

    private void bindViews(View rootView) {
        channelAddButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonChannelAdd);
        channelMinusButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonChannelMinus);
        inputButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonInput);
        homepageButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonHomepage);
        backButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonBack);
        muteButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonMute);
        volumeText = (TextView) rootView.findViewById(R.id.tv_volume_allone);
        channelText = (TextView) rootView.findViewById(R.id.tv_channel_allone);

        keyButtons.add(channelAddButton);
        keyButtons.add(channelMinusButton);
        keyButtons.add(inputButton);
        keyButtons.add(homepageButton);
        keyButtons.add(backButton);
        keyButtons.add(muteButton);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: create at 1000, view created at 1150 and resume at 1400 log 150 and 250.
        resumeTime = System.currentTimeMillis();
        Logger2.getBinLogger().logDebug((Object) ("视图创建成功时间=" + (viewCreatedTime - createTime) + "   视图创建成功到OnResume=" + (resumeTime - viewCreatedTime)));
    }


}
