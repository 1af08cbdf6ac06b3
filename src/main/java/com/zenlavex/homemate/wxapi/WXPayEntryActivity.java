package com.zenlavex.homemate.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.GsonProvider;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.model.music.bo.WeChatOrder;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicServiceActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * The WeChat pay screen of a music service order. It hands the pre-order ("weChatOrder" extra) to
 * WeChat, and WeChat comes back here with the pay answer (onResp). Only the SDK's success answer
 * counts as paid: then the music service status is asked again with the channel token ("token"
 * extra) and handed back to the caller with the result code
 * {@link MusicServiceActivity#REQUEST_CODE_SERVICE} ("device", "MUSIC_STATUS",
 * "MUSIC_EXPIRE_TIME"). When WeChat is not installed, the request cannot be sent, or the payment
 * fails or is cancelled, the screen closes with no result, and the order stays unpaid.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String PACKAGE_VALUE = "Sign=WXPay";

    private IWXAPI wxApi;
    private WeChatOrder weChatOrder;
    private String accessToken;
    private Device device;
    /**
     * Keeps the order from being sent twice when WeChat returns to this screen.
     */
    private boolean paySent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weChatOrder = (WeChatOrder) getIntent().getSerializableExtra("weChatOrder");
        accessToken = getIntent().getStringExtra("token");
        device = (Device) getIntent().getSerializableExtra("device");
        wxApi = WXAPIFactory.createWXAPI(this, ViHomeProApp.WECHAT_APP_ID);
        // WeChat starts this screen again with its answer; then there is nothing to send.
        if (wxApi.handleIntent(getIntent(), this)) {
            return;
        }
        sendPayRequest();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    private void sendPayRequest() {
        if (paySent) {
            return;
        }
        if (weChatOrder == null) {
            Logger2.getCommonLogger().logError("weChatOrder is null");
            finish();
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.showToastResId(R.string.please_install_wechat);
            finish();
            return;
        }
        JsonObject order = GsonProvider.getInstance().getGson().toJsonTree(weChatOrder).getAsJsonObject();
        PayReq payReq = new PayReq();
        payReq.appId = string(order, "appid");
        payReq.partnerId = string(order, "partnerid");
        payReq.prepayId = string(order, "prepayid");
        payReq.nonceStr = string(order, "noncestr");
        payReq.timeStamp = string(order, "timestamp");
        payReq.packageValue = PACKAGE_VALUE;
        payReq.sign = string(order, "sign");
        wxApi.registerApp(payReq.appId);
        paySent = wxApi.sendReq(payReq);
        if (!paySent) {
            Logger2.getCommonLogger().logError("WeChat pay request was not sent");
            ToastUtil.showToastResId(R.string.please_install_wechat);
            finish();
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger2.getCommonLogger().logInfo("WeChat pay answer: type=" + baseResp.getType() + " errCode=" + baseResp.errCode);
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            queryMusicStatus();
        } else {
            finish();
        }
    }

    /**
     * Asks the service state after a payment, and hands what the server now says back to the
     * caller.
     */
    private void queryMusicStatus() {
        if (device == null) {
            finish();
            return;
        }
        String userId = UserAccountStore.getCurrentUserId(this);
        new MusicServiceStatusQueryRequest(device.getUid(), userId, accessToken)
                .setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
                    @Override
                    public void onSuccess(HttpResult<List<MusicStatus>> result) {
                        List<MusicStatus> statuses = result != null ? result.getData() : null;
                        if (CollectionUtils.isNotEmpty(statuses)) {
                            MusicStatus musicStatus = statuses.get(0);
                            Intent data = new Intent();
                            data.putExtra("device", device);
                            data.putExtra("MUSIC_STATUS", musicStatus.getStatus());
                            data.putExtra("MUSIC_EXPIRE_TIME", musicStatus.getEndTimeSec());
                            setResult(MusicServiceActivity.REQUEST_CODE_SERVICE, data);
                        }
                        finish();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        Logger2.getCommonLogger().logError("errorCode=" + errorCode + " msg=" + msg);
                        ToastUtil.showErrorCode(errorCode);
                        finish();
                    }
                }).request();
    }
}
