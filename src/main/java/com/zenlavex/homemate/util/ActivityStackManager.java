/*
 * Keeps one shared record of live activities and offers static helpers for launching screens.
 * Activities register through pushActivity and leave through popActivity. The lookup, finish and
 * dispatch methods walk that one stack in push order, bottom first. Named path stacks group the
 * activities of a multi-screen flow, so endActivityPath can close them together once
 * beginActivityPath has created the path. A tag map holds single activities to be finished later
 * by tag, and a counter separate from all stacks reports a locked state.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.cmd.CommandCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Activity栈，管理。
 */
public class ActivityStackManager {

    /**
     * Created lazily by getInstance; the constructor is private, so every caller shares this one
     * object.
     */
    private static volatile ActivityStackManager instance;
    /**
     * Main stack in push order: index 0 is the oldest registered activity and the last index is
     * the top. Stack is a synchronized Vector, but changing it while a for-each loop walks it
     * throws ConcurrentModificationException.
     */
    private volatile Stack<Activity> activityStack;
    /**
     * Maps a path name to the activities opened within that path; an entry exists only after
     * beginActivityPath has been called for that name.
     */
    private volatile Map<String, Stack<Activity>> pathStacks;
    /**
     * Maps a tag to the activity stored under it; a later put with the same tag replaces the
     * earlier activity, and finishing does not remove the entry.
     */
    private volatile Map<String, Activity> tagActivities;//需要另个外的activity连续启动最后finish上个activity。
    /**
     * Number of increments not yet matched by decrements; it has no floor, so extra decrements
     * drive it negative.
     */
    private volatile int lockCount = 0;

    private ActivityStackManager() {
        activityStack = new Stack<Activity>();
        pathStacks = new HashMap<String, Stack<Activity>>();
        tagActivities = new HashMap<String, Activity>();
    }

