/*
 * Declares the contract between the main screen and its presenter, with no implementation here.
 * Presenter receives the screen's lifecycle calls, new Intents and ViewEvents. View and View2 are
 * two display surfaces it can call back into, covering families, devices, update prompts,
 * progress, badges, error messages and going to the login view.
 */
package com.zenlavex.homemate.common.main;

import android.content.Intent;

import com.zenlavex.homemate.base.ActionListener;
import com.zenlavex.homemate.base.GenericMarker;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.update.UpdateInfo;

public interface MainContract {

    interface Presenter {

        void initialize(Intent intent);

        void onViewEvent(ViewEvent viewEvent);

        void onNewIntent(Intent intent);

        void onResume();

        void onPause();

        void onDestroy();
    }

    /**
     * The main screen as MainPresenter drives it.
     */
    interface View {
        void refreshMainView(int mainRefreshType);

        void selectMainTab(String tab, boolean fromUser);

        void setProgressVisible(boolean show);

        void onSwitchFamily(Family family);

        void onFamilyChanged();

        void showErrorMessage(String content);

        void setFeedBadgeVisible(boolean show);

        void setAdVisible(boolean show);

        void showUpdateDialog(UpdateInfo updateInfo);

        void onCheckHubUpgrade();

        void goToLoginView();

        void showNewDevice(Device device);
    }

    /**
     * A second view contract that also has the GenericMarker type, so it can be passed wherever
     * that marker is expected.
     */
    interface View2 extends GenericMarker {

        void showDevice(Device device);

       void showFamily(Family family);

        void showUpdateInfo(UpdateInfo upgradeInfo);

        void showMessage(String message);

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
