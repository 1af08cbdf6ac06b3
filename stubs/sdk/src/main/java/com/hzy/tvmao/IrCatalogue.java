// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// The small catalogue that KookongSDK answers from in place of Kookong's server: a few brands per
// device category (1 set-top box, 2 TV, 3 TV box, 5 air conditioner, 7 speaker), one or two remotes of
// each with the keys (function ids) that the app's remote pages use, and one area (Shenzhen, China) with an operator.
// Pulses are made up but fixed: a 9000/4500 header, then 24 bits (8 of the remote, 16 of the key or
// AC state; 560/560 for 0, 560/1690 for 1).
package com.hzy.tvmao;

import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.IrData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class IrCatalogue {
    static final int FREQUENCY = 38000;
    /** Category 1 (set-top box), 2 (TV), 3 (TV box): power, ok, channel +/-, menu, arrows, volume +/-, mute, back, home. */
    private static final int[] AV_KEYS = {1, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 106, 116, 136};
    /** Category 7 (speaker): power, volume +/-, mute, previous, next. */
    private static final int[] SPEAKER_KEYS = {1, 50, 51, 106, 201, 206};
    /** The one area and its operator: areaId, country, province, city; spId, name. */
    static final int AREA_ID = 2001;
    static final String[] AREA = {"China", "Guangdong", "Shenzhen"};
    static final int SP_ID = 501;
    static final String SP_NAME = "Tianwei Video";

    static final class Remote {
        final int rid;
        final int category;
        final int brandId;
        final int spId;

        Remote(int rid, int category, int brandId, int spId) {
            this.rid = rid;
            this.category = category;
            this.brandId = brandId;
            this.spId = spId;
        }
    }

    private static final List<Object[]> BRANDS = new ArrayList<>();
    private static final Map<Integer, Remote> REMOTES = new LinkedHashMap<>();

    static {
        brand(2, 11, "长虹", "Changhong", "C", new int[]{10011});
        brand(2, 12, "海尔", "Haier", "H", new int[]{10021, 10022});
        brand(2, 13, "索尼", "Sony", "S", new int[]{10031});
        brand(1, 21, "华为", "Huawei", "H", new int[]{20011});
        brand(1, 22, "中兴", "ZTE", "Z", new int[]{20021});
        brand(5, 31, "格力", "Gree", "G", new int[]{30011, 30012});
        brand(5, 32, "美的", "Midea", "M", new int[]{30021});
        brand(3, 41, "小米", "Xiaomi", "X", new int[]{40011});
        brand(7, 51, "漫步者", "Edifier", "E", new int[]{50011});
        // the operator's box in the area
        REMOTES.put(20031, new Remote(20031, 1, 21, SP_ID));
    }

    private static void brand(int category, int brandId, String cname, String ename, String initial, int[] rids) {
        BRANDS.add(new Object[]{category, brandId, cname, ename, initial});
        for (int rid : rids) {
            REMOTES.put(rid, new Remote(rid, category, brandId, 0));
        }
    }

    private IrCatalogue() {
    }

    static BrandList brands(int category) {
        BrandList list = new BrandList();
        for (Object[] row : BRANDS) {
            if ((Integer) row[0] == category) {
                BrandList.Brand brand = new BrandList.Brand();
                brand.brandId = (Integer) row[1];
                brand.cname = (String) row[2];
                brand.ename = (String) row[3];
                brand.initial = (String) row[4];
                list.brandList.add(brand);
            }
        }
        return list;
    }

    /** Remotes of a category and brand, or with spId > 0 the remotes of that operator. */
    static List<Integer> remoteIds(int category, int brandId, int spId) {
        List<Integer> rids = new ArrayList<>();
        for (Remote remote : REMOTES.values()) {
            if (remote.category == category && (spId > 0 ? remote.spId == spId : remote.brandId == brandId)) {
                rids.add(remote.rid);
            }
        }
        return rids;
    }

    static Remote remote(int rid) {
        return REMOTES.get(rid);
    }

    /** The remote's IR data: type 1 (one code per AC state) for an air conditioner, else its keys. */
    static IrData irData(Remote remote) {
        IrData data = new IrData();
        data.rid = remote.rid;
        data.fre = FREQUENCY;
        if (remote.category == 5) {
            data.type = 1;
            return data;
        }
        for (int fid : remote.category == 7 ? SPEAKER_KEYS : AV_KEYS) {
            IrData.IrKey key = new IrData.IrKey();
            key.fid = fid;
            key.fname = String.valueOf(fid);
            key.pulse = pulse(remote.rid % 256, fid);
            data.keys.add(key);
        }
        return data;
    }

    /** The code of an AC state: power, mode, wind speed, up/down direction and temperature. */
    static String acPulse(int rid, ACStateV2 state) {
        int bits = (state.powerState & 1) << 15 | (state.modelType & 7) << 12 | (state.windSpeed & 3) << 10
                | (state.udDirect & 7) << 7 | (state.temp & 127);
        return pulse(rid % 256, bits);
    }

    private static String pulse(int address, int command) {
        StringBuilder builder = new StringBuilder("9000,4500");
        int word = (address & 0xff) << 16 | (command & 0xffff);
        for (int bit = 23; bit >= 0; bit--) {
            builder.append(",560,").append((word >> bit & 1) == 1 ? 1690 : 560);
        }
        return builder.append(",560").toString();
    }
}
