/*
 * Hosts either the security message list or its filter screen in messageContentsFl, and chooses
 * between them by the isFilter extra each time the activity resumes. onNewIntent and a filter
 * result copy the filter extras into the activity's stored intent, so the next onResume passes the
 * selected devices and dates to the filter fragment. Back navigation returns to MainActivity.
 */
package com.zenlavex.homemate.security;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

/**
 * 安防消息列表&消息过滤界面
 */

public class SecurityMessageActivity extends BaseActivity {

    /**
     * Request code for the filter screen and intent extra keys shared with the filter screens.
     */
    public static final int REQUEST_FILTER = 2;
    public static final String EXTRA_IS_FILTER = "isFilter";
    public static final String EXTRA_SELECTED_DEVICE = "selectedDevice";
    public static final String EXTRA_SELECTED_DATE = "selectedDate";

    private static final String TAG = "SecurityMessageActivity";
    private SecurityMessageFragment messageFragment;
    private SecurityMessageFilterFragment filterFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_message);
        logDeepLink(getIntent());
        // Stops any playing alarm sound as soon as the message screen opens.
        SoundEffectPlayer.getInstance().stopSound();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is updated rather than replaced; a missing flag becomes false and
        // missing lists become null.
        getIntent().putExtra(EXTRA_IS_FILTER, intent.getBooleanExtra(EXTRA_IS_FILTER, false));
        getIntent().putStringArrayListExtra(EXTRA_SELECTED_DEVICE, intent.getStringArrayListExtra(EXTRA_SELECTED_DEVICE));
        getIntent().putStringArrayListExtra(EXTRA_SELECTED_DATE, intent.getStringArrayListExtra(EXTRA_SELECTED_DATE));
    }

    private void logDeepLink(Intent data) {
        // Only logs the parts of an incoming URI; nothing else in this class reads them.
        Uri u = data.getData();
        if (u != null) {
            String url = u.toString();
            Logger2.getCommLogger().logDebug("url: " + url);
            String scheme = u.getScheme();
            Logger2.getCommLogger().logDebug("scheme: " + scheme);
            String host = u.getHost();
            Logger2.getCommLogger().logDebug("host: " + host);
            int port = u.getPort();
            Logger2.getCommLogger().logDebug("host: " + port);
            String path = u.getPath();
            Logger2.getCommLogger().logDebug("path: " + path);
            String page = u.getQuery();
            Logger2.getCommLogger().logDebug("query: " + page);
            String goodsId = u.getQueryParameter("goodsId");
            Logger2.getCommLogger().logDebug("goodsId: " + goodsId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selections are sent to the filter fragment on every resume, even when it is already
        // added; replace runs only when the fragment is not yet added, and commitAllowingStateLoss
        // does not throw if state was already saved.
        if (getIntent().getBooleanExtra(EXTRA_IS_FILTER, false)) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(EXTRA_SELECTED_DEVICE, getIntent().getStringArrayListExtra(EXTRA_SELECTED_DEVICE));
            bundle.putStringArrayList(EXTRA_SELECTED_DATE, getIntent().getStringArrayListExtra(EXTRA_SELECTED_DATE));
            if (filterFragment == null) {
                filterFragment = new SecurityMessageFilterFragment();
            }
            if (!filterFragment.isAdded()) {
                getFragmentManager().beginTransaction().replace(R.id.messageContentsFl, filterFragment).commitAllowingStateLoss();
            }

            filterFragment.setFilter(bundle);
        } else {
            // Each fragment instance is created once and reused on later resumes.
            if (messageFragment == null) {
                messageFragment = new SecurityMessageFragment();
            }
            if (!messageFragment.isAdded()) {
                getFragmentManager().beginTransaction().replace(R.id.messageContentsFl, messageFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * The filter screen's choice, started by either fragment for REQUEST_FILTER: kept in the
     * intent as onNewIntent keeps it, so onResume shows the filtered list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILTER && resultCode == SecurityMessageFilterActivity.RESULT_FILTER && data != null) {
            onNewIntent(data);
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // If MainActivity is not in the activity stack, it is started with the security tab
        // selected; startMainActivity and finish then run in either case.
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_SecurityMessage_Back), null);
        if (!ActivityStackManager.getInstance().hasActivityByName(MainActivity.class.getName())) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("selectMainTab", "com.zenlavex.homemate.security.SecurityFragment");
            startActivity(intent);
        }
        startMainActivity();
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
