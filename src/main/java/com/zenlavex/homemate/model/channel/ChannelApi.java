/*
 * Each call to request() increments requestSerial, and its callback compares the serial it
 * captured with the current one. As a result, only the newest request's reply is parsed, stored
 * and passed to callBack. parseChannels stamps each channel with the province and city held at the
 * time the reply arrives. A JSON error becomes callBack.onFail(-1, message), and in that case
 * nothing is stored.
 */
package com.zenlavex.homemate.model.channel;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.Channel;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.ChannelDao;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the TV channels of a province and city and stores them in ChannelDao before the
 * callback runs. The reply is a JSON object whose "channels" array holds channelId, type,
 * channelName and sequence of each channel. cancelRequest drops the reply of the request under
 * way (it is neither stored nor handed on).
 */
@HttpMethod("GET")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("getChannelList")
public class ChannelApi extends HMHttpRequest<List<Channel>> {

    /**
     * province and city are sent as optional request parameters and are also copied onto every
     * parsed Channel.
     */
    @OptionalParam("province")
    private String province;
    @OptionalParam("city")
    private String city;

    private HttpCallBack<List<Channel>> callBack;
    /**
     * This counter is the current generation; a reply is only handled if its captured serial still
     * equals it.
     */
    private int requestSerial;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCallBack(HttpCallBack<List<Channel>> callBack) {
        this.callBack = callBack;
    }

    public void cancelRequest() {
        requestSerial++;
    }

    public void request() {
        // For example, the first request captures 1. If request() is called again, that one
        // captures 2, and the first reply then sees 1 != 2 and is dropped.
        final int serial = ++requestSerial;
        request(new HttpCallBack<List<Channel>>() {
            @Override
            public void onSuccess(HttpResult<List<Channel>> result) {
                if (serial != requestSerial) {
                    return;
                }
                try {
                    List<Channel> channels = parseChannels(result.getRawData());
                    // Storage happens only after the whole array has parsed; a JSONException from
                    // any element skips the store and the success callback.
                    ChannelDao.getInstance().replaceChannels(channels);
                } catch (JSONException e) {
                    Logger2.getHttpLogger().logException(e);
                    if (callBack != null) {
                        callBack.onFail(-1, e.getMessage());
                    }
                    return;
                }
                if (callBack != null) {
                    // callBack receives the original HttpResult, not the parsed list, so callers
                    // read the channels from ChannelDao.
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(int status, String msg) {
                if (serial == requestSerial && callBack != null) {
                    callBack.onFail(status, msg);
                }
            }
        });
    }

    private List<Channel> parseChannels(String rawData) throws JSONException {
        List<Channel> channels = new ArrayList<>();
        // A non-object reply throws here, but a missing "channels" array yields an empty list,
        // which is still passed to replaceChannels.
        JSONArray array = new JSONObject(rawData).optJSONArray("channels");
        if (array == null) {
            return channels;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Channel channel = new Channel();
            // optString and optInt give "" and 0 for missing keys, so incomplete entries are still
            // added.
            channel.setChannelId(json.optString("channelId"));
            channel.setType(json.optInt("type"));
            channel.setChannelName(json.optString("channelName"));
            channel.setSequence(json.optInt("sequence"));
            channel.setProvince(province);
            channel.setCity(city);
            channels.add(channel);
        }
        return channels;
    }
}
