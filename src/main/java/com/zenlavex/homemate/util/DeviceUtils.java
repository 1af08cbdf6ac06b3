/*
 * Maps numeric device type codes to category lists and predicates, and performs device lookups,
 * online-status resolution and cascading deletes against the local DAOs. The category tables live
 * in getIdsByCategory and getCategoryIds, which build a fresh list on each call; the many
 * getXxxIds and getXxxString helpers only pick a selector and, for strings, join the result with
 * commas. The TYPE_ALL table depends on FamilyManager.isCurrentUserInFamily(), so everything
 * derived from it can change between calls. Online status is resolved per device by
 * getOnlineStatus or in bulk by getDeviceOnlineMap, and both send sub devices to a record found by
 * uid and extAddr. deleteDevice calls deleteLinkageByDeviceId and deleteZigbeeDevice first, then
 * clears channels, themes and per-device rows for the device and any siblings on the same extAddr.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.device.BleDeviceHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.CustomChannelDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备类型工具
 */
public class DeviceUtils {


    /**
     * Category selectors passed to getIdsByCategory; several cases there use bare literals (1, 3,
     * 4, 5, 7) that have no constant here, and getCategoryIds uses its own 1 to 6 numbering,
     * unrelated to these values.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_SECURITY = 2;
    public static final int TYPE_CURTAIN = 6;
    public static final int TYPE_LIGHT = 8;
    public static final int TYPE_SOCKET = 9;
    public static final int TYPE_AIR = 10;
    public static final int TYPE_INFRARED = 11;
    public static final int TYPE_PANEL = 12;
    public static final int TYPE_DIMMER = 13;
    public static final int TYPE_SCENE = 14;
    /**
     * TYPE_SENSOR, TYPE_GATEWAY, TYPE_MODE and TYPE_REMOTE are private, so outside code reaches
     * those tables through getSensorIds, getGroupIdString, getIdString17, getRemoteIds and the
     * string wrappers, or by passing the raw number.
     */
    private static final int TYPE_SENSOR = 15;
    private static final int TYPE_GATEWAY = 16;
    private static final int TYPE_MODE = 17;
    public static final int TYPE_THERMOSTAT = 18;
    public static final int TYPE_LOCK = 19;
    public static final int TYPE_ZONE = 20;
    public static final int TYPE_CAMERA = 21;
    public static final int TYPE_BLIND = 22;
    private static final int TYPE_REMOTE = 23;

    /**
     * Returns true only when a device row exists for deviceId and its type is 16; a missing row
     * leaves deviceType at 0 and so yields false.
     */
    public static boolean isType16Device(String deviceId) {
        int deviceType = 0;
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        if (device != null) {
            deviceType = device.getDeviceType();
        }
        return deviceType == 16;
    }

    /**
     * Exact, case-sensitive match; a null cmd yields false because equals is called on the
     * literal.
     */
    public static boolean isAcControl(String cmd) {
        return "ac control".equals(cmd);
    }

    /**
     * All five tests must hold: StringUtil.isValid(cmd) must return false, neither CommandUtil
     * check may match, and cmd must differ from both alarm literals. The last two tests call
     * equals on cmd itself and, through short-circuiting, run only after the first three have
     * passed.
     */
    public static boolean isNotSpecialCommand(String cmd) {
        return !StringUtil.isValid(cmd) && !CommandUtil.isDeviceCommand(cmd) && !CommandUtil.isGatewayCommand(cmd)
                && !cmd.equals("all alarm")
                && !cmd.equals("all disalarm");
    }

