/*
 * Pairs the push dialog screen with its presenter. View2 is what the presenter may ask the screen
 * to show or close. Presenter receives the message with each user action, from first display
 * through confirm, positive, negative, skip or cancel.
 */
package com.zenlavex.homemate.common.infopush;

import com.zenlavex.homemate.base.GenericMarker;
import com.zenlavex.homemate.model.push.InfoPushMsg;

public interface PushDialogContract {
    interface View2 extends GenericMarker {

        void showSingleButtonDialog(InfoPushMsg pushMsg, String confirm);

        void showTwoButtonDialog(InfoPushMsg pushMsg, String negative, String positive);

        void dismissDialogs();

        void showLoading(boolean isShow);

        void switchFamilyAndOpen();

        void closeWithoutAction();
    }

    interface Presenter {

        void onShow(InfoPushMsg pushMsg);

        void onPositiveClick(InfoPushMsg pushMsg);

        void onNegativeClick(InfoPushMsg pushMsg);

        void onConfirmClick(InfoPushMsg pushMsg);

        void onSkip(InfoPushMsg pushMsg);

        void onCancel(InfoPushMsg pushMsg);
    }
}
