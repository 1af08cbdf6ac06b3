// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// What it can do on this host it does: the country list (from the platform's locale data, named in the
// asked language) and the air-conditioner states (default, saved and read back by key, kept in the app's
// preferences). The brand, remote and IR-code catalogue lives on Kookong's own server, which is not
// reachable here: those requests answer onFail(NO_SERVER, ...). Answers arrive on the main thread.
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
    /** Code of onFail when the answer needs Kookong's server. */
    public static final int NO_SERVER = -1;
    private static final String NO_SERVER_MESSAGE = "the Kookong IR code server is not reachable here";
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

    public static void getAreaId(String country, String state, String city, IRequestResult<Integer> result) {
        fail(result, null);
    }

    public static void getOperaters(int areaId, IRequestResult<SpList> result) {
        fail(result, null);
    }

    public static void getIPTV(int areaId, IRequestResult<StbList> result) {
        fail(result, null);
    }

    public static void getBrandListFromNet(int typeId, String languageCode, IRequestResult<BrandList> result) {
        fail(result, null);
    }

    public static void getAllRemoteIds(int typeId, int brandId, String languageCode, IRequestResult<RemoteList> result) {
        fail(result, null);
    }

    public static void getAllRemoteIds(int typeId, int brandId, int spId, int areaId, IRequestResult<RemoteList> result) {
        fail(result, null);
    }

    public static void getIRDataById(String remoteIds, int typeId, String languageCode, IRequestResult<IrDataList> result) {
        fail(result, null);
    }

    public static GetAcIrByCmd getACIrByCmd(String remoteId, String action, String cmd, int type, String cacheKey,
                                            IRequestResult<AcIr> result) {
        GetAcIrByCmd request = new GetAcIrByCmd();
        fail(result, request);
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
            fail(result, null);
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

    private static void fail(final IRequestResult<?> result, final Object request) {
        if (result == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled(request)) {
                    result.onFail(NO_SERVER, NO_SERVER_MESSAGE);
                }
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