    /**
     * Same output as joinIds(getAllIds()): commas between ids and none after the last. Because
     * TYPE_ALL grows by three ids for family members, the string changes with FamilyManager state.
     */
    public static String getAllTypeIds() {
        int[] allTypes = getAllIds();
        StringBuffer sb = new StringBuffer();
        int len = allTypes.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                sb.append(allTypes[i]);
            } else {
                sb.append(allTypes[i] + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Joins selector 4 of getIdsByCategory, not TYPE_INFRARED, giving "0,1,102,19,38,116".
     */
    public static String getRoomTypeIds() {
        return joinIds(getInfraredIds());
    }

    /**
     * A separator is added after every element except the last: {5, 7, 9} gives "5,7,9", a single
     * id gives "7" and an empty array gives an empty string. A null array throws on length.
     */
    public static String joinIds(int[] ids) {
        StringBuffer sb = new StringBuffer();
        int len = ids.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                sb.append(ids[i]);
            } else {
                sb.append(ids[i] + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Same join as joinIds over getIdsByCategory(type); a type with no case yields an empty
     * string, and exceptedIds cannot be passed through this method.
     */
    public static String getIdsString(int type) {
        StringBuffer sb = new StringBuffer();
        int[] ids = getIdsByCategory(type);
        int len = ids.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                sb.append(ids[i]);
            } else {
                sb.append(ids[i] + ",");
            }
        }
        return sb.toString();
    }

    /**
     * 自定义的sql in语句的join方法.需要添加上''.
     *
     * @param list 列表
     * @return 前后带'的列表内容
     */
    public static String quoteAndJoin(List<String> list) {
        // Each element is wrapped in single quotes and separated by commas: ["a", "b"] gives
        // 'a','b'. A null or empty list returns an empty string, and a null element is appended as
        // the text null inside quotes.
        StringBuffer sb = new StringBuffer();
        if (list != null && list.size() != 0) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                if (i == len - 1) {
                    sb.append("'");
                    sb.append(list.get(i));
                    sb.append("'");
                } else {
                    sb.append("'");
                    sb.append(list.get(i));
                    sb.append("'");
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Joins getSocketIds(), which is selector 3 of getIdsByCategory, giving "26,46,47,48,49";
     * getCategoryIds is not involved.
     */
    public static String getCategoryIdsString() {
        StringBuffer sb = new StringBuffer();
        int[] ids = getSocketIds();
        int len = ids.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                sb.append(ids[i]);
            } else {
                sb.append(ids[i] + ",");
            }
        }
        return sb.toString();
    }

    /**
     * 根据类型分类
     *
     * @param type 需要分类的类型
     * @return 类型
     */
    public static int[] getCategoryIds(int type) {
        // A separate, smaller table than getIdsByCategory, keyed 1 to 6; any other type gives an
        // empty array. Ids keep insertion order, e.g. type 1 gives {2, 29, 43} and type 2 gives
        // {1, 102, 10, 0, 38, 19}. Types 3, 4 and 5 each hold one id that also appears in type 2's
        // list.
        List<Integer> list = new ArrayList<Integer>();
        switch (type) {
            case 1:
                list.add(2);
                list.add(29);
                list.add(43);
                break;
            case 2:
                list.add(1);
                list.add(102);
                list.add(10);
                list.add(0);
                list.add(38);
                list.add(19);
                break;
            case 3:
                list.add(0);
                break;
            case 4:
                list.add(38);
                break;
            case 5:
                list.add(19);
                break;
            case 6:
                list.add(4);
                list.add(8);
                list.add(34);
                list.add(35);
                list.add(42);
                list.add(75);
                list.add(105);
                list.add(126);
                list.add(127);
                break;
            default:
                break;
        }
        // Unboxes into a new array on every call, so callers may change the result without
        // affecting later calls.
        int ids[] = new int[list.size()];
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ids[i] = list.get(i);
        }
        return ids;
    }

    /**
     * Comma-joined getCategoryIds(type); for example type 6 gives "4,8,34,35,42,75,105,126,127"
     * and an unknown type gives an empty string.
     */
    public static String getCategoryIdString(int type) {
        return joinIds(getCategoryIds(type));
    }

    /**
     * Joins the 24-id TYPE_SENSOR table on its own, without the remote ids.
     */
    public static String getSceneIdString() {
        return joinIds(getSensorIds());
    }

    /**
     * Joins TYPE_REMOTE, which falls through into the sensor list, so the string holds 30 remote
     * ids followed by 24 sensor ids, with 108 in both parts.
     */
    public static String getBleIdString() {
        return joinIds(getRemoteIds());
    }

    /**
     * Joins the 53-id TYPE_GATEWAY table.
     */
    public static String getGroupIdString() {
        return getIdsString(TYPE_GATEWAY);
    }


    /**
     * Calls the varargs overload with no exceptedIds, so Java passes an empty array and nothing is
     * removed from TYPE_ALL.
     */
    public static int[] getAllIds() {
        return getIdsByCategory(TYPE_ALL);
    }

    /**
     * The ten-id TYPE_INFRARED table, the same ids getCombinedIds strips from TYPE_ALL.
     */
    public static int[] getSubtypeIds() {
        return getIdsByCategory(TYPE_INFRARED);
    }

    /**
     * Uses selector 1, not TYPE_LIGHT (8): the result is {14, 25, 26, 27}.
     */
    public static int[] getLightIds() {
        return getIdsByCategory(1);
    }

    /**
     * Uses selector 3, not TYPE_SOCKET (9): the result is {26, 46, 47, 48, 49}, whereas
     * TYPE_SOCKET gives only 46 to 49.
     */
    public static int[] getSocketIds() {
        return getIdsByCategory(3);
    }

    /**
     * Uses selector 4, not TYPE_INFRARED (11): the result is {0, 1, 102, 19, 38, 116}.
     */
    public static int[] getInfraredIds() {
        return getIdsByCategory(4);
    }

    /**
     * The 16-id TYPE_AIR table that containsDeviceType searches.
     */
    public static int[] getAirIds() {
        return getIdsByCategory(TYPE_AIR);
    }

    public static int[] getSensorIds() {
        return getIdsByCategory(TYPE_SENSOR);
    }

    /**
     * Through the switch fall-through this returns 54 ids: the 30 remote ids, then the 24 sensor
     * ids.
     */
    public static int[] getRemoteIds() {
        return getIdsByCategory(TYPE_REMOTE);
    }

    /**
     * Comma-joined TYPE_MODE table; 111 is added twice there, so it appears twice in this string.
     */
    public static String getIdString17() {
        return getIdsString(TYPE_MODE);
    }


    /**
     * Comma-joined TYPE_LOCK table: "0,1,2,10,19,29,38,43,116,102".
     */
    public static String getIdString19() {
        return getIdsString(TYPE_LOCK);
    }


    /**
     * 获取设备集合
     *
     * @return DeviceTypeID
     */
    public static List<Integer> getSpecialTypeIds() {
        // A new mutable list of 15 ids on each call. Its first three are the ids TYPE_ALL adds
        // only for family members, it holds nine of the ten TYPE_INFRARED ids (all but 93), and it
        // ends with the TYPE_SCENE ids 96, -1 and -2.
        List<Integer> list = new ArrayList<Integer>();
        list.add(67);
        list.add(30);
        list.add(11);
        list.add(62);
        list.add(15);
        list.add(16);
        list.add(50);
        list.add(132);
        list.add(51);
        list.add(63);
        list.add(81);
        list.add(114);
        list.add(96);
        list.add(-1);
        list.add(-2);
        return list;
    }

    /**
     * 获取设备集合
     *
     * @return DeviceTypeID
     */
    public static List<Integer> getOtherSpecialIds() {
        // A new mutable list of five ids; 14 and 128 are also in TYPE_ALL, while 113, 114 and 115
        // are not.
        List<Integer> list = new ArrayList<Integer>();
        list.add(113);
        list.add(115);
        list.add(14);
        list.add(114);
        list.add(128);
        return list;
    }

    /**
     * 获取设备集合
     *
     * @return DeviceTypeID
     */
    public static int[] getCombinedIds() {
        // Builds the exclusion array {108, 112, 64, 104} followed by the ten TYPE_INFRARED ids,
        // removes those from TYPE_ALL, then puts -2 in front. Only 108, 112, 64 and 104 occur in
        // TYPE_ALL, so four ids drop out: the result has 63 entries, or 66 while the user is in a
        // family, with -2 at index 0.
        int[] rmoteSpecifyId = getIdsByCategory(TYPE_INFRARED);
        int[] dependentIds = {108, 112, 64, 104};
        int[] combinedIds1 = new int[dependentIds.length + rmoteSpecifyId.length];
        int[] combined = {-2};

        // The first copy fills indexes 0 to 3 and the second starts at dependentIds.length, so the
        // infrared ids follow without overlap.
        System.arraycopy(dependentIds, 0, combinedIds1, 0, dependentIds.length);
        System.arraycopy(rmoteSpecifyId, 0, combinedIds1, dependentIds.length, rmoteSpecifyId.length);
        int[] combinedIds = getIdsByCategory(TYPE_ALL, combinedIds1);
        int[] finalIds = new int[combined.length + combinedIds.length];
        // The single -2 goes to index 0 and the filtered TYPE_ALL ids follow in their original
        // order.
        System.arraycopy(combined, 0, finalIds, 0, combined.length);
        System.arraycopy(combinedIds, 0, finalIds, combined.length, combinedIds.length);
        return finalIds;
    }

    /**
     * 根据类型分类
     *
     * @param type 需要分类的类型
     * @return 类型
     */
    public static int[] getIdsByCategory(int type, int... exceptedIds) {
        // Each call builds a fresh list for the chosen case and converts it to an int array; a
        // selector with no case, such as 24, returns an empty array. exceptedIds is consulted only
        // in the TYPE_ALL branch and ignored for every other selector. Order is insertion order,
        // and some results hold repeats: TYPE_MODE adds 111 twice and TYPE_REMOTE gets 108 from
        // both its own list and the sensor list.
        List<Integer> list = new ArrayList<Integer>();
        switch (type) {
            case TYPE_ALL:
                list.add(22);
                list.add(23);
                list.add(129);
                list.add(65);
                list.add(66);
                list.add(18);
                list.add(14);
                list.add(1);
                list.add(102);
                list.add(0);
                list.add(38);
                list.add(19);
                list.add(116);
                list.add(43);
                list.add(2);
                list.add(29);
                // These three ids are included only while
                // FamilyManager.isCurrentUserInFamily() is true, so TYPE_ALL and everything
                // built on it (getAllIds, getAllTypeIds, getCombinedIds) can change between calls.
                // Without them the list has 66 ids, with them 69.
                if (FamilyManager.isCurrentUserInFamily()) {
                    list.add(67);
                    list.add(30);
                    list.add(11);
                }
                list.add(8);
                list.add(52);
                list.add(77);
                list.add(78);
                list.add(5);
                list.add(58);
                list.add(7);
                list.add(32);
                list.add(6);
                list.add(59);
                list.add(60);
                list.add(33);
                list.add(36);
                list.add(34);
                list.add(70);
                list.add(73);
                list.add(74);
                list.add(75);
                list.add(76);
                list.add(126);
                list.add(127);
                list.add(42);
                list.add(35);
                list.add(4);
                list.add(37);
                list.add(110);
                list.add(3);
                list.add(109);
                list.add(39);
                list.add(111);
                list.add(128);
                list.add(57);
                list.add(64);
                list.add(104);
                list.add(9);
                list.add(10);
                list.add(17);
                list.add(20);
                list.add(101);
                list.add(108);
                list.add(112);
                list.add(106);
                list.add(105);
                list.add(107);
                list.add(119);
                list.add(118);
                list.add(120);
                list.add(125);
                list.add(19999002);
                list.add(19999001);

                // When a caller passes no extra arguments Java supplies an empty array, so the
                // null test only matters for an explicit null argument.
                if (exceptedIds != null && exceptedIds.length > 0) {
                    int len = exceptedIds.length;

                    for (int i = 0; i < len; i++) {
                        // Boxing makes list.remove pick remove(Object) rather than remove(int
                        // index); with a bare int, an id such as 64 would be taken as a position
                        // and remove the wrong element or throw. remove(Object) drops only the
                        // first match, and ids not in the list are skipped.
                        Integer excetpedId = new Integer(exceptedIds[i]);
                        if (list.contains(excetpedId)) {
                            list.remove(excetpedId);
                        }
                    }
                }
                break;
            // Selector 1 has no named constant; getLightIds uses it.
            case 1:
                list.add(14);
                list.add(25);
                list.add(26);
                list.add(27);
                break;
            case TYPE_SECURITY:
                list.add(5);
                list.add(6);
                list.add(7);
                list.add(32);
                list.add(33);
                list.add(43);
                list.add(29);
                list.add(30);
                list.add(52);
                list.add(57);
                break;
            // Selector 3 has no named constant; getSocketIds and getCategoryIdsString use it.
            case 3:
                list.add(26);
                list.add(46);
                list.add(47);
                list.add(48);
                list.add(49);
                break;
            // Selector 4 has no named constant; getInfraredIds and getRoomTypeIds use it.
            case 4:
                list.add(0);
                list.add(1);
                list.add(102);
                list.add(19);
                list.add(38);
                list.add(116);
                break;
            // Selector 5 (24 ids) has no named constant and no wrapper in this class.
            case 5:
                list.add(46);
                list.add(47);
                list.add(48);
                list.add(49);
                list.add(26);
                list.add(44);
                list.add(45);
                list.add(107);
                list.add(21);
                list.add(62);
                list.add(15);
                list.add(50);
                list.add(132);
                list.add(51);
                list.add(16);
                list.add(11);
                list.add(25);
                list.add(54);
                list.add(22);
                list.add(27);
                list.add(23);
                list.add(55);
                list.add(56);
                list.add(30);
                break;
            case TYPE_CURTAIN:
                list.add(44);
                list.add(45);
                list.add(113);
                break;
            // Selector 7, also unnamed, holds the five light-switch types, 22 and 23, and the
            // panel types 26 and 46 to 49.
            case 7:
                list.add(25);
                list.add(54);
                list.add(22);
                list.add(27);
                list.add(23);
                list.add(55);
                list.add(56);
                list.add(26);
                list.add(46);
                list.add(47);
                list.add(48);
                list.add(49);
                break;
            case TYPE_LIGHT:
                list.add(0);
                list.add(1);
                list.add(102);
                list.add(19);
                list.add(38);
                list.add(2);
                list.add(29);
                break;
            case TYPE_SOCKET:
                list.add(46);
                list.add(47);
                list.add(48);
                list.add(49);
                break;
            case TYPE_AIR:
                list.add(14);
                list.add(21);
                list.add(107);
                list.add(26);
                list.add(46);
                list.add(47);
                list.add(48);
                list.add(49);
                list.add(27);
                list.add(25);
                list.add(55);
                list.add(54);
                list.add(56);
                list.add(115);
                list.add(125);
                list.add(130);
                break;
            case TYPE_INFRARED:
                list.add(62);
                list.add(15);
                list.add(16);
                list.add(50);
                list.add(132);
                list.add(51);
                list.add(81);
                list.add(93);
                list.add(114);
                list.add(63);
                break;
            case TYPE_PANEL:
                list.add(56);
                list.add(55);
                list.add(27);
                list.add(25);
                list.add(54);
                break;
            case TYPE_DIMMER:
                list.add(26);
                list.add(46);
                list.add(47);
                list.add(48);
                list.add(49);
                list.add(27);
                list.add(25);
                list.add(55);
                list.add(54);
                list.add(56);
                list.add(93);
                break;
            // -1 appears in no other case; -2 appears here and in TYPE_THERMOSTAT.
            case TYPE_SCENE:
                list.add(96);
                list.add(-1);
                list.add(-2);
                break;
            // These 30 ids come first in the TYPE_REMOTE result; 108 is added here and again by
            // the sensor list below, so the array holds it twice.
            case TYPE_REMOTE:
                list.add(0);
                list.add(1);
                list.add(102);
                list.add(2);
                list.add(29);
                list.add(43);
                list.add(53);
                list.add(19);
                list.add(38);
                list.add(116);
                list.add(4);
                list.add(34);
                list.add(35);
                list.add(37);
                list.add(39);
                list.add(42);
                list.add(72);
                list.add(100);
                list.add(105);
                list.add(109);
                list.add(110);
                list.add(111);
                list.add(36);
                list.add(108);
                list.add(112);
                list.add(3);
                list.add(8);
                list.add(9);
                list.add(10);
                list.add(118);
                // falls through: the remote list also takes the sensor list
            case TYPE_SENSOR:
                list.add(30);
                list.add(67);
                list.add(56);
                list.add(26);
                list.add(93);
                list.add(21);
                list.add(107);
                list.add(130);
                list.add(25);
                list.add(27);
                list.add(55);
                list.add(66);
                list.add(54);
                list.add(65);
                list.add(46);
                list.add(47);
                list.add(48);
                list.add(49);
                list.add(18);
                list.add(22);
                list.add(114);
                list.add(129);
                list.add(23);
                list.add(108);
                break;
            case TYPE_GATEWAY:
                list.add(0);
                list.add(1);
                list.add(102);
                list.add(2);
                list.add(3);
                list.add(109);
                list.add(4);
                list.add(5);
                list.add(6);
                list.add(7);
                list.add(8);
                list.add(9);
                list.add(10);
                list.add(17);
                list.add(19);
                list.add(29);
                list.add(32);
                list.add(33);
                list.add(34);
                list.add(70);
                list.add(73);
                list.add(74);
                list.add(75);
                list.add(76);
                list.add(126);
                list.add(127);
                list.add(35);
                list.add(36);
                list.add(37);
                list.add(110);
                list.add(38);
                list.add(39);
                list.add(111);
                list.add(42);
                list.add(43);
                list.add(52);
                list.add(57);
                list.add(58);
                list.add(59);
                list.add(60);
                list.add(64);
                list.add(104);
                list.add(77);
                list.add(78);
                list.add(108);
                list.add(112);
                list.add(105);
                list.add(106);
                list.add(115);
                list.add(119);
                list.add(118);
                list.add(116);
                list.add(120);
                break;
            case TYPE_MODE:
                list.add(0);
                list.add(1);
                list.add(2);
                list.add(3);
                list.add(109);
                list.add(4);
                list.add(5);
                list.add(6);
                list.add(7);
                list.add(8);
                list.add(9);
                list.add(10);
                list.add(17);
                list.add(19);
                list.add(29);
                list.add(32);
                list.add(33);
                list.add(34);
                list.add(70);
                list.add(73);
                list.add(74);
                list.add(75);
                list.add(76);
                list.add(126);
                list.add(127);
                list.add(35);
                list.add(36);
                list.add(37);
                list.add(110);
                list.add(38);
                list.add(39);
                list.add(42);
                list.add(111);
                list.add(43);
                list.add(52);
                list.add(58);
                list.add(59);
                list.add(60);
                list.add(64);
                list.add(104);
                list.add(77);
                list.add(78);
                list.add(102);
                list.add(108);
                // 111 was already added a few entries earlier, so the TYPE_MODE array carries it
                // twice and anything that counts or joins these ids sees both.
                list.add(111);
                list.add(112);
                list.add(118);
                list.add(116);
                list.add(119);
                break;
            // isSpecialTypeDevice searches this table and applies an extra check when the matching
            // id is 5.
            case TYPE_THERMOSTAT:
                list.add(0);
                list.add(1);
                list.add(-2);
                list.add(38);
                list.add(19);
                list.add(2);
                list.add(29);
                list.add(43);
                list.add(3);
                list.add(4);
                list.add(8);
                list.add(34);
                list.add(70);
                list.add(73);
                list.add(74);
                list.add(75);
                list.add(76);
                list.add(126);
                list.add(127);
                list.add(35);
                list.add(37);
                list.add(39);
                list.add(42);
                list.add(105);
                list.add(108);
                list.add(109);
                list.add(110);
                list.add(111);
                list.add(5);
                list.add(36);
                list.add(112);
                list.add(9);
                list.add(10);
                list.add(102);
                break;
            case TYPE_LOCK:
                list.add(0);
                list.add(1);
                list.add(2);
                list.add(10);
                list.add(19);
                list.add(29);
                list.add(38);
                list.add(43);
                list.add(116);
                list.add(102);
                break;
            case TYPE_ZONE:
                list.add(1);
                list.add(43);
                list.add(29);
                list.add(2);
                list.add(9);
                list.add(10);
                break;
            // TYPE_CAMERA is the only table that contains 95.
            case TYPE_CAMERA:
                list.add(26);
                list.add(46);
                list.add(47);
                list.add(48);
                list.add(49);
                list.add(27);
                list.add(25);
                list.add(54);
                list.add(56);
                list.add(95);
                break;
            // Identical to the TYPE_INFRARED table except that 114 is left out.
            case TYPE_BLIND:
                list.add(62);
                list.add(15);
                list.add(16);
                list.add(50);
                list.add(132);
                list.add(51);
                list.add(81);
                list.add(93);
                list.add(63);
                break;
            default:
                break;
        }
        // Unboxes into a new array on every call, so callers may change the result freely.
        int ids[] = new int[list.size()];
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ids[i] = list.get(i);
        }
        return ids;
    }

