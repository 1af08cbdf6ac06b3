/*
 * Handles a scanned family QR code. It pulls a family id out of the scan text and asks the server
 * for that family's info. On success it opens FamilyCaptureResultActivity with the Family. Every
 * path ends by closing the scanning activity, unless the activity is already null in the callback.
 * The request object is built on first use and reused for later scans.
 */
package com.zenlavex.homemate.user.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseQrCodeHandler;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.QueryFamilyInfoRequest;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

public class FamilyQrScanPresenter extends BaseQrCodeHandler {
    private QueryFamilyInfoRequest queryRequest;

    public FamilyQrScanPresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void handleQrCode(QRCode code, String qrResult) {
        // The anonymous request is created lazily, so repeated scans share one callback instance.
        if (queryRequest == null) {
            queryRequest = new QueryFamilyInfoRequest() {
                @Override
                public void onFamilyInfoResult(BaseEvent event) {
                    if (activity == null) {
                        Logger2.getCommLogger().logWarn("mBaseActivity is null.");
                        return;
                    }
                    // A null event skips all feedback but still reaches finishActivity below.
                    if (event != null) {
                        QueryFamilyInfoEvent hmEvent = (QueryFamilyInfoEvent) event;
                        if (hmEvent.isSuccess()) {
                            Family family = hmEvent.getFamily();
                            if (family != null) {
                                // The family is handed over serialized under
                                // FamilyKeys.KEY_FAMILY, the same key FamilyQrCodeActivity reads.
                                Intent intent = new Intent(activity,
                                        FamilyCaptureResultActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(FamilyKeys.KEY_FAMILY, family);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            } else {
                                if (activity != null) {
                                    ToastUtil.showToast(activity.getString(R.string.family_detail_qr_error));
                                }
                            }
                        } else {
                            // A failed query shows the server's result code as an error toast.
                            ToastUtil.showErrorCode(event.getResult());
                        }
                    }

                    finishActivity();
                }
            };
        }
        // If no id can be parsed, the result is empty or null and the else branch runs: a toast is
        // shown and the activity closes without any request.
        String familyId = FamilyManager.parseFamilyId(qrResult);

        if (!TextUtils.isEmpty(familyId)) {
            queryRequest.requestFamilyInfo(familyId);
        } else {
            Logger2.getCommLogger().logError("FamilyId is null.");
            if (activity != null) {
                ToastUtil.showToast(activity.getString(R.string.family_detail_qr_error));
            }
            finishActivity();
        }
    }
}
