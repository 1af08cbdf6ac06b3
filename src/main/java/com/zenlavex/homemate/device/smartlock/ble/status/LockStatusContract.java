/*
 * Groups the package-private view and presenter interfaces for the lock status screens.
 * BleLockRecordPresenter implements SecurityView and drives RecordListView and FirmwareView, and
 * the rest are for other components.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.GenericMarker;
import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.util.LinkedHashMap;
import java.util.List;

public class LockStatusContract {

    interface LockStatePresenterView extends GenericMarker {

        void refreshHubView();

        void bindDevice(BaseFragmentActivity activity, Device device);
        void updateStatus(DeviceStatus deviceStatus);

    }

    interface StatusView extends Marker {

        void release();

        void bindDevice(Device mDevice);
    }

    interface RecordView extends GenericMarker {

        void reset();

        /**
         * RecordView shows problems one at a time (showProblem, showStatusProblem), so the view
         * keeps its own problem list in step with these calls.
         */
        void showStatusProblem(LockSafetyProblem problem);

        void showError(int result);

        void setEnabled(boolean enabled);

        void showRecords(LinkedHashMap<String, List<StatusRecord>> recordWithDateMap);

        void showProblem(LockSafetyProblem problem);

        void showStatus(DeviceStatus deviceStatus);
    }

    interface RecordListView extends GenericMarker {

        void showRecords(LinkedHashMap<String, List<StatusRecord>> recordMap);

        /**
         * isLoadingMore tells whether a refresh or a load-more failed, so the matching spinner
         * state can be shown.
         */
        void showError(int result, boolean isLoadingMore);

        /**
         * Called several times per result, and the last state set wins.
         */
        void setListState(PullListMaskController.ListViewState listViewState);

    }

    interface SafetyProblemView extends Marker {


        void refreshStatus();

        void setDevice(Device mDevice);

        void markProblemRead(LockSafetyProblem problem);

        void updateEnabledState();

        void loadRecords();

        void release();
    }

    interface FirmwareView extends GenericMarker {

        void showUpgrade(int result, List<FirmwareUpGrateInfo> firmwareUpGrateInfos);
    }


    /**
     * bindDevice has to come before loadLatest or loadMore, since the presenter creates its loader
     * in bindDevice.
     */
    interface SecurityView extends Marker {

        void bindDevice(Device mDevice);
        void loadLatest();

        void loadMore();

        /**
         * Pairs with bindDevice and undoes its listener registrations.
         */
        void release();
    }


   }