    /**
     * 获取设备在线状态
     *
     * @param context  上下文
     * @param uid      网关Uid
     * @param deviceId 设备id
     * @return 在线与否状态
     */
    public static int getOnlineStatus(Context context, String uid, String deviceId) {
        // Returns 2 when no device row exists for deviceId. Otherwise the stored online value
        // decides, except for the types and appDeviceIds listed below, which report 1 without any
        // status read.
        DeviceDao deviceDao = DeviceDao.getInstance();
        int onLine = 1;
        Device device = deviceDao.getDeviceById(deviceId);
        if (device == null)
            return 2;
        int deviceType = device.getDeviceType();
        int appDeviceId = device.getAppDeviceId();

        // Any one of these type or appDeviceId values short-circuits to 1; a type 14 device, for
        // example, is reported as 1 whatever its status row says.
        boolean isOnLine = (deviceType == 16 || deviceType == 21
                || deviceType == 28 || deviceType == 14
                || appDeviceId == 6 || appDeviceId == 254
                || appDeviceId == 65535);

        if (isOnLine) {
            onLine = 1;
        } else {
            String id = deviceId;
            // For a sub device the status is read from the type 11 device found by the uid
            // argument and this device's extAddr; if no such device exists the result is 2.
            if (isSubDevice(device)) {
                device = deviceDao.findDeviceByUidExtAddrType(uid, device.getExtAddr(),
                        11
                );
                if (device == null) {
                    return 2;
                }

                id = device.getDeviceId();
            }

            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
            DeviceStatus deviceStatus = deviceStatusDao.getStatusById(id);
            // The stored online value is returned as it is, so values other than 1 and 2 pass
            // through; a missing status row gives 2.
            if (deviceStatus != null) {
                onLine = deviceStatus.getOnline();
            } else {
                onLine = 2;
            }
        }
        return onLine;
    }

