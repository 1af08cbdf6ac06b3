/*
 * Static entry points for scenes, scene bindings and linkages. Most methods build a request or
 * model object on the application context, override its own result callback with an empty body,
 * attach a listener through setEventDataListener and only then start the request, so results reach
 * the caller only through that listener. Some pass the caller's listener straight through and
 * deliver raw events; others wrap it to unpack a typed event into an Object array or a
 * LinkageResultListener call. The sync methods only set listeners on a SceneBindEventReceiver, and
 * the device queries return lists at once from LinkageConditionHelper.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.LinkageResultListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.control.listener.SceneBindListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.model.ActivateLinkageRequest;
import com.zenlavex.homemate.model.AddLinkageModel;
import com.zenlavex.homemate.model.AddSceneModel;
import com.zenlavex.homemate.model.DeleteLinkageRequest;
import com.zenlavex.homemate.model.DeleteSceneRequest;
import com.zenlavex.homemate.model.LinkageSetModel;
import com.zenlavex.homemate.model.SceneController;
import com.zenlavex.homemate.model.SceneModel;
import com.zenlavex.homemate.model.bind.scene.BatchSceneBinder;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.model.bind.scene.SceneBindEventReceiver;
import com.zenlavex.homemate.model.bind.scene.SceneBindRequest;
import com.zenlavex.homemate.model.bind.scene.SceneBindTask;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneLinkageApi extends AppBootstrap {

    /**
     * Captured once when the class loads from ViHomeApplication and used for every request object
     * built in this class.
     */
    protected final static Context appContext = ViHomeApplication.getAppContext();

    /**
     * Private, so the class is used only through its static methods.
     */
    private SceneLinkageApi() {
    }

    /**
     * 添加场景
     *
     * @param familyId  家庭id
     * @param sceneName 场景名
     * @param sceneType 场景类型
     */
    public static void addScene(String uid, String familyId, String sceneName, int sceneType,final ExtendedResultListener.ObjectResultListener listener) {
        // The model's own scene callback is left empty; the new scene reaches the caller through
        // the event listener below instead.
        AddSceneModel model = new AddSceneModel(appContext) {
            @Override
            public void onAddSceneResult(BaseEvent eventData, String uid, Scene scene,
                                         int sequence) {
            }
        };

        model.setEventDataListener(new ResultListener(){
            @Override
            public void onResultReturn(BaseEvent event) {
                // A null listener, or any event other than AddSceneEvent, is ignored; otherwise
                // the listener gets the event together with the created Scene.
                if(listener != null && event instanceof AddSceneEvent){
                    AddSceneEvent e = (AddSceneEvent) event;
                    listener.onResult(event,e.getScene());
                }
            }
        });
        model.addScene(uid, familyId, sceneName, sceneType);
    }

    /**
     * Modifies the scene through requestModifyScene, passing an empty string as the fifth argument
     * and the caller's delay; the caller's listener receives raw events with no unpacking.
     */
    public static void addSceneDevice(String familyId, String uid, String sceneUid, int status,int delayTime,final ExtendedResultListener listener){
        SceneModel model = new SceneModel(appContext) {
            @Override
            public void onSceneResult(String uid, int sequence) {
            }
        };
        model.setEventDataListener(listener);
        model.requestModifyScene(familyId,uid,sceneUid,status,"",delayTime);
    }
    /**
     * Goes through DeleteSceneRequest.deleteScene with uid before familyId and bitValue10 passed
     * unchanged; the caller's listener receives raw events.
     */
    public static void updateScene(String familyId, String uid, String sceneUid, int bitValue10,final ExtendedResultListener listener){

        DeleteSceneRequest request = new DeleteSceneRequest(appContext) {
            @Override
            public void onDeleteSceneResult(String familyId, String sceneUid,
                                            int sequence) {
            }
        };
        request.setEventDataListener(listener);
        request.deleteScene(uid,familyId,sceneUid,bitValue10);
    }

    /**
     * 绑定场景
     *
     * @param familyId   家庭id
     * @param sceneBinds 绑定场景列表
     * @param listener  绑定结果返回{@link BaseEvent#getResult()}
     * @see #bindSceneDevices(String, String, List, ExtendedResultListener)
     */
    public static void bindScenes(String uid, String familyId, List<SceneBind> sceneBinds, final ExtendedResultListener listener) {
        // SceneBindTask's own result callback is empty, so the success and failure lists reach the
        // caller only inside the BaseEvent delivered to listener.
        SceneBindTask model = new SceneBindTask(appContext) {
            @Override
            public void onBindResult(String uid, int resultCode, List<SceneBind> successBinds,
                                     List<BindFail> failBinds, List<String> sendSuccessBinds) {
            }
        };

        model.setEventDataListener(listener);
        model.startBind(uid,familyId, sceneBinds);
    }

    /**
     * 解绑场景
     *
     * @param familyId   家庭id
     * @param sceneBinds 绑定场景列表
     * @see #bindScenes(String, String, List, ExtendedResultListener)
     */
    public static void unbindScenes(String uid, String familyId, List<SceneBind> sceneBinds,  final ExtendedResultListener listener) {
        // Unbinding uses a SceneBindRequest whose notifyBindResult is left empty; results reach
        // the caller as raw events on listener.
        SceneBindRequest model = new SceneBindRequest(appContext) {
            @Override
            public void notifyBindResult(String uid, int resultCode,
                                         List<SceneBind> successBinds, List<BindFail> failBinds, List<String> sendSuccessBinds) {
            }
        };
        model.setEventDataListener(listener);
        model.startBind(familyId,uid, sceneBinds);
    }

    /**
     * 绑定场景控制项
     *
     * @param familyId     家庭id
     * @param sceneBindSet 绑定场景列表
     * @see #bindScenes(String, String, List, ExtendedResultListener)
     */
    public static void bindSceneDevices(String uid, String familyId, List<SceneBind> sceneBindSet,final ExtendedResultListener listener) {

        // BatchSceneBinder takes the whole set at once through startBatches, with uid first and
        // familyId last; its batch result callback is left empty.
        BatchSceneBinder model = new BatchSceneBinder(appContext) {
            @Override
            public void onBatchBindResult(String uid, int resultCode,
                                          List<String> successBinds, List<BindFail> failBinds) {
            }
        };
        model.setEventDataListener(listener);
        model.startBatches(uid, sceneBindSet, familyId);
    }

    public static void setControlScene(String familyId,String sceneUid,final ExtendedResultListener listener){
        // SceneController is the only object in this class driven through a callback interface
        // instead of an event listener.
        SceneController controller = new SceneController(appContext);
        // This path uses setCallback instead of setEventDataListener; the result reaches the
        // listener as a BaseEvent carrying the sceneNo as its uid.
        controller.setCallback(new SceneController.ControlListener() {
            @Override
            public void onSceneStarted(String id) {
            }

            // Only the final outcome is reported; the success flag is not passed on, so the caller
            // must read the result code from the event.
            @Override
            public void onResult(boolean success, String id, int result) {
                if (listener != null) {
                    listener.onResultReturn(new BaseEvent(id, 0, result));
                }
            }
        });
        controller.startControlBySceneNo(familyId,sceneUid);
    }



    /**
     * 添加联动
     *
     * @param familyId    家庭id
     * @param linkageName 联动名
     * @param selectMode  条件关系
     * @param conditions  联动条件
     * @param outputs     联动执行项
     * @see #addLinkageWithDetails(String, String, String, String, int, int, String, List, List, ExtendedResultListener.ArrayResultListener)
     */
    public static void addLinkage(String userName, String familyId, String linkageName, String selectMode, List<LinkageCondition> conditions,List<LinkageOutput> outputs,ExtendedResultListener.ArrayResultListener listener) {
        // Delegates with an empty uid and with type and mode both 0; every other argument is
        // passed through unchanged.
        addLinkageWithDetails(userName, familyId, linkageName,"",0,0,selectMode,conditions,outputs,listener);
    }

    /**
     * 添加联动
     *
     * @param familyId    家庭id
     * @param linkageName 联动名
     * @param type        联动类型
     * @param mode        联动模式
     * @param selectMode  条件关系
     * @param outputs     联动执行项
     * @see #addLinkage(String, String, String, String, List, List, ExtendedResultListener.ArrayResultListener)
     */
    public static void addLinkageWithDetails(String userName, String familyId, String linkageName, String uid, int type, int mode, String selectMode, List<LinkageCondition> conditions,List<LinkageOutput> outputs, ExtendedResultListener.ArrayResultListener listener){
        // The model's own result callback is empty; results go only through the wrapped listener
        // below.
        AddLinkageModel model = new AddLinkageModel(appContext) {
            @Override
            public void onAddLinkageResult(String uid, int sequence,
                                           LinkageBindResult result) {
            }
        };
        model.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if(listener != null && event instanceof AddLinkageEvent){
                    AddLinkageEvent e = (AddLinkageEvent) event;
                    // Array layout the caller indexes into: 0 the linkage, 1 added conditions, 2
                    // added outputs, 3 failed conditions, 4 failed outputs.
                    Object[] objs = new Object[]{e.getLinkage(), e.getLinkageConditionAddList(), e.getLinkageOutputAddList(), e.getLinkageConditionAddFailList(), e.getLinkageOutputAddFailList()};
                    listener.onResult(event,objs);
                }
            }
        });
        // A new Linkage carries only the fields set here; conditions and outputs travel to
        // addLinkage as separate lists.
        Linkage linkage = new Linkage();
        linkage.setUid(uid);
        linkage.setFamilyId(familyId);
        linkage.setLinkageName(linkageName);
        linkage.setUserName(userName);
        linkage.setConditionRelation(selectMode);
        linkage.setType(type);
        linkage.setMode(mode);
        model.addLinkage(linkage, conditions, outputs);
    }
    /**
     * 设置联动
     * <p>
     *
     * @param linkage           联动对象
     * @param security          安防对象
     * @param conditionsAdd     联动条件(新增)
     * @param outputsAdd        联动执行项(新增)
     * @param conditionsModify  联动条件(修改)
     * @param outputsModify     联动执行项(修改)
     * @param ConditionsDelete  联动条件(删除)
     * @param outputsDelete     联动执行项(删除)
     */
    public static void setLinkage(Linkage linkage, Security security,
                                   List<LinkageCondition> conditionsAdd,
                                   List<LinkageOutput> outputsAdd,
                                   List<LinkageCondition> conditionsModify,
                                   List<LinkageOutput> outputsModify,
                                   List<LinkageCondition> ConditionsDelete,
                                   List<LinkageOutput> outputsDelete, LinkageResultListener listener) {
        // The model's own callback is empty; the unpacked result reaches the caller through
        // onLinkageResult below.
        LinkageSetModel linkageSetModel = new LinkageSetModel(appContext) {
            @Override
            public void onSetLinkageResult(String uid, int sequence, LinkageBindResult result) {
            }
        };

        linkageSetModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if(listener != null && event instanceof SetLinkageEvent){
                    SetLinkageEvent e = (SetLinkageEvent) event;

                    // Both lists hold LinkageFail entries and only their linkage ids are kept,
                    // condition failures first and output failures after; empty lists add nothing.
                    // Example: condition failures c1 and c2 plus output failure o1 give [c1, c2,
                    // o1].
                    List<LinkageFail> conditionDeleteFailList = e.getLinkageConditionDeleteList();
                    List<LinkageFail> outputsDeleteFailList = e.getLinkageOutputDeleteList();

                    List<String> deleteFailIds = new ArrayList<String>();
                    List<String> sendSuccessIds = new ArrayList<String>();
                    if (!CollectionUtils.isEmpty(conditionDeleteFailList)) {
                        for (LinkageFail fail : conditionDeleteFailList) {
                            deleteFailIds.add(fail.getLinkageId());
                        }
                    }

                    if (!CollectionUtils.isEmpty(outputsDeleteFailList)) {
                        for (LinkageFail fail : outputsDeleteFailList) {
                            deleteFailIds.add(fail.getLinkageId());
                        }
                    }
                    // The id and name are taken from the event, not from the linkage passed in,
                    // and the add and modify success lists are forwarded exactly as the event
                    // holds them.
                    String linkageId = e.getLinkageId();
                    String linkageName = e.getLinkageName();
                    List<LinkageCondition> addSuccessList = e.getLinkageConditionAddList();
                    List<LinkageOutput> outputAddSuccessList = e.getLinkageOutputAddList();
                    List<LinkageCondition> modifySuccessList = e.getLinkageConditionModifyList();
                    List<LinkageOutput> outputsModifySuccessList = e.getLinkageOutputModifyList();

                    // Delete failures reach the listener only as ids, while add and modify
                    // successes keep their full objects.
                    listener.onLinkageResult(event,linkageId,linkageName,addSuccessList,outputAddSuccessList,modifySuccessList,outputsModifySuccessList,deleteFailIds,sendSuccessIds);
                }

            }
        });

        // Linkage and security are handled independently: with both non-null, two sends go out on
        // the same model and both report to the one listener; with both null nothing is sent.
        if (linkage != null) {
            linkageSetModel.sendLinkage(linkage, conditionsAdd, outputsAdd, conditionsModify, outputsModify, ConditionsDelete, outputsDelete);
        }
        if (security != null) {
            linkageSetModel.sendSecurity(security, conditionsAdd, outputsAdd, conditionsModify, outputsModify, ConditionsDelete, outputsDelete);
        }
    }

    /**
     * 删除联动
     *
     * @param familyId 家庭id
     * @param linkageId  联动id
     * @see #bindScenes(String, String, List, ExtendedResultListener)
     */
    public static void deleteLinkage(String familyId, String linkageId, final ExtendedResultListener listener) {
        // DeleteLinkageRequest's own callback is empty; the caller's listener receives raw events.
        DeleteLinkageRequest model = new DeleteLinkageRequest(appContext) {
            @Override
            public void onDeleteResult(String familyId, String linkageId, int sequence) {
            }
        };
        model.setEventDataListener(listener);
        // The first argument is an empty string; only familyId and linkageId come from the caller.
        model.deleteLinkage("", familyId, linkageId);
    }

    /**
     * 激活联动
     *
     * @param linkageString 联动id
     * @param opreateValue  操作码
     * @see #deleteLinkage(String, String, ExtendedResultListener)
     */
    public static void enableLinkage(String familyId, String linkageString, int opreateValue,final ExtendedResultListener listener) {

        ActivateLinkageRequest request = new ActivateLinkageRequest(appContext) {
            @Override
            public void onActivateLinkageResult(String familyId, long sequence, int result) {
            }
        };
        request.setEventDataListener(listener);
        // Enabling goes through setLinkagePause with an empty first argument and the operation
        // value unchanged; the result arrives as a raw event on listener.
        request.setLinkagePause("",familyId,linkageString,opreateValue);
    }


    /**
     * 绑定场景事件监听
     *
     * @see SceneBindListener
     */
    public static void syncBoundScenes(final ExtendedResultListener.ArrayResultListener listener) {
        // No request is sent from here: each call builds a new receiver and only sets its
        // listener.
        SceneBindEventReceiver receiver = new SceneBindEventReceiver(appContext);
        receiver.setDataListener(new SceneBindListener() {
            @Override
            public void onSceneBindDetail(String uid, boolean scene, int resultCode, List<SceneBind> successBinds,
                           List<BindFail> failBinds, List<String> sendSuccessBinds) {

                // Only details with the scene flag true are forwarded, as [successBinds,
                // failBinds]; sendSuccessBinds is dropped and the event is built from the uid, 0
                // and the result code.
                if(scene){
                    BaseEvent event = new BaseEvent(uid,0,resultCode);
                    Object[] o = new Object[]{successBinds, failBinds};
                    if(listener != null) {
                        listener.onResult(event, o);
                    }
                }
            }

            // Batch results are ignored by this listener; syncBindFailures is the method that
            // forwards them.
            @Override
            public void onSceneBindResult(String uid, int resultCode, List<String> successBinds,
                           List<BindFail> failBinds) {
            }
        });
    }

    /**
     * 绑定场景事件监听
     */
    public static void syncFailedScenes(final ExtendedResultListener.ArrayResultListener listener) {
        SceneBindEventReceiver receiver = new SceneBindEventReceiver(appContext);
        receiver.setDataListener(new SceneBindListener() {
            @Override
            public void onSceneBindDetail(String uid, boolean scene, int resultCode, List<SceneBind> successBinds,
                           List<BindFail> failBinds, List<String> sendSuccessBinds) {

                // The mirror of syncBoundScenes: only details with the scene flag false are
                // forwarded, in the same [successBinds, failBinds] layout.
                if (!scene) {
                    BaseEvent event = new BaseEvent(uid,0,resultCode);
                    Object[] o = new Object[]{successBinds, failBinds};
                    if(listener != null) {
                        listener.onResult(event, o);
                    }
                }
            }

            @Override
            public void onSceneBindResult(String uid, int resultCode, List<String> successBinds,
                           List<BindFail> failBinds) {
            }
        });
    }

    /**
     * 场景绑定失败
     */
    public static void syncBindFailures( final ExtendedResultListener.ArrayResultListener listener) {
        SceneBindEventReceiver receiver = new SceneBindEventReceiver(appContext);
        receiver.setDataListener(new SceneBindListener() {
            @Override
            public void onSceneBindDetail(String uid, boolean scene, int resultCode, List<SceneBind> successBinds,
                           List<BindFail> failBinds, List<String> sendSuccessBinds) {
            }

            // Every batch result is forwarded whatever its resultCode; here successBinds holds
            // string ids, not SceneBind objects.
            @Override
            public void onSceneBindResult(String uid, int resultCode, List<String> successBinds,
                           List<BindFail> failBinds) {
                BaseEvent event = new BaseEvent(uid,0,resultCode);
                Object[] o = new Object[]{successBinds, failBinds};
                if(listener != null) {
                    listener.onResult(event, o);
                }
            }
        });
    }

    /**
     * 获取支持场景的设备。
     *
     * @see #getSceneDevicesFrom(String, List)
     */
    public static List<Device> getSceneDevices(String familyId) {
        return getSceneDevicesFrom(familyId, null);
    }

    /**
     * 获取支持场景的设备。
     */
    public static List<Device> getSceneDevicesFrom(String familyId, List<Device> devices) {
        // The two device query pairs differ only in the constant given to getAvailableDevices, 2
        // here and 3 in getSceneDeviceListFrom; each variant without a list passes null.
        return LinkageConditionHelper.getAvailableDevices(2, familyId,
                devices);
    }

    /**
     * 获取支持联动的设备。
     *
     * @see #getSceneDeviceListFrom
     */
    public static List<Device> getSceneDeviceList(String familyId) {
        return getSceneDeviceListFrom(familyId, null);
    }

    /**
     * 获取支持联动的设备。
     */
    public static List<Device> getSceneDeviceListFrom(String familyId,
                                                       List<Device> sceneDeviceList) {
        // Identical to getSceneDevicesFrom apart from the constant 3.
        return LinkageConditionHelper.getAvailableDevices(3, familyId,
                sceneDeviceList);
    }


}
