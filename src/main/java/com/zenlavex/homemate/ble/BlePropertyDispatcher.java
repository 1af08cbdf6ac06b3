/*
 * Receives device-initiated BLE property events from EventBus on the main thread, sends an ack
 * when the event asks for one, parses the JSON payload into a report class chosen by the command
 * code, and passes it to each receiver in the matching set. Receivers are sorted into four sets by
 * their listener interface when they register, and unregistering uses the same order of checks to
 * pick the set. Registering, unregistering and dispatching all lock on the single instance.
 * Dispatch walks a copy of the set, so a receiver can unregister itself from inside its callback.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.listener.BleFingerprintCallback;
import com.zenlavex.homemate.ble.listener.BleScanReportListener;
import com.zenlavex.homemate.ble.listener.PropertyReportReceiver;
import com.zenlavex.homemate.ble.listener.SetSsidReportListener;
import com.zenlavex.homemate.bo.lock.BlePropertyEvent;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;
import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * 比如，扫描结果和添加指纹结果是通过该通道上传的
 */
public class BlePropertyDispatcher {


    /**
     * Holds receivers for 0xa1 reports. The next three sets hold receivers for 0xa2, 0xa3, and
     * 0xa4 or 0xf4, in that order. HashSet keeps one entry per equal receiver.
     */
    private Set<BleFingerprintCallback> addFingerListeners = new HashSet<>();
    private Set<BleScanReportListener> scanSsidListeners = new HashSet<>();
    private Set<SetSsidReportListener> setSsidListeners = new HashSet<>();
    private Set<PropertyReportReceiver> propertyListeners = new HashSet<>();

    /**
     * Volatile so the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile BlePropertyDispatcher instance;

    /**
     * Registers with EventBus so onEventMainThread receives BlePropertyEvent. The isRegistered
     * check keeps the same object from being registered twice.
     */
    private BlePropertyDispatcher() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static BlePropertyDispatcher getInstance() {
        return createInstance();
    }

    /**
     * Double-checked locking: only the first caller to enter the lock while the instance is null
     * builds it.
     */
    private static BlePropertyDispatcher createInstance() {
        if (instance == null) {
            synchronized (BlePropertyDispatcher.class) {
                if (instance == null) {
                    instance = new BlePropertyDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * A null listener is logged and ignored. A listener that implements more than one of the three
     * specific interfaces goes only into the first match, checked in the order fingerprint, scan,
     * set-SSID.
     */
    public void registerPropertyListener(PropertyReportReceiver<? extends PropertyReport> listener) {

        Logger2.getCommonLogger().logInfo("registerPropertyReport()-listener:" + listener);

        if (listener == null) {
            return;
        }

        synchronized (this) {
            if (listener instanceof BleFingerprintCallback) {
                addFingerListeners.add((BleFingerprintCallback) listener);
                notifyListeners("mOnAddFingerReportListeners", addFingerListeners);
            } else if (listener instanceof BleScanReportListener) {
                scanSsidListeners.add((BleScanReportListener) listener);
                notifyListeners("mOnScanSsidReportListeners", scanSsidListeners);
            } else if (listener instanceof SetSsidReportListener) {
                setSsidListeners.add((SetSsidReportListener) listener);
                notifyListeners("mOnSetSsidReportListeners", setSsidListeners);
            } else {
                // Removing first replaces an equal existing entry with this object. In the three
                // typed sets above, add keeps the entry that was already there.
                propertyListeners.remove(listener);
                propertyListeners.add(listener);
                notifyListeners("mOnPropertyReportListeners", propertyListeners);
            }
        }

    }

    /**
     * Uses the same instanceof order as registration, so the listener is removed from the set it
     * was added to. Removing one that is absent changes nothing.
     */
    public void unregisterPropertyListener(PropertyReportReceiver<? extends PropertyReport> listener) {
        Logger2.getCommonLogger().logInfo("unregisterPropertyReport()-listener:" + listener);

        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (listener instanceof BleFingerprintCallback) {
                addFingerListeners.remove(listener);
                notifyListeners("mOnAddFingerReportListeners", addFingerListeners);
            } else if (listener instanceof BleScanReportListener) {
                scanSsidListeners.remove(listener);
                notifyListeners("mOnScanSsidReportListeners", scanSsidListeners);
            } else if (listener instanceof SetSsidReportListener) {
                setSsidListeners.remove(listener);
                notifyListeners("mOnSetSsidReportListeners", setSsidListeners);
            } else {
                propertyListeners.remove(listener);
                notifyListeners("mOnPropertyReportListeners", propertyListeners);
            }
        }
    }

    /**
     * Only logs the set's current contents at verbose level. It calls no listener.
     */
    private <T> void notifyListeners(String name, Set<T> listeners) {
        if (!CollectionUtils.isEmpty(listeners)) {
            for (T listener : listeners) {
                Logger2.getCommonLogger().logVerbose(name + "::" + listener);
            }
        }
    }


    /**
     * The ack, when required, goes out before parsing, using the event's command and serial. A
     * command outside the four cases below is acked if required and then dropped.
     */
    public final void onEventMainThread(BlePropertyEvent event) {
        if (event == null) {
            Logger2.getCommonLogger().logError("the event is null");
            return;
        }
        String payloadJson = event.getPayloadJson();
        Logger2.getCommonLogger().logInfo("收到主动上报请求:" + event.toString());
        if (event.getAckRequire() == 1) {
            new AckRequest().sendAck(event.getCmd(), event.getSerial());
        }

        switch (event.getCmd()) {

            case 0xa1:
                PropertyReport addFinger = JsonParser2
                        .getInstance().fromJson2(payloadJson, AddFingerReport.class);
                dispatchReport(addFingerListeners, addFinger);
                break;
            case 0xa2:
                PropertyReport scanSsidBroadcast = JsonParser2
                        .getInstance().fromJson2(payloadJson, ScanSsidReport.class);
                dispatchReport(scanSsidListeners, scanSsidBroadcast);
                break;
            case 0xa3:
                PropertyReport setSsid = JsonParser2
                        .getInstance().fromJson2(payloadJson, SetSsidReport.class);
                dispatchReport(setSsidListeners, setSsid);
                break;
            // 0xa4 and 0xf4 both parse to the base PropertyReport and go to the generic set.
            // Receivers in that set filter by the report's cmd themselves.
            case 0xa4:
            case 0xf4:
                PropertyReport propertyReport = JsonParser2
                        .getInstance().fromJson2(payloadJson, PropertyReport.class);
                dispatchReport(propertyListeners, propertyReport);
                break;
        }
    }

    /**
     * An empty or null set returns without taking the lock. The copy is taken under the lock, so
     * callbacks that register or unregister do not disturb the loop. The report is passed as-is,
     * including null.
     */
    private <K extends PropertyReportReceiver, V extends PropertyReport> void dispatchReport
            (Set<K> keys, V report) {
        if (!CollectionUtils.isEmpty(keys)) {
            synchronized (this) {
                for (PropertyReportReceiver key : new HashSet<K>(keys)) {
                    Logger2.getCommonLogger().logInfo("onPropertyReport:" + key);
                    if (key != null) {
                        key.onPropertyReport(report);
                    }
                }
            }
        }
    }


}
