/*
 * Wraps Activity navigation so callers start a target screen in one call, optionally with a
 * transition animation, a finish of the caller, a Device extra or a result request. Most methods
 * tag the Intent with the "toMainSource" extra holding the caller's class name, so the target can
 * tell where it was opened from. startActivityWithIntentAndFinish, startActivityForResultDirect
 * and startTimingCreateForCondition do not add that extra. startDeviceActivityClearingMain also
 * rebuilds the back stack through ActivityStackManager, and startTimingCreateForCondition unpacks
 * a linkage condition value into a Timing before opening the timing editor.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;

/**
 * Class Activity跳转工具类
 */
public class IntentUtil {

    /**
     * 带个Anim跳转
     *
     * @param fromClass
     * @param toClass
     * @param animIn
     * @param animOut
     */
    public static void startActivityWithAnim(Activity fromClass, Class<?> toClass, int animIn, int animOut) {
        Intent intent = new Intent(fromClass, toClass);
        intent.putExtra("toMainSource", fromClass.getClass().getName());
        fromClass.startActivity(intent);
        // overridePendingTransition has to follow startActivity to apply to that transition;
        // animIn is for the entering screen and animOut for the leaving one.
        fromClass.overridePendingTransition(animIn, animOut);
    }

    /**
     * 不带数据跳转
     *
     * @param fromClass
     * @param toClass
     */
    public static void startActivity(Activity fromClass, Class<?> toClass) {
        Intent intent = new Intent(fromClass, toClass);
        intent.putExtra("toMainSource", fromClass.getClass().getName());
        fromClass.startActivity(intent);
    }

    /**
     * 跳转后关闭
     *
     * @param fromClass Activity
     * @param toClass   Class
     */
    public static void startActivityAndFinish(Activity fromClass, Class<?> toClass) {
        Intent intent = new Intent(fromClass, toClass);
        intent.putExtra("toMainSource", fromClass.getClass().getName());
        fromClass.startActivity(intent);
        // finish comes after startActivity, so the caller closes only once the target has been
        // launched.
        fromClass.finish();
    }

    /**
     * 携带数据跳转
     *
     * @param fromClass Activity
     * @param toClass   Class
     * @param intent    Intent
     */
    public static void startActivityWithIntent(Activity fromClass, Class<?> toClass, Intent intent) {
        // setClass replaces any component already set on the caller's Intent. The caller's extras
        // are kept, and "toMainSource" is added to them.
        intent.setClass(fromClass, toClass);
        intent.putExtra("toMainSource", fromClass.getClass().getName());
        fromClass.startActivity(intent);
    }

    /**
     * 携带数据跳转，并finish跳转的Activity
     *
     * @param fromClass Activity
     * @param toClass   Class
     * @param intent    Intent
     */
    public static void startActivityWithIntentAndFinish(Activity fromClass, Class<?> toClass, Intent intent) {
        // Unlike startActivityWithIntent, this method adds no "toMainSource" extra.
        intent.setClass(fromClass, toClass);
        fromClass.startActivity(intent);
        fromClass.finish();
    }


    public static void startDeviceActivity(Activity fromClasss, Class<?> toClass, Device device) {
        Intent intent = new Intent(fromClasss, toClass);
        // The Device travels under the "device" key, which the target reads it from.
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", fromClasss.getClass().getName());
        fromClasss.startActivity(intent);
    }

    /**
     * 目标Activity不在栈中时，先启动MainActivity并关闭除MainActivity以外的Activity，再进入目标界面
     * @param fromClasss Context
     * @param toClass Class
     * @param device Device
     */
    public static void startDeviceActivityClearingMain(Activity fromClasss,
                                                 Class<?> toClass, Device device) {
        // When the target is not already in the stack, MainActivity is started first with tab 3
        // and every other tracked Activity is finished, so MainActivity sits under the target
        // opened below. When the target is in the stack, only the target is started.
        if (!ActivityStackManager.getInstance().hasActivityByName(toClass.getName())){
            Intent intent = new Intent(fromClasss, MainActivity.class);
            intent.putExtra("tab", 3);
            fromClasss.startActivity(intent);
            ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
        }
        Intent intent = new Intent(fromClasss, toClass);
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", fromClasss.getClass().getName());
        fromClasss.startActivity(intent);
    }

    public static void startActivityForResultWithSource(Activity curClass,
                                            Intent intent, int requestCode) {
        // A null intent skips the extra but is still handed to startActivityForResult.
        if (intent != null) {
            intent.putExtra("toMainSource", curClass.getClass().getName());
        }
        curClass.startActivityForResult(intent, requestCode);
    }

    public static void startDeviceActivityForResult(Activity fromClass, Class<?> toClass, Device device, int requestCode) {
        Intent intent = new Intent(fromClass, toClass);
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", fromClass.getClass().getName());
        fromClass.startActivityForResult(intent, requestCode);
    }

    /**
     * 进入添加定时界面，传递时间和联动条件
     * @param fromClass Activity
     * @param linkageCondition LinkageCondition
     */
    public static void startTimingCreateForCondition(Activity fromClass, LinkageCondition linkageCondition, int requestCode) {
        Intent intent = new Intent(fromClass, BaseTimingCreateActivity.class);
        // timing_type 5 is set whether or not a condition is given; with a null condition the
        // editor opens with no timing or condition extras.
        intent.putExtra("timing_type", 5);
        if (linkageCondition != null) {
            int value = linkageCondition.getValue();
            //星期
            int week = LinkageConditionHelper.getHighByte(value);
            //当天的秒数
            int seconds = LinkageConditionHelper.getLowBits(value);
            // The low bits hold seconds since midnight. For example, 27000 seconds gives hour 7
            // and minute (27000 % 3600) / 60 = 30, and any leftover seconds are dropped.
            int hour = seconds / (60 * 60);
            int minute = (seconds % 3600) / 60;
            Timing timing = new Timing();
            timing.setHour(hour);
            timing.setMinute(minute);
            timing.setWeek(week);
            //携带时间
            intent.putExtra("timing", timing);
            //携带联动条件
            intent.putExtra("linkage_condition", linkageCondition);
        }
        fromClass.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultDirect(Activity curClass, Intent intent, int requestCode) {
        // Passes the Intent through unchanged, without the "toMainSource" extra.
        curClass.startActivityForResult(intent, requestCode);
    }

}
