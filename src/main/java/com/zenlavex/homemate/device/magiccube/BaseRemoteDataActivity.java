package com.zenlavex.homemate.device.magiccube;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * Base of the remote control screens of a hub that sends infrared: the feedback shown when a key
 * is sent, either the circle of the title bar (getCircleView) or an animation view that the
 * screen sets (setAnimationView) and that blinks once per key.
 */
public class BaseRemoteDataActivity extends BaseControlActivity {

    private static final int ANIMATION_DURATION_MS = 300;

    private View animationView;

    public NavigationBar getCircleView() {
        View view = findViewById(R.id.nbTitle);
        return view instanceof NavigationBar ? (NavigationBar) view : null;
    }

    public View getAnimationView() {
        return animationView;
    }

    protected void setAnimationView(View animationView) {
        this.animationView = animationView;
    }

    protected void playControlAnimation() {
        if (animationView == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);
        animation.setDuration(ANIMATION_DURATION_MS);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animationView.startAnimation(animation);
    }
}
