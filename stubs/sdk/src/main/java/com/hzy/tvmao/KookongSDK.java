// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// The country list comes from the platform's locale data, named in the asked language; the
// air-conditioner states (default, saved and read back by key) are kept in the app's preferences; the
// brand, remote, area and IR-code answers come from the small catalogue in IrCatalogue (Kookong's own
// server is not reachable here). What the catalogue lacks answers onFail(NOT_FOUND, ...). Answers
// arrive on the main thread.
package com.hzy.tvmao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.api.GetAcIrByCmd;
import com.kookong.api.GetAcStatus;
import com.kookong.api.GetDefaultACStatus;
import com.kookong.app.data.AcIr;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.CountryInfo;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.SpList;
import com.kookong.app.data.StbList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class KookongSDK {
    /** Code of onFail when the catalogue holds no such area, brand or remote. */
    public static final int NOT_FOUND = -1;
    private static final String PREFS = "kookong_ac_state";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    private static final Map<String, String> acStates = new HashMap<>();
    private static SharedPreferences prefs;

    public static boolean init(Context context, String clientType, String appKey, String source) {
        if (context == null) {
            return false;
        }
        prefs = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return true;
    }

    public static void getCountry(String languageCode, IRequestResult<List<CountryInfo>> result) {
        Locale language = TextUtils.isEmpty(languageCode) ? Locale.getDefault() : new Locale(languageCode);
        List<CountryInfo> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new CountryInfo(code, new Locale("", code).getDisplayCountry(language)));
        }
        succeed(result, "country", countries, null);
    }

    /** The one area of the catalogue, found by its city (or province) in English; else NOT_FOUND. */
    public static void getAreaId(String country, String state, String city, IRequestResult<Integer> result) {
        if (IrCatalogue.AREA[2].equalsIgnoreCase(city)
                || (TextUtils.isEmpty(city) && IrCatalogue.AREA[1].equalsIgnoreCase(state))) {
            succeed(result, "area", IrCatalogue.AREA_ID, null);
        } else {
            notFound(result, "no area " + country + "/" + state + "/" + city);
        }
    }

    public static void getOperaters(int areaId, IRequestResult<SpList> result) {
        SpList list = new SpList();
        if (areaId == IrCatalogue.AREA_ID) {
            SpList.Sp sp = new SpList.Sp();
            sp.spId = IrCatalogue.SP_ID;
            sp.spName = IrCatalogue.SP_NAME;
            list.spList.add(sp);
        }
        succeed(result, "operators", list, null);
    }

    /** The area's IPTV boxes: the set-top box brands of the catalogue. */
    public static void getIPTV(int areaId, IRequestResult<StbList> result) {
        StbList list = new StbList();
        if (areaId == IrCatalogue.AREA_ID) {
            for (BrandList.Brand brand : IrCatalogue.brands(1).brandList) {
                StbList.Stb stb = new StbList.Stb();
                stb.bid = brand.brandId;
                stb.bname = brand.ename;
                list.stbList.add(stb);
            }
        }
        succeed(result, "iptv", list, null);
    }

    public static void getBrandListFromNet(int typeId, String languageCode, IRequestResult<BrandList> result) {
        succeed(result, "brands", IrCatalogue.brands(typeId), null);
    }

    public static void getAllRemoteIds(int typeId, int brandId, String languageCode, IRequestResult<RemoteList> result) {
        remoteIds(typeId, brandId, 0, result);
    }

    /** With the operator spId of the area, that operator's boxes; else the brand's remotes. */
    public static void getAllRemoteIds(int typeId, int brandId, int spId, int areaId, IRequestResult<RemoteList> result) {
        remoteIds(typeId, brandId, areaId == IrCatalogue.AREA_ID ? spId : 0, result);
    }

    private static void remoteIds(int typeId, int brandId, int spId, IRequestResult<RemoteList> result) {
        RemoteList list = new RemoteList();
        list.rids.addAll(IrCatalogue.remoteIds(typeId, brandId, spId));
        if (list.rids.isEmpty()) {
            notFound(result, "no remote of brand " + brandId);
        } else {
            succeed(result, "remotes", list, null);
        }
    }

    /** The IR data of the comma-separated remote ids that the catalogue holds (at least one, else NOT_FOUND). */
    public static void getIRDataById(String remoteIds, int typeId, String languageCode, IRequestResult<IrDataList> result) {
        IrDataList list = new IrDataList();
        for (String id : TextUtils.isEmpty(remoteIds) ? new String[0] : remoteIds.split(",")) {
            IrCatalogue.Remote remote = IrCatalogue.remote(parseRid(id.trim()));
            if (remote != null) {
                list.getIrDataList().add(IrCatalogue.irData(remote));
            }
        }
        if (list.getIrDataList().isEmpty()) {
            notFound(result, "no remote " + remoteIds);
        } else {
            succeed(result, remoteIds, list, null);
        }
    }

    /**
     * The code of an air-conditioner remote for its state: the state of the KKACManagerV2 that holds
     * the remote (the app changes it before asking), else the state saved under cacheKey, else the
     * default; a cmd of com.kookong.b.c sets the mode first. action names the key only. The state
     * sent is kept under cacheKey, where getACStatus finds it.
     */
    public static GetAcIrByCmd getACIrByCmd(String remoteId, String action, String cmd, int type, String cacheKey,
                                            IRequestResult<AcIr> result) {
        GetAcIrByCmd request = new GetAcIrByCmd();
        int rid = parseRid(remoteId);
        IrCatalogue.Remote remote = IrCatalogue.remote(rid);
        if (remote == null || remote.category != 5) {
            notFound(result, "no air-conditioner remote " + remoteId);
            return request;
        }
        ACStateV2 state = KKACManagerV2.stateOf(rid);
        if (state == null && !TextUtils.isEmpty(load(cacheKey))) {
            try {
                state = GSON.fromJson(load(cacheKey), ACStateV2.class);
            } catch (RuntimeException e) {
                state = null;
            }
        }
        if (state == null) {
            state = new ACStateV2();
        }
        if (!TextUtils.isEmpty(cmd)) {
            try {
                state.modelType = new org.json.JSONObject(cmd).optInt("mode", state.modelType);
            } catch (org.json.JSONException e) {
                // Not a mode command: the state stays as it is.
            }
        }
        if (!TextUtils.isEmpty(cacheKey)) {
            saveACStatus(cacheKey, GSON.toJson(state), null);
        }
        AcIr ir = new AcIr();
        ir.rid = rid;
        ir.frequency = IrCatalogue.FREQUENCY;
        ir.pulse = IrCatalogue.acPulse(rid, state);
        succeed(result, remoteId, ir, request);
        return request;
    }

    /** The state a remote starts in: off, cooling at 26 degrees, automatic wind, swinging. */
    public static GetDefaultACStatus getDefaultACStatus(String remoteId, IRequestResult<ACStateV2> result) {
        final GetDefaultACStatus request = new GetDefaultACStatus();
        ACStateV2 state = new ACStateV2();
        state.rid = parseRid(remoteId);
        succeed(result, remoteId, state, request);
        return request;
    }

    /** The state last saved under cacheKey, else the remote's default state. */
    public static GetAcStatus getACStatus(String remoteId, String cacheKey, IRequestResult<ACStateV2> result) {
        GetAcStatus request = new GetAcStatus();
        ACStateV2 state = null;
        String saved = load(cacheKey);
        if (!TextUtils.isEmpty(saved)) {
            try {
                state = GSON.fromJson(saved, ACStateV2.class);
            } catch (RuntimeException e) {
                state = null;
            }
        }
        if (state == null) {
            state = new ACStateV2();
            state.rid = parseRid(remoteId);
        }
        succeed(result, remoteId, state, request);
        return request;
    }

    /** Keeps acState (the JSON of an ACStateV2) under cacheKey. */
    public static void saveACStatus(String cacheKey, String acState, IRequestResult<String> result) {
        if (TextUtils.isEmpty(cacheKey)) {
            notFound(result, "no cache key");
            return;
        }
        synchronized (acStates) {
            acStates.put(cacheKey, acState);
        }
        if (prefs != null) {
            prefs.edit().putString(cacheKey, acState).apply();
        }
        succeed(result, cacheKey, acState, null);
    }

    private static String load(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        synchronized (acStates) {
            if (acStates.containsKey(cacheKey)) {
                return acStates.get(cacheKey);
            }
        }
        return prefs == null ? null : prefs.getString(cacheKey, null);
    }

    private static int parseRid(String remoteId) {
        try {
            return Integer.parseInt(remoteId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static <T> void succeed(final IRequestResult<T> result, final String tag, final T value, final Object request) {
        if (result == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled(request)) {
                    result.onSuccess(tag, value);
                }
            }
        });
    }

    private static void notFound(final IRequestResult<?> result, final String message) {
        if (result == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                result.onFail(NOT_FOUND, message);
            }
        });
    }

    private static boolean isCanceled(Object request) {
        if (request instanceof GetAcIrByCmd) {
            return ((GetAcIrByCmd) request).isCanceled();
        }
        if (request instanceof GetAcStatus) {
            return ((GetAcStatus) request).isCanceled();
        }
        if (request instanceof GetDefaultACStatus) {
            return ((GetDefaultACStatus) request).isCanceled();
        }
        return false;
    }
}
