/*
 * Wraps login, family, member and invitation requests for the app. Login goes through the
 * LoginManager singleton, whose result callback is set before login is called. Every other method
 * except saveFamilyData builds a fresh request or model object, overrides its result hook with an
 * empty body, attaches a listener and fires one request. Methods taking an ObjectResultListener
 * wrap it in a ResultListener that accepts only the expected event type and passes on its payload:
 * a family list, a family or a user list. The remaining methods hand the caller's listener
 * straight to the request. saveFamilyData instead drives a FamilySearchController that reports
 * through a FamilyCallback.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyMemberEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.FamilyMemberRequest;
import com.zenlavex.homemate.model.family.AddFamilyRequest;
import com.zenlavex.homemate.model.family.DeleteFamilyRequest;
import com.zenlavex.homemate.model.family.DeleteFamilyUserModel;
import com.zenlavex.homemate.model.family.FamilyCallback;
import com.zenlavex.homemate.model.family.FamilyInfoModel;
import com.zenlavex.homemate.model.family.FamilyListQuery;
import com.zenlavex.homemate.model.family.FamilyMemberModel;
import com.zenlavex.homemate.model.family.FamilySearchController;
import com.zenlavex.homemate.model.family.FamilyUserQuery;
import com.zenlavex.homemate.model.family.InviteFamilyModel;
import com.zenlavex.homemate.model.family.JoinFamilyModel;
import com.zenlavex.homemate.model.family.JoinFamilyResponseModel;
import com.zenlavex.homemate.model.family.LeaveFamilyModel;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.Md5Util;

import java.util.List;

/** 家庭设置门面类（登录、家庭、成员、邀请等）。 */
public class FamilyApi extends AppBootstrap {

    /**
     * Application context read once when the class loads; LoginManager and FamilyMemberRequest
     * receive it, while saveFamilyData uses the context its own caller passes.
     */
    protected static final Context appContext = ViHomeApplication.getAppContext();

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private FamilyApi() { }

    /** 登录服务器（带标记是否刷新全量用户数据） */
    public static void loginServer(String uid, String pwdMd5, boolean reloadFlag, String appId, ExtendedResultListener l) {
        // Set before login is called, so the callback is already in place when the request goes
        // out.
        LoginManager.getInstance(appContext).setResultCallback(l);

        // pwdMd5 is run through Md5Util again here, while loginServerDefault passes its pwd
        // unchanged; passing the same string to both methods therefore sends two different
        // password values.
        LoginParam loginParam = LoginParam.getLoginServerParam(uid, Md5Util.md5Hex(pwdMd5), appId);
        // Only this login variant sets reloadAllUserData; the default variant leaves whatever
        // value LoginParam gives it.
        loginParam.reloadAllUserData = reloadFlag;
        LoginManager.getInstance(appContext).login(loginParam);
    }

    /** 默认方式登录 */
    public static void loginServerDefault(String uid, String pwd, String appId, ExtendedResultListener l) {
        LoginManager.getInstance(appContext).setResultCallback(l);

        LoginParam loginParam = LoginParam.getLoginServerParam(uid, pwd, appId);
        LoginManager.getInstance(appContext).login(loginParam);
    }

