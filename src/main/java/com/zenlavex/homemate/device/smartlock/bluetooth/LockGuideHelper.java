/*
 * Static helpers for the lock screens: they open the lock help web page or a model-specific guide,
 * count the days since a device was added, and build list forms of bind IDs and string sets.
 */
package com.zenlavex.homemate.device.smartlock.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.device.smartlock.SmartC1LockGuideActivity;
import com.zenlavex.homemate.device.smartlock.SmartH1LockGuideActivity;
import com.zenlavex.homemate.user.AppWebViewActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 门锁帮助与引导页面相关工具方法
 */
public class LockGuideHelper {

    /**
     * 打开门锁帮助网页
     */
    public static void openLockHelp(Activity activity, Device device) {
        // The help URL carries the language from DeviceUtils3. It is opened in AppWebViewActivity
        // with the title, URL and device as extras.
        String url = String.format("http://lockhelp.example/html/access/help_lock.html?lang=%s",
                DeviceUtils3.getLanguage(activity));
        Intent intent = new Intent(activity, AppWebViewActivity.class);
        intent.putExtra("webTitle", activity.getString(R.string.help));
        intent.putExtra("webURL", url);
        intent.putExtra("device", device);
        activity.startActivity(intent);
    }

    /**
     * 根据门锁型号打开对应的引导页，无对应引导页时打开帮助网页
     */
    public static void openLockGuide(Activity activity, Device device) {
        // The type-107 check runs before the type-130 check. A null device, or a model matching
        // neither, opens the same web page as openLockHelp, with a null device extra in the null
        // case.
        if (device != null && DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
            activity.startActivity(new Intent(activity, SmartC1LockGuideActivity.class));
        } else if (device != null && DeviceTypeHelper.isType130Device(device)) {
            activity.startActivity(new Intent(activity, SmartH1LockGuideActivity.class));
        } else {
            String url = String.format("http://lockhelp.example/html/access/help_lock.html?lang=%s",
                    DeviceUtils3.getLanguage(activity));
            Intent intent = new Intent(activity, AppWebViewActivity.class);
            intent.putExtra("webTitle", activity.getString(R.string.help));
            intent.putExtra("webURL", url);
            intent.putExtra("device", device);
            activity.startActivity(intent);
        }
    }

    /**
     * 计算设备从添加当天到今天的天数（含首尾两天）
     */
    public static int getUsedDays(Device device) {
        // Both values become 1-based UTC day numbers. Example: created at 86,400,000 ms gives
        // 86,400 s, so addedDay = 1 + 1 = 2; now at 259,200,000 ms gives today = 3 + 1 = 4; the
        // result is 4 - 2 + 1 = 3, counting both end days. A device added today gives 1.
        int addedDay = (int) (DeviceUtils.getDeviceCreateTime(device) / 1000L) / 86400 + 1;
        int today = (int) (System.currentTimeMillis() / 1000L) / 86400 + 1;
        return today - addedDay + 1;
    }

    /**
     * 获取门锁的绑定ID列表，第一项固定为"-1"
     */
    public static List<String> getBindIds(Context context, String deviceId) {
        // "-1" always comes first, so the list is never empty. An unknown device or a lock with no
        // binds returns just ["-1"].
        List<String> bindIds = new ArrayList<>();
        bindIds.add("-1");
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        if (device != null) {
            List<DoorUserBind> binds = DoorUserBindDao.getInstance().queryByExtAddr(device.getExtAddr());
            if (!CollectionUtils.isEmpty(binds)) {
                for (DoorUserBind bind : binds) {
                    bindIds.add(bind.getBindId());
                }
            }
        }
        return bindIds;
    }

    /**
     * Copies in the set's iteration order; a null set gives an empty list.
     */
    public static List<String> toList(Set<String> set) {
        List<String> list = new ArrayList<>();
        if (set != null) {
            for (String item : set) {
                list.add(item);
            }
        }
        return list;
    }
}
