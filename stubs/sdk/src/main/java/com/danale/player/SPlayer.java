// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the video player view. No camera stream reaches this host: it is an empty view that shows no frames.
package com.danale.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SPlayer extends FrameLayout {

    public SPlayer(Context context) {
        super(context);
    }

    public SPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Joins the player's screens into one; with no frames there is nothing to join. */
    public void integrate() {
    }
}