    /** 查询家庭列表 */
    public static void queryFamilies(String ssid, ExtendedResultListener.ObjectResultListener l) {
        // The overridden hook is empty; the caller is reached only through the listener set just
        // below.
        FamilyListQuery query = new FamilyListQuery() {
            @Override
            public void onFamilyQueryResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        query.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Filters by event type: when l is null, or the event is not a QueryFamilyEvent,
                // nothing is reported to the caller.
                if (l != null && baseEvent instanceof QueryFamilyEvent) {
                    QueryFamilyEvent event = (QueryFamilyEvent) baseEvent;
                    l.onResult(baseEvent, event.getFamilyList());
                }
            }
        });
        // The second argument is fixed at 0.
        query.queryFamilies(ssid, 0);
    }

    /** 退出家庭 */
    public static void quitFamily(String familyId, String uid, ExtendedResultListener l) {
        DeleteFamilyRequest req = new DeleteFamilyRequest() {
            @Override
            public void onDeleteFamilyResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        // The caller's listener is attached unchanged, so it receives whatever events the request
        // emits, with no type check or payload extraction.
        req.setEventDataListener(l);
        req.deleteFamily(familyId, uid);
    }

    /** 离开家庭 */
    public static void transferFamily(String familyId, String uid, ExtendedResultListener l) {
        LeaveFamilyModel model = new LeaveFamilyModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        model.setEventDataListener(l);
        // Sends a leave-family request for this family and user through LeaveFamilyModel.
        model.leaveFamily(familyId, uid);
    }

    /** 添加家庭 */
    public static void addFamily(String uid, String familyName, ExtendedResultListener.ObjectResultListener l) {
        AddFamilyRequest req = new AddFamilyRequest() {
            @Override
            public void onAddFamilyResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        req.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Only an AddFamilyEvent reaches the caller, together with the family object taken
                // from that event.
                if (l != null && baseEvent instanceof AddFamilyEvent) {
                    AddFamilyEvent event = (AddFamilyEvent) baseEvent;
                    l.onResult(baseEvent, event.getFamily());
                }
            }
        });
        req.addFamily(uid, familyName);
    }

    /** 查询家庭成员 */
    public static void queryFamilyUsers(String familyId, String uid, ExtendedResultListener.ObjectResultListener l) {
        FamilyUserQuery query = new FamilyUserQuery() {
            @Override
            public void onFamilyUsersResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        query.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (l != null && baseEvent instanceof QueryFamilyUsersEvent) {
                    QueryFamilyUsersEvent event = (QueryFamilyUsersEvent) baseEvent;
                    // The payload passed on is the event's user list, not a family object as in
                    // the add and modify methods.
                    l.onResult(baseEvent, event.getFamilyUsersList());
                }
            }
        });
        query.queryFamilyUsers(familyId, uid);
    }

    /** 删除指定家庭 */
    public static void deleteFamily(String familyId, ExtendedResultListener l) {
        DeleteFamilyUserModel req = new DeleteFamilyUserModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        req.setEventDataListener(l);
        // Only familyId is sent; this call passes DeleteFamilyUserModel no user id.
        req.deleteFamilyUser(familyId);
    }

    /** 修改家庭 */
    public static void updateFamilyBasic(String uid, String familyId, String newName, ExtendedResultListener l) {
        InviteFamilyModel model = new InviteFamilyModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        model.setEventDataListener(l);
        // Sends family command 0 with null room and device lists; updateFamilyWithRooms makes the
        // same call with a caller-chosen command and lists.
        model.requestInviteFamily(uid, familyId, newName, 0, null, null);
    }

    /** 修改家庭（名称 + 房间/设备） */
    public static void updateFamilyWithRooms(String uid, String familyId, String newName, int familyCmd,
                                             List<Room> rooms, List<Device> devices, ExtendedResultListener l) {
        InviteFamilyModel model = new InviteFamilyModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        model.setEventDataListener(l);
        model.requestInviteFamily(uid, familyId, newName, familyCmd, rooms, devices);
    }

    /** 修改家庭（名称 + 房间/设备 + 场景） */
    public static void updateFamilyFull(String uid, String familyId, String newName, int familyCmd,
                                        List<Room> rooms, List<Device> devices, List<Scene> scenes,
                                        ExtendedResultListener l) {
        InviteFamilyModel model = new InviteFamilyModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        model.setEventDataListener(l);
        // Uses the request variant that also carries scenes; the two other update methods call
        // requestInviteFamily instead.
        model.requestInviteFamilyWithScenes(uid, familyId, newName, familyCmd, rooms, devices, scenes);
    }

    /** 修改家庭成员设置 */
    public static void setFamilyStatus(String uid, int status, ExtendedResultListener l) {
        // The only request object in this class built with appContext; its result hook takes a
        // request id and an error code rather than an event.
        FamilyMemberRequest req = new FamilyMemberRequest(appContext) {
            @Override
            public void onFamilyMemberResult(long requestId, int errorCode) {
                // hook base
            }
        };
        req.setEventDataListener(l);
        req.requestFamilyMember(uid, status);
    }

    /** 修改家庭信息 */
    public static void modifyFamily(String familyId, String newName, String userId, ExtendedResultListener.ObjectResultListener l) {
        FamilyInfoModel model = new FamilyInfoModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        model.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (l != null && baseEvent instanceof ModifyFamilyEvent) {
                    ModifyFamilyEvent event = (ModifyFamilyEvent) baseEvent;
                    // Only a ModifyFamilyEvent reaches the caller, and the family handed on comes
                    // from that reply event, not from the arguments given here.
                    l.onResult(baseEvent, event.getFamily());
                }
            }
        });
        model.updateFamilyName(familyId, newName, userId);
    }

    /** 修改家庭成员信息 */
    public static void modifyFamilyMember(String uid, String familyId, ExtendedResultListener.ObjectResultListener l) {
        FamilyMemberModel model = new FamilyMemberModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        model.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (l != null && baseEvent instanceof ModifyFamilyMemberEvent) {
                    ModifyFamilyMemberEvent event = (ModifyFamilyMemberEvent) baseEvent;
                    // Hands on event.getFamily() from a ModifyFamilyMemberEvent, the same payload
                    // getter that modifyFamily uses with its own event type.
                    l.onResult(baseEvent, event.getFamily());
                }
            }
        });
        model.updateMember(uid, familyId);
    }

    /** 加载家庭数据并回调 */
    public static void saveFamilyData(Context ctx, FamilyCallback callback) {
        // Uses the caller's context and reports through FamilyCallback instead of a result
        // listener; the callback is set before loadFamilies so it is in place when loading starts.
        FamilySearchController controller = new FamilySearchController(ctx);
        controller.setCallback(callback);
        controller.loadFamilies();
    }

    /** 同意家庭邀请 */
    public static void agreeFamilyInvite(String uid, String familyId, ExtendedResultListener l) {
        JoinFamilyModel model = new JoinFamilyModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        model.setEventDataListener(l);
        // The caller's listener is passed on unchanged, as in the other invitation calls.
        model.joinFamily(uid, familyId);
    }

    /** 修改家庭成员角色 */
    public static void changeFamilyRole(String familyId, int role, ExtendedResultListener l) {
        JoinFamilyResponseModel model = new JoinFamilyResponseModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        model.setEventDataListener(l);
        // The caller's role becomes the second argument; rejectFamilyInvite sends the same request
        // type with a fixed 2.
        model.respondJoinFamily(familyId, role);
    }

    /** 拒绝家庭邀请 */
    public static void rejectFamilyInvite(String uid, String familyId, ExtendedResultListener l) {
        JoinFamilyResponseModel model = new JoinFamilyResponseModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                // hook base
            }
        };
        model.setEventDataListener(l);
        // 2 refuses, as the invite dialog's refuse button answers.
        model.respondJoinFamily(familyId, 2);
    }
}
