/*
 * Backs the details screen of a family the user has already joined: it deletes or leaves the
 * family, uploads a family icon, and draws a QR code holding the family id. Each server call is
 * wrapped in an anonymous callback. A paired method creates that callback on first use
 * (queryFamily for delete, leaveFamily for leave, cancelRequests for upload). deleteFamily,
 * exitFamily or uploadPic then invoke it, after storing familyId so the callback reads the right
 * id when the result arrives. A failed upload with result 52 or 2 triggers one re-login through
 * LoginManager, after which onResult repeats the upload with the fresh session id. The view learns
 * about deletes as code 1 and leaves as code 2.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.DeleteFamilyRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.LeaveFamilyModel;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.user.IconUploader;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.FileUtils;

import java.io.File;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已加入家庭 presenter
 */

public class FamilyJoinExistPresenter implements LoginListener,FamilyDetailsContract.Presenter{

    private FamilyDetailsContract.View2 view;
    /**
     * Kept so onResult can send the same file again after a re-login.
     */
    private File photoFile;
    private String userId;
    /**
     * Set by deleteFamily, exitFamily and uploadPic; the callbacks read this field when their
     * result arrives, not when they were created.
     */
    private String familyId;
    private Context context;
    private DeleteFamilyRequest inviteCallback;
    private LeaveFamilyModel joinCallback;
    private IconUploader userCallback;
    private LoginManager loginManager;
    /**
     * Allows at most one re-login per uploadPic call; uploadPic clears it and the upload callback
     * sets it.
     */
    private boolean reLoginTried;


    /**
     * The user id is read once here and reused for every later delete and leave request made by
     * this instance.
     */
    public FamilyJoinExistPresenter(FamilyDetailsContract.View2 view){
        this.view = view;
        this.context = ViHomeApplication.getContext();
        this.userId = UserAccountStore.getCurrentUserId(context);
        this.loginManager = LoginManager.getInstance(context);
    }

    @Override
    public void queryFamily(String familyId) {
        // Only builds the delete callback; no request is sent here. A null event is ignored, and
        // result 26 is handled the same as success, so local records are removed in either case.
        inviteCallback=new DeleteFamilyRequest() {
            @Override
            public void onDeleteFamilyResult(BaseEvent event) {
                if (event != null){
                    if(!event.isSuccess()&&event.getResult()!=26){
                        view.onFamilyOperateFailed(1);
                    }else{
                        // Local cleanup uses the id stored by deleteFamily and runs before the
                        // view is told about operation 1.
                        FamilyDao.getInstance().deleteById(FamilyJoinExistPresenter.this.familyId);
                        FamilyManager.deleteFamily(context,FamilyJoinExistPresenter.this.familyId);
                        view.onFamilyOperated(1);
                    }
                }
            }
        };

    }

    @Override
    public void deleteFamily(String familyId) {
        this.familyId = familyId;
        // The callback is created on the first delete and reused afterwards, so later deletes go
        // through the same request object.
        if (inviteCallback == null){
            queryFamily(this.familyId);
        }
        inviteCallback.deleteFamily(userId,this.familyId);
    }

    @Override
    public void leaveFamily(String familyId) {
        // Same pattern as queryFamily: it only builds the leave callback, treats 26 as success and
        // reports operation code 2.
        joinCallback=new LeaveFamilyModel() {
            @Override
            public void handleResult(BaseEvent event) {
                if (event != null){
                    if(!event.isSuccess()&&event.getResult()!=26){
                        view.onFamilyOperateFailed(2);
                    }else{
                        FamilyDao.getInstance().deleteById(FamilyJoinExistPresenter.this.familyId);
                        FamilyManager.deleteFamily(context,FamilyJoinExistPresenter.this.familyId);
                        view.onFamilyOperated(2);
                    }
                }
            }
        };
    }

    @Override
    public void exitFamily(String familyId) {
        this.familyId = familyId;
        // Created on the first exit and reused after that, as in deleteFamily.
        if (joinCallback == null){
            leaveFamily(familyId);
        }
        joinCallback.leaveFamily(userId,familyId);
    }

