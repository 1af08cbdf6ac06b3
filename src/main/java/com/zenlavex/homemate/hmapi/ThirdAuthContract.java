/*
 * Pairs the bind page's presenter and view: the activity calls the presenter operations and the
 * presenter reports back through the view callbacks.
 */
package com.zenlavex.homemate.hmapi;

import android.content.Intent;

import com.zenlavex.homemate.base.GenericMarker;
import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.bo.ThirdAccount;

import java.util.List;

public interface ThirdAuthContract {

    interface AuthPresenterContract extends Marker {
        void start(Intent intent, ThirdAccount thirdAccount);

        void bindAccount();

        void selectAccount(ThirdAccount account);

        void toggleAccountList();

        boolean isAccountListExpanded();

    }

    interface AuthViewContract extends GenericMarker {
        void showAccountList(List<ThirdAccount> accountList);

        /**
         * isBoundOtherPhone true means the account is already bound to a different partner id; the
         * activity then disables the bind button.
         */
        void showCurrentAccount(ThirdAccount currentAccount, boolean isBoundOtherPhone);

        void onBindSuccess(ThirdAccount thirdAccount);

        void onBindFailed(int errorCode);

        void gotoLogin();

        void gotoLaunch();
    }
}
