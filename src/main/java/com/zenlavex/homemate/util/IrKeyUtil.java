/*
 * Sorts a remote's infrared keys into keys that have a fixed slot for the device type and all
 * remaining keys, and stores both in an IrKeyCache. The fixed slots come from per-type fid tables.
 * For TV, set-top box, TV box, projector and speaker, the table is joined with commonKeyIds (the
 * ten digit fids plus 10195); lights and fans use their own tables alone. buildIrCodeSet works on
 * IrData, buildIrCodeSetFromDevice works on a KKDevice's KKIr list, and both depend on
 * getKeyIdsForType. The remaining helpers find a key by fid and join ids into comma-separated
 * strings.
 */
package com.zenlavex.homemate.util;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.IrKeyCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IrKeyUtil {
    /**
     * 电视常见按键
     */
    private static Integer[] tvKeyIds = new Integer[]{
            1,
            111,
            45,
            116,
            136,
            50,
            51,
            106,
            42,
            46,
            47,
            48,
            49,
            43,
            44
    };
    /**
     * 机顶盒常见按键
     */
    private static Integer[] stbKeyIds = new Integer[]{
            1,
            -100,
            42,
            45,
            2267,
            116,
            106,
            50,
            51,
            46,
            47,
            48,
            49,
            43,
            44,
            10195
    };

    /**
     * 电视盒常见按键
     */
    private static Integer[] tvBoxKeyIds = new Integer[]{
            1,
            -100,
            45,
            116,
            136,
            50,
            51,
            42,
            46,
            47,
            48,
            49
    };
    /**
     * 电风扇常见按键
     */
    private static Integer[] fanKeyIds = new Integer[]{
            1,
            9367,
            9362,
            9372
    };


    /**
     * 投影仪常见按键
     */
    private static Integer[] projectorKeyIds = new Integer[]{
            1,
            45,
            116,
            50,
            51,
            2807,
            2812,
            42,
            46,
            47,
            48,
            49
    };

    /**
     * 音响常见按键
     */
    private static Integer[] speakerKeyIds = new Integer[]{
            1,
            45,
            106,
            161,
            146,
            166,
            141,
            151,
            201,
            206,
            50,
            51,
            42,
            46,
            47,
            48,
            49
    };


    /*通用按键 不管是何红外码 常用的数字按键*/
    private static Integer[] commonKeyIds = new Integer[]{
            56,
            61,
            66,
            71,
            76,
            81,
            86,
            91,
            96,
            101,
            10195
    };
    /*智能灯 按键*/
    private static Integer[] lightKeyIds = new Integer[]{
            1,
            5907,
            5912,
            379,
            288,
            1980,
            1981,
            2202,
            2207,
            2207,
            1128,
            297,
            318
    };
    /**
     * 灯的header键
     */
    private static Integer[] lightHeadKeyIds = new Integer[]{
            1128,
            477,
            297
    };

    /**
     * Each key whose fid is in the type's table goes into the map, keyed by fid, so a later
     * duplicate replaces an earlier one; all other keys go to the list in input order. Types with
     * no table, e.g. 5, put every key in the list. The cache is marked ready once any key is a
     * common key such as 56; otherwise this method never sets ready.
     */
    public static IrKeyCache buildIrCodeSet(IrData irData, int deviceType) {
        IrKeyCache irKeyCache = new IrKeyCache();
        List<IrData.IrKey> irKeyList = new ArrayList<>();
        HashMap<Integer, IrData.IrKey> irKeyMap = new HashMap<>();
        int keyId;
        boolean isCommonKey = false;
        List<Integer> existKeyIds = getKeyIdsForType(deviceType);
        List<Integer> commonKeyIdsList = Arrays.asList(commonKeyIds);
        for (IrData.IrKey key : irData.keys) {

            keyId = key.fid;
            // isCommonKey only prevents repeated setReady calls after the first match.
            if (!isCommonKey) {
                if (commonKeyIdsList.contains(keyId)) {
                    isCommonKey = true;
                    irKeyCache.setReady(true);
                }
            }

            if (existKeyIds.contains(keyId)) {
                irKeyMap.put(keyId, key);
            } else {
                irKeyList.add(key);
            }
        }

        // For lights (119), list keys whose fid is in lightHeadKeyIds are moved to the front,
        // keeping their relative order.
        if (irKeyList.size() > 0) {
            if (deviceType == 119) {
                List<IrData.IrKey> headKeyList = new ArrayList<>();
                Iterator<IrData.IrKey> it=irKeyList.iterator();
                List<Integer> headKeyIds= Arrays.asList(lightHeadKeyIds);
                while (it.hasNext()) {
                    IrData.IrKey key = it.next();
                    if (headKeyIds.contains(key.fid)) {
                        Logger2.getRemoteLogger().logVerbose("add fid to head:" + key.fid);
                        headKeyList.add(key);
                        it.remove();
                    }
                }
                if (!CollectionUtils.isEmpty(headKeyList)) {
                    irKeyList.addAll(0, headKeyList);
                }
            }
            // The list is set only when it is non-empty, while the map is always set, even when
            // empty.
            irKeyCache.setIrKeys(irKeyList);
        }
        irKeyCache.setIrKeyMap(irKeyMap);

        return irKeyCache;
    }

    /**
     * Types other than the seven listed give an empty list, so every key is treated as unlisted.
     * The lists from Arrays.asList are fixed-size.
     */
    private static List<Integer> getKeyIdsForType(int deviceType) {
        List<Integer> existKeyIds = new ArrayList<>();
        switch (deviceType) {
            case 119:
                existKeyIds = Arrays.asList((lightKeyIds));
                break;
            case 32:
                existKeyIds = Arrays.asList(concatArrays(stbKeyIds, commonKeyIds));
                break;
            case 6:
                existKeyIds = Arrays.asList(concatArrays(tvKeyIds, commonKeyIds));
                break;
            case 59:
                existKeyIds = Arrays.asList(concatArrays(tvBoxKeyIds, commonKeyIds));
                break;
            case 60:
                existKeyIds = Arrays.asList(concatArrays(projectorKeyIds, commonKeyIds));
                break;
            case 7:
                existKeyIds = Arrays.asList(concatArrays(speakerKeyIds, commonKeyIds));
                break;
            case 58:
                existKeyIds = Arrays.asList((fanKeyIds));
                break;
        }
        return existKeyIds;
    }


    public static boolean isCommonKey(int fid) {
        return Arrays.asList(commonKeyIds).contains(fid);
    }

    /**
     * True for fids in the type's table that are not common keys, e.g. 45 for type 6. False for 56
     * or 10195 on any type.
     */
    public static boolean isTypeSpecificKey(int fid, int type) {
        return !isCommonKey(fid) && getKeyIdsForType(type).contains(fid);
    }

    /**
     * Copies a into a new array of the combined length with a's runtime component type, then
     * copies b after it; neither input is changed.
     */
    public static <T> T[] concatArrays(T[] a, T[] b) {
        final int alen = a.length;
        final int blen = b.length;
        final T[] result = Arrays.copyOf(a, alen + blen);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Unlike buildIrCodeSet, this marks the cache ready unconditionally. A null KKIr list yields
     * an empty map and leaves the list unset.
     */
    public static IrKeyCache buildIrCodeSetFromDevice(KKDevice device, int deviceType) {
        IrKeyCache irKeyCache = new IrKeyCache();
        List<KKIr> irList = new ArrayList<>();
        HashMap<Integer, KKIr> irMap = new HashMap<>();
        List<Integer> existKeyIds = getKeyIdsForType(deviceType);
        irKeyCache.setReady(true);
        if (device.getKkIrList() != null) {
            for (KKIr ir : device.getKkIrList()) {
                int fid = ir.getFid();
                if (existKeyIds.contains(fid)) {
                    irMap.put(fid, ir);
                } else {
                    irList.add(ir);
                }
            }
        }
        if (irList.size() > 0) {
            irKeyCache.setKkIrs(irList);
        }
        irKeyCache.setKkIrMap(irMap);
        return irKeyCache;
    }

    /**
     * Returns the first key with this fid, or null if there is none.
     */
    public static IrData.IrKey findKeyByFid(IrData irData, int fid) {
        for (IrData.IrKey k : irData.keys) {
            if (k.fid == fid)
                return k;
        }
        return null;
    }

    /**
     * 品牌列表显示取其中的前四个;
     *
     * @param brandIds
     * @return
     */
    public static String joinFirstFids(List<Integer> brandIds, int index) {
        // Same as joinFids with length 4; for example, index 4 yields the fifth to eighth ids.
        return joinFids(brandIds, 4, index);
    }

    /**
     * 从下标index 往后取length个id 拼成字符串,品牌请求遥控器配置以及参数
     *
     * @param fids
     * @param index
     * @return
     */
    public static String joinFids(List<Integer> fids, int length, int index) {
        // This takes up to length ids starting at index and drops the trailing comma: fids
        // [11,12,13,14,15] with length 4 and index 2 give "13,14,15". For a non-empty list, index
        // must be below fids.size() and length must be positive, so that at least one comma
        // exists.
        StringBuffer ids = new StringBuffer();
        if (fids != null && fids.size() > 0) {
            for (int i = index; i < index + length; i++) {
                if (i >= fids.size()) {
                    break;
                }
                ids.append(fids.get(i));
                ids.append(",");
            }
            return ids.substring(0, ids.lastIndexOf(","));
        } else
            return "";
    }


}
