/*
 * Binds one hub uid to a family as an asynchronous request that subclasses complete through
 * callbacks. startBind records the uid and family id, then sends the bind command. The reply
 * arrives as a GatewayBindingEvent handled in onEventMainThread, and only events with a tracked
 * serial and cmd 215 are accepted. On result 0 the handler clears the hub's old device data for
 * the family, stores the returned gateway, bind row, device and linkage outputs, and calls
 * onBindSuccess. On codes 27 and 109 it may pass a Family to onFamilyResult. Every accepted event
 * ends in onBindResult. Async exceptions are turned into the same event type, so they follow this
 * path too.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.OnlineStatusStore;
import com.zenlavex.homemate.util.DeviceUtils2;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

/**
 * 网关绑定操作异步请求 Asynchronous request for gateway binding operation.
 */

public abstract class GatewayBindRequest extends BaseRequest {

    private Context context;

    /**
     * Both are set by startBind. familyId limits the device-data clearing on success, and uid
     * fills in failure events that arrive without one.
     */
    private String familyId;
    private String uid;

    public GatewayBindRequest(Context context) {
        this.context = context;
    }


    public void startBind(String uid, String familyId) {
        this.familyId = familyId;
        this.uid = uid;
        CommandRequest commandRequest = ServerRequestBuilder.buildBindCommand(context, uid, familyId);
        doRequestAsync(context, this, commandRequest);
    }

    public final void onEventMainThread(GatewayBindingEvent event) {
        final long serial = event.getSerial();
        // Events for other serials or other commands go to the error log under the same "Serial
        // not equal" message.
        if (needProcess(serial) && event.getCmd() == 215) {
            stopRequest(serial);
            // On success the old device data for the family and hub is cleared before the new rows
            // are written, so stale devices are replaced. onBindSuccess runs before the linkage
            // outputs are saved.
            if (event.getResult() == 0) {
                if (!TextUtils.isEmpty(familyId)) {
                    // Without a family id from startBind the clearing step is skipped, and only a
                    // warning is logged; persistence continues.
                    DeviceUtils2.clearDeviceData(context, familyId, event.getUid());
                } else {
                    Logger2.getCommLogger().logWarn("Could not found familyId");
                }
                if (event.getGateway() != null) {
                    /**
                     * 保存网关到GateWay表
                     * */
                    GatewayDao.getInstance().persistGateway(event.getGateway());
                    /**
                     * 设置网关在线状态*/
                    OnlineStatusStore.setOnline2(context, event.getGateway().getUid());
                }
                if (event.getUserGatewayBind() != null) {
                    /**
                     * 保存绑定到 UserGatewayBind表 */
                    UserGatewayBindDao.getInstance().update(event.getUserGatewayBind());
                }
                if (event.getDevice() != null) {
                    /**
                     * 保存设备到Device表
                     * */
                    DeviceDao.getInstance().saveDevice(event.getDevice());
                }
                onBindSuccess(event.getGateway(), event.getUserGatewayBind(), event.getDevice(), event.getDeviceList(), event.getDeviceStatusList());
                /**
                 * 保存联动执行设备到LinkageOutput表
                 * */
                if (event.getLinkageOutputs() != null && event.getLinkageOutputs().size() > 0) {
                    LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
                    // The list is saved with an empty String array as the second argument; an
                    // empty or null list skips this step.
                    linkageOutputDao.saveAll(event.getLinkageOutputs(), new String[0]);
                }
            } else {
                // Failure events, including those built in onAsyncException with no uid, get the
                // uid given to startBind, so onBindResult sees that uid instead of an empty one.
                if (TextUtils.isEmpty(event.getUid())) {
                    event.setUid(uid);
                }
                // Only for result codes 27 and 109, a "family" object in the payload is parsed
                // into a Family and handed to onFamilyResult before onBindResult runs.
                if (event.getResult() == 27 || event.getResult() == 109) {
                    JSONObject payloadJson = event.getPayloadJson();
                    if (payloadJson.has("family")) {
                        Family family = JsonParser2.getInstance().fromJson2(payloadJson.optJSONObject("family").toString(), Family.class);
                        onFamilyResult(family, event.getResult());
                    }
                }
            }
            // Called once for each accepted event, after any persistence, with the possibly
            // filled-in uid and the event's result code.
            onBindResult(event.getUid(), serial, event.getResult());
        } else {
            Logger2.getCommDebugLogger().logError("Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public void cancel() {
        stopProcessResult();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new GatewayBindingEvent(215, serial, result,
                uid, null, null, null, null, null, null));
    }

    /**
     * An empty hook. deviceList and deviceStatusList are only passed through here; this class does
     * not store them.
     */
    public void onBindSuccess(Gateway gateway, UserGatewayBind userGatewayBind, Device device,
                              List<Device> deviceList, List<DeviceStatus> deviceStatusList) {

    }

    /**
     * The one required callback, called for both success (0) and every error code.
     * AddHubController uses it to forward results to its Handler.
     */
    public abstract void onBindResult(String uid, long serial, int result);

    /**
     * Bind hub by add hub api,the return data may contains Family data.
     *
     * @param family Family data in Family table in result json.
     * @param result bind result.
     */
    public void onFamilyResult(Family family, int result) {

    }
}
