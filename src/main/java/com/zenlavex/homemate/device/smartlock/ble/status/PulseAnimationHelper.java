/*
 * Drives three stacked ImageViews as a repeating ripple. showImages sets the same drawable on all
 * three, resets them, starts the first at once, and posts main-thread messages that start the
 * second and third 600 ms and 1200 ms later. Each view has its own endless 1.8 s grow-and-fade
 * set, so the staggered starts keep the three rings out of phase. hideImages cancels pending start
 * messages before hiding, so a stop issued right after a start does not let late messages show
 * views again.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 用于实现三个 ImageView 的脉冲波扩散动画效果
 */
public class PulseAnimationHelper implements Handler.Callback {
    private static final int MSG_HIDE_ALL = 1;
    private static final int MSG_SHOW_SECOND = 6;
    private static final int MSG_SHOW_THIRD = 7;
    private static final int MSG_RESERVED = 2;
    /**
     * In milliseconds; 600 is one third of the 1800 ms cycle, so the three rings are evenly spaced
     * in time.
     */
    private static final int SHOW_DELAY = 600;

    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private AnimationSet firstAnimation;
    private AnimationSet secondAnimation;
    private AnimationSet thirdAnimation;

    private int imageRes;
    private Handler handler;

    public PulseAnimationHelper(ImageView firstImage, ImageView secondImage, ImageView thirdImage) {
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        // Messages come back to handleMessage on the main thread, where the views can be changed.
        this.handler = new Handler(Looper.getMainLooper(), this);

        firstAnimation = createPulseAnimation();
        secondAnimation = createPulseAnimation();
        thirdAnimation = createPulseAnimation();
    }

    /**
     * 显示图片并启动动画
     *
     * @param imageRes 图片资源 ID
     */
    public void showImages(int imageRes) {
        this.imageRes = imageRes;
        firstImage.setImageResource(imageRes);
        secondImage.setImageResource(imageRes);
        thirdImage.setImageResource(imageRes);

        // Resetting first cancels start messages left from an earlier call, so a restart does not
        // start the second and third views twice.
        hideImages();

        firstImage.setVisibility(View.VISIBLE);
        firstImage.startAnimation(firstAnimation);

        handler.sendEmptyMessageDelayed(MSG_SHOW_SECOND, SHOW_DELAY);
        handler.sendEmptyMessageDelayed(MSG_SHOW_THIRD, SHOW_DELAY * 2);
    }

    /**
     * 隐藏所有图片并清除动画
     */
    public void hideImages() {
        handler.removeMessages(MSG_SHOW_SECOND);
        handler.removeMessages(MSG_SHOW_THIRD);

        firstImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.GONE);
        thirdImage.setVisibility(View.GONE);

        firstImage.clearAnimation();
        secondImage.clearAnimation();
        thirdImage.clearAnimation();
    }

    /**
     * 创建一个透明度渐变+缩放的 AnimationSet
     *
     * @return AnimationSet 动画集
     */
    private AnimationSet createPulseAnimation() {
        // true makes the scale and alpha animations share one interpolator.
        AnimationSet animationSet = new AnimationSet(true);

        // Grows from 1.0x to 1.6x around the view's centre (pivot 0.5 of its own size on both
        // axes).
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 1.6f, 1.0f, 1.6f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        // Same duration and repeat as the scale, so each ring fades from full to 0.1 opacity as it
        // grows.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(1800);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_SECOND:
                secondImage.setVisibility(View.VISIBLE);
                secondImage.startAnimation(secondAnimation);
                break;
            case MSG_SHOW_THIRD:
                thirdImage.setVisibility(View.VISIBLE);
                thirdImage.startAnimation(thirdAnimation);
                break;
            case MSG_HIDE_ALL:
                hideImages();
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
