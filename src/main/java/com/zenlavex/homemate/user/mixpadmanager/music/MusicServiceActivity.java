/*
 * Shows a device's music service status, lists the packs that can be bought, and pays for a chosen
 * pack through WeChat. When a pack is chosen in MusicPackAdapter, onPackSelected stores its Item
 * on the pay button's tag. Tapping the button then fetches a fresh access token, creates an order
 * with that token, and hands the parsed order to WXPayEntryActivity. The payInProgress and
 * goingToWeChat flags block repeated taps and launches, and onResume clears both. A payment result
 * carrying status 1 moves on to MusicManagerActivity and closes this screen.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.hmapi.ThirdAuthHelper;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.music.CreateTraceOrderWithWX;
import com.zenlavex.homemate.model.music.MusicServiceQueryMusicPackRequest;
import com.zenlavex.homemate.model.music.bo.Item;
import com.zenlavex.homemate.model.music.bo.WeChatOrder;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.AppWebViewActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.HorizontalRecycleView;
import com.zenlavex.homemate.wxapi.WXPayEntryActivity;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class MusicServiceActivity extends BaseActivity implements MusicPackAdapter.PackSelectListener {
    //请求码
    public static final int REQUEST_CODE_SERVICE = 2;
    private static final String AGREEMENT_URL = "https://app.vendor.example/static_html/Music_service_agreement.html";
    //音乐服务状态 0:未开通 1:已开通
    private static final int STATUS_NOT_OPENED = 0;
    private static final int STATUS_OPENED = 1;


    private TextView tipText;
    private TextView tipText1View;
    private TextView tipText2View;
    private ImageView statusImage;
    private HorizontalRecycleView musicRecyclerView;
    private TextView wechatPayView;
    private TextView serviceButton;
    private TextView protocolView;
    /**
     * Handed to MusicPackAdapter in onCreate; packs fetched later reach the adapter through
     * updateItems and are not assigned to this field.
     */
    private List<Item> items = new ArrayList<>();
    private MusicPackAdapter musicAdapter;
    private MusicServiceQueryMusicPackRequest queryPackRequest;
    private CreateTraceOrderWithWX createOrderRequest;
    /**
     * Set when a token request starts and cleared by each order callback, by a missing token and
     * by onResume; while true, taps on the pay button are ignored.
     */
    private boolean payInProgress;
    /**
     * Expiry in seconds since the epoch, as the comparison with currentTimeMillis()/1000 and the
     * *1000 before formatting show; 0 when the extra is missing.
     */
    private long expireTime;
    /**
     * Keeps goToWeChatPay from starting the payment screen twice; only onResume resets it, after
     * the user comes back.
     */
    private boolean goingToWeChat;
    /**
     * Latest token from ChannelTokenRequest; it is used for the order and also forwarded to the
     * payment screen.
     */
    private String accessToken;
    private Device device;
    /**
     * -1 when the intent lacks the extra, and updateViews then draws the expired state.
     */
    private int musicStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_service);
        tipText = (TextView) findViewById(R.id.tvTip);
        tipText1View = (TextView) findViewById(R.id.tvTip1);
        tipText2View = (TextView) findViewById(R.id.tvTip2);
        statusImage = (ImageView) findViewById(R.id.ivMusicStatus);

        musicRecyclerView = (HorizontalRecycleView) findViewById(R.id.llMusicService);
        wechatPayView = (TextView) findViewById(R.id.tvWeChatPay);
        serviceButton = (TextView) findViewById(R.id.tvMusicService);
        protocolView = (TextView) findViewById(R.id.tvServiceProtocol);
        wechatPayView.setOnClickListener(this);
        protocolView.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置RecyclerView 布局方向
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        musicRecyclerView.setLayoutManager(layoutManager);
        musicAdapter = new MusicPackAdapter(this, items, this);
        musicRecyclerView.setAdapter(musicAdapter);

        // The device must be present, because its uid is read when an order is created.
        device = (Device) getIntent().getSerializableExtra("device");
        expireTime = getIntent().getLongExtra("MUSIC_EXPIRE_TIME", 0);
        musicStatus = getIntent().getIntExtra("MUSIC_STATUS", -1);
        // Views are drawn from the intent's status first, and the packs then load asynchronously.
        updateViews();
        queryMusicPack();
    }

    private void updateViews() {
        // There are three states: not opened; opened with the expiry still ahead; and everything
        // else, including the -1 default, shown as expired. For example, with now = 1,700,000,000
        // s and expireTime = 1,700,086,400, the difference is negative, so the opened branch is
        // taken.
        if (musicStatus == STATUS_NOT_OPENED) {
            //未开通
            serviceButton.setText(R.string.open_music_service);
            tipText.setText(R.string.open_music_service_tip);
            tipText1View.setText(R.string.open_music_service_tip_1);
            statusImage.setImageResource(R.drawable.banner_1);
        } else if (musicStatus == STATUS_OPENED && (System.currentTimeMillis() / 1000 - expireTime < 0)) {
            //已开通
            serviceButton.setText(R.string.renew_music_service);
            tipText.setText(R.string.opened_music_service);
            // expireTime is in seconds, so it is scaled to milliseconds for formatting; with 0 the
            // expiry line keeps whatever text it already had.
            if (expireTime > 0) {
                tipText1View.setText(String.format(getResources().getString(R.string.music_service_expires), TimeUtil.formatDate(expireTime * 1000)));
            }
            tipText2View.setVisibility(View.GONE);
            statusImage.setImageResource(R.drawable.banner_1);
        } else {
            //已过期
            serviceButton.setText(R.string.renew_music_service);
            tipText.setText(R.string.music_service_has_expired);
            if (expireTime > 0) {
                tipText1View.setText(String.format(getResources().getString(R.string.music_service_expires), TimeUtil.formatDate(expireTime * 1000)));
            }
            tipText2View.setVisibility(View.VISIBLE);
            tipText2View.setText(R.string.continue_to_use);
            statusImage.setImageResource(R.drawable.banner_2);
        }
    }

    private void queryMusicPack() {
        if (NetworkUtil.isNetworkAvailable(MusicServiceActivity.this)) {
            queryPackRequest = new MusicServiceQueryMusicPackRequest(0);
            queryPackRequest.setHttpCallBack(new HttpCallBack() {
                @Override
                public void onSuccess(HttpResult result) {
                    // The response can arrive after the screen has closed, so the adapter is only
                    // updated while the activity is alive.
                    if (!isFinishingOrDestroyed()) {
                        List<Item> items = (List<Item>) result.getData();
                        if (musicAdapter != null) {
                            musicAdapter.updateItems(items);
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    Logger2.getCommonLogger().logError("errorCode=" + errorCode + "msg=" + msg);
                    ToastUtil.showToastResId(R.string.SOCKET_DISCONNECT);
                }
            });
            queryPackRequest.request();
        } else {
            ToastUtil.showToast(mContext.getString(R.string.net_not_connect));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the payment screen, or from any other, re-enables paying; this is the
        // only place goingToWeChat is cleared.
        goingToWeChat = false;
        payInProgress = false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvWeChatPay:
                // Authorization is checked first; without it only the install prompt is shown and
                // no order is attempted.
                if (!ThirdAuthHelper.hasAuthorized(mContext, userId, 1)) {
                    ToastUtil.showToastResId(R.string.please_install_wechat);
                    break;
                }
                // Fast repeated taps return at once; the later checks use break, which has the
                // same effect because nothing follows the switch.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (payInProgress) {
                    break;
                }
                if (!NetworkUtil.isNetworkConnected(MusicServiceActivity.this)) {
                    ToastUtil.showToastResId(R.string.NET_DISCONNECT);
                    break;
                }
                // The tag is the Item stored by onPackSelected; before any pack is chosen it is
                // null and the tap does nothing.
                Object object = v.getTag();
                if (object != null && object instanceof Item) {
                    // This local userId is the value sent with the order.
                    final String userId = UserAccountStore.getCurrentUserId(MusicServiceActivity.this);
                    final Item chosenItem = (Item) object;
                    String sessionId = SessionIdStore.getServerSessionId(ViHomeApplication.getContext());
                    // Without a session id no token can be requested; only a log entry is written
                    // and payInProgress stays false.
                    if (!StringUtil.isEmpty(sessionId)) {
                        payInProgress = true;
                        //获取最新的token
                        new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
                            @Override
                            public void onSuccess(HttpResult<MagicToken> result) {
                                if (result != null && !isFinishingOrDestroyed()) {
                                    MagicToken magicToken = result.getData();
                                    if (magicToken != null) {
                                        accessToken = magicToken.getAccess_token();
                                        //创建微信预订单
                                        createOrderRequest = new CreateTraceOrderWithWX(chosenItem.getId(), device.getUid(), userId, accessToken);
                                        createOrderRequest.setHttpCallBack(new HttpCallBack() {
                                            @Override
                                            public void onSuccess(HttpResult result) {
                                                // Cleared before the result is checked, so a failed
                                                // or rejected order still lets the user try again.
                                                payInProgress = false;
                                                if (result != null && !isFinishingOrDestroyed()) {
                                                    // Status 0 is the only success case: the raw JSON
                                                    // body, not getData, is parsed by Gson into the
                                                    // WeChatOrder. Any other status shows the
                                                    // order-failure message.
                                                    if (result.getStatus() == 0) {
                                                        String weChatOrderStr = result.getRawData();
                                                        WeChatOrder weChatOrder = new Gson().fromJson(weChatOrderStr, WeChatOrder.class);
                                                        if (weChatOrder != null) {
                                                            goToWeChatPay(weChatOrder);
                                                        }
                                                    } else {
                                                        ToastUtil.showToastResId(R.string.order_create_fail);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFail(int errorId, String msg) {
                                                payInProgress = false;
                                                // Error 624 gets the off_the_shelf message and a
                                                // reload of the pack list from the server; every
                                                // other error shows the generic order-failure
                                                // message.
                                                if (errorId == 624) {
                                                    ToastUtil.showToastResId(R.string.off_the_shelf);
                                                    queryMusicPack();
                                                } else {
                                                    ToastUtil.showToastResId(R.string.order_create_fail);
                                                }
                                            }
                                        });
                                        createOrderRequest.request();
                                    } else {
                                        // A success response with no token ends the attempt
                                        // without any message.
                                        payInProgress = false;
                                    }
                                }
                            }

                            @Override
                            public void onFail(int errorId, String msg) {
                                payInProgress = false;
                                Logger2.getSessionLogger().logError("getToken fail");
                                ToastUtil.showErrorCode(errorId);
                            }
                        });
                    } else {
                        Logger2.getSessionLogger().logError("sessionId is empty");
                    }
                }
                break;
            case R.id.tvServiceProtocol:
                // Opens the service agreement in AppWebViewActivity with its title and address.
                Intent intent = new Intent(this, AppWebViewActivity.class);
                intent.putExtra("webTitle", getString(R.string.online_music_service_protocol));
                intent.putExtra("webURL", AGREEMENT_URL);
                intent.putExtra("webRightSrc", 0);
                intent.putExtra("isShowLeftProgressBar", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Passes the new status and expiry on to the manager screen, then finishes this one so that
     * Back does not return to the purchase page.
     */
    private void goToMusicManager(int musicStatus, long expireTime) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MusicManagerActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("MUSIC_STATUS", musicStatus);
        intent.putExtra("MUSIC_EXPIRE_TIME", expireTime);
        startActivity(intent);
        finish();
    }

    private void goToWeChatPay(WeChatOrder weChatOrder) {
        Logger2.getCommonLogger().logInfo((Object) ("goToWeCharPay isGoToWx=" + goingToWeChat));
        if (!goingToWeChat) {
            goingToWeChat = true;
            Intent intent = new Intent();
            intent.putExtra("weChatOrder", weChatOrder);
            intent.putExtra("token", accessToken);
            intent.putExtra("device", device);
            intent.setClass(this, WXPayEntryActivity.class);
            // Request code 1 is the value onActivityResult matches on.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: request 1 from goToWeChatPay and result REQUEST_CODE_SERVICE. The
        // returned device, status and expiry replace the current ones.
        if (requestCode == 1 && resultCode == REQUEST_CODE_SERVICE) {
            // A null data intent throws at the first read and is only logged, leaving the screen
            // unchanged.
            try {
                device = (Device) data.getSerializableExtra("device");
                expireTime = data.getLongExtra("MUSIC_EXPIRE_TIME", 0);
                musicStatus = data.getIntExtra("MUSIC_STATUS", -1);
                updateViews();
                // Status 1 leaves this screen for MusicManagerActivity; any other status keeps the
                // refreshed views shown here.
                if (musicStatus == 1) {
                    goToMusicManager(musicStatus, expireTime);
                }
            } catch (Exception e) {
                Logger2.getCommonLogger().logError(e.getMessage());
            }
        }
    }

    @Override
    public void onPackSelected(Item chosenItem, String money) {
        if (chosenItem != null && money != null) {
            wechatPayView.setEnabled(true);
            wechatPayView.setBackgroundColor(getResources().getColor(R.color.stroke_auth_code));
            wechatPayView.setTag(chosenItem);
            wechatPayView.setText(getResources().getString(R.string.wechat_pay) +
                    String.format(getResources().getString(R.string.money_value), money));
        }
    }
}
