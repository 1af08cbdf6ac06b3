/*
 * Loads each of the four switch-button animation sets from XML on its first request. Every later
 * request gets the same cached AnimationSet until clearCache empties the map. Each getter uses its
 * own integer key into one ConcurrentHashMap and loads through ViHomeProApp.getSharedContext, so
 * the app's onCreate must already have set that context. Because cached objects are shared, every
 * caller animates with the same instance.
 */
package com.zenlavex.homemate.common;

import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.smarthome.gynoid.R;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：开关动画缓存--单例模式
 */
public class SwitchAnimationCache {
    /**
     * 关闭状态的消失动画
     */
    private static final int ANIM_OFF_DISMISS_INDEX = 0;
    /**
     * 关闭状态的显示动画
     */
    private static final int ANIM_OFF_SHOW_INDEX = 1;
    /**
     * 打开状态的消失动画
     */
    private static final int ANIM_ON_DISMISS_INDEX = 2;
    /**
     * 打开状态的显示动画
     */
    private static final int ANIM_ON_SHOW_INDEX = 3;

    private static SwitchAnimationCache instance;
    /**
     * Keys are the four index constants; values are the animation sets loaded for them.
     */
    private ConcurrentHashMap<Integer, AnimationSet> animationCache;

    private SwitchAnimationCache() {
        animationCache = new ConcurrentHashMap<Integer, AnimationSet>();
    }


    public static SwitchAnimationCache getInstance() {
        if (instance == null) {
            instance = new SwitchAnimationCache();
        }
        return instance;
    }

    /**
     * 关闭状态的消失动画
     */
    public AnimationSet getOffDismissAnimation() {
        AnimationSet dismissAnim;
        if (animationCache.containsKey(ANIM_OFF_DISMISS_INDEX)) {
            dismissAnim = animationCache.get(ANIM_OFF_DISMISS_INDEX);
        } else {
            // The cast requires the resource's root element to be a set, since AnimationUtils
            // returns an AnimationSet only for that root.
            dismissAnim = (AnimationSet) AnimationUtils.loadAnimation(ViHomeProApp.getSharedContext(), R.anim.switch_button_off_dismiss);
            animationCache.put(ANIM_OFF_DISMISS_INDEX, dismissAnim);
        }
        return dismissAnim;
    }

    /**
     * 关闭状态的显示动画
     */
    public AnimationSet getOffShowAnimation() {
        AnimationSet alphaAppear;
        if (animationCache.containsKey(ANIM_OFF_SHOW_INDEX)) {
            alphaAppear = animationCache.get(ANIM_OFF_SHOW_INDEX);
        } else {
            alphaAppear = (AnimationSet) AnimationUtils.loadAnimation(ViHomeProApp.getSharedContext(), R.anim.switch_button_off_show);
            animationCache.put(ANIM_OFF_SHOW_INDEX, alphaAppear);
        }
        return alphaAppear;
    }

    /**
     * 打开状态的消失动画
     */
    public AnimationSet getOnDismissAnimation() {
        AnimationSet dismissAnim;
        if (animationCache.containsKey(ANIM_ON_DISMISS_INDEX)) {
            dismissAnim = animationCache.get(ANIM_ON_DISMISS_INDEX);
        } else {
            dismissAnim = (AnimationSet) AnimationUtils.loadAnimation(ViHomeProApp.getSharedContext(), R.anim.switch_button_on_dismiss);
            animationCache.put(ANIM_ON_DISMISS_INDEX, dismissAnim);
        }
        return dismissAnim;
    }

    /**
     * 打开状态的显示动画<br/>
     */
    public AnimationSet getOnShowAnimation() {
        AnimationSet alphaAppear;
        if (animationCache.containsKey(ANIM_ON_SHOW_INDEX)) {
            alphaAppear = animationCache.get(ANIM_ON_SHOW_INDEX);
        } else {
            alphaAppear = (AnimationSet) AnimationUtils.loadAnimation(ViHomeProApp.getSharedContext(), R.anim.switch_button_on_show);
            animationCache.put(ANIM_ON_SHOW_INDEX, alphaAppear);
        }
        return alphaAppear;
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        // Afterwards, each getter reloads from resources on its next call and caches a new
        // instance; sets already handed out keep working.
        animationCache.clear();
    }
}
