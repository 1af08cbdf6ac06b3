/*
 * A process-wide animator for device tiles. play starts two inflated property animations on a tile
 * and, for each device, queues a delayed end notification that listeners receive through
 * onAnimationEnd. Each device id maps to an integer token that serves as the Handler message code,
 * so scheduling the same device again replaces its queued message instead of adding a second one.
 * The pending map links schedule, cancel, isPending and handleMessage: an entry exists from
 * schedule until its message fires or cancel removes it.
 */
package com.zenlavex.homemate.device.home;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MainAnimator implements Handler.Callback {

    public static final String TAG = "MainAnim";

    /**
     * Phase lengths for the view animation set: it shrinks and dims over 200 ms, then restores
     * over 150 ms.
     */
    private static final int DURATION_MS = 200;
    private static final int DURATION_FAST_MS = 150;

    private static final float FULL_SCALE = 1;
    private static final float HALF_SCALE = 0.5f;

    private static final float FULL_ALPHA = 1;
    private static final float DIM_ALPHA = 0.8f;

    private static final String SCALE_KEY = "scale";
    private static final String ALPHA_KEY = "alpha";

    private Animation scaleUp;

    private AlphaAnimation fadeOut, fadeIn;

    private AnimationSet animationSet;

    private AnimatorSet animatorSet;

    private static MainAnimator instance;
    private Animation scaleAnimation;

    private Handler handler;
    private int tokenCounter;
    private Object lock = new Object();


    public interface AnimationListener {
        void onAnimationEnd(Device device);
    }

    private Set<AnimationListener> listeners;

    /**
     * The handler is created here, so it uses the Looper of the thread that first calls
     * getInstance.
     */
    private MainAnimator() {
        animationSet = new AnimationSet(true);
        listeners = new HashSet<>();
        pendingTokens = new ConcurrentHashMap<>();
        initAnimations();
        handler = new Handler(this);
    }

    public static MainAnimator getInstance() {
        if (instance == null) {
            instance = new MainAnimator();
        }
        return instance;
    }

    public void play(View view, Device device) {
        schedule(device);
        playItemAnimations(view);
    }

    private void startAnimation(View view) {
        animationSet.cancel();
        view.clearAnimation();
        view.startAnimation(animationSet);
    }

    /**
     * fadeOut and scaleAnimation run from 0 to 200 ms and take the view to half size about its
     * centre at 0.8 alpha. scaleUp and fadeIn start at the 200 ms offset and restore both by 350
     * ms. AnimationSet(true) applies the set's linear interpolator to every child.
     */
    private void initAnimations() {
        LinearInterpolator interpolator = new LinearInterpolator();
        scaleAnimation = new ScaleAnimation(FULL_SCALE, HALF_SCALE, FULL_SCALE, HALF_SCALE,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(DURATION_MS);

        fadeOut = new AlphaAnimation(FULL_ALPHA, DIM_ALPHA);
        fadeOut.setDuration(DURATION_MS);
        fadeOut.setInterpolator(interpolator);

        fadeIn = new AlphaAnimation(DIM_ALPHA, FULL_ALPHA);
        fadeIn.setDuration(DURATION_FAST_MS);
        fadeIn.setStartOffset(DURATION_MS);

        scaleUp = new ScaleAnimation(HALF_SCALE, FULL_SCALE, HALF_SCALE, FULL_SCALE,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUp.setDuration(DURATION_FAST_MS);
        scaleUp.setStartOffset(DURATION_MS);

        animationSet.addAnimation(fadeOut);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(scaleUp);
        animationSet.addAnimation(fadeIn);
        animationSet.setInterpolator(interpolator);
    }

    /**
     * The colour animator runs only when the tile has an llItemRootView child, while the main
     * animator always targets the tile itself. Both are inflated fresh on every call.
     */
    private void playItemAnimations(View view) {
        LinearLayout llItemRootView = (LinearLayout) view.findViewById(R.id.llItemRootView);
        if (llItemRootView != null) {
            AnimatorSet animatorSet1 = (AnimatorSet) AnimatorInflater.loadAnimator(ViHomeApplication.getContext(), R.animator.main_item_color_anim);
            animatorSet1.setTarget(llItemRootView);
            animatorSet1.start();
        }

        AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(ViHomeApplication.getContext(), R.animator.main_item_anim);
        animator.setTarget(view);
        animator.start();
    }

    /**
     * Maps a device id to the token of its queued end message.
     */
    private Map<String, Integer> pendingTokens;

    /**
     * 为device创建一个延迟结束的任务
     *
     * @param device
     */
    public void schedule(Device device) {
        if (device != null) {
            // A device that is still pending keeps its token, so removeMessages below drops its
            // earlier message. For example, play at 0 ms and again at 300 ms for the same device
            // yields a single end notification at 750 ms.
            int token = getToken(device.getDeviceId());
            pendingTokens.put(device.getDeviceId(), token);
            handler.removeMessages(token);
            Message msg = handler.obtainMessage(token);
            msg.obj = device;
            // Fixed 450 ms delay before listeners hear that the device's animation ended.
            handler.sendMessageDelayed(msg, 450);
        }
    }

    /**
     * 取消device的动画任务
     *
     * @param device
     */
    public void cancel(Device device) {
        if (device != null) {
            // Removing both the entry and the queued message means listeners are not notified for
            // this scheduling.
            Integer token = pendingTokens.remove(device.getDeviceId());
            if (token != null) {
                handler.removeMessages(token);
            }
        }
        Logger2.getCommLogger().logDebug(pendingTokens);
    }

    /**
     * 动画任务已经计划执行
     *
     * @param device
     */
    public boolean isPending(Device device) {
        return device != null && pendingTokens.containsKey(device.getDeviceId());
    }

    /**
     * A new id gets the next counter value, starting at 1. An id whose entry was removed gets a
     * new token the next time it is scheduled.
     */
    private int getToken(String deviceId) {
        synchronized (lock) {
            if (pendingTokens.containsKey(deviceId)) {
                return pendingTokens.get(deviceId);
            }
            tokenCounter++;
        }
        return tokenCounter;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Clearing the pending entry first makes isPending report false inside the listener
        // callbacks.
        Device device = (Device) msg.obj;
        if (isPending(device)) {
            cancel(device);
        }
        for (AnimationListener listener : listeners) {
            if (listener != null) {
                listener.onAnimationEnd(device);
            }
        }
        return false;
    }

    public void addListener(AnimationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(AnimationListener listener) {
        listeners.remove(listener);
    }
}
