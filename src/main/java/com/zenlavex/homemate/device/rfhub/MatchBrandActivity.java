/*
 * Runs a four-page wizard for adding an RF device: choose type, choose brand, pairing steps, then
 * a pairing test. The pages sit in a non-swipeable pager, and fragments move it by calling
 * goToNextStep, goToStep, goBack or goBackSteps. Each move puts the current Device into a bundle
 * under "device" and loads it into the target fragment with loadArguments. Leaving the first page
 * backwards finishes the activity. openControl returns the finished device to the caller as the
 * result.
 */
package com.zenlavex.homemate.device.rfhub;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.view.custom.NoScrollViewPager;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class MatchBrandActivity extends BaseControlActivity {
    private SelectTypeFragment selectTypeFragment;
    private SelectBrandFragment selectBrandFragment;
    private PairStepFragment pairStepFragment;
    private PairTestFragment pairTestFragment;
    /**
     * Holds the same fragment instances the pager shows; the page index equals the position in
     * this list.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private NoScrollViewPager viewPager;
    private StepPagerAdapter pagerAdapter;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_brand);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        Intent intent = getIntent();
        Object object = intent.getSerializableExtra("device");
        if (object != null && object instanceof Device) {
            device = (Device) object;
        }
        fragments = new ArrayList<>();
        selectTypeFragment = new SelectTypeFragment();
        selectBrandFragment = new SelectBrandFragment();
        pairStepFragment = new PairStepFragment();
        pairTestFragment = new PairTestFragment();
        fragments.add(selectTypeFragment);
        fragments.add(selectBrandFragment);
        fragments.add(pairStepFragment);
        fragments.add(pairTestFragment);
        // Only the first page gets the incoming device now. Later pages get theirs when navigation
        // reaches them.
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        fragments.get(0).loadArguments(bundle);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created only on the first resume, so later resumes keep the current page
        // instead of going back to page 0.
        if (pagerAdapter == null) {
            pagerAdapter = new StepPagerAdapter(getFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // 滑动第一页
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Moves one page forward when there is one. It then loads the bundle with tempDevice into the
     * fragment at the incremented index, even if the pager did not move. For example, on page 2,
     * current becomes 3 and the pairing test page gets the new device.
     */
    public void goToNextStep(Bundle bundle, Device tempDevice) {
        if (viewPager != null && fragments != null) {
            int current = viewPager.getCurrentItem();
            current++;
            if (current < fragments.size()) {
                viewPager.setCurrentItem(current);
            }
            BaseFragment baseFragment = pagerAdapter.getFragmentAt(current);
            // A null bundle is replaced, so callers can pass null and still deliver the device.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("device", tempDevice);
            baseFragment.loadArguments(bundle);
        }
    }

    /**
     * Jumps straight to index if it is below the page count; a larger index does nothing at all.
     */
    public void goToStep(Bundle bundle, Device tempDevice, int index) {
        if (viewPager != null && fragments != null && index < fragments.size()) {
            viewPager.setCurrentItem(index);
            BaseFragment baseFragment = pagerAdapter.getFragmentAt(index);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("device", tempDevice);
            baseFragment.loadArguments(bundle);
        }
    }

    /**
     * Moves back by steps pages. For example, from page 2 with steps 2 the wizard returns to page
     * 0, the type selection. On the first page it closes the activity instead.
     */
    public void goBackSteps(Bundle bundle, Device tempDevice, int steps) {
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            if (current != 0) {
                current = current - steps;
                if (current >= 0) {
                    viewPager.setCurrentItem(current);
                }
                BaseFragment baseFragment = pagerAdapter.getFragmentAt(current);
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putSerializable("device", tempDevice);
                baseFragment.loadArguments(bundle);
            } else {
                close();
            }
        }
    }

    /**
     * Same as goBackSteps with one step. Back on the first page finishes the wizard.
     */
    public void goBack(Bundle bundle, Device tempDevice) {
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            if (current != 0) {
                current--;
                if (current >= 0) {
                    viewPager.setCurrentItem(current);
                }
                BaseFragment baseFragment = pagerAdapter.getFragmentAt(current);
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putSerializable("device", tempDevice);
                baseFragment.loadArguments(bundle);
            } else {
                close();
            }

        }
    }

    public void close() {
        finish();
    }

    /**
     * Does not start the control screen. It returns an intent naming CurtainCommonActivity or
     * RfControlActivity as the result and finishes, and the calling screen decides what to open.
     */
    public void openControl(Device tempDevice) {
        if (DeviceTypeHelper.isSpecialSubDevice(tempDevice)) {
            //特殊的副设备走窗帘遥控板的控制界面
            Intent intent = new Intent(MatchBrandActivity.this, CurtainCommonActivity.class);
            intent.putExtra("device", tempDevice);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, RfControlActivity.class);
            intent.putExtra("device", tempDevice);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Hands on the base activity's device. The clicked view's id decides which add-device screen
     * opens.
     */
    public void getToRfMatchActivity(View view) {
        if (view != null) {
            Intent intent = DeviceTypeUtil.createAddDeviceIntent(view.getId(), this, device);
            // The device is also put under "device" after the factory has built the intent.
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }

    /**
     * Sends a first, non-repeated Back press to the visible fragment's onLeftClick, using a
     * throwaway view with id R.id.left_tv, so each page can choose to step back or close.
     * Returning true keeps the default Back from finishing the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (viewPager != null) {
                int index = viewPager.getCurrentItem();
                BaseFragment fragment = pagerAdapter.getFragmentAt(index);
                View view = new View(this);
                view.setId(R.id.left_tv);
                fragment.onLeftClick(view);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the prebuilt fragments by position. getFragmentAt lets the activity reach the
     * concrete BaseFragment at any index.
     */
    public class StepPagerAdapter extends FragmentPagerAdapter {

        public StepPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentAt(position);
        }

        public BaseFragment getFragmentAt(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
