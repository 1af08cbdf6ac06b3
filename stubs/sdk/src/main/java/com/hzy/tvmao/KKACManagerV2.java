// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// Keeps one air conditioner's state and changes it key by key (power, mode, wind speed, wind direction,
// temperature); the state is read and written as the JSON of ACStateV2. KookongSDK.getACIrByCmd
// computes the code of a remote from the state of the manager that last took it.
package com.hzy.tvmao;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.app.data.IrData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KKACManagerV2 {
    /** Fixed up/down positions a FULL or ONLY_FIX remote steps through after swing (0). */
    private static final int UD_POSITIONS = 5;
    private static final Gson GSON = new Gson();
    /** The manager that last took each remote: KookongSDK.getACIrByCmd reads its state. */
    private static final Map<Integer, KKACManagerV2> BY_RID = new HashMap<>();
    private ACStateV2 state = new ACStateV2();

    public void initIRData(int rid, HashMap<Integer, String> exts, List<IrData.IrKey> keys) {
        state = new ACStateV2();
        state.rid = rid;
        synchronized (BY_RID) {
            BY_RID.put(rid, this);
        }
    }

    /** A copy of the current state of the remote rid, or null when no manager holds it. */
    static ACStateV2 stateOf(int rid) {
        KKACManagerV2 manager;
        synchronized (BY_RID) {
            manager = BY_RID.get(rid);
        }
        return manager == null ? null : GSON.fromJson(manager.getACStateV2InString(), ACStateV2.class);
    }

    public void setACStateV2FromString(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            ACStateV2 parsed = GSON.fromJson(json, ACStateV2.class);
            if (parsed != null) {
                parsed.rid = state.rid;
                state = parsed;
            }
        } catch (RuntimeException e) {
            // A string that is not a state leaves the current state as it is.
        }
    }

    public String getACStateV2InString() {
        return GSON.toJson(state);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public int getPowerState() {
        return state.powerState;
    }

    public void changePowerState() {
        state.powerState = state.powerState == 0 ? 1 : 0;
    }

    public int getCurModelType() {
        return state.modelType;
    }

    public boolean isContainsTargetModel(int model) {
        for (int m : state.models) {
            if (m == model) {
                return true;
            }
        }
        return false;
    }

    public void changeACModel() {
        int index = 0;
        for (int i = 0; i < state.models.length; i++) {
            if (state.models[i] == state.modelType) {
                index = i;
            }
        }
        state.modelType = state.models[(index + 1) % state.models.length];
    }

    public void changeACTargetModel(int model) {
        if (isContainsTargetModel(model)) {
            state.modelType = model;
        }
    }

    /** Temperature is set in cool, heat and dry modes; auto and fan keep theirs. */
    public boolean isTempCanControl() {
        return state.modelType == 0 || state.modelType == 1 || state.modelType == 4;
    }

    public int getCurTemp() {
        return state.temp;
    }

    public int getMinTemp() {
        return state.minTemp;
    }

    public int getMaxTemp() {
        return state.maxTemp;
    }

    public void setTargetTemp(int temp) {
        state.temp = Math.max(state.minTemp, Math.min(state.maxTemp, temp));
    }

    public void increaseTmp() {
        if (isTempCanControl()) {
            setTargetTemp(state.temp + 1);
        }
    }

    public void decreaseTmp() {
        if (isTempCanControl()) {
            setTargetTemp(state.temp - 1);
        }
    }

    /** Dry mode runs at its own speed. */
    public boolean isWindSpeedCanControl() {
        return state.modelType != 4;
    }

    public int getCurWindSpeed() {
        return state.windSpeed;
    }

    public void changeWindSpeed() {
        if (isWindSpeedCanControl()) {
            state.windSpeed = (state.windSpeed + 1) % 4;
        }
    }

    public void setTargetWindSpeed(int speed) {
        if (speed >= 0 && speed <= 3) {
            state.windSpeed = speed;
        }
    }

    public ACStateV2.UDWindDirectType getCurUDDirectType() {
        return state.udDirectType;
    }

    public int getCurUDDirect() {
        return state.udDirect;
    }

    public void setTargetUDWindDirect(int direct) {
        if (direct >= 0 && direct <= UD_POSITIONS) {
            state.udDirect = direct;
        }
    }

    /** SWING toggles between swinging (0) and the first fixed position; FIX steps the fixed position. */
    public void changeUDWindDirect(ACStateV2.UDWindDirectKey key) {
        if (state.udDirectType == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING) {
            state.udDirect = 0;
            return;
        }
        if (key == ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING
                && state.udDirectType == ACStateV2.UDWindDirectType.UDDIRECT_FULL) {
            state.udDirect = state.udDirect == 0 ? 1 : 0;
        } else {
            state.udDirect = state.udDirect % UD_POSITIONS + 1;
        }
    }
}
