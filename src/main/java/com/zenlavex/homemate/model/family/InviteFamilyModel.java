/*
 * Sends invitations that ask a user to join a family, in four forms: plain, with scenes, with a
 * door lock binding, and with both. Each request method passes its arguments to a
 * ServerRequestBuilder method and sends the command asynchronously. The InviteFamilyEvent reply,
 * or the event onAsyncException posts on failure, reaches onEventMainThread. That handler stops
 * the request, unregisters, and passes the event to handleResult and any listener; nothing is
 * written to local storage.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.InviteFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请家人加入家庭相关model.
 */
public abstract class InviteFamilyModel extends BaseRequest {

    /**
     * 邀请家人加入家庭
     *
     * @param targetUserId 被邀请成员的用户id
     * @param familyId     家庭id
     * @param nickName     被邀请成员在家庭中的别称
     * @param role         被邀请成员在家庭中的角色
     * @param rooms        成员开放的房间列表
     * @param devices      成员开放的设备列表
     */
    public void requestInviteFamily(String targetUserId, String familyId,
                                    String nickName, int role, List<Room> rooms,
                                    List<Device> devices) {
        // The room and device lists go to the builder as given; this plain form carries no scene
        // or lock data.
        CommandRequest commandRequest = ServerRequestBuilder
                .buildInviteFamily(targetUserId, familyId, nickName, role, rooms, devices);
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * 邀请家人加入家庭(含场景信息）
     *
     * @param targetUserId 被邀请成员的用户id
     * @param familyId     家庭id
     * @param nickName     被邀请成员在家庭中的别称
     * @param role         被邀请成员在家庭中的角色
     * @param rooms        成员开放的房间列表
     * @param devices      成员开放的设备列表
     * @param scenes       成员开放的场景列表
     */
    public void requestInviteFamilyWithScenes(String targetUserId, String familyId,
                                              String nickName, int role, List<Room> rooms,
                                              List<Device> devices, List<Scene> scenes) {
        CommandRequest commandRequest = ServerRequestBuilder
                .buildInviteFamilyWithScenes(targetUserId, familyId, nickName, role, rooms, devices,
                        scenes);
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * 邀请家人加入家庭（含门锁信息）
     *
     * @param targetUserId 被邀请成员的用户id
     * @param familyId     家庭id
     * @param nickName     被邀请成员在家庭中的别称
     * @param role         被邀请成员在家庭中的角色
     * @param rooms        成员开放的房间列表
     * @param devices      成员开放的设备列表
     * @param doorUserBind 门锁用户绑定信息
     */
    public void requestInviteFamilyWithDoor(String targetUserId, String familyId,
                                            String nickName, int role, List<Room> rooms,
                                            List<Device> devices, DoorUserBind doorUserBind) {
        // Lock data is sent as a JSON object holding extAddr and authorizedId. When doorUserBind
        // is null the object stays empty and the request is still sent.
        JSONObject params = new JSONObject();
        if (doorUserBind != null) {
            try {
                params.put("extAddr", doorUserBind.getExtAddr());
                params.put("authorizedId", doorUserBind.getAuthorizedId());
            } catch (JSONException e) {
                Logger2.getModelLogger().logException(e);
            }
        }
        CommandRequest commandRequest = ServerRequestBuilder
                .buildInviteFamilyWithDoor(targetUserId, familyId, nickName, role, rooms, devices,
                        params);
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * 邀请家人加入家庭（含场景和门锁信息）
     *
     * @param targetUserId 被邀请成员的用户id
     * @param familyId     家庭id
     * @param nickName     被邀请成员在家庭中的别称
     * @param role         被邀请成员在家庭中的角色
     * @param rooms        成员开放的房间列表
     * @param devices      成员开放的设备列表
     * @param scenes       成员开放的场景列表
     * @param doorUserBind 门锁用户绑定信息
     */
    public void requestInviteFamilyWithSceneAndDoor(String targetUserId, String familyId,
                                                    String nickName, int role, List<Room> rooms,
                                                    List<Device> devices, List<Scene> scenes,
                                                    DoorUserBind doorUserBind) {
        // The lock parameters are built exactly as in requestInviteFamilyWithDoor, and the scene
        // list is passed alongside them.
        JSONObject params = new JSONObject();
        if (doorUserBind != null) {
            try {
                params.put("extAddr", doorUserBind.getExtAddr());
                params.put("authorizedId", doorUserBind.getAuthorizedId());
            } catch (JSONException e) {
                Logger2.getModelLogger().logException(e);
            }
        }
        CommandRequest commandRequest = ServerRequestBuilder
                .buildInviteFamilyWithSceneAndDoor(targetUserId, familyId, nickName, role, rooms,
                        devices, scenes, params);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(InviteFamilyEvent event) {
        long serial = event.getSerial();
        // Only events with a serial this model claims and command 176 are handled;
        // onAsyncException also posts 176, so failures take this same path.
        if (needProcess(serial) && (event.getCmd() == 176)) {
            // The request is stopped and the model unregistered before the isUpdateData check, so
            // this happens even when the handler returns early.
            stopRequest(serial);
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            handleResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * 停止请求并取消监听
     */
    public void cancel() {
        // Unlike the handler, which stops one serial, this calls stopRequest with no serial before
        // unregistering.
        stopRequest();
        unregisterEvent(this);
    }


    /**
     * Runs on the main thread after the early-return check, for success and failure alike, so the
     * subclass must read the result from the event.
     */
    public abstract void handleResult(BaseEvent baseEvent);

    @Override
    protected void onAsyncException(String cmd, long serial, int result) {
        // Builds a failure event with command 176 and both payload arguments null, and posts it on
        // the default EventBus so onEventMainThread handles it like a server reply.
        EventBus.getDefault().post(new InviteFamilyEvent(new BaseEvent(176, serial, cmd, result), null, null));
    }

}
