/*
 * Overlay for a video view that shows loading, a failure with a retry icon, firmware-upgrade text,
 * or nothing. Each public setter sets the visibility of the overlay, its progress bar and its text
 * together, except the firmware setter, which leaves the overlay's own visibility alone. Tapping
 * the text calls the registered TryAgainCallback, if one is set, in whichever state is showing.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smarthome.gynoid.R;

public class DanaleVideoLoadState extends RelativeLayout {

    private ProgressBar progressBar;
    private TextView stateText;
    private TryAgainCallback tryAgainCallback;
    public DanaleVideoLoadState(Context context) {
        super(context);
        initLayout(context, null);
    }

    public void setTryAgainPlayVideo(TryAgainCallback tryAgainPlayVideo) {
        tryAgainCallback = tryAgainPlayVideo;
    }

    public DanaleVideoLoadState(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.danale_video_load_state, this, true);
        initViews();
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb);
        stateText = (TextView) findViewById(R.id.tv_video_load_state);
        stateText.setOnClickListener(clickListener);
    }

    /**
     * Clears any retry icon left by a failed state before showing the spinner and text.
     */
    public void setLoadingState() {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        stateText.setVisibility(VISIBLE);
        stateText.setCompoundDrawables(null, null, null, null);
        stateText.setText(R.string.pull_down_to_refreshing);
    }

    /**
     * Hides the overlay and both children, the same as setLoadSuccessState.
     */
    public void setIntState() {
        this.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        stateText.setVisibility(GONE);
    }


    public void setLoadFailState() {
        setLoadFailState(R.string.load_fail_try_again);
    }

    public void setLoadFailState(int resId) {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        stateText.setVisibility(VISIBLE);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first. The icon sits above the text.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_again);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        stateText.setCompoundDrawables(null,drawable,null,null);
        stateText.setText(resId);
    }


    public void setLoadSuccessState() {
        this.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        stateText.setVisibility(GONE);
    }

    /**
     * Leaves the overlay's own visibility as it is, so the text only appears if the overlay is
     * already visible.
     */
    public void setFirmWareUpgradeState(String content) {
        progressBar.setVisibility(GONE);
        stateText.setVisibility(VISIBLE);
        stateText.setCompoundDrawables(null, null, null, null);
        stateText.setText(content);
    }

    /**
     * Installed once in initViews; with no callback set, a tap does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tryAgainCallback!=null) {
                tryAgainCallback.tryAgain();
            }
        }
    };



    public interface TryAgainCallback {
        void tryAgain();
    }
}
