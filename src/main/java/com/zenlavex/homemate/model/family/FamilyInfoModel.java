/*
 * Sends family edits, a name or geofence, as command 174 and keeps the local family record in step
 * with the reply. Update methods add their fields to userId and familyId and send through the
 * inherited request path; a JSON error reports failure code 1 instead. On success the returned
 * family is merged with the cached copy and saved before handleResult runs; on failure
 * handleResult runs directly. The result hooks are final, so subclasses react only through
 * handleResult.
 */
package com.zenlavex.homemate.model.family;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改家庭信息model的基类，不实现外部的回调
 */
public abstract class FamilyInfoModel extends BaseRequest {
    public FamilyInfoModel() {
        // Sets the inherited command number used by getCommand and by the base class's reply
        // matching.
        cmd = 174;
    }

    public abstract void handleResult(BaseEvent pendingResult);

    public void updateGeofence(String userId, String familyId, String geofence, String addressDes, String latitude, String longitude) {
        try {
            JSONObject params = buildBaseParams(userId, familyId);
            params.put("geofence", geofence);
            params.put("position", addressDes);
            params.put("longitude", latitude);
            params.put("latotide", longitude);
            request(getCommand(params));
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            // A JSON error never sends anything; it reports failure code 1.
            callbackFail(1);
        }
    }

    public void updateFamilyName(String userId, String familyId, String familyName) {
        try {
            JSONObject params = buildBaseParams(userId, familyId);
            params.put("familyName", familyName);
            request(getCommand(params));
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    /**
     * Shared start of both update payloads; callers add their own fields.
     */
    private JSONObject buildBaseParams(String userId, String familyId) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("userId", userId);
        params.put("familyId", familyId);
        return params;
    }


    /**
     * Builds a JSON string with latitude, longitude and radius; a JSONException is only printed,
     * so the string may then lack some fields.
     */
    public String buildGeofenceJson(String latitude, String longitude, int radius) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("radius", radius);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Runs the base success handling first, then saves the family from the reply; a parse error is
     * only logged, so handleResult still runs.
     */
    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        Gson gson = new Gson();
        try {
            // optString gives an empty string when "family" is missing, and Gson then returns
            // null, which the next check skips.
            Family family = gson.fromJson(event.getPayloadJson().optString("family"), Family.class);
            if (family != null) {
                // A reply family without a user id gets the current user's id, and blank phone or
                // email are taken from the cached record of the same familyId.
                if (TextUtils.isEmpty(family.getUserid())) {
                    family.setUserid(UserAccountStore.getCurrentUserId(mContext));
                    Family familyTemp = FamilyDao.getInstance().findById(family.getFamilyId());
                    if (familyTemp != null) {
                        if (TextUtils.isEmpty(family.getPhone())) {
                            family.setPhone(familyTemp.getPhone());
                        }
                        if (TextUtils.isEmpty(family.getEmail())) {
                            family.setEmail(familyTemp.getEmail());
                        }
                    }
                }
                // Saves whether or not a cached record was found.
                FamilyDao.getInstance().saveBo(family);
            }
        } catch (JsonSyntaxException e) {
            Logger2.getCommLogger().logException(e);
        }
        handleResult(event);
    }

    /**
     * Failures skip the cache update and go straight to handleResult after the base handling.
     */
    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handleResult(event);
    }
}
