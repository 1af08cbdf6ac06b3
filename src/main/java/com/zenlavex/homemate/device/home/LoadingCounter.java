/*
 * Reference-counts requests to show a progress bar, so the bar stays visible until each show has
 * been matched by a hide.
 */
package com.zenlavex.homemate.device.home;

import android.view.View;
import android.widget.ProgressBar;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * 按显示请求次数计数控制加载进度条，计数归零时隐藏
 */
public class LoadingCounter {
    int count;
    ProgressBar progressBar;

    public LoadingCounter(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setLoading(int visible) {
        updateLoading(visible, false);
    }

    /**
     * Any value other than VISIBLE counts as a hide. For example, two shows and one hide leave the
     * count at 1 with the bar visible, but with isForceClose that hide resets the count to 0 and
     * hides the bar. A hide at count 0 just hides the bar, and a null bar makes this do nothing.
     */
    public void updateLoading(int visible, boolean isForceClose) {
        if (progressBar != null) {
            if (visible == View.VISIBLE) {
                count++;
                progressBar.setVisibility(visible);
            } else if (count > 0) {
                count--;
                if (count == 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else if (isForceClose) {
                    count = 0;
                    progressBar.setVisibility(View.INVISIBLE);
                }
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
            Logger2.getCommLogger().logDebug("progressCount:" + count);
        }
    }
}
