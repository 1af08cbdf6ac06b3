/*
 * Stores one ClotheShorseCountdown row per deviceId, holding four timer values: lighting,
 * sterilizing, heat drying and wind drying. saveBo and saveCountdown write by deviceId, and
 * queryCountdown reads the row back. updateClotheShorseCountdowns copies the four times out of
 * each ClotheShorseAllStatus in a full report and saves them the same way.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;

import java.util.List;

/**
 * 晾衣架各功能的倒计时（表 clotheShorseCountdown，每个 deviceId 一行）。
 */
public class ClotheShorseCountdownDao extends BaseDao {

    public ClotheShorseCountdownDao() {
        this.tableName = "clotheShorseCountdown";
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        ClotheShorseCountdown countdown = (ClotheShorseCountdown) baseBo;
        ContentValues values = toCommonValues(countdown);
        values.put("deviceId", countdown.getDeviceId());
        values.put("lightingTime", countdown.getLightingTime());
        values.put("sterilizingTime", countdown.getSterilizingTime());
        values.put("heatDryingTime", countdown.getHeatDryingTime());
        values.put("windDryingTime", countdown.getWindDryingTime());
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        ClotheShorseCountdown countdown = new ClotheShorseCountdown();
        fillCommonFields(cursor, countdown);
        countdown.setDeviceId(getString(cursor, "deviceId"));
        // The four times are ints; an absent column reads as 0.
        countdown.setLightingTime(getInt(cursor, "lightingTime"));
        countdown.setSterilizingTime(getInt(cursor, "sterilizingTime"));
        countdown.setHeatDryingTime(getInt(cursor, "heatDryingTime"));
        countdown.setWindDryingTime(getInt(cursor, "windDryingTime"));
        return countdown;
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        saveCountdown((ClotheShorseCountdown) baseBo);
    }

    public void saveCountdown(ClotheShorseCountdown countdown) {
        // A null countdown is skipped, so saveBo(null) does nothing.
        if (countdown != null) {
            upsert(countdown, "deviceId = ? ", new String[]{countdown.getDeviceId()});
        }
    }

    public ClotheShorseCountdown queryCountdown(String deviceId) {
        // Returns null when the device has no stored countdown row.
        return (ClotheShorseCountdown) queryFirst("deviceId = ? ", new String[]{deviceId});
    }

    /**
     * The countdowns a full status report carries.
     */
    public void updateClotheShorseCountdowns(List<ClotheShorseAllStatus> statuses) {
        // Expects a non-null list. Each status becomes a new ClotheShorseCountdown that is saved
        // keyed on its deviceId, one write per entry, with no transaction around the loop.
        for (ClotheShorseAllStatus status : statuses) {
            saveCountdown(new ClotheShorseCountdown(status.getDeviceId(), status.getLightingTime(),
                    status.getSterilizingTime(), status.getHeatDryingTime(), status.getWindDryingTime()));
        }
    }
}
