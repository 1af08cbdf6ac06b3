/*
 * Implements the invite presenter on top of an invite-family model, an invite-user request and the
 * WeChat SDK. Both listeners are created lazily, on the first invite or share call or on an
 * explicit register call, and are then reused. Each call writes the shared familyId field, and the
 * share listener reports that field on success. registerWeChat must run before isWeChatInstalled
 * or shareWebpageToWeChat, because both use weChatApi without a null check. Results go to the view
 * passed to the constructor, and each callback checks that view for null first.
 */
package com.zenlavex.homemate.user.family.invite;

import android.graphics.Bitmap;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.InviteFamilyEvent;
import com.zenlavex.homemate.model.InviteUserRequest;
import com.zenlavex.homemate.model.family.InviteFamilyModel;
import com.zenlavex.homemate.util.ResourceHelper;
import com.smarthome.gynoid.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class WeChatInvitePresenter implements InviteContract.InvitePresenter {

    /**
     * Starts empty and is overwritten by every register, invite and share call; the share success
     * callback reads it when it fires.
     */
    private String familyId="";
    private IWXAPI weChatApi;
    private InviteUserRequest shareListener;
    private InviteFamilyModel inviteListener;
    private InviteContract.InviteView inviteView;

    public WeChatInvitePresenter(InviteContract.InviteView inviteView) {
        this.inviteView = inviteView;
    }

    @Override
    public void registerWeChat() {
        // Creates the SDK handle with the shared application context and registers the app id, so
        // later installs checks and sendReq calls have a handle to use.
        weChatApi = WXAPIFactory.createWXAPI(ViHomeProApp.getSharedContext(), "YOUR_WECHAT_APP_ID", false);
        weChatApi.registerApp("YOUR_WECHAT_APP_ID");
    }



    @Override
    public void registerInviteListener(String familyId) {
        this.familyId=familyId;
        // Replaces any earlier invite listener. A null result is ignored, result 0 reports the
        // user name and nickname, and any other code is passed on as the error.
        inviteListener = new InviteFamilyModel() {
            @Override
            public void handleResult(BaseEvent result) {
                if (result != null) {
                    if (result.getResult()==0){
                        if (inviteView!=null){
                            // The cast assumes that successful results always arrive as
                            // InviteFamilyEvent.
                            InviteFamilyEvent event= (InviteFamilyEvent) result;
                            inviteView.onInviteSucceeded(event.getUserName(),event.getNickname());
                        }
                    }else{
                        if (inviteView!=null){
                            inviteView.onInviteFailed(result.getResult());
                        }
                    }
                }
            }
        };
    }


    @Override
    public void registerShareListener(final String familyId) {
        this.familyId=familyId;
        // shareInviteByWeChat creates this listener only once, so onShareSucceeded reports the
        // presenter's current familyId, which is set before each share.
        shareListener = new InviteUserRequest() {
            @Override
            public void onInviteUserResult(int result) {
                if (result==0){
                    if (inviteView!=null){
                        inviteView.onShareSucceeded(WeChatInvitePresenter.this.familyId);
                    }
                }else{
                    if (inviteView!=null){
                        inviteView.onShareFailed(result);
                    }
                }
            }
        };
    }

    /**
     * Like inviteFamilyWithItems, but it uses the door request variant and passes null for its two
     * list arguments.
     */
    public void inviteFamily(String userId, String familyId, String nickname, int role, DoorUserBind doorUserBind) {
        this.familyId=familyId;
        if (inviteListener==null){
            registerInviteListener(this.familyId);
        }
        inviteListener.requestInviteFamilyWithDoor(userId, this.familyId,nickname,role,null,null,doorUserBind);

    }

    /**
     * 邀请成员
     */
    @Override
    public void inviteFamilyWithItems(String userId, String familyId, String nickname, int role, List<Room> rooms, List<Device> devices, List<Scene> scenes, DoorUserBind doorUserBind) {
        this.familyId=familyId;
        // The listener is built only on the first call, so later invites reuse the same model and
        // callback.
        if (inviteListener==null){
            registerInviteListener(this.familyId);
        }
        inviteListener.requestInviteFamilyWithSceneAndDoor(userId, this.familyId,nickname,role,rooms,devices,scenes,doorUserBind);

    }

    /**
     * 分享邀请链接
     */
    @Override
    public void shareInviteByWeChat(String familyId) {
        this.familyId=familyId;
        // As with invites, the share listener is built once and then reused for every later share.
        if (shareListener==null){
            registerShareListener(this.familyId);
        }
        shareListener.inviteUser(this.familyId);
    }

    @Override
    public void cancelInviteRequest() {
        // Cancels only the invite model; a share request already in flight is left running.
        if (inviteListener!=null) {
            inviteListener.cancel();
        }
    }

    @Override
    public boolean isWeChatInstalled() {
        // weChatApi is only set by registerWeChat, so that call must come first.
        return weChatApi.isWXAppInstalled();
    }

    @Override
    public void shareWebpageToWeChat(String title,Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zenlavex.homemate";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = ResourceHelper.getString4(R.string.family_invite_weixin_content);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the prefix plus the current millisecond count, which gives each
        // request a distinct tag unless two are sent in the same millisecond.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends the page to a chat session rather than to the moments timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        weChatApi.sendReq(req);
    }

    @Override
    public void unregisterWeChat() {
        // The null check lets this run even if registerWeChat was never called.
        if (weChatApi!=null){
            weChatApi.unregisterApp();
        }
    }
}