    /**
     * True only for types 5, 6, 7, 32 or 33 (isCurtainType) when DeviceTypeHelper does not report
     * a gateway or camera and appDeviceId is neither 65533 nor 768. Example: type 6 with
     * appDeviceId 768 gives false; type 6 with another appDeviceId on a non-gateway, non-camera
     * device gives true.
     */
    public static boolean isSubDevice(Device device) {
        if (device == null) return false;
        int deviceType = device.getDeviceType();
        return !(DeviceTypeHelper.isGatewayOrCamera(device) || device.getAppDeviceId() == 65533 || device.getAppDeviceId() == 768)
                && isCurtainType(deviceType);
    }

    /**
     * 获取特殊设备,兼容性有些设备需要特殊对待
     *
     * @param device
     * @return
     */
    public static boolean isSpecialDevice(Device device) {
        // True for appDeviceId 65533 or 768, or for type 36; these are the same two appDeviceIds
        // that isSubDevice rejects.
        if (device == null) return false;
        return device.getAppDeviceId() == 65533 || device.getDeviceType() == 36 ||
                device.getAppDeviceId() == 768;
    }

    /**
     * 获取特殊家电设备,兼容性有些设备需要特殊对待
     *
     * @param device
     * @return
     */
    public static boolean isSpecialRemote(Device device) {
        // Only types 64 and 104; both are among the ids getCombinedIds removes from TYPE_ALL.
        if (device == null) return false;
        return device.getDeviceType() == 64 ||
                device.getDeviceType() == 104;
    }

