/*
 * Task2 that requests the current user's safety level through SafetyLevelRequest. For level 1 or
 * 2, it opens ForceModifyPasswordDialogActivity from the given activity, with the level in the
 * "safetyLevel" extra. The result callback calls stopProcessResult() and then register() on every
 * reply, so the queue moves on whether or not the request succeeded.
 */
package com.zenlavex.homemate.common.main.task;

import android.content.Intent;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.accountSafe.ForceModifyPasswordDialogActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.account.SafetyLevelRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil;

/**
 * @desc   : check user account is in safe
 */

public class SafetyCheckTask extends Task2 {

    private SafetyLevelRequest requestCallback;
    private BaseActivity activity;

    public SafetyCheckTask(BaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public void execute() {
        requestCallback = new SafetyLevelRequest() {
            @Override
            public void onSafetyLevelResult(BaseEvent baseEvent, String queryUserId, int safetyLevel) {
                // A failed request or a null activity skips the dialog but still finishes the
                // task.
                if (activity != null && baseEvent.isSuccess()) {
                    // safety levels 1 and 2 force the user to change the password
                    if (safetyLevel == 1
                            || safetyLevel == 2) {
                        String userId = UserAccountStore.getCurrentUserId(activity.getApplicationContext());
                        // The dialog opens only when isSameId accepts the queried id against the
                        // current one, so a reply about another account opens nothing.
                        if (StringUtil.isSameId(queryUserId, userId)) {
                            Intent intent = new Intent();
                            intent.putExtra("safetyLevel", safetyLevel);
                            ActivityStackManager.startActivityWithIntent(activity, ForceModifyPasswordDialogActivity.class, intent);
                        }
                    }
                }
                stopProcessResult();
                SafetyCheckTask.this.register();
            }
        };
        requestCallback.requestSafetyLevel(UserAccountStore.getCurrentUserId(activity.getApplicationContext()));
    }

    @Override
    public void cancel() {
        BaseRequest.stopRequests(requestCallback);
    }
}
