/*
 * Declares the two sides of the add-hub screen. The view side takes the hub list, the add dialog,
 * loading, progress, refresh and button states, and the add results. The presenter side takes the
 * launching intent, the row actions, stopChecking and release.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.content.Intent;

import com.zenlavex.homemate.base.GenericMarker;
import com.zenlavex.homemate.base.Marker;

import java.util.List;

/**
 * 添加主机的View和Presenter.
 */
public interface AddHubContract {
    interface AddHubView extends GenericMarker {
        void showHubList(List<AddHubBean> hubBeans);

        void showAddHubDialog(AddHubBean addHubBean);

        void showLoading();

        /**
         * The presenter passes true when its unbound list is empty and false otherwise.
         */
        void setBindingProgress(boolean hint);

        void setRefreshing(boolean isRefreshing);

        void onAddSuccess(String uid);

        void showAddFailed(String uid, int errorCode);

        void showMessage(String message);

        /**
         * Receives the arg1 value the presenter puts on its progress message.
         */
        void updateProgress(int position);

        void setButtonEnabled(boolean enabled);
    }

    interface AddHubPresenter extends Marker {
        void handleIntent(Intent intent);

        void goToSetHubName(AddHubBean addHubBean);

        void addHub(AddHubBean addHubBean);

        void refreshHub(AddHubBean addHubBean);

        void stopChecking();

        void showHowToAddDialog(AddHubBean addHubBean);

        void release();
    }
}