    /**
     * 判断设备的网关是否存在
     * 相当于校验
     *
     * @param deviceId
     * @return
     */
    public static boolean isDeviceAvailable(String familyId, String deviceId) {
        // The result comes entirely from DeviceDao.hasLinkedGateway(deviceId).
        DeviceDao deviceDao = DeviceDao.getInstance();
        return deviceDao.hasLinkedGateway(deviceId);
    }

    /**
     * 是否为开关类设备
     *
     * @param device
     * @return
     */
    public static boolean isSwitchLike(Device device) {
        // getDeviceType is called without a null check, so a null device throws. The accepted set
        // is isCurtainType's five types plus 36.
        int deviceType = device.getDeviceType();
        return deviceType == 6 ||
                deviceType == 5 ||
                deviceType == 36 ||
                deviceType == 7 ||
                deviceType == 32 ||
                deviceType == 33;
    }

    /**
     * 在线状态变化需要上报给界面的设备类型：TYPE_ALL中的类型
     */
    public static boolean isOnlineReportType(int deviceType) {
        // Rebuilds the TYPE_ALL array on every call and scans it linearly, so whether 67, 30 and
        // 11 count depends on family membership at the moment of the call.
        for (int type : getAllIds()) {
            if (type == deviceType) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLinkageType(int deviceType) {
        // True for 22, 23 or any isLightSwitchType value (25, 27, 54, 55, 56).
        return
                deviceType == 23 ||
                        deviceType == 22 ||
                        (DeviceUtils.isLightSwitchType(deviceType));
    }

    /**
     * 是否为该设备是否属于设备类型deviceTypes
     *
     * @param deviceType
     * @return
     */
    public static boolean containsDeviceType(Device device, int deviceType) {
        // The device argument matters only for type 95: a non-null device with 95 returns true at
        // once. Every other type, and 95 with a null device, is looked up in the TYPE_AIR table,
        // which does not hold 95, so a null device with 95 gives false.
        boolean isContain = false;
        if (device != null && deviceType == 95) {
            return true;
        }
        int[] subTypeIds = getAirIds();
        int len = subTypeIds.length;
        for (int i = 0; i < len; i++) {
            if (deviceType == subTypeIds[i]) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    public static boolean isRemoteType(int deviceType) {
        // -1 is rejected before the scan; every other value is checked against the TYPE_DIMMER
        // table (26, 46 to 49, 27, 25, 55, 54, 56, 93).
        boolean isRemoteType = false;
        if (deviceType != -1) {
            int[] subTypeIds = getIdsByCategory(TYPE_DIMMER);
            int len = subTypeIds.length;
            for (int i = 0; i < len; i++) {
                if (deviceType == subTypeIds[i]) {
                    isRemoteType = true;
                    break;
                }
            }
        }
        return isRemoteType;
    }

    /**
     * 是特殊的device设备，调取devicetypelibrary判断是不是在范围之内
     *
     * @param device 设备
     * @return true 满足特殊device设备
     */
    public static boolean isType12Device(Device device) {
        // Searches the TYPE_PANEL table, whose five ids (56, 55, 27, 25, 54) are the same set
        // isLightSwitchType accepts; a null device gives false.
        if (device != null) {
            int deviceTypeId = device.getDeviceType();
            int[] subTypeIds = getIdsByCategory(TYPE_PANEL);
            int len = subTypeIds.length;
            for (int i = 0; i < len; i++) {
                if (deviceTypeId == subTypeIds[i]) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Static synchronized, so concurrent calls queue on the DeviceUtils class. An empty map comes
     * back when either list is null or the status list is empty, even for sub devices that would
     * otherwise use the DAO. Each distinct non-null deviceId gets at most one entry, and a device
     * whose status cannot be found gets no entry rather than false.
     */
    public static synchronized Map<String, Boolean> getDeviceOnlineMap(List<Device> deviceList, List<DeviceStatus> deviceStatusList) {
        Map<String, Boolean> deviceOnlineMap = new HashMap<>();
        if (deviceList == null || deviceStatusList == null || deviceStatusList.isEmpty()) {
            return deviceOnlineMap;
        }
        DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
        // tempSet keeps the first device seen for each deviceId; later devices with the same id
        // are skipped.
        Set<String> tempSet = new HashSet<>();
        for (Device device : deviceList) {
            String subUid = device.getUid();
            String subExtAddr = device.getExtAddr();
            String subDeviceId = device.getDeviceId();
            if (subDeviceId == null)
                continue;
            if (tempSet.contains(subDeviceId)) {
                continue;
            } else {
                tempSet.add(subDeviceId);
            }
            boolean onLine = false;
            DeviceStatus deviceStatus;
            // Sub devices are tested before bridged devices, so a device matching both uses the
            // uid and extAddr lookup. Any nonzero online value counts as online; for example, 1
            // and 2 both map to true.
            if (isSubDevice(device)) {
                deviceStatus = deviceStatusDao.getStatusByExtAddr(subUid, subExtAddr);
                if (deviceStatus != null) {
                    onLine = deviceStatus.getOnline() != 0;
                    deviceOnlineMap.put(subDeviceId, onLine);
                }
            } else if (DeviceTypeHelper.isBridgedDevice(device)) {
                // A bridged device takes the status of the gateway for its uid.
                deviceStatus = deviceStatusDao.getGatewayStatus(subUid);
                if (deviceStatus != null) {
                    onLine = deviceStatus.getOnline() != 0;
                    deviceOnlineMap.put(subDeviceId, onLine);
                }
            } else {
                // Other devices are matched by deviceId in the passed status list; null entries
                // are skipped and the first match wins.
                for (DeviceStatus aDeviceStatus : deviceStatusList) {
                    if (aDeviceStatus != null && subDeviceId.equals(aDeviceStatus.getDeviceId())) {
                        onLine = aDeviceStatus.getOnline() != 0;
                        deviceOnlineMap.put(subDeviceId, onLine);
                        break;
                    }
                }
                if (!deviceOnlineMap.containsKey(subDeviceId)) {
                }
            }


        }
        tempSet.clear();
        return deviceOnlineMap;
    }

    /**
     * 获取用电评估数据
     *
     * @param userId
     * @param familyId
     */
    public static List<Device> getEnergyRemindDevices(String userId, String familyId) {
        // Two early exits come first: outside DateUtil.isEnergySavingTime(), or when the latest
        // family push of type 11 has isPush 1, the list is empty. The scan adds a device when its
        // status value1 is 0 and its latest task push of type 12 is absent or has isPush 0.
        Logger2.getCommLogger().logDebug("familyId:" + familyId);
        List<Device> energyRemindDevices = new ArrayList<>();
        if (!DateUtil.isEnergySavingTime()) {
            return energyRemindDevices;
        }
        MessagePush push = new MessagePushDao().findLatestByFamilyType(familyId, 11);
        if (push != null && push.getIsPush() == 1) {
            return energyRemindDevices;
        }
        // The device scan runs only when StringUtil.isValid(familyId) is false; otherwise the
        // result stays empty.
        if (!StringUtil.isValid(familyId)) {
            DeviceDao deviceDao = DeviceDao.getInstance();
            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
            List<Device> allDevices = deviceDao.queryActiveDevices(familyId);
            MessagePushDao messagePushDao = new MessagePushDao();
            for (Device device : allDevices) {
                String uid = device.getUid();
                DeviceStatus deviceStatus = deviceStatusDao.getStatus(device);
                // E1 devices other than type 19 are skipped; a type 19 E1 device uses its
                // gateway's status instead of its own.
                if (DeviceTypeHelper.isE1Device(device)) {
                    if (device.getDeviceType() != 19) {
                        continue;
                    }
                    deviceStatus = deviceStatusDao.findGatewayStatus(device);
                }
                if (deviceStatus != null) {
                    MessagePush messagePush = messagePushDao.findLatestByTaskType(familyId, device.getDeviceId(), 12);
                    // Example: value1 0 with no type 12 push adds the device; value1 0 with a push
                    // whose isPush is 1 does not; a nonzero value1 never adds it.
                    if (deviceStatus.getValue1() == 0) {
                        if ((messagePush == null || messagePush.getIsPush() == 0)) {
                            energyRemindDevices.add(device);
                        }
                    }
                }
            }
        }
        Logger2.getCommLogger().logDebug("energyRemindDevices:" + energyRemindDevices);
        return energyRemindDevices;
    }

    /**
     * 删除设备及其相关的数据
     *
     * @param familyId
     * @param deviceId
     */
    public static void removeDeviceData(String familyId, String deviceId) {
        // A null or empty deviceId returns before any DAO call. Otherwise DeviceDao.refreshDevice
        // runs first, then messages for the current user, common messages for FamilyCache's
        // current family, IR bindings and frequently used modes tied to this id are deleted.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        DeviceDao.getInstance().refreshDevice(deviceId);
        new MessageDao().deleteByUserIdAndDeviceId(UserAccountStore.getCurrentUserId(ViHomeApplication.getContext()), deviceId);
        MessageCommonDao.getInstance().deleteByFamilyAndDevice(FamilyCache.getCurrentFamilyId(), deviceId);
        IrDao.getInstance().deleteByBindDeviceId(deviceId);
        new FrequentlyModeDao().deleteByDevice(deviceId);
    }

    public static String getStringIds() {
        // Builds 26 type ids as strings and joins them with SqlInClauseUtil.joinQuoted; unlike
        // TYPE_ALL, this list does not change with family membership.
        final List<String> typeList = new ArrayList<>();
        typeList.add("5");
        typeList.add("7");
        typeList.add("33");
        typeList.add("52");
        typeList.add("58");
        typeList.add("77");
        typeList.add("78");
        typeList.add("119");
        typeList.add("43");
        typeList.add("29");
        typeList.add("101");
        typeList.add("4");
        typeList.add("34");
        typeList.add("70");
        typeList.add("73");
        typeList.add("74");
        typeList.add("75");
        typeList.add("76");
        typeList.add("126");
        typeList.add("127");
        typeList.add("35");
        typeList.add("42");
        typeList.add("109");
        typeList.add("110");
        typeList.add("111");
        typeList.add("116");
        return SqlInClauseUtil.joinQuoted(typeList);
    }

    /**
     * Returns true at the first current local uid for which isWifiUidFlagOne holds; a list that
     * CollectionUtils reports as empty gives false.
     */
    public static boolean hasOnlineMember() {
        List<String> uids = FamilyManager.getCurrentLocalUids();
        if (!CollectionUtils.isEmpty(uids)) {
            for (String uid : uids) {
                if (DeviceTypeHelper.getInstance().isWifiUidFlagOne(uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans the TYPE_THERMOSTAT table and returns at the first id equal to the device type; for 5
     * the answer comes from isType5Device instead of true. Example: type 8 gives true, type 5
     * gives true only for camera or type 30 devices, type 6 gives false.
     */
    public static boolean isSpecialTypeDevice(Device device) {
        if (device != null) {
            int[] subTypeIds = getIdsByCategory(TYPE_THERMOSTAT);
            int len = subTypeIds.length;
            for (int i = 0; i < len; i++) {
                if (device.getDeviceType() == subTypeIds[i]) {
                    if (subTypeIds[i] == 5) {
                        return isType5Device(device);
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Needs a non-null device. Types other than 5 give false; a type 5 device gives true only when
     * DeviceTypeHelper reports it as a camera or a type 30 device, since isType5Device holds true
     * at that return.
     */
    public static boolean isType5Device(Device device) {
        boolean isType5Device = false;
        int deviceTypeId = device.getDeviceType();
        isType5Device = (deviceTypeId == 5);
        if (deviceTypeId != 5) {
            return isType5Device;
        }
        if (DeviceTypeHelper.isCameraDevice(device) || DeviceTypeHelper.isType30Device(device)) {
            return isType5Device;
        }
        return false;
    }

    /**
     * 删除设备
     *
     * @param activity
     * @param device
     */
    public static void deleteDevice(Context activity, Device device) {
        // A null device is ignored. Otherwise linkage, scene and remote bindings, custom channels
        // and the device IR row go first for the passed device, then every collected device has
        // its linkage rows, scene binds, messages, IR bindings and frequently used modes deleted,
        // with saveDeviceInfo called for each.
        if (device == null) {
            return;
        }
        DeviceDao deviceDao = DeviceDao.getInstance();
        // mHideDeviceList holds ids and mHideDevices the matching Device objects; the id list
        // keeps a device from being added twice.
        ArrayList<String> mHideDeviceList = null;
        ArrayList<Device> mHideDevices;
        mHideDeviceList = new ArrayList<String>();
        mHideDevices = new ArrayList<>();
        deleteLinkageByDeviceId(activity, device.getDeviceId());
        deleteZigbeeDevice(device.getDeviceId());

        CustomChannelDao channelDao = CustomChannelDao.getInstance();
        channelDao.deleteByDeviceId(device.getDeviceId());
        DeviceIrDao channelIrDao = DeviceIrDao.getInstance();
        channelIrDao.deleteById(device.getDeviceId());
        mHideDeviceList.add(device.getDeviceId());
        mHideDevices.add(device);
        String uid = device.getUid();
        DeviceTypeHelper deviceHelper = DeviceTypeHelper.getInstance();
        // Siblings are gathered only when the uid is a Wi-Fi device uid and extAddr is non-empty.
        // The appDeviceId test reads the stored row, not the passed object, and if that row is
        // missing or has appDeviceId 65535 only the passed device is processed.
        if (deviceHelper.isWifiDeviceUid(uid) && !TextUtils.isEmpty(device.getExtAddr())) {
            List<Device> relateDevices = deviceDao.queryDevicesByExtAddr(uid, device.getExtAddr());
            Device device1 = deviceDao.getDeviceById(device.getDeviceId());
            if (device1 != null && device1.getAppDeviceId() != 65535) {
                for (Device device2 : relateDevices) {
                    // Skipping ids already listed keeps any device, the passed one included, from
                    // being processed twice.
                    if (device2 != null && !mHideDeviceList.contains(device2.getDeviceId())) {
                        mHideDeviceList.add(device2.getDeviceId());
                        mHideDevices.add(device2);
                    }
                }
            }
        }

        ThemeDao themeDao = ThemeDao.getInstance();
        // The theme row is removed for the passed device only, not for its siblings.
        themeDao.deleteByDeviceId(device.getDeviceId());
        // Type 107 devices are also unbound through BleDeviceHelper, using the current family id,
        // extAddr and blueExtAddr.
        if (device.getDeviceType() == 107) {
            BleDeviceHelper.unbindBleDevice(activity,FamilyManager.getCurrentFamilyId(),device.getDeviceId(),device.getExtAddr(),device.getBlueExtAddr());
        }

        MessageDao messageDao = new MessageDao();
        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        SceneBindDao sceneBindDao = new SceneBindDao();
        Logger2.getCommDebugLogger().logError("Need to delete devices " + mHideDeviceList);
        String userId = UserAccountStore.getCurrentUserId(activity);
        // The passed device's extAddr is used for every device in the loop; siblings were found by
        // this same extAddr.
        String extAddr = device.getExtAddr();
        for (Device hideDevice : mHideDevices) {
            String deviceId = hideDevice.getDeviceId();
            // For the passed device these rows were already deleted by deleteLinkageByDeviceId;
            // the loop also covers the siblings.
            linkageOutputDao.deleteByColumn("deviceId", deviceId);
            //联动条件表同样需要删除
            LinkageConditionDao.getInstance().deleteByColumn("deviceId", deviceId);
            sceneBindDao.deleteByColumn("deviceId", deviceId);
            // saveDeviceInfo gets each device's own uid, id, appDeviceId, type and model, but the
            // shared extAddr.
            deviceDao.saveDeviceInfo(hideDevice.getUid(), extAddr, hideDevice.getDeviceId(), hideDevice.getAppDeviceId(), hideDevice.getDeviceType(), hideDevice.getModel());
            //删除设备后，删除设备对应的消息
            messageDao.deleteByUserIdAndDeviceId(userId, deviceId);
            IrDao.getInstance().deleteByBindDeviceId(deviceId);
            new FrequentlyModeDao().deleteByDevice(deviceId);
        }
    }

    /**
     * 删除指定的联动输出、输入、场景
     *
     * @param context  上下文
     * @param deviceId 删除设备的deviceId
     */
    public static void deleteLinkageByDeviceId(Context context, String deviceId) {
        //删除联动输出和其他界面相关的DeviceId
        Logger2.getLinkageLogger().logDebug("deleteLinkageByDeviceId:::mDeviceId:" + deviceId);
        // Deletes rows whose deviceId column equals deviceId from linkage outputs, linkage
        // conditions and scene binds, in that order; with no empty check, an empty id is passed to
        // the DAOs as it is.
        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        linkageOutputDao.deleteByColumn("deviceId", deviceId);
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        //联动条件表同样需要删除
        linkageConditionDao.deleteByColumn("deviceId", deviceId);
        SceneBindDao sceneBindDao = new SceneBindDao();
        sceneBindDao.deleteByColumn("deviceId", deviceId);
    }

    /**
     * 删除ZIGBEE的设备，同时删除对应的遥控器绑定
     *
     * @param deviceId 设备ID
     */
    public static void deleteZigbeeDevice(String deviceId) {
        // A null or empty id returns before logging; otherwise only remote bindings whose bound
        // device is this id are deleted.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        //可能绑定了遥控器，所以删除遥控器绑定
        Logger2.getDeviceLogger().logInfo("删除Zigbee设备，同时删除对应的遥控器绑定；delete device deviceId = " + deviceId);
        RemoteBindDao remoteBindDao = new RemoteBindDao();
        remoteBindDao.deleteByBindedDeviceId(deviceId);
    }


    /**
     * 解析场景的第三个参数 执行动作 满足条件就执行
     *
     * @return 执行动作 -1 表示错误
     */
    public static int parseThirdField(String disturb) {
        // Takes the text before the first '@', splits it on commas and parses the third field.
        // Example: "1,0,5@x" gives 5; "1,0" gives -1; "1,0,on" logs the NumberFormatException and
        // gives -1. Fields are not trimmed, so "1, 0, 5" also gives -1, and a real field of -1
        // cannot be told apart from the error value.
        int action = -1;
        if (!TextUtils.isEmpty(disturb)) {
            String[] scrs = disturb.split("@");
            if (scrs != null && scrs.length > 0) {
                String[] dstr = scrs[0].split(",");//截取sec中具体参数
                if (dstr != null && dstr.length >= 3) {
                    try {
                        action = Integer.parseInt(dstr[2]);
                    } catch (NumberFormatException e) {
                        Logger2.getCommLogger().logException(e);
                    }
                }
            }
        }
        return action;
    }

    public static int getSmartCode(Device device) {
        // getSmartCode and getAltCode use the same two codes in opposite roles: a device accepted
        // by isType70Or73Device gets 380001 here and 380000 from getAltCode, and every other
        // device gets the reverse.
        if (DeviceTypeHelper.isType70Or73Device(device)) {
            return 380001;
        } else {
            return 380000;
        }
    }

    public static int getAltCode(Device device) {
        // Mirror of getSmartCode, so for any device the two results differ and are 380000 and
        // 380001 in some order.
        if (DeviceTypeHelper.isType70Or73Device(device)) {
            return 380000;
        } else {
            return 380001;
        }
    }

    public static long getDeviceCreateTime(Device d) {
        // Null gives 0. For models accepted by isWifiModelFlagOne, the time UserGatewayBindDao
        // holds for the device's uid wins, and the device's own createTime is used when that value
        // is 0 or negative; other models use the device's createTime directly.
        if (d == null) {
            return 0L;
        }
        boolean flagOneModel = DeviceTypeHelper.getInstance().isWifiModelFlagOne(d.getModel());
        long createTime = 0L;
        if (flagOneModel) {
            createTime = UserGatewayBindDao.getInstance().getCreateTimeByUid(d.getUid());
            if (createTime <= 0) {
                createTime = d.getCreateTime();
            }
        } else {
            createTime = d.getCreateTime();
        }
        return createTime;
    }

    public static boolean isDimmerDevice(Device device) {
        // Only type 1 devices are checked, through the DeviceDescDao flag for their model: flags 3
        // and 4 give true, while any other flag, any other type or a null device gives false.
        if (device != null) {
            if (device.getDeviceType() == 1) {
                int flag = new DeviceDescDao().getDeviceFlag(device.getModel());
                return flag == 3 || flag == 4;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The leading space lets the clause be appended straight onto a query string; rows come newest
     * first.
     */
    public static String getOrderByCreateTimeClause() {
        return " ORDER BY createTime DESC";
    }

    /**
     * Spaces on both sides let the column list be spliced between other SQL fragments.
     */
    public static String getDeviceColumns() {
        return " createTime,appDeviceId,extAddr,endpoint ";
    }

    public static boolean isUnknownType(int deviceType) {
        return deviceType == 255;
    }

    /**
     * isSubDevice requires one of these five types, and isSwitchLike accepts them plus 36.
     */
    public static boolean isCurtainType(int deviceType) {
        return deviceType == 6 ||
                deviceType == 5 ||
                deviceType == 7 ||
                deviceType == 32 ||
                deviceType == 33;
    }

    /**
     * 21 types; all six isSwitchType values are among them, so a type can satisfy both.
     */
    public static boolean isSensorType(int deviceType) {
        return deviceType == 3 ||
                deviceType == 109 ||
                deviceType == 4 ||
                deviceType == 8 ||
                deviceType == 34 ||
                deviceType == 70 ||
                deviceType == 73 ||
                deviceType == 74 ||
                deviceType == 75 ||
                deviceType == 76 ||
                deviceType == 126 ||
                deviceType == 127 ||
                deviceType == 35 ||
                deviceType == 39 ||
                deviceType == 42 ||
                deviceType == 111 ||
                deviceType == 37 ||
                deviceType == 106 ||
                deviceType == 105 ||
                deviceType == 110 ||
                deviceType == 118;
    }

    public static boolean isSwitchType(int deviceType) {
        return deviceType == 4 ||
                deviceType == 34 ||
                deviceType == 35 ||
                deviceType == 109 ||
                deviceType == 110 ||
                deviceType == 111;
    }

    /**
     * 26 and 46 to 49, the same ids as selector 3 of getIdsByCategory.
     */
    public static boolean isPanelType(int deviceType) {
        return deviceType == 26 ||
                deviceType == 46 ||
                deviceType == 47 ||
                deviceType == 48 ||
                deviceType == 49
                ;
    }

    /**
     * 17 types: the isPanelType and isLightSwitchType sets plus 22, 23, 24, 28, 65, 66 and 93.
     */
    public static boolean isControllableType(int deviceType) {
        return deviceType == 22 ||
                deviceType == 23 ||
                deviceType == 24 ||
                deviceType == 26 ||
                deviceType == 46 ||
                deviceType == 47 ||
                deviceType == 48 ||
                deviceType == 49 ||
                deviceType == 28 ||
                deviceType == 25 ||
                deviceType == 27 ||
                deviceType == 54 ||
                deviceType == 55 ||
                deviceType == 56 ||
                deviceType == 65 ||
                deviceType == 66 ||
                deviceType == 93;
    }

    /**
     * All three values, 3, 109 and 73, are also accepted by isSensorType.
     */
    public static boolean isSpecialSwitch(int deviceType) {
        return deviceType == 3 ||
                deviceType == 109 ||
                deviceType == 73;
    }

    /**
     * 19 types; 64 and 104 here are the pair isSpecialRemote tests.
     */
    public static boolean isRemoteTypeSpecial(int deviceType) {
        return deviceType == 14 ||
                deviceType == 21 ||
                deviceType == 107 ||
                deviceType == 26 ||
                deviceType == 46 ||
                deviceType == 47 ||
                deviceType == 48 ||
                deviceType == 49 ||
                deviceType == 27 ||
                deviceType == 25 ||
                deviceType == 55 ||
                deviceType == 54 ||
                deviceType == 56 ||
                deviceType == 16 ||
                deviceType == 93 ||
                deviceType == 114 ||
                deviceType == 64 ||
                deviceType == 104 ||
                deviceType == 132;
    }

    /**
     * The same five ids as the TYPE_PANEL table that isType12Device searches; isLinkageType
     * accepts them too.
     */
    public static boolean isLightSwitchType(int deviceType) {
        return deviceType == 25 ||
                deviceType == 27 ||
                deviceType == 54 ||
                deviceType == 55 ||
                deviceType == 56;
    }

    /**
     * Shares 22, 23 and 26 with isControllableType; 18 is not in that set.
     */
    public static boolean isMultiRelayType(int deviceType) {
        return deviceType == 23 ||
                deviceType == 22 ||
                deviceType == 18 ||
                deviceType == 26;
    }

    /**
     * isDualRelayType and isGatewayType test the same set, 46 to 49; they are separate methods, so
     * editing one leaves the other unchanged.
     */
    public static boolean isDualRelayType(int deviceType) {
        return deviceType == 46 ||
                deviceType == 47 ||
                deviceType == 48 ||
                deviceType == 49;
    }

    public static boolean isGatewayType(int deviceType) {
        return deviceType == 46 ||
                deviceType == 47 ||
                deviceType == 48 ||
                deviceType == 49;
    }

    /**
     * Only these four values match; 10372, 10373 and 142 appear in none of the id tables in this
     * class.
     */
    public static boolean isSpecialCode(int deviceType) {
        return deviceType == 8 ||
                deviceType == 10373 ||
                deviceType == 10372 ||
                deviceType == 142;
    }


    public static int getCategory(int deviceType) {
        // Returns 3 for exactly 25, 26 and 27 and -1 for every other value; 22, 23 and 24 already
        // fail the final test, so the inequality checks do not change the outcome.
        int category = -1;
        if (deviceType != 22 &&
                deviceType != 23 &&
                deviceType != 24 &&
                (deviceType == 26 || deviceType == 27 || deviceType == 25)) {
            category = 3;
        }
        return category;
    }

    /**
     * 26 or 30; 30 is also one of the ids TYPE_ALL adds only for family members.
     */
    public static boolean isSpecialLight(int deviceType) {
        return deviceType == 26 ||
                deviceType == 30;
    }
}
