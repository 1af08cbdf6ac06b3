package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon of one mode tab (at home, away, disarmed) in the security header. The tab's tag ("home",
 * "out" or "disarm") says which mode it stands for; setStatus selects it when the family is in
 * that mode. While the away mode arms after its 60 s delay (state 5), the away tab tells its
 * listener when the delay is over.
 */
public class SecurityTabView extends ImageView {
    private static final String TAG_HOME = "home";
    private static final String TAG_OUT = "out";
    /**
     * Delay of the away mode before it is armed (the 60 s that SecurityModelImp sends).
     */
    private static final long ARM_DELAY_MILLIS = 60 * 1000L;

    public interface ICountDownFinshListener {
        void countDownFinsh();
    }

    private ICountDownFinshListener downFinshListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (downFinshListener != null) {
                downFinshListener.countDownFinsh();
            }
        }
    };

    public SecurityTabView(Context context) {
        super(context);
    }

    public SecurityTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecurityTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDownFinshListener(ICountDownFinshListener listener) {
        this.downFinshListener = listener;
    }

    /**
     * @param mode       the family's arm state (see SecurityStateItem)
     * @param updateTime when the away mode was set (ms), for the arming delay; 0 for none
     */
    public void setStatus(int mode, long updateTime) {
        Object tag = getTag();
        boolean selected;
        if (TAG_HOME.equals(tag)) {
            selected = mode == 1 || mode == 3;
        } else if (TAG_OUT.equals(tag)) {
            selected = mode == 2 || mode == 4 || mode == 5;
        } else {
            selected = mode != 1 && mode != 2 && mode != 3 && mode != 4 && mode != 5;
        }
        setSelected(selected);

        handler.removeCallbacks(finishRunnable);
        if (TAG_OUT.equals(tag) && mode == 5 && updateTime > 0) {
            long left = ARM_DELAY_MILLIS - (System.currentTimeMillis() - updateTime);
            if (left > 0) {
                handler.postDelayed(finishRunnable, left);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(finishRunnable);
        super.onDetachedFromWindow();
    }
}
