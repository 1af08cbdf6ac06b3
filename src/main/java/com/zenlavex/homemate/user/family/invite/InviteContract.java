/*
 * Defines the contract between the family invite screen and its presenter. The view gets success
 * and failure callbacks for a direct invitation and for a share request. The presenter exposes
 * WeChat registration, the invite and share calls, cancelling and webpage sharing.
 */
package com.zenlavex.homemate.user.family.invite;

import android.graphics.Bitmap;

import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.base.ValueListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;

import java.util.List;

public interface InviteContract {

    interface InviteView extends ValueListener{

        void onInviteSucceeded(String userName, String nickname);

        void onInviteFailed(int errorCode);

        void onShareSucceeded(String familyId);

        void onShareFailed(int errorCode);
    }

    interface InvitePresenter extends Marker {

        void registerWeChat();

        void unregisterWeChat();

        void registerInviteListener(String familyId);

        void registerShareListener(String familyId);

        /**
         * Sends an invitation for an account with a role, together with the rooms, devices, scenes
         * and door binding it may use; the outcome arrives through onInviteSucceeded or
         * onInviteFailed.
         */
        void inviteFamilyWithItems(String userId, String familyId, String account, int role,
                                   List<Room> rooms, List<Device> devices, List<Scene> scenes, DoorUserBind doorUserBind);

        void cancelInviteRequest();

        void shareInviteByWeChat(String familyId);

        boolean isWeChatInstalled();

        void shareWebpageToWeChat(String title,Bitmap thumb);
    }
}
