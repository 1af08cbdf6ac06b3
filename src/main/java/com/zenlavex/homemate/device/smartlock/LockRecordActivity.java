/*
 * Shows a smart lock's record history in two tabs, all records and abnormal records, each backed
 * by a LockRecordFragment, and offers entries to get or add an unlock password or to unlock.
 * onCreate builds the views and the pager. onResume reads the device id and the latest stored
 * unlock authorization, then refreshes the current tab and the button state. Authorization
 * results, view refresh events and ResultEvent posts each reload that authorization and refresh
 * the visible fragment. The add-password entry branches by device type into a gesture check, a
 * stored-password shortcut or an authorization screen, and onActivityResult continues those flows
 * by request code.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.event.ResultEvent;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.SmartLockStore;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * For record list of lock device.
 */

public class LockRecordActivity extends BaseControlActivity implements Refreshable {

    /**
     * Request code for GestureActivity. For isSpecialDeviceO devices, a RESULT_OK under this code
     * continues to startAuth9113Activity.
     */
    private static final int REQUEST_GESTURE = 1;
    /**
     * Request code shared by the openAuthUnlockForResult screen and
     * H1SmartLockTemporaryPasswordActivity, so results from both arrive in the same
     * onActivityResult branch.
     */
    private static final int REQUEST_TEMP_PASSWORD = 2;

