/*
 * Shows a light sensor's current reading on a three-level bar and embeds a 24-hour chart fragment
 * that reports live payloads back through the PayloadListener callback. onCreate loads the cached
 * status for the inherited device id. Each onResume sets the title, refreshes the bar and rebuilds
 * the chart. Payloads for this device then keep the bar current, while the handler turns the
 * chart's loading calls into a delayed navigation-bar spinner.
 */
package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ThreeLevelView;
import com.smarthome.gynoid.R;

public class LightSensorActivity extends BaseControlActivity implements View.OnClickListener,Chart24DataFragment.PayloadListener{
    private static final String TAG = "TemperatureAndHumidityActivity";


    private NavigationBar navigationBar;
    private ThreeLevelView levelBar;
    /**
     * What codes for the handler below; the show code is also removed when a hide arrives.
     */
    private int MSG_SHOW_LOADING=1;
    private int MSG_HIDE_LOADING=2;
    private DeviceStatus deviceStatus;
    private DeviceStatusDao deviceStatusManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_sensor);
        deviceStatusManager=DeviceStatusDao.getInstance();
        // May be null if no status is stored, in which case refreshView leaves the bar untouched.
        deviceStatus=DeviceStatusDao.getInstance().getStatusById(deviceId);
        initViews();

    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        levelBar=(ThreeLevelView)findViewById(R.id.levelBar);
    }

    private void refreshView(){

        if(deviceStatus!=null){
            int value1=deviceStatus.getValue1();
            //光照值最大显示为1000
            if(value1>1000){
                value1=1000;
            }
            levelBar.setProgress(value1);
        }

        // A new fragment is built on every resume; replace swaps out the previous one in the same
        // container.
        Chart24DataFragment chartFragment=new Chart24DataFragment();
        chartFragment.setPayloadListener(this);
        Bundle bundle=new Bundle();
        bundle.putSerializable("device",device);
        bundle.putInt("dataType",5);
        chartFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.chart_container,chartFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(device!=null){
            deviceName=device.getDeviceName();
            navigationBar.setCenterTitleText(deviceName);
        }
        refreshView();
    }

    @Override
    public void onBarRightClick(View v) {
        Intent intent = new Intent(this,BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    public void onPayloadReceived(String deviceId, int sourceType, int value1, int value2, int value3, int value4, int value5, PayloadData payloadData) {
        // Drops payloads arriving after the activity is finishing or destroyed, or meant for other
        // devices.
        if(isFinishingOrDestroyed()||device==null||!device.getDeviceId().equals(deviceId)){
            return;
        }

        // The bar is driven by the payload's value1, not by the status re-read here and written
        // back below.
        deviceStatus=DeviceStatusDao.getInstance().getStatusById(deviceId);
        if(value1>1000){
            value1=1000;
        }
        levelBar.setProgress(value1);
        deviceStatusManager.updateStatus(deviceStatus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending show and hide messages so none touch the navigation bar after destroy.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        if(isLoading){
            // The one-second delay keeps short loads from flashing the spinner.
            handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING,1000);
        }else{
            handler.sendEmptyMessage(MSG_HIDE_LOADING);
        }
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==MSG_SHOW_LOADING){
                if(navigationBar!=null){
                    navigationBar.showLoadProgressBar();
                }
            }else if(msg.what==MSG_HIDE_LOADING){
                // If loading starts at 0 ms and ends at 400 ms, the pending show is removed here
                // and the spinner never appears.
                removeMessages(MSG_SHOW_LOADING);
                if(navigationBar!=null){
                    navigationBar.cancelLoadProgressBar();
                }
            }
        }
    };
}
