/*
 * View contract that the warning message presenter calls with a sorted message page or with an
 * error text.
 */
package com.zenlavex.homemate.device.danale.msg;

import android.support.annotation.NonNull;

import com.danale.base.IBaseView;
import com.danale.msg.WarningMessage;

import java.util.List;

public interface WarningMessageView extends IBaseView {

    void showWarningMessages(@NonNull List<WarningMessage> messageData);

    void showError(String errorMsg);

}
