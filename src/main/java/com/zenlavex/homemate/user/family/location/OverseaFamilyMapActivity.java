/*
 * Shows where a family is located and lets the user save the shown position as the family's
 * geofence. On open it resolves the coordinates already stored in the family's geofence JSON, or
 * starts device location when that fails. Both paths end in the LocationProvider callback, which
 * builds positionJson and shows the address or a failure. The right bar button is enabled by a
 * successful resolve and disabled while locating or after a failure; it submits on a background
 * thread. Saving returns status 0, while back or the left button return status 1, both with
 * RESULT_OK.
 */
package com.zenlavex.homemate.user.family.location;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.HMAddress;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.support.GsonProvider;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyInfoModel;
import com.zenlavex.homemate.model.location.LocationProvider;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import org.json.JSONObject;

/**
 * 家庭所在地
 */

public class OverseaFamilyMapActivity extends BaseActivity {
    private TextView positionView;
    private TextView relocationView;
    private NavigationBar navigationBar;
    private Family family;
    /**
     * Coordinates and area of the last shown location, filled on the UI thread by showLocation and
     * read when submitting.
     */
    private HMAddress addressInfo;
    private FamilyInfoModel requestCallback;
    /**
     * JSON with province, city, country and district from the last successful resolve; while it is
     * empty, submitLocation reports an error instead of sending.
     */
    private String positionJson;
    private LocationProvider locationHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oversea_family_map);
        // A code of 0 means the address was resolved; any other code shows the failure state.
        locationHelper = new LocationProvider(mAppContext) {
            @Override
            public void onLocationResolved(String country, String province, String city, String district, double latitude,
                                           double longitude, int code) {
                if (code == 0) {
                    positionJson = buildPositionJson(country, province, city, district);
                    showLocation(city, district, latitude, longitude);
                } else {
                    showLocationFailed();
                }
            }
        };
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        // The spinner runs from startup until a resolve ends, or until the offline check below
        // stops it.
        navigationBar.showLoadProgressBar();
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 tells the caller nothing was saved; the result code is still RESULT_OK.
                setResultStatus(1);
                finish();
            }
        });
        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps show error 10319 and send nothing.
                if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    ToastUtil.showErrorCode(10319);
                    return;
                }
                navigationBar.showLoadProgressBar();
                submitLocation();
            }
        });
        family = (Family) getIntent().getSerializableExtra("family");
        positionView = (TextView) findViewById(R.id.tv_position);
        relocationView = (TextView) findViewById(R.id.tv_family_relocation);

        if (family == null) {
            Logger2.getCommLogger().logError("Family is null.");
        }

        relocationView.setOnClickListener(this);
        // Deferred to the UI thread's queue. It first tries the family's saved geofence and falls
        // back to startLocating if the family, the JSON or either coordinate is missing, or if
        // parsing throws; a latitude string such as "abc", for example, throws
        // NumberFormatException, which is logged and leads to fresh locating.
        positionView.post(new Runnable() {
            @Override
            public void run() {
                boolean locationSuccess = false;
                if (family != null) {
                    String geofenceStr = family.getGeofence();
                    if (!TextUtils.isEmpty(geofenceStr)) {
                        HMAddress oldAddress = GsonProvider.getInstance().getGson()
                                .fromJson(geofenceStr,
                                        HMAddress.class);
                        if (oldAddress != null && !TextUtils.isEmpty(oldAddress.getLatitude()) &&
                                !TextUtils.isEmpty(oldAddress.getLongitude())) {
                            try {
                                locationHelper.resolveAddress(Double.valueOf(oldAddress.getLatitude()),
                                        Double.valueOf(oldAddress.getLongitude()));
                                // Success here only means the resolve call did not throw; the
                                // address itself arrives later through onLocationResolved.
                                locationSuccess = true;
                                navigationBar.cancelLoadProgressBar();
                            } catch (NumberFormatException e) {
                                Logger2.getCommLogger().logException(e);
                            } catch (Exception e) {
                                Logger2.getCommLogger().logException(e);
                            }
                        }
                    }
                }
                if (!locationSuccess) {
                    //如果获取地址失败，重新定位。
                    startLocating();
                }
            }
        });
        // Runs after the lookup is posted, so the lookup still goes ahead offline; only the
        // spinner is stopped and error 10319 shown.
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            ToastUtil.showErrorCode(10319);
            navigationBar.cancelLoadProgressBar();
        }
    }

    @Override
    public void onBackPressed() {
        setResultStatus(1);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Logger2.getCommLogger().logDebug("Click " + v);
        switch (v.getId()) {
            case R.id.tv_family_relocation:
                startLocating();
                break;
            default:
                break;
        }
    }

    /**
     * 构造定位位置Json,格式：{"province":,"city":,"country":,"district":}
     */
    private String buildPositionJson(String country, String province, String city, String district) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("country", country);
            jsonObject.put("district", district);
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        }
        return jsonObject.toString();
    }

    /**
     * 提交定位信息到服务器
     */
    private void submitLocation() {
        // Stops a previous submit still in flight before replacing requestCallback, so only the
        // newest request is handled.
        BaseRequest.stopRequests(requestCallback);
        requestCallback = new FamilyInfoModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                navigationBar.cancelLoadProgressBar(true);
                stopProcessResult();
                if (baseEvent.isSuccess()) {
                    setResultStatus(0);
                    finish();
                } else {
                    int errCode = baseEvent.getResult();
                    ToastUtil.showErrorCode(errCode);
                }
            }
        };
        navigationBar.showLoadProgressBar();
        // The request runs on an executor thread, so the error path updates the UI through
        // runOnUiThread in showErrorAndHideProgress.
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(positionJson)) {
                    String latitude = addressInfo.getLatitude();
                    String longitude = addressInfo.getLongitude();
                    // Radius passed to buildGeofenceJson with the resolved coordinates; the same
                    // coordinates are also sent separately, longitude before latitude in the
                    // argument list.
                    int radius = 200;
                    requestCallback.updateGeofence(userId, family.getFamilyId(), requestCallback.buildGeofenceJson
                            (latitude, longitude, radius), positionJson, longitude, latitude);
                } else {
                    Logger2.getCommLogger().logError("获取不到地址.positionJson:" + positionJson);
                    showErrorAndHideProgress(1);
                }
            }
        });
    }

    /**
     * Both outcomes use RESULT_OK, so the caller tells them apart by the status extra (0 saved, 1
     * left), with activityName holding this class's simple name.
     */
    private void setResultStatus(int resultStatus) {
        Intent intent = new Intent();
        intent.putExtra("activityName", getClass().getSimpleName());
        intent.putExtra("status", resultStatus);
        this.setResult(RESULT_OK, intent);
    }

    /**
     * 显示错误信息，并隐藏进度条
     */
    private void showErrorAndHideProgress(final int errCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showErrorCode(errCode);
                navigationBar.cancelLoadProgressBar(true);
            }
        });
    }

    /**
     * 显示定位失败信息
     */
    private void showLocationFailed() {
        // Skipped once the activity is finishing or destroyed; otherwise posting moves the UI
        // changes onto the main thread, whatever thread the provider calls back on.
        if (!isFinishingOrDestroyed() && positionView != null) {
            positionView.post(new Runnable() {
                @Override
                public void run() {
                    setRightButtonEnabled(false);
                    positionView.setText(getString(R.string.tv_family_location_fail));
                    positionView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                    navigationBar.cancelLoadProgressBar(true);
                }
            });
        }
    }

    /**
     * 显示定位成功地址
     */
    private void showLocation(final String address, final String city, final double latitude, final double longitude) {
        // Same guard and posting as showLocationFailed; on success it also keeps the coordinates
        // as strings in addressInfo for the later submit, so 31.5 becomes "31.5".
        if (!isFinishingOrDestroyed() && positionView != null) {
            positionView.post(new Runnable() {
                @Override
                public void run() {
                    positionView.setText(address);
                    positionView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.font_common_black_4a4a4a));
                    setRightButtonEnabled(true);
                    if (addressInfo == null) {
                        addressInfo = new HMAddress();
                    }
                    addressInfo.setCity(city);
                    addressInfo.setLatitude("" + latitude);
                    addressInfo.setLongitude("" + longitude);
                    navigationBar.cancelLoadProgressBar(true);
                }
            });
        }
    }

    /**
     * 开始定位
     */
    private void startLocating() {
        // Puts the screen into the locating state with the submit button disabled, so nothing can
        // be submitted until a new resolve finishes.
        resetLocation();
        navigationBar.showLoadProgressBar();
        setRightButtonEnabled(false);
        positionView.setText(getString(R.string.tv_family_in_location));
        positionView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.font_common_black_4a4a4a));
        if (locationHelper != null) {
            locationHelper.start();
        }
    }

    private void resetLocation() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished submit so its handler does not run against the finished activity.
        BaseRequest.stopRequests(requestCallback);
    }

    private void setRightButtonEnabled(boolean enabled) {
        navigationBar.getRightTextView().setEnabled(enabled);
        // An enabled button uses the app's configured font color, and a disabled one uses a fixed
        // color resource.
        int color = Color.parseColor(AppSettingUtil.getFontColor());
        if (!enabled) {
            color = ContextCompat.getColor(getApplicationContext(), R.color.invalide_wifi);
        }
        navigationBar.getRightTextView().setTextColor(color);
    }
}
