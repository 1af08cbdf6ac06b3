/*
 * Static helpers that read and write Danale camera and family settings in the private
 * SharedPreferences file ViHome_SPF. Most keys combine the passed uid with a fixed part, but the
 * audio switch uses one key for all families. Each getter returns a fixed default when context is
 * null or the key is absent, and each setter writes nothing when context is null. Writes use
 * commit, so they finish before the method returns. The token setter reads the stored token first
 * and writes only when none exists.
 */
package com.zenlavex.homemate.camera.danale;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.model.danale.DanaleGetTokenBean;
import com.zenlavex.homemate.util.StringUtil;

/**
 * description：Danale键值类
 */

public class DanaleSharePreference {

    //Danale的属性与家庭id结合，生成每个家庭的唯一key值

    //每个家庭都是以一个uid存储
    public static final String DANALE_USERNAME="danaUserName";
    /**
     * These and DANALE_USERNAME are joined as uid + "-" + constant, so each family keeps its own
     * set; family f1 keeps its token under f1-accessToken.
     */
    public static final String DANALE_UID="danaUID";
    public static final String TOKENSECRET="tokenSecret";
    public static final String ACCESSTOKEN="accessToken";
    /**
     * Used as-is with no uid, so one value is shared by every family.
     */
    public static final String DANALE_CAMERA_AUDIO_KEY = "DANALE_CAMERA_AUDIO_KEY";


    /**
     * Unlike the other keys this one is a prefix: uid u1 gives the key tabu1.
     */
    private static String VIDEO_RECORD_TAB_KEY="tab";
    /**
     * WIFI and GPRS are appended to uid with no separator to keep quality per network type: uid u1
     * gives u1wifi or u1gprs.
     */
    private static String WIFI="wifi";
    private static String GPRS="gprs";


    public static void setPictureFrame(Context context, String uid,int frame){
        String key=uid+"_PictureFrame";
        // Frames of zero or less are not written, so the earlier saved value stays in place.
        if (context != null && !StringUtil.isEmpty(key)
               && frame>0) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putInt(key, frame);
            editor.commit();
        }
    }


    public static int  getPictureFrame(Context context,String uid) {
        String key=uid+"_PictureFrame";
        // 60 is returned when context is null or nothing has been saved for this uid.
        int pictureFrame=60;
        if (context != null && !StringUtil.isEmpty(key) ) {
            pictureFrame = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getInt(key, 60);
        }
        return pictureFrame;
    }



    public static void setVideoQuality(Context context, String uid,int videoquality,boolean isWifi) {
        String key="";
        if (isWifi){
            key=uid+WIFI;
        }else {
            key=uid+GPRS;
        }
        // Qualities of zero or less are not saved, so the getter keeps returning the stored or
        // default value.
        if (context != null && !StringUtil.isEmpty(key)
                && videoquality>0) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putInt(key, videoquality);
            editor.commit();
        }
    }

    public static int getVideoQuality(Context context, String uid,boolean isWifi) {
        String key="";
        if (isWifi){
            key=uid+WIFI;
        }else {
            key=uid+GPRS;
        }
        // The default depends on the network, 90 on wifi and 60 otherwise, and a saved value under
        // the matching key replaces it.
        int videoQuality=90;
        if (isWifi){
            videoQuality=90;
        }else {
            videoQuality=60;
        }

        if (context != null && !StringUtil.isEmpty(key) ) {
            videoQuality = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getInt(key, videoQuality);
        }
        return videoQuality;
    }

    /**
     * 设置视频录播界面的tab.
     * @param context
     * @param uid
     * @param tabPosition
     */
    public static void setRecordFragmentTab(Context context, String uid,int tabPosition){
        // Any position is written, including negative ones; no range check is made here.
        if (context != null ) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putInt(VIDEO_RECORD_TAB_KEY+uid, tabPosition);
            editor.commit();
        }
    }

    /**
     * 获取视频录播界面的tab
     * @param context
     * @param uid
     * @return 整型・
     */
    public static int  getRecordFragmentTab(Context context,String uid) {
        // 0 is both the first tab and the fallback when nothing is saved.
        int tab=0;
        if (context != null) {
            tab = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getInt(VIDEO_RECORD_TAB_KEY+uid, 0);
        }
        return tab;
    }



    /**
     * 每个家庭绑定的Danale accessToken，已有时不覆盖
     * @param context
     * @param danaleGetTokenBean
     * @param uid 家庭的id
     */
    public static void setDanaleAccessTokenByFamilyId(Context context, DanaleGetTokenBean danaleGetTokenBean, String uid) {
        // Only the token is checked, so a family that already has one also keeps its old username,
        // uid and secret even if the bean holds newer ones.
        String accessToken=getDanaleAccessTokenByFamilyId(context,uid);
        if (TextUtils.isEmpty(accessToken) && context != null && danaleGetTokenBean != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            // SharedPreferences treats putString with null as a removal, so a null field in the
            // bean clears that key.
            editor.putString(uid+ "-"+DANALE_USERNAME, danaleGetTokenBean.getDanaUserName());
            editor.putString(uid+ "-"+DANALE_UID, danaleGetTokenBean.getDanaUID());
            editor.putString(uid+ "-"+ACCESSTOKEN, danaleGetTokenBean.getAccessToken());
            editor.putString(uid+ "-"+TOKENSECRET, danaleGetTokenBean.getTokenSecret());
            editor.commit();
        }
    }

    /**
     * 这个家庭对应的Danale accessToken
     * @param context
     * @param uid
     * @return
     */
    public static String  getDanaleAccessTokenByFamilyId(Context context, String uid) {
        String accessToken = "";
        if (context != null) {
            // Returns an empty string rather than null when absent, which the TextUtils.isEmpty
            // check in the setter relies on.
            accessToken = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getString(uid + "-" + ACCESSTOKEN, "");
        }
        return accessToken;
    }

    /**
     * 获取uid
     * @param context
     * @param uid
     * @return
     */
    public static String getDanaleUid(Context context, String uid) {
        String danaUid = "";
        if (context != null) {
            // The Danale uid saved together with this family's token, or empty when the family has
            // none stored.
            danaUid = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getString(uid + "-" + DANALE_UID, "");
        }
        return danaUid;
    }


    /**
     * 保存声音通知开启和关闭的状态，全家庭通用的
     * @param context
     * @param isOpen
     */
    public static void saveDanaleCameraAudioState(Context context, boolean isOpen) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putBoolean(DANALE_CAMERA_AUDIO_KEY, isOpen);
            editor.commit();
        }
    }

    /**
     * 获取声音通知开启和关闭的状态，全家庭通用的
     * @param context
     */
    public static boolean getDanaleCameraAudioState(Context context) {
        boolean isOpen = false;
        if (context != null) {
            // Off until saveDanaleCameraAudioState has been called at least once.
            isOpen = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getBoolean(DANALE_CAMERA_AUDIO_KEY, false);
        }
        return isOpen;
    }

}
