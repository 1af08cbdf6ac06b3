/*
 * Adds a camera to the current family through a chain of asynchronous steps. addXiaoOu asks the
 * Danale presenter to check the device status, and onDeviceCanAdd then unbinds the device on the
 * home server. A successful unbind binds it again as a camera with the family's stored access
 * token, and a successful bind adds it to the Danale server under the alias. mAlia and modelId are
 * set by addXiaoOu and read by the later steps, so a second call before the chain ends overwrites
 * them. Every failure result ends in addFail; only onAddDevSuccess reports addSuccess.
 */
package com.zenlavex.homemate.camera.danale;

import android.content.Context;
import android.util.Log;

import com.danale.smartlink.DanaleAddDeviceResult;
import com.danale.smartlink.DanaleCheckDeviceStateResult;
import com.danale.smartlink.IDanaleAddDevicePresenter;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.StringUtil;

/**
 * description：添加小欧摄像头管理类
 */

public class XiaoOuAddBiz implements DanaleAddDeviceResult, DanaleCheckDeviceStateResult {
    private static final String TAG = XiaoOuAddBiz.class.getSimpleName();
    private DeviceBindRequest deviceBind;
    private OnXiaoOuAddCallBack mOnXiaoOuAddCallBack;
    private DeviceUnbindRequest deviceUnbind;
    private IDanaleAddDevicePresenter danaleAddDevicePresenter;
    private Context mContext;
    /**
     * Read once for the family current at construction; a later family switch is not seen by this
     * instance.
     */
    private String globalAccessToken;
    private String mUserName;
    private String mAlia;
    private String familyId;
    private String modelId;

    public XiaoOuAddBiz(Context context, String userName, OnXiaoOuAddCallBack onXiaoOuAddCallBack) {
        mContext = context;
        mUserName = userName;
        familyId = FamilyManager.getCurrentFamilyId();
        //Danale的accessToken
        globalAccessToken = DanaleSharePreference.getDanaleAccessTokenByFamilyId(mContext, familyId);
        DanaleAddDevicePresenterImpl addDevicePresenter = new DanaleAddDevicePresenterImpl();
        addDevicePresenter.setDanaleAddDeviceResult(this);
        addDevicePresenter.setDanaleCheckDeviceStateResult(this);
        danaleAddDevicePresenter = addDevicePresenter;
        mOnXiaoOuAddCallBack = onXiaoOuAddCallBack;
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //关联设备的监听器
        deviceBind = new DeviceBindRequest() {
            @Override
            public void onBindResult(String deviceId, long userId, int result, UserGatewayBind bean) {
                // Result 0 counts as success; any other code stops the chain with addFail.
                if (result == 0) {
                    Log.i(TAG, deviceId + "绑定365成功");
                    // mAlia still holds the alias from addXiaoOu, which addDanaleDevice assigns to
                    // itself again.
                    addDanaleDevice(deviceId,mAlia);
                } else {
                    mOnXiaoOuAddCallBack.addFail();
                }
            }
        };
        //取消关联设备的监听器
        deviceUnbind = new DeviceUnbindRequest() {
            @Override
            public void onUnbindResult(String deviceId, long userId, int result) {
                // On success the device is bound again with the modelId from addXiaoOu, the camera
                // type derived from it, and the token read in the constructor.
                if (result == 0) {
                    //解绑成功之后，绑定摄像机
                    deviceBind.bindCamera(mContext,deviceId,mUserName,"",getCameraTypeByModel(modelId),modelId,globalAccessToken);
                    Log.i(TAG, deviceId + "解绑365成功");
                } else {
                    mOnXiaoOuAddCallBack.addFail();
                }
            }
        };
    }

    /**
     * Maps the model to the camera type passed to bindCamera: an SC20 model gives 4, an SC30 model
     * gives 5, and an empty or any other model gives 3.
     */
    private int getCameraTypeByModel(String modelId) {
        if (!StringUtil.isEmpty(modelId)) {
            if (DeviceTypeHelper.isSC20Model(modelId)) {
                return 4;
            } else if (DeviceTypeHelper.isSC30Model(modelId)) {
                return 5;
            }
        }
        return 3;
    }

    /**
     * 添加小欧摄像头到Danale服务器
     * @param id  设备uid
     * @param name 别名
     */
    private void addDanaleDevice(String id,String name) {
        // Writes mAlia again so the field matches the name sent to the server, even when this
        // method is reached with a different name.
        mAlia = name;
        //Danale服务器上添加
        danaleAddDevicePresenter.addDevice(id, name);
    }
    /**
     * 添加小欧摄像头管理类
     *
     * @param id        设备id
     * @param name
     * @param modelId   设备型号
     */
    public void addXiaoOu(String id, String name,String modelId) {
        mAlia = name;
        this.modelId = modelId;
        // Starts the chain; the answer returns through onDeviceCanAdd or one of the failure
        // callbacks below.
        danaleAddDevicePresenter.checkDevStatus(id);
    }

    @Override
    public void onAddDevSuccess(String deviceId) {
        // Final step, reached only after the unbind, the bind and the Danale-side add have all
        // succeeded.
        mOnXiaoOuAddCallBack.addSuccess();
    }

    @Override
    public void onAddDevFailed(String deviceId, String message) {
        mOnXiaoOuAddCallBack.addFail();
    }

    @Override
    public void onDeviceAddedByOther(String deviceId, String account) {
        mOnXiaoOuAddCallBack.addFail();
    }

    /**
     * A device already added by this same account is reported as a failure, just like one added by
     * another account.
     */
    @Override
    public void onDeviceAddedByMyself() {
        mOnXiaoOuAddCallBack.addFail();
    }


    /**
     * 小欧摄像头不在线
     */
    @Override
    public void onDeviceOffline(String deviceId) {
        mOnXiaoOuAddCallBack.addFail();
    }

    /**
     * 小欧摄像头在线，开始调用解绑
     *
     * @param id
     */
    @Override
    public void onDeviceCanAdd(String id) {
        // Neither addSuccess nor addFail is called here; the chain continues in onUnbindResult.
        deviceUnbind.unBind(mContext,id);

    }

    @Override
    public void onDeviceIdIllegal() {
        mOnXiaoOuAddCallBack.addFail();
    }

    @Override
    public void onDeviceStatusCheckFailed(String deviceId) {
        mOnXiaoOuAddCallBack.addFail();
    }
}