    @Override
    public void cancelRequests() {
        // Builds the upload callback. Result 0 hands the new icon URL to the view. A first 52 or 2
        // starts a re-login through loadPicOptions. Any other result, or 52 or 2 after that retry,
        // goes to onOperateError.
        userCallback = new IconUploader() {
            @Override
            public void onUploadResult(String resultIconUrl, int result, String resultMessage) {
                if (result == 0) {//上传成功
                    view.onFamilyPicChanged(resultIconUrl);
                } else if ((result == 52 || result == 2) && !reLoginTried) {
                    reLoginTried = true;
                    loadPicOptions();
                } else {
                    view.onOperateError(result);
                }
            }
        };
    }

    @Override
    public void uploadPic(String familyId, File file) {
        if (userCallback == null){
            cancelRequests();
        }
        this.familyId =familyId;
        this.photoFile = file;
        // Cleared before every upload so each new upload gets exactly one re-login attempt.
        reLoginTried = false;
        // The upload sends the current session id and the file's MD5; onResult rebuilds the same
        // arguments after a re-login.
        userCallback.uploadFamilyIcon(this.familyId, SessionIdStore.getServerSessionId(context),photoFile, FileUtils.getFileMD52(photoFile));
    }

    @Override
    public void loadPicOptions() {
        // Logs in again with the stored username and MD5 password for the current family,
        // registering this presenter so onResult receives the outcome.
        String username = UserAccountStore.getLastLoginUserName(context);
        String password = UserAccountStore.getMd5Password(context,username);
        String familyId =  FamilyManager.getCurrentFamilyId();
        loginManager.addLoginListener(this);
        loginManager.login(LoginParam.getLoginServerParam(username, password, familyId));
    }

    @Override
    public void onResult(int result) {
        // Unregistered first, so later logins do not trigger this upload again.
        loginManager.removeLoginListener(this);
        // On success the upload is repeated with the new session id; reLoginTried stays true, so
        // another 52 or 2 is reported as an error.
        if (result == 0) {
            if (userCallback != null) {
                userCallback.uploadFamilyIcon(familyId,SessionIdStore.getServerSessionId(context), photoFile, FileUtils.getFileMD52(photoFile));
            }
        } else {
            Logger2.getLongLogger().logInfo("FamilyJoinExistPresenter is not Login~");
            // A failed re-login is reported to the view as error 53.
            view.onOperateError(53);
        }
    }

    @Override
    public void onDestroyView() {
        // Only delete and leave requests whose callbacks were created are cancelled.
        if (inviteCallback != null){
            inviteCallback.cancel();
        }

        if (joinCallback != null){
            joinCallback.cancel();
        }
    }

    /**
     * 根据家庭信息生成二维码
     *
     * 将家庭id生成二维码图片
     *
     * @param family 当前家庭
     * @return 二维码图片,失败返回null
     */
    public Bitmap createQrCode(Family family) {
        try {
            String text = buildQrContent(family);
            // Null or empty content, such as a null family, yields no bitmap.
            if (text == null || "".equals(text)|| text.length()<1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The code is square with a side of one third of the screen width; for example, 1080
            // px gives 360x360 and a pixel array of 129600 entries.
            int width = DisplayUtil.getScreenWidth(context) / 3;
            BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE,
                    width, width, hst);
            int[] pixels = new int[width * width];
            // Fills the pixels row by row: module (x, y) goes to index y * width + x, black when
            // set and white otherwise.
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, width,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
            return bitmap;
        } catch (WriterException exception) {
            exception.printStackTrace();
            Logger2.getCommDebugLogger().logException(exception);
            return null;
        }
    }

    /**
     * 根据家庭信息构建二维码内容
     *
     * @param family 当前家庭
     * @return 失败返回null
     */
    public String buildQrContent(Family family) {
        if (family == null) {
            return null;
        }
        String result = null;
        try {
            // The content is a JSON object with the single key familyId, such as
            // {"familyId":"f1"}; a JSON error leaves the result null.
            JSONObject jo = new JSONObject();
            jo.put("familyId", family.getFamilyId());
            result = jo.toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
            Logger2.getCommDebugLogger().logException(exception);
        }
        return result;
    }
}
