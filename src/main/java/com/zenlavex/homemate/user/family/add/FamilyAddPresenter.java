/*
 * Creates a family on the server for the current user and drives the follow-up steps for
 * FamilyAddActivity. addFamily sends the name through an AddFamilyRequest that initCallback
 * creates lazily. The result either reports a failure with an optional limit count, or stores the
 * returned Family and reports success. When the user then has exactly one family, a fresh login
 * with the current parameters runs first, and success is reported from onResult. For a non-null
 * file, uploadFamilyIcon sends the picture and hands the family id back to the view, retrying once
 * after code 52.
 */
package com.zenlavex.homemate.user.family.add;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.AddFamilyRequest;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.user.IconUploader;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.ViCenterNotifier;

import java.io.File;

public class FamilyAddPresenter implements LoginListener, FamilyAddContract.Presenter {

    private Context context;

    private Family family;
    private AddFamilyRequest addFamilyCallback;
    private String userId;
    private FamilyAddContract.View2 view;

    /**
     * Bound to the looper of the thread that constructs the presenter. It runs the delayed upload
     * retry, and cancelRequests clears it.
     */
    private final Handler handler = new Handler();


    /**
     * Set by the first upload that returns code 52, so a second such code ends the retry instead
     * of looping; each call to addFamily resets it.
     */
    private boolean retryIconUpload = false;

    public FamilyAddPresenter(Context context, FamilyAddContract.View2 view) {
        this.view = view;
        this.context = context;
        // The user id is read once at construction and used for every add request and family
        // lookup.
        userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
    }


    @Override
    public void initCallback() {
        addFamilyCallback = new AddFamilyRequest() {
            @Override
            public void onAddFamilyResult(BaseEvent result) {
                Logger2.getCommLogger().logDebug("Add family result is " + result);
                // A null result produces no callback to the view.
                if (result != null) {
                    if (result.isSuccess()) {
                        AddFamilyEvent addResult = (AddFamilyEvent) result;
                        // If the event carries no Family, the field keeps its earlier value, which
                        // is null on the first add.
                        if (addResult.getFamily() != null) {
                            family = addResult.getFamily();
                            family.setUserid(userId);
                        }
                        // The count is read from the local store after the add; exactly one family
                        // triggers the extra login before success is reported.
                        if (FamilyDao.getInstance().listByUserId(userId).size() == 1) {
                            LoginManager.getInstance(mContext).addLoginListener(FamilyAddPresenter.this);
                            LoginManager.getInstance(mContext).login(
                                    LoginParam.getCurrentLoginServerParam(mContext));
                        } else {
                            view.onAddFamilySuccess(family);
                        }
                    } else {
                        int limitCount = -1;
                        if (result.getResult() == 74) {
                            // For result 74 the limit is read from the payload; other failures
                            // pass -1.
                            limitCount = result.getPayloadJson().optInt("limitCount");
                        }
                        view.onAddFamilyFailed(result.getResult(), limitCount);
                    }
                }
            }
        };
    }

    @Override
    public void addFamily(String familyName) {
        if (addFamilyCallback == null) {
            initCallback();
        }
        addFamilyCallback.addFamily(userId, familyName);
        retryIconUpload = false;
    }

    @Override
    public void updateFamilyPic(String localPicPath, String familyId) {
        if (!IdValidator.isEmpty(localPicPath) && !IdValidator.isEmpty(familyId)) {
            FamilyDao.getInstance().updatePic(localPicPath, familyId);
        }
    }

    @Override
    public void cancelRequests() {
        BaseRequest.stopRequests(addFamilyCallback);
        LoginManager.getInstance(context).removeLoginListener(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void uploadFamilyIcon(final Bitmap iconBitmap, final File iconFile, final Family family) {

        // A null file skips the upload, and the view then gets no onFamilyIdReceived from here.
        if (iconFile != null) {
            new IconUploader() {
                @Override
                public void onUploadResult(String picUrl, int errorCode, String errorMessage) {
                    Logger2.getCommLogger().logDebug("Modify family icon result.errorCode:" + errorCode + ",errorMessage:" + errorMessage + ",picUrl:" + picUrl + ",isRetryModifyFamilyIcon:" + retryIconUpload);
                    // On success the URL is saved on the Family and in the local store before the
                    // view moves on to login.
                    if (errorCode == 0) {
                        family.setPic(picUrl);
                        FamilyDao.getInstance().updatePic(picUrl, family.getFamilyId());
                        view.onFamilyIdReceived(family.getFamilyId());
                    } else if (errorCode == 52) {
                        if (retryIconUpload) {//重试后仍失败，继续后续流程
                            view.onFamilyIdReceived(family.getFamilyId());
                        } else {//发送自动登录通知后延时重试上传
                            retryIconUpload = true;
                            // Example: the first code 52 sends the auto-login notice, waits 2000
                            // ms and uploads again with the session id read at that moment. A
                            // second code 52 goes straight to onFamilyIdReceived.
                            ViCenterNotifier.sendAutoLoginNotice(context);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    uploadFamilyIcon(family.getFamilyId(), SessionIdStore.getServerSessionId(context), iconFile, FileUtils.getFileMD52(iconFile));
                                }
                            }, 2000);
                        }
                    } else {
                        view.onFamilyIdReceived(family.getFamilyId());
                    }
                }
            }.uploadFamilyIcon(family.getFamilyId(), SessionIdStore.getServerSessionId(context), iconFile,
                    FileUtils.getFileMD52(iconFile));
        }

    }


    @Override
    public void onResult(int result) {
        // The login result code is not checked; success is reported either way.
        LoginManager.getInstance(context).removeLoginListener(this);

        if (view != null) {
            view.onAddFamilySuccess(family);
        }

    }


}
