/*
 * Arms or disarms a family's security with command 117, and on success rewrites the isArm and
 * isOccurred flags of the family's stored Security records. requestSecurity keeps familyId,
 * securityId, armMode and takePicture in fields. When caching is enabled, it also puts the request
 * into CommandCache under its serial before sending. The reply handler works out the security
 * record, hub count and offline list, then passes the same values to onSecurityRequestResult,
 * onSecurityResult and finally eventDataListener. On failure the hub count and offline list come
 * from the reply; on success they stay 0 and null.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.event.NewSecurityEvent;
import com.zenlavex.homemate.model.base.CommandCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Description:设置布防或撤防
 */
public abstract class SecurityModel extends BaseRequest {

    private static final String TAG = SecurityModel.class.getSimpleName();
    private Context context;
    private String familyId;
    private String securityId;
    private int armMode;
    private int takePicture;
    //是否缓存
    private boolean cacheEnabled;

    public SecurityModel(Context context) {
        this.context = context;
    }

    public void requestSecurity(String familyId, String userName, String securityId, int armMode, int alarmType, int takePicture) {
        this.securityId = securityId;
        this.armMode = armMode;
        this.familyId = familyId;
        this.takePicture = takePicture;
        CommandRequest request = ServerRequestBuilder.buildSecurityRequest(context, userName, familyId, securityId, armMode, alarmType, takePicture);
        if (cacheEnabled)
            CommandCache.getInstance().cacheCommand(request.getSerial(), request);
        doRequestAsync(context, this, request);
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(NewSecurityEvent event) {
        long serial = event.getSerial();
        // Replies for another serial or command are logged and ignored without unregistering.
        if (!needProcess(serial) || event.getCmd() != 117) {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial + ",serial:" + mSerials);
            return;
        }
        unregisterEvent(this);// 注销事件。
        // After unregistering, a true isUpdateData ends handling with no callbacks.
        if (isUpdateData(serial, event.getResult()))
            return;
        stopRequest(serial);

        Security updateSecurity = null;
        int hubCount = 0;
        ArrayList<String> offLlist = null;
        int result = event.getResult();
        if (result == 0) {
            SecurityDao securityDao = SecurityDao.getInstance();
            // Looked up with the reply's familyId but the stored securityId; if nothing is found,
            // no record changes and the callbacks get a null security with result 0.
            updateSecurity = securityDao.findByFamilyAndId(event.getFamilyId(), securityId);
            if (updateSecurity != null) {
                // armMode 0: the record of the other type gets isArm 1, and the requested record
                // gets isArm 0 if its type is 0, or 2 if its type is 1; every rewritten record
                // gets isOccurred 0. For example, requesting type 1 leaves type 0 at isArm 1 and
                // type 1 at isArm 2.
                if (armMode == 0) {
                    // 另一种类型的安防
                    Security other = securityDao.findByFamilyAndType(event.getFamilyId(),
                            updateSecurity.getSecType() == 0 ? 1 : 0);
                    if (other != null) {
                        other.setIsOccurred(0);
                        other.setIsArm(1);
                        securityDao.saveSecurity(other);
                    }
                    updateSecurity.setIsOccurred(0);
                    updateSecurity.setIsArm(updateSecurity.getSecType() == 0 ? 0 : 2);
                    securityDao.saveSecurity(updateSecurity);
                } else {
                    // Any other armMode sets both the type 0 and type 1 records to isArm 1 and
                    // isOccurred 0, whichever securityId was requested.
                    Security securityType1 = securityDao.findByFamilyAndType(event.getFamilyId(), 1);
                    Security securityType0 = securityDao.findByFamilyAndType(event.getFamilyId(), 0);
                    if (securityType1 != null) {
                        securityType1.setIsOccurred(0);
                        securityType1.setIsArm(1);
                        securityDao.saveSecurity(securityType1);
                    }
                    if (securityType0 != null) {
                        securityType0.setIsOccurred(0);
                        securityType0.setIsArm(1);
                        securityDao.saveSecurity(securityType0);
                    }
                }
            }
        } else {
            hubCount = event.getHubCount();
            offLlist = event.getOffList();
        }
        onSecurityRequestResult(event.getFamilyId(), result, updateSecurity, hubCount, offLlist);
        onSecurityResult(event.getSerial(), event.getFamilyId(), result, updateSecurity, hubCount, offLlist);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * 请求回调结果
     *
     * @param familyId    houseid
     * @param result      结果，0为成功
     * @param security    最新设备布防信息
     * @param hubCount    主机数量
     * @param offLineList 离线列表，仅当result不为0时取值
     */
    public abstract void onSecurityRequestResult(String familyId, int result, Security security, int hubCount,
                                                 ArrayList<String> offLineList);

    /**
     * 全部结果回调
     *
     * @param serial      请求序列号
     * @param familyId    houseid
     * @param result      结果，0为成功
     * @param security    最新设备布防信息
     * @param hubCount    主机数量
     * @param offLineList 离线列表，仅当result不为0时取值
     */
    public void onSecurityResult(long serial, String familyId, int result, Security security, int hubCount,
                                 ArrayList<String> offLineList) {
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        // Built from the stored familyId with hub count 0 and a null offline list, so the failure
        // reaches the callbacks the same way as a server error.
        EventBus.getDefault().post(new NewSecurityEvent(117, serial, familyId, exceptionCode, 0, null));
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
}
