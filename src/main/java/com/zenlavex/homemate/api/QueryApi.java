/*
 * Queries distribution-box and controller data and sends controller settings. queryDistributionBox
 * creates a new DistributionBoxDataQuery on every call. The other methods work on singletons from
 * getInstance(), setting the listener first and then issuing the request on the same instance. The
 * two query methods wrap the caller's ObjectResultListener and pass on only the payload of the
 * expected event type. The three setting methods hand over the caller's listener unchanged and add
 * the inherited getCurrentUid() as the first argument.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.ControllerData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.model.devicecontrol.ControllerDataQuery;
import com.zenlavex.homemate.model.devicecontrol.ControllerProtectSetting;
import com.zenlavex.homemate.model.devicecontrol.ControllerShutdownSetting;
import com.zenlavex.homemate.model.devicecontrol.ControllerSortSetting;
import com.zenlavex.homemate.model.devicecontrol.DistributionBoxDataQuery;

import java.util.List;

public class QueryApi extends AppBootstrap {
    public static void queryDistributionBox(String requestId, final String uid, int errorCode, final ExtendedResultListener.ObjectResultListener listener) {
        DistributionBoxDataQuery distributionBoxDataQuery = new DistributionBoxDataQuery();
        distributionBoxDataQuery.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // A null listener or a different event type ends the callback without reporting
                // anything.
                if (listener == null || !(event instanceof DistributionBoxDataQueryEvent)) {
                    return;
                }
                DistributionBoxDataQueryEvent queryEvent = (DistributionBoxDataQueryEvent) event;
                DistributionBoxData distributionBoxData = queryEvent.getDistributionBoxData();
                listener.onResult(event, distributionBoxData);
            }
        });
        distributionBoxDataQuery.queryDistributionBox(requestId, uid, errorCode);
    }

    public static void queryControllers(String requestId, String uid, final ExtendedResultListener.ObjectResultListener listener) {
        // ControllerDataQuery is a singleton, so this wrapper is set on the shared instance before
        // queryData, and each later queryControllers call sets its own wrapper on that same
        // instance.
        ControllerDataQuery.getInstance().setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (listener == null || !(event instanceof ControllerDataQueryEvent)) {
                    return;
                }
                ControllerDataQueryEvent queryEvent = (ControllerDataQueryEvent) event;
                // The list is passed on exactly as the event returns it; this class does not
                // handle a null or empty list.
                List<ControllerData> controllerList = queryEvent.getControllerDataList();
                listener.onResult(event, controllerList);
            }
        });
        ControllerDataQuery.getInstance().queryData(requestId, uid);
    }

    public static void queryDeviceList(String requestId, String uid, boolean enable, ExtendedResultListener listener) {
        ControllerShutdownSetting.getInstance().setEventDataListener(listener);
        // Despite the method name, this sends a shutdown-enabled setting, with the current user id
        // first and the caller's uid second.
        ControllerShutdownSetting.getInstance().setShutdownEnabled(getCurrentUid(), requestId, uid, enable);
    }

    public static void queryPagedDevices(String requestId, String uid, boolean enable, int errorCode, int protect, ExtendedResultListener listener) {
        ControllerProtectSetting.getInstance().setEventDataListener(listener);
        // Sends ControllerProtectSetting.setProtect; enable, errorCode and protect follow the two
        // ids in that order.
        ControllerProtectSetting.getInstance().setProtect(getCurrentUid(), requestId, uid, enable, errorCode, protect);
    }

    public static void queryDeviceStates(String requestId, List<String> list, ExtendedResultListener listener) {
        ControllerSortSetting.getInstance().setEventDataListener(listener);
        // The list is handed to setSort unchanged, so its order is the order that gets sent.
        ControllerSortSetting.getInstance().setSort(getCurrentUid(), requestId, list);
    }
}
