package com.zenlavex.homemate.common.main;

import android.content.Intent;

import com.zenlavex.homemate.base.ActionListener;
import com.zenlavex.homemate.base.GenericMarker;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.update.UpdateInfo;

/**
 * Groups the presenter and view interfaces of the main screen.
 */
public interface MainContract {

    /**
     * Besides its own calls, the presenter also takes actions through ActionListener.
     */
    interface Presenter extends ActionListener {

        void handleIntent(Intent intent);

        void handleViewEvent(ViewEvent viewEvent);

        void handleNewIntent(Intent intent);

        void release();
    }

    interface View2 extends GenericMarker {

        void showDevice(Device device);

       void showFamily(Family family);

        void showUpdateInfo(UpdateInfo upgradeInfo);

        void showMessage(String message);

        /**
         * Overload of showMessage that adds the isXiaoxi flag.
         */
        void showMessage(String message, boolean isXiaoxi);


        void showLoading(boolean show);

        void showBadge(int count);

        void setNoticeVisible(boolean show);

        void setBannerVisible(boolean show);

        void refresh();

        void showError();

        void hideError();

    }
}
