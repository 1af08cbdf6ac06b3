/*
 * Defines the two sides of the family-member detail screen. View2 receives the asynchronous
 * results of loading one member's room, device and scene permissions, changing their admin status
 * and deleting them, each as a loaded/success callback paired with a failed callback that carries
 * the request's numeric result code. Presenter starts those requests. The screen implements View2
 * and calls Presenter, which answers through the matching View2 callback and is released when the
 * screen is destroyed.
 */
package com.zenlavex.homemate.user.family.member.modify;

import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.base.ValueListener;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;

import java.util.List;

public interface FamilyMemberContract {

    /**
     * Callbacks arrive in pairs, and each request ends in exactly one of its loaded/success or
     * failed methods, so a view can close its progress indicator in either one.
     */
    interface View2 extends ValueListener {
        /**
         * 家庭中某个普通用户在房间权限加载完成
         *
         * @param authorityRooms
         */
        void onRoomAuthorityLoaded(List<AuthorityRoom> authorityRooms);

        /**
         * 家庭中某个普通用户在房间权限加载失败
         *
         * @param result
         */
        void onRoomAuthorityFailed(int result);

        /**
         * 家庭中某个普通用户在设备权限加载完成
         *
         * @param authorityDevices
         */
        void onDeviceAuthorityLoaded(List<AuthorityDevice> authorityDevices);

        /**
         * 家庭中某个普通用户在设备权限加载失败
         *
         * @param result
         */
        void onDeviceAuthorityFailed(int result);

        /**
         * 家庭中某个普通用户在场景权限加载完成
         *
         * @param authorityScenes
         */
        void onSceneAuthorityLoaded(List<AuthorityScene> authorityScenes);

        /**
         * Counterpart of onSceneAuthorityLoaded; result is the code of the failed scene query.
         */
        void onSceneAuthorityFailed(int result);

        void onAdminModifySuccess();

        void onAdminModifyFailed(int result);

        /**
         * 删除家庭成员成功
         */
        void onDeleteSuccess();

        /**
         * 删除家庭成员失败
         *
         * @param result
         */
        void onDeleteFailed(int result);

    }


    /**
     * Owns one result listener per request type and reports every outcome to the View2 it was
     * built with.
     */
    interface Presenter extends Marker {
        /**
         * Stops result processing on each listener created so far; the screen calls it from
         * onDestroy.
         */
        void release();

        /**
         * Each query's outcome comes back through the matching View2 loaded or failed callback,
         * not as a return value.
         */
        void queryRoomAuthority(String userId, String familyId);

        void queryDeviceAuthority(String userId, String familyId);

        void querySceneAuthority(String userId, String familyId);

        /**
         * userType is forwarded unchanged to the admin-change request, and the outcome arrives as
         * onAdminModifySuccess or onAdminModifyFailed.
         */
        void modifyAdmin(String userId, String familyId, int userType);

        void deleteFamilyMember(String familyId, String familyUserId);

        /**
         * Builds the delete listener and keeps these ids. deleteFamilyMember calls it on first use.
         */
        void prepareDelete(final String familyId, final String userId);
    }

}