    private NavigationBar navBar;
    private TextView btnText;
    private TextView btnTextSecondary;
    private View emptyView;
    private View listRlView;
    private String deviceId;
    /**
     * Latest stored authorization for deviceId. It is re-read on resume, after each auth result
     * and on each refresh event, and it decides which of the two buttons is shown.
     */
    private AuthUnlockData authUnlockData;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private RecordPagerAdapter pagerAdapter;
    /**
     * Built once by createFragments and then reused. Index 0 is the all-records tab and index 1
     * the abnormal tab, in the same order as createTabTitles.
     */
    private List<LockRecordFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_record);
        registerEvent(this);
        isShouldInit = false;
        isShouldFinish = true;
        initViews();
        setupViewPager();
        // For isModel2d5Device devices the add-password entry is hidden and replaced by the unlock
        // entry, which onClick sends to device control.
        if (DeviceTypeHelper.isModel2d5Device(device)) {
            findViewById(R.id.addTmpPass).setVisibility(View.GONE);
            findViewById(R.id.unlock).setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {
        btnText = findViewById(R.id.btnText);
        Resources resources = getResources();
        // The password icon is tinted with the current theme color and then placed on the left
        // side of btnText.
        Drawable drawable = resources.getDrawable(R.drawable.icon_password);
        drawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(drawable);
        btnText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        btnTextSecondary = findViewById(R.id.btnText1);
        navBar = (NavigationBar) findViewById(R.id.navigationGreenBar);
        emptyView = findViewById(R.id.emptyView);
        listRlView = findViewById(R.id.list_rl);
        tabStrip = findViewById(R.id.tabMessageType);
        viewPager = findViewById(R.id.vpMessageContent);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 切换页面的时候进行刷新处理
                createFragments().get(position).refreshList();
                createFragments().get(position).loadLatestRecords();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * Redraws only the visible tab from stored records and then updates the password buttons; it
     * sends no network request.
     */
    private synchronized void refreshRecords() {
        currentFragment().refreshList();
        updateUnlockButtons();
    }

    private void setupViewPager() {
        // Must run after initViews, because it uses viewPager and tabStrip. Storing the list in
        // fragments makes every later createFragments call return these same instances.
        fragments = createFragments();
        if (viewPager != null) {
            pagerAdapter = new RecordPagerAdapter(getFragmentManager(),
                    createTabTitles(), fragments);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager, 0);
            tabStrip.refreshTabs();
        }
    }

    /**
     * Builds the fragment list lazily. Until fragments is assigned, each call creates fresh
     * instances, which is why setupViewPager stores the first result. Each fragment receives the
     * device, its tab index as "type", and this activity as its Refreshable.
     */
    private List<LockRecordFragment> createFragments() {
        if (fragments != null) {
            return fragments;
        } else {
            List<LockRecordFragment> list = new ArrayList<>();
            // The loop index becomes the record type: 0 for the first tab and 1 for the second.
            for (int i = 0; i < 2; i++) {
                LockRecordFragment f = new LockRecordFragment();
                f.setRecordListener(this);
                Bundle args = new Bundle();
                args.putSerializable("device", device);
                args.putInt("type", i);
                f.setArguments(args);
                list.add(f);
            }
            return list;
        }

    }

    private List<String> createTabTitles() {
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.lock_record_all));
        tabTitles.add(getString(R.string.lock_record_abnormal));
        return tabTitles;
    }

    /**
     * Handles only results that carry a payload for this screen's device, comparing ids without
     * regard to case. It first asks for the newest records. If the payload is a type 4 event for
     * the current authorization and that authorization is one-time, it sets delFlag to 1 and saves
     * it. Example: a stored authorization with authorizedId 7 and authOnce true, and a payload
     * with authorizedId 7 and type 4, is marked deleted and saved. The latest authorization is
     * then read again.
     */
    public void onAuthResult(String deviceId, int sequence, int result,
                             int uid, int updateType, int boundFlag, int doorOpFlag, PayloadData payloadData) {
        if (payloadData != null) {
            if (deviceId.equalsIgnoreCase(this.deviceId)) {
                currentFragment().loadLatestRecords();
                if (authUnlockData != null) {
                    if (payloadData.getAuthorizedId() == authUnlockData.getAuthorizedId() && payloadData.getType() == 4) {
                        if (authUnlockData.isAuthOnce()) {
                            authUnlockData.setDelFlag(1);
                            AuthUnlockDao.getInstance().save(authUnlockData);
                        }
                    }
                }
                // The latest authorization is read again even when nothing was marked, so the
                // buttons reflect whatever the store now holds.
                authUnlockData = AuthUnlockDao.getInstance().findLatestByDeviceId(deviceId);
                refreshRecords();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a device the screen finishes. deviceId is set here, so onAuthResult, onClick and
        // refresh all use the id from the most recent resume.
        if (device != null) {
            deviceId = device.getDeviceId();
            authUnlockData = AuthUnlockDao.getInstance().findLatestByDeviceId(deviceId);
            navBar.setCenterTitleText(device.getDeviceName());
            // The right navigation image is shown only when the current user is in a family;
            // INVISIBLE keeps its space in the bar.
            navBar.setRightImageVisibilityState(FamilyManager.isCurrentUserInFamily() ? View.VISIBLE : View.INVISIBLE);
            refreshRecords();
        } else {
            finish();
        }
    }

    private LockRecordFragment currentFragment() {
        // Falls back to the first tab when the layout has no pager.
        int position = viewPager != null ? viewPager.getCurrentItem() : 0;
        return createFragments().get(position);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.unlock:
                ActivityUtil.openDeviceControl(this, device);
                break;
            case R.id.addTmpPass:
                // The latest authorization is passed on below only when isUnlockable accepts it.
                AuthUnlockData data = AuthUnlockDao.getInstance().findLatestByDeviceId(deviceId);
                // There are three branches by device type. isSpecialDeviceO devices use the
                // password or gesture flow. isType130Device devices open the authorization screen
                // and wait for a result under REQUEST_TEMP_PASSWORD. All other devices open that
                // screen without waiting for a result.
                if (DeviceTypeHelper.isSpecialDeviceO(device)) {
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.putExtra("toMainSource", getClass().getName());
                    if (AuthUnlockDao.getInstance().isUnlockable(data)) {
                        intent.putExtra("authUnlockData", data);
                    }

                    // A stored, unexpired lock password goes straight to AuthLockResultActivity.
                    // Otherwise GestureActivity runs first, and RESULT_OK for REQUEST_GESTURE
                    // continues to startAuth9113Activity.
                    if (SmartLockStore.hasLockPassword() && !SmartLockStore.isLockPasswordExpired()) {
                        intent.setClass(this, AuthLockResultActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(this, GestureActivity.class);
                        startActivityForResult(intent, REQUEST_GESTURE);
                    }
                } else if (DeviceTypeHelper.isType130Device(device)) {
                    ActivityUtil.openAuthUnlockForResult(this, data, device, REQUEST_TEMP_PASSWORD);
                } else {
                    ActivityUtil.openAuthUnlock(this, data, device);
                }
                break;
        }
    }

    /**
     * Subscribed through registerEvent in onCreate; any code other than 3 is ignored.
     */
    public void onEventMainThread(ResultEvent result) {
        // Code 3 follows a successful password setup and continues to AuthLockResultActivity.
        if (result.getCode() == 3) {
            Logger2.getCommLogger().logDebug("设置密码成功，跳转到下一个页面");
            startAuth9113Activity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GESTURE) {
            if (resultCode == RESULT_OK) {
                if (DeviceTypeHelper.isSpecialDeviceO(device)) {
                    startAuth9113Activity();
                }
            }
        } else if (requestCode == REQUEST_TEMP_PASSWORD) {
            // A RESULT_OK under this code opens H1SmartLockTemporaryPasswordActivity, which is
            // itself started under the same request code.
            if (resultCode == RESULT_OK) {
                if (DeviceTypeHelper.isType130Device(device)) {
                    startTempPasswordActivity();
                }
            } else if (resultCode == 26) {
                finish();
            }
        }
    }

    /**
     * Re-reads the latest authorization before launching, so data saved during the preceding
     * gesture or password step is included. It acts only for isSpecialDeviceO devices.
     */
    private void startAuth9113Activity() {
        if (DeviceTypeHelper.isSpecialDeviceO(device)) {
            authUnlockData = AuthUnlockDao.getInstance().findLatestByDeviceId(deviceId);
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("toMainSource", getClass().getName());
            if (AuthUnlockDao.getInstance().isUnlockable(authUnlockData)) {
                intent.putExtra("authUnlockData", authUnlockData);
            }
            intent.setClass(this, AuthLockResultActivity.class);
            startActivity(intent);
        }
    }

    private void startTempPasswordActivity() {
        if (DeviceTypeHelper.isType130Device(device)) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("toMainSource", getClass().getName());
            intent.setClass(this, H1SmartLockTemporaryPasswordActivity.class);
            startActivityForResult(intent, REQUEST_TEMP_PASSWORD);
        }
    }


    /**
     * Unlike refreshRecords, this also asks the server for newer records for the visible tab.
     */
    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        authUnlockData = AuthUnlockDao.getInstance().findLatestByDeviceId(deviceId);
        updateUnlockButtons();
        currentFragment().refreshList();
        currentFragment().loadLatestRecords();
    }


    /**
     * If authUnlockData is not unlockable, showing "add password" function. And else,
     * showing phone name.
     */
    private void updateUnlockButtons() {

        if (AuthUnlockDao.getInstance().isUnlockable(authUnlockData)) {
            btnText.setVisibility(View.GONE);
            btnTextSecondary.setVisibility(View.VISIBLE);
            btnTextSecondary.setText(String.format(getString(R.string.smart_lock_result_tip1), getPhoneDisplayName()));
        } else {
            btnTextSecondary.setVisibility(View.GONE);
            btnText.setVisibility(View.VISIBLE);
        }
        // The label is chosen by device group, separately from the visibility decision above.
        if (!DeviceTypeHelper.isSpecialGroupDevice(device)) {
            btnText.setText(R.string.smart_lock_get_pass);
        } else {
            btnText.setText(R.string.lock_add_tmp_pass);
        }
    }

    /**
     * Picks the name shown in the tip. A non-empty door user name is used first. For devices that
     * are not isSpecialDeviceO, a missing name falls back to the name saved for the phone in
     * SmartLockStore, then to the contact name. For isSpecialDeviceO devices the door user name is
     * used even when empty. Example: a door user name of "" and a saved phone name leads to the
     * saved phone name being shown.
     */
    private String getPhoneDisplayName() {
        StringBuilder phoneNames = new StringBuilder();
        String phone;
        String phoneName = null;
        String doorUserName = null;
        phone = authUnlockData.getPhone();
        DoorUserData doorUserData = DoorUserDao.getInstance().findByDeviceAndAuthorizedId(authUnlockData.getDeviceId(), authUnlockData.getAuthorizedId());
        Logger2.getCommLogger().logDebug("doorUserData:" + doorUserData);
        if (doorUserData != null) {
            if (!TextUtils.isEmpty(doorUserData.getName())) {
                doorUserName = doorUserData.getName();
            } else {
                doorUserName = "";
            }
        }
        //没有备注姓名时，显示phone对应的联系人姓名
        if (!DeviceTypeHelper.isSpecialDeviceO(device) && TextUtils.isEmpty(doorUserName)) {
            phoneName = SmartLockStore.getInstance().getSmartLockPhones(device.getDeviceId()).get(phone);
            if (TextUtils.isEmpty(phoneName)) {
                phoneName = DeviceUtils3.getContactName(phone);
            }
        } else {
            phoneName = doorUserName;
        }
        phoneName = StringUtil.toDisplayText(phoneName);
        // An empty name is only logged; the tip is still formatted with it.
        if (TextUtils.isEmpty(phoneName)) {
            Logger2.getCommLogger().logError("phoneName is empty.");
        }
        phoneNames.append(phoneName);

        return phoneNames.toString();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerEvent in onCreate, so no further events reach this activity.
        unregisterEvent(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the new one.
        setIntent(intent);
    }


    /**
     * Called by each fragment after it redraws. It checks the activity-level empty view against
     * the device's day-grouped records without a record type, so the result does not depend on
     * which tab is shown.
     */
    @Override
    public void refresh() {
        Logger2.getTraceLogger().logDebugHeader();
        if (CollectionUtils.isEmpty(StatusRecordDao.getInstance().getRecordsByDay(familyId, deviceId))) {
            emptyView.setVisibility(View.VISIBLE);
            listRlView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listRlView.setVisibility(View.VISIBLE);
        }
    }
}