    public static ActivityStackManager getInstance() {
        // Only the first call finds null and creates the instance; later calls return the same
        // object.
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * 打开下一个Activity。带跳转动画。
     * @param activity curr
     * @param cls       next,Class<?>
     * @param enterAnim res id
     * @param exitAnim  res id
     */
    public static void startActivityWithAnim(Activity activity, Class<?> cls, int enterAnim, int exitAnim) {
        Intent intent = new Intent(activity, cls);
        // Records the fully qualified class name of the launching activity, so the next screen can
        // see where it was opened from.
        intent.putExtra("toMainSource", activity.getClass().getName());
        activity.startActivity(intent);
        // Called right after startActivity, so the given enter and exit animation resources
        // replace the default transition for this launch.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * 显示下一个Activity。
     * @param activity   curr
     * @param cls   next, Class<?>
     */
    public static void startActivity(Activity activity, Class<?> cls) {
        // Any exception from building or starting the intent, such as no activity matching the
        // class, is logged here instead of reaching the caller.
        try {
            Intent intent = new Intent(activity, cls);
            intent.putExtra("toMainSource", activity.getClass().getName());
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        }
    }

    /**
     * Starts targetClass from any Context, including one that is not an activity, which Android
     * allows only with FLAG_ACTIVITY_NEW_TASK; no toMainSource extra is added.
     */
    public static void startActivityInNewTask(Context context, Class<?> targetClass) {
        Intent intent = new Intent();
        intent.setClassName(context, targetClass.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivityWithIntentInNewTask(Context context, Class<?> targetClass, Intent intent) {
        // A null intent is only logged as an error and nothing starts; otherwise the caller's own
        // intent is retargeted to targetClass and gets the new-task flag.
        if (intent != null) {
            Logger2.getCommLogger().logDebug(context + " request go to " + targetClass.getName());
            intent.setClassName(context, targetClass.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Logger2.getCommLogger().logError("intent is null.");
        }
    }


    public static void startActivityAndFinish(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("toMainSource", activity.getClass().getName());
        activity.startActivity(intent);
        // Finishes the current activity right after starting the next, so back navigation skips
        // it.
        activity.finish();
    }

    /**
     * 显示下一个Activity，并传递Intent参数。
     * 传递的intent的cls会被置为cls。
     * @param activity   curr
     * @param cls     next, Class<?>
     * @param intent  Intent
     */
    public static void startActivityWithIntent(Activity activity, Class<?> cls, Intent intent) {
        // Overwrites whatever component the caller's intent carried, and that same intent object
        // also gains the toMainSource extra.
        intent.setClass(activity, cls);
        intent.putExtra("toMainSource", activity.getClass().getName());
        activity.startActivity(intent);
    }

    /**
     * 打开下一个Activity，并传递Intent参数
     * 传递的intent的cls会被置为cls。
     * @param activity  curr
     * @param cls  next, Class<?>
     * @param intent  Intent
     */
    public static void startActivityWithIntentAndFinish(Activity activity, Class<?> cls, Intent intent) {
        intent.setClass(activity, cls);
        intent.putExtra("toMainSource", activity.getClass().getName());
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 显示下一个Activity，并传递device参数。
     * @param activity   curr
     * @param cls   next, Class<?>
     * @param device   device, Device
     */
    public static void startActivityWithDevice(Activity activity, Class<?> cls, Device device) {
        Intent intent = new Intent(activity, cls);
        // Stores the device under the key "device" beside the caller's class name.
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", activity.getClass().getName());
        activity.startActivity(intent);
    }

    /**
     * 显示下一个Activity，并需要下一个activity结果。
     * @param activity     curr
     * @param cls     next, Class<?>
     * @param requestCode int, requestCode.
     */
    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("toMainSource", activity.getClass().getName());
        // Android returns requestCode to this activity's onActivityResult along with the result of
        // the started activity.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 显示下一个Activity，并传递device参数，并需要下一个activity结果。
     * @param activity    activity, curr
     * @param cls  cls, next, Class<?>
     * @param device  device, Device
     * @param requestCode int requestCode
     */
    public static void startActivityWithDeviceForResult(Activity activity, Class<?> cls, Device device, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", activity.getClass().getName());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 将activity加入stack
     * @param activity 当前进入的activity。
     */
    /**
     * Hands a command's reply to each activity in the stack that implements CommandCallback.
     */
    public void dispatchCommand(int cmd, int result, long serial, JSONObject jsonObject) {
        // Walks a copy of the stack, so a callback that pushes or pops activities does not change
        // the list being iterated; activities that are not CommandCallback are skipped.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity instanceof CommandCallback) {
                ((CommandCallback) activity).onCommandResult(cmd, result, serial, jsonObject);
            }
        }
    }

    public void pushActivity(Activity activity) {
        Logger2.getStackLogger().logDebug("pushActivity:" + activity);
        // Null is logged but not stored; pushing the same activity twice leaves it in the stack
        // twice.
        if (activity != null)
            activityStack.add(activity);
    }

    /**
     * 将activity移出stack
     * @param activity 当前退出的activity。
     */
    public void popActivity(Activity activity) {
        Logger2.getStackLogger().logDebug("popActivity:" + activity);
        if (activity != null) {
            // Stack.remove(Object) drops only the first matching entry, so after a duplicate push
            // one copy remains.
            activityStack.remove(activity);
        }
    }

    /**
     * 取得前一个activity
     */
    public Activity getPreviousActivity() {
        // With [A, B, C] the size is 3 and index 1 gives B, the activity just under the top; fewer
        // than two entries give null.
        int size = activityStack.size();
        if (size >= 2) {
            return activityStack.get(size - 2);
        }
        return null;
    }

    /**
     * 根据类名移除第一个匹配的Activity。
     * @param activityName class name
     */
    public void finishActivitiesByName(String activityName) {
        if (TextUtils.isEmpty(activityName)) return;
        // Matches the fully qualified class name from the bottom of the stack up and handles only
        // the first hit. The return right after the removal is needed, since letting the for-each
        // loop continue after changing the stack would throw ConcurrentModificationException.
        for (Activity activity : activityStack) {
            if (activity.getClass().getName().equals(activityName)) {
                Logger2.getCommLogger().logWarn("Finish " + activity);
                activity.finish();
                activityStack.remove(activity);
                return;
            }
        }
    }

    /**
     * 结束所有activities.
     */
    public void finishAllActivities() {
        Logger2.getCommLogger().logDebug("Finish all activitys.");
        // Each activity is asked to finish, but the entries stay in the stack, unlike
        // popAllActivities, which also clears it.
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }

    /**
     * 根据类名获取Activity。
     * @param activityName class name.
     * @return Activity
     */
    public Activity getActivityByName(String activityName) {
        if (TextUtils.isEmpty(activityName)) return null;
        // When several instances of one class exist, the lowest one in the stack, the earliest
        // pushed, is returned.
        for (Activity activity : activityStack) {
            if (activity.getClass().getName().equals(activityName)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 获取指定name的已存在的Activitiy的数量。
     * @param activityName class name of activity. 
     * @return count
     */
    public int countActivitiesByName(String activityName) {
        // For a stack [A, B, A] and the class name of A the loop counts 2; an empty or null name
        // gives 0.
        if (!TextUtils.isEmpty(activityName)) {
            int count = 0;
            for (Activity activity : activityStack) {
                if (activity.getClass().getName().equals(activityName)) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }


    public Activity getTopActivity() {
        final int size = activityStack.size();
        // The top is the last pushed entry; an empty stack gives null instead of the
        // EmptyStackException that Stack.peek would throw.
        if (size > 0) {
            return activityStack.get(size-1);
        } else {
            return null;
        }
    }


    /**
     * 注销Activity堆栈中存在的指定名称的Activity.
     * @param activityName 多个Activity的全类名
     */
    public void finishActivitiesNamed(String...activityName) {
        if (activityName != null) {
            // Every activity whose class name equals any of the given names is finished,
            // duplicates included; entries are not removed from the stack.
            for (Activity activity : activityStack) {
                for (String name : activityName) {
                    if (activity.getClass().getName().equals(name)) {
                        Logger2.getCommLogger().logWarn("Finish " + activity);
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     *
     * 除去传入的ActivityName之外, 其他ActivityName都注销
     * @param activityName  Activity的全类名, 传入空则不处理
     */
    public void finishActivitiesExcept(String ...activityName) {
        // Acts only when CollectionUtils reports the name array as non-empty; any exception while
        // finishing is printed and logged, not rethrown.
        if (!CollectionUtils.isEmpty((Object[]) activityName)) {
            try {
                List<String> names = Arrays.asList(activityName);
                for (Activity activity : activityStack) {
                    // Uses an exact class-name match: for names ["a.Main"], every stack entry
                    // except instances of a.Main is finished.
                    if (!names.contains(activity.getClass().getName())) {
                        Logger2.getFinishLogger().logWarn("finish activty:" + activity.getClass().getName());
                        activity.finish();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger2.getFinishLogger().logException(ex);
            }
        }
    }

    /**
     * 移除currentActivity之外的其它Activity。
     * @param currentActivity activity.
     */
    public void popOtherActivities(Activity currentActivity) {
        Logger2.getStackLogger().logDebug("currentActivity:" + currentActivity);
        if (currentActivity == null) return;
        // Compares by reference, so another instance of the same class as currentActivity is still
        // finished; the stack itself is left unchanged.
        for (Activity activity : activityStack) {
            Logger2.getStackLogger().logDebug("popOtherActivity activity:" + activity);
            if (activity != null && activity != currentActivity) {
                activity.finish();
            }
        }
    }

    /**
     * 移除指定名称的Activity的其他Activity。
     * @param activityName activty name, class name;
     */
    public void finishOtherActivitiesByName(String activityName) {
        if (activityName == null) return;
        for (Activity activity : activityStack) {
            // Keeps every instance of the named class and finishes all other activities without
            // removing them from the stack.
            if (!activity.getClass().getName().equals(activityName)) {
                Logger2.getCommLogger().logWarn("Finish " + activity);
                activity.finish();
            }
        }
    }

    /**
     * 移除所有activities
     */
    public void popAllActivities() {
        for (Activity activity : activityStack) {
            Logger2.getStackLogger().logDebug("popAllActivity activity:" + activity);
            activity.finish();
        }
        // Clearing after the loop, not inside it, keeps the for-each iterator valid while each
        // activity is finished.
        activityStack.clear();
    }

    /**
     * 根据class name，判断是否存在Activty。
     * @param activityName Activity's class name.
     * @return 对应Activty存在则返回true，否则false.
     */
    public boolean hasActivityByName(String activityName) {
        // A null name never equals a class name, so it yields false even without the TextUtils
        // check used by the other lookups.
        for (Activity activity : activityStack) {
            if (activity.getClass().getName().equals(activityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存初始activity到对应名称的path中。
     * @param pathName 名称
     * @param activity 当前进入的activity。
     */
    public void beginActivityPath(String pathName, Activity activity) {
        Logger2.getStackLogger().logDebug("beginActivityPath: pathName:" + pathName + " activity:" + activity);
        // Beginning a path that already exists drops its old entries without finishing them, then
        // seeds it with the given activity when that is not null.
        Stack<Activity> stack = pathStacks.get(pathName);
        if (stack == null) {
            stack = new Stack<Activity>();
            pathStacks.put(pathName, stack);
        } else {
            stack.clear();
        }
        if (activity != null) {
            stack.add(activity);
        }
    }

    /**
     * 将下一个activity加入对应名称的path stack。
     */
    public void pushActivityInPath(String pathName, Activity activity) {
        Logger2.getStackLogger().logDebug("pushActivityInPath:" + activity);
        if (activity != null) {
            Stack<Activity> stack = pathStacks.get(pathName);
            // A push into a path that was never begun is dropped without any error.
            if (stack != null) {
                stack.add(activity);
            }
        }
    }

    /**
     * 将activity从对应名称的pathStack中移除。
     * @param pathName  name.
     * @param activity  activity.
     */
    public void popActivityFromPath(String pathName, Activity activity) {
        Logger2.getStackLogger().logDebug("popActivityFromPath:" + activity);
        if (activity != null) {
            Stack<Activity> stack = pathStacks.get(pathName);
            if (stack != null) {
                // Removes the first matching entry; an unknown path name does nothing.
                stack.remove(activity);
            }
        }
    }

    /**
     * 结束对应名称path中的所有activity。
     * @param pathName 名称。
     */
    public void endActivityPath(String pathName) {
        Logger2.getStackLogger().logDebug("endActivityPath pathName:" + pathName);
        Stack<Activity> stack = pathStacks.get(pathName);
        if (stack != null) {
            // Finishes the path's activities bottom first, then empties the stack but keeps the
            // name in the map, so later pushes into that path are still stored.
            for (Activity activity : stack) {
                Logger2.getStackLogger().logDebug("endActivityPath activity:" + activity);
                activity.finish();
            }
            stack.clear();
        }
    }

    /**
     * 将下一个activity加入到tag对应的tagActivity中。
     * @param tag activity's name.
     * @param activity 当前进入的activity。
     */
    public void putTagActivity(String tag, Activity activity) {
        Logger2.getTagLogger().logInfo("push activity to tagActivityMap :" + activity);
        if (activity != null) {
            tagActivities.put(tag, activity);
        }
    }

    /**
     * 结束tag对应的activity，动画id都大于0时设置切换动画。
     * @param tag key of activity
     * @param enterAnim 进入时的动画id.
     * @param exitAnim 退出时的动画id.
     */
    public void finishTaggedActivity(String tag, int enterAnim, int exitAnim) {
        Logger2.getTagLogger().logInfo("end activity from tagActivityMap tag :" + tag);
        // The entry stays in the map after finishing, so the same tag reaches the same activity
        // again until putTagActivity replaces it.
        Activity activity = tagActivities.get(tag);
        if (activity != null) {
            Logger2.getStackLogger().logDebug("endActivity  activity:" + activity);
            activity.finish();
            // Both ids must be positive: an enterAnim with an exitAnim of 0 skips the override and
            // keeps the default transition.
            if (enterAnim > 0 && exitAnim > 0) {
                activity.overridePendingTransition(enterAnim, exitAnim);
            }
        }
    }

    public void incrementLockCount() {
        lockCount++;
    }

    public void decrementLockCount() {
        lockCount--;
    }

    public boolean isLocked() {
        // True while increments outnumber decrements; two increments and one decrement leave 1, so
        // the manager reports locked.
        return lockCount > 0;
    }

    public void logActivityPaths() {
        Logger2.getCommLogger().logDebug(pathStacks);
    }
}
