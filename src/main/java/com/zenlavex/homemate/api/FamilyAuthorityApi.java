/*
 * Sends family permission changes and queries. Each method builds a fresh request or model object,
 * overrides its result hook with an empty body, hands it the caller's ExtendedResultListener
 * unchanged and fires a single request. Unlike FamilyApi's object-returning methods, this class
 * does no event filtering or payload extraction. The listener therefore sees whatever events each
 * request reports.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.authority.AuthorityInfo;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.AuthorityRoomModel;
import com.zenlavex.homemate.model.family.FamilyDeviceAuthorityQuery;
import com.zenlavex.homemate.model.family.ModifyAdminAuthorityModel;
import com.zenlavex.homemate.model.family.ModifyAuthorityDeviceModel;
import com.zenlavex.homemate.model.family.QueryFamilyRoomAuthorityRequest;

import java.util.List;

/** 家庭设备权限门面类。 */
public class FamilyAuthorityApi extends AppBootstrap {
    protected static final Context appContext = ViHomeApplication.getAppContext();

    private FamilyAuthorityApi() { }

    /** 设置权限等级 */
    public static void setAuthorityLevel(String familyId, String uid, int type, ExtendedResultListener l) {
        ModifyAdminAuthorityModel model = new ModifyAdminAuthorityModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        model.setEventDataListener(l);
        // type is forwarded as given; this class does no range check on it.
        model.modifyAdminAuthority(familyId, uid, type);
    }

    /** 查询权限设置 */
    public static void queryAuthority(String familyId, String uid, ExtendedResultListener l) {
        QueryFamilyRoomAuthorityRequest request = new QueryFamilyRoomAuthorityRequest() {
            @Override
            public void onRoomAuthorityResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        request.setEventDataListener(l);
        request.requestRoomAuthority(familyId, uid);
    }

    /** 查询设备权限 */
    public static void deleteAuthority(String familyId, String roomId, ExtendedResultListener l) {
        // Sends a query through FamilyDeviceAuthorityQuery.queryByUserId, passing roomId as its
        // second argument; this call does not delete anything.
        FamilyDeviceAuthorityQuery query = new FamilyDeviceAuthorityQuery() {
            @Override
            public void onResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        query.setEventDataListener(l);
        query.queryByUserId(familyId, roomId);
    }

    /** 修改一个用户某个区域的权限 */
    public static void addAuthority(String userId, String familyId, String roomId, int type, ExtendedResultListener l) {
        // Changes one user's access to one room through modifyAuthorityRoom, with type forwarded
        // unchanged.
        AuthorityRoomModel model = new AuthorityRoomModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        model.setEventDataListener(l);
        model.modifyAuthorityRoom(userId, familyId, roomId, type);
    }

    /** 保存一个用户的设备权限列表 */
    public static void saveAuthorities(String familyId, String userId, List<AuthorityInfo> authoritySetInfos, ExtendedResultListener l) {
        ModifyAuthorityDeviceModel model = new ModifyAuthorityDeviceModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        model.setEventDataListener(l);
        // The whole list goes out in a single request; this class neither checks nor copies it, so
        // an empty list is passed along as is.
        model.modifyAuthorityDevices(familyId, userId, authoritySetInfos);
    }

}
