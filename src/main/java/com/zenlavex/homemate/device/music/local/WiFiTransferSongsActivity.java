/*
 * Shows the address to use for sending songs to a device over Wi-Fi, together with the storage
 * capacity, and copies the address when tapped. The device and starting address arrive as intent
 * extras. A LocalMusicPresenter is built with this activity as its callback, so onUrlReady
 * replaces the shown address and onStateChanged redraws the capacity text. The screen is kept on,
 * and turning the screen off or pressing Home leaves through onBackPressed, which pauses the
 * presenter and returns RESULT_OK with delete_result 0, as the navigation bar's back button also
 * does.
 */
package com.zenlavex.homemate.device.music.local;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.HopeMusic.ScreenListener;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class WiFiTransferSongsActivity extends BaseActivity implements MusicContract.MusicCallback {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.tv_ip_address)
    TextView tvIpAddress;
    @BindView(R.id.tv_capacity)
    TextView tvCapacity;
    @BindView(R.id.tv_keep_mixpad_pc_same_lan_tip)
    TextView tv_keep_mixpad_pc_same_lan_tip;
    /**
     * 300 MiB in bytes (314572800), shown as "300MB" by showCapacity until a state update arrives.
     */
    private final int capacityLimit = 300 * 1024 * 1024;
    private ScreenListener screenListener;
    private Device device;
    private String address;
    private LocalMusicPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepScreenOn();
        setContentView(R.layout.activity_wifi_transfer_songs);
        ButterKnife.bind(this);
        // Expects "device" as a Serializable Device and "address" as a String; the address is
        // shown as given.
        device = (Device) getIntent().getSerializableExtra("device");
        address = getIntent().getStringExtra("address");
        presenter = new LocalMusicPresenter(mAppContext, device, this);
        tvIpAddress.setText(address);
        tvIpAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the address field, which holds the intent extra, not a later value shown
                // by onUrlReady.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(address);
                ToastUtil.showToastResId(R.string.copy_success);
            }
        });
        tv_keep_mixpad_pc_same_lan_tip.setText(getString(R.string.music_add_favorite_step_one, getString(R.string.mixpad)));
        showCapacity(capacityLimit);
        presenter.release();
        //监听屏幕关闭
        screenListener = new ScreenListener(this);
        // Turning the screen off or pressing Home ends the activity through the same path as Back,
        // so the caller still gets its result.
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                Logger2.getSmagretLogger().logDebug("onUserPresent");
            }

            @Override
            public void onHomeKeyClick() {
                Logger2.getSmagretLogger().logDebug("onHomeKeyClick");
                onBackPressed();
                finish();
            }

            @Override
            public void onScreenOn() {
                Logger2.getSmagretLogger().logDebug("onScreenOn");
            }

            @Override
            public void onScreenOff() {
                Logger2.getSmagretLogger().logDebug("onScreenOff");
                onBackPressed();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screenListener != null) {
            screenListener.unregisterListener();
        }
    }

    /**
     * Sets the same result as onBackPressed, so both exits report delete_result 0 with RESULT_OK.
     */
    @Override
    public void onBarLeftClick(View view) {
        if (presenter != null) {
            presenter.pause();
        }
        Intent intent = new Intent();
        intent.putExtra("delete_result", 0);
        //设置返回数据
        setResult(RESULT_OK, intent);

        super.onBarLeftClick(view);
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.pause();
        }
        Intent intent = new Intent();
        intent.putExtra("delete_result", 0);
        //设置返回数据
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onUrlReady(String msg) {
        tvIpAddress.setText(msg);
    }

    @Override
    public void onStateChanged(int state) {
        showCapacity(state);
    }


    /**
     * Values above 1048576 bytes are shown in MB and others in KB, with two decimals and '.' as
     * the separator whatever the locale, then trimmed. For example, 314572800 gives "300.00" and
     * then "300MB", 1536 gives "1.50" and then "1.5KB", and exactly 1048576 gives "1024KB".
     */
    private void showCapacity(int capacity) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        DecimalFormatSymbols sy = new DecimalFormatSymbols();// 小数点固定为 '.'
        sy.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(sy);
        String capacityStr;
        if (capacity > 1024 * 1024) {
            capacityStr = trimZeros(decimalFormat.format(capacity * 1.0f / 1024f / 1024f)) + "MB";
        } else {
            capacityStr = trimZeros(decimalFormat.format(capacity * 1.0f / 1024f)) + "KB";
        }
        String tips = String.format(getResources().getString(R.string.transfer_music_tips_capacity), capacityStr);
        tvCapacity.setText(tips);
    }

    // 去掉小数末尾多余的 0 和小数点
    private String trimZeros(String number) {
        // The check for a '.' keeps integer strings intact; without it "300" would lose its
        // trailing zeros and become "3". Trailing zeros go first and then a dangling '.', so
        // "2.50" becomes "2.5" and "2.00" becomes "2".
        if (number.indexOf(".") > 0) {
            number = number.replaceAll("0+?$", "");
            number = number.replaceAll("[.]$", "");
        }
        return number;
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
