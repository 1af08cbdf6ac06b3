package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.AddIrKeyEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.AddIrKeyModel;
import com.zenlavex.homemate.model.DeleteIrKeyRequest;
import com.zenlavex.homemate.model.IrKeyModel;
import com.zenlavex.homemate.model.StartLearningModel;
import com.zenlavex.homemate.model.StartLearningResultModel;
import com.zenlavex.homemate.model.StopLearningRequest;

/**
 * 遥控器（红外）学习与按键相关接口
 * <p>Remote (infrared) learning and key requests.
 */
public class RemoteLearner extends AppBootstrap {

    /**
     * Read once when the class loads. Every model built below gets this same context, not one from
     * the caller.
     */
    protected static final Context appContext = ViHomeApplication.getAppContext();

    /**
     * All members are static, so the class is never instantiated.
     */
    private RemoteLearner() {
    }

    /**
     * 发送指令开启遥控器的学习过程
     * <br>Sends command to start the learning process.
     *
     * @param uid       网关id
     * @param familyId  家庭id
     * @param deviceId  设备id
     * @param remoteId  遥控器id
     * @param keyType   按键类型
     * @param keyName   按键名字
     * @param keyNumber 按键编号
     * @param listener  响应的监听
     */
    public static void startLearning(String uid, String familyId, String deviceId, String remoteId,
                                     int keyType, String keyName, String keyNumber, final ExtendedResultListener listener) {
        // This callback is left empty. The caller gets results only through the listener attached
        // below.
        StartLearningModel startLearning = new StartLearningModel(appContext) {
            @Override
            public void onStartLearningResult(String uid, long serial, int responseCode) {

            }
        };
        // The listener is attached before the request is sent, so it is in place by the time a
        // response can arrive.
        startLearning.setEventDataListener(listener);
        // The model takes familyId before uid, which is the reverse of this method's parameter
        // order.
        startLearning.startStartLearning(familyId, uid, deviceId, remoteId, keyType, keyName, keyNumber);
    }

    /**
     * 发送指令开启遥控器的学习过程,按键类型为0,按键名字和编号为null
     * <br>Sends command to start the learning process without key information.
     *
     * @param uid      网关id
     * @param familyId 家庭id
     * @param deviceId 设备id
     * @param remoteId 遥控器id
     * @param listener 响应的监听
     */
    public static void startLearning(String uid, String familyId, String deviceId, String remoteId, final ExtendedResultListener listener) {
        StartLearningModel startLearning = new StartLearningModel(appContext) {
            @Override
            public void onStartLearningResult(String uid, long serial, int responseCode) {
            }
        };
        startLearning.setEventDataListener(listener);
        // Key type 0 with a null name and number sends the start command with no key information.
        startLearning.startStartLearning(familyId, uid, deviceId, remoteId, 0, null, null);
    }

    /**
     * 发送指令关闭遥控器的学习过程
     * <br>Sends command to stop the learning process.
     *
     * @param uid      网关id
     * @param familyId 家庭id
     * @param deviceId 设备id
     * @param listener 响应的监听
     */
    public static void stopLearning(String uid, String familyId, String deviceId, final ExtendedResultListener listener) {
        StopLearningRequest stopLearning = new StopLearningRequest(appContext) {
            @Override
            public void onStopLearningResult(String uid, long serial, int responseCode) {
            }
        };
        stopLearning.setEventDataListener(listener);
        stopLearning.stopStartLearning(familyId, uid, deviceId);
    }

    /**
     * 添加红外按键,结果为AddIrKeyEvent时回调其DeviceIr与KkIr
     * <br>Adds an IR key; on an AddIrKeyEvent the listener gets its DeviceIr and KkIr.
     *
     * @param uid       网关id
     * @param familyId  家庭id
     * @param deviceId  设备id
     * @param remoteId  遥控器id
     * @param keyNumber 按键编号
     * @param keyName   按键名字
     * @param keyType   按键类型
     * @param isVoice   是否声控
     * @param listener  回调监听, 可为null
     */
    public static void startIrKeyLearning(String uid, String familyId, String deviceId, String remoteId,
                                          int keyNumber, String keyName, int keyType, int isVoice,
                                          final ExtendedResultListener.ArrayResultListener listener) {
        // The model's own result callback is empty. Results are forwarded only through the wrapper
        // listener set below.
        AddIrKeyModel addIrKey = new AddIrKeyModel(appContext) {
            @Override
            public void onAddIrKeyResult(String uid, long serial, int responseCode) {
            }
        };
        addIrKey.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // Events of any other type are dropped with no callback. So is every event when
                // listener is null.
                if (listener != null && event instanceof AddIrKeyEvent) {
                    AddIrKeyEvent addEvent = (AddIrKeyEvent) event;
                    // The array order is fixed: index 0 is the DeviceIr and index 1 is the KkIr.
                    // Callers read the values by position.
                    Object object[] = {addEvent.getDeviceIr(), addEvent.getKkIr()};
                    listener.onResult(addEvent, object);
                }
            }
        });
        // Here keyNumber is an int, while startLearning takes the key number as a String.
        addIrKey.addIrKey(familyId, uid, deviceId, remoteId, keyNumber, keyName, keyType, isVoice);
    }

    /**
     * 添加红外按键,结果为AddIrKeyEvent时回调其DeviceIr
     * <br>Adds an IR key; on an AddIrKeyEvent the listener gets its DeviceIr.
     *
     * @param uid            网关id
     * @param familyId       家庭id
     * @param deviceId       设备id
     * @param irId           红外id
     * @param resultListener 回调监听, 可为null
     */
    public static void startIrKeyLearningSimple(String uid, String familyId, String deviceId, String irId,
                                                final ExtendedResultListener.ObjectResultListener resultListener) {
        AddIrKeyModel addIrKey = new AddIrKeyModel(appContext) {
            @Override
            public void onAddIrKeyResult(String uid, long serial, int responseCode) {
            }
        };
        addIrKey.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (resultListener != null && event instanceof AddIrKeyEvent) {
                    AddIrKeyEvent addEvent = (AddIrKeyEvent) event;
                    resultListener.onResult(addEvent, addEvent.getDeviceIr());
                }
            }
        });
        // irId goes in the remoteId position. Key number, key type and isVoice are 0 and the key
        // name is null.
        addIrKey.addIrKey(familyId, uid, deviceId, irId, 0, null, 0, 0);
    }

    /***
     * 提交按键名字与按键编号
     * @param userId
     * @param familyId
     * @param deviceId
     * @param keyName
     * @param keyNumber
     * @param listener
     */
    public static void sendCommand(String userId, String familyId, String deviceId, String keyName, String keyNumber, final ExtendedResultListener listener) {
        IrKeyModel modifyIrModel = new IrKeyModel(appContext) {
            @Override
            public void onModifyResult(String uid, long serial, int resultCode) {

            }
        };
        modifyIrModel.setEventDataListener(listener);
        // Arguments are userId, familyId, deviceId, then keyName, then keyNumber.
        modifyIrModel.requestModifyKeyName(userId, familyId, deviceId, keyName, keyNumber);
    }

    /***
     * 提交按键请求,第四个参数为null
     * @param userId
     * @param familyId
     * @param deviceId
     * @param keyName
     * @param listener
     */
    public static void sendCommandWithoutExtra(String userId, String familyId, String deviceId, String keyName, ExtendedResultListener listener) {
        IrKeyModel modifyIrModel = new IrKeyModel(appContext) {
            @Override
            public void onModifyResult(String uid, long serial, int resultCode) {
            }
        };
        modifyIrModel.setEventDataListener(listener);
        // Passes null where sendCommand passes keyName, and passes this method's keyName where
        // sendCommand passes keyNumber.
        modifyIrModel.requestModifyKeyName(userId, familyId, deviceId, null, keyName);
    }

    /***
     * 根据keyName 和isVoice 发送请求
     * @param userId
     * @param familyId
     * @param deviceId
     * @param keyName
     * @param isVoice
     * @param listener
     */
    public static void sendRemoteKey(String userId, String familyId, String deviceId, String keyName, int isVoice, final ExtendedResultListener listener) {
        // This builds a DeleteIrKeyRequest, so the call sends a delete-key request for keyName
        // with isVoice passed through unchanged.
        DeleteIrKeyRequest deleteIrModel = new DeleteIrKeyRequest(appContext) {
            @Override
            public void onDeleteResult(String uid, long serial, int resultCode) {
            }
        };
        deleteIrModel.setEventDataListener(listener);
        deleteIrModel.deleteIrKey(userId, familyId, deviceId, keyName, isVoice);
    }

    /***
     * 发送请求,keyName 为null,isVoice 为0
     * @param userId
     * @param familyId
     * @param deviceId
     * @param listener
     */
    public static void sendRemoteKeyDefault(String userId, String familyId, String deviceId, final ExtendedResultListener listener) {
        DeleteIrKeyRequest deleteIrModel = new DeleteIrKeyRequest(appContext) {
            @Override
            public void onDeleteResult(String uid, long serial, int resultCode) {
            }
        };
        deleteIrModel.setEventDataListener(listener);
        // Same delete request as sendRemoteKey, with a null key name and isVoice 0.
        deleteIrModel.deleteIrKey(userId, familyId, deviceId, null, 0);

    }


    /***
     * 开始接收学习结果,并通过listener回调
     * @param listener
     */
    public static void acceptLearningResult(final ExtendedResultListener listener) {
        StartLearningResultModel startLearningResult = new StartLearningResultModel(appContext) {
            @Override
            public void onStartLearningResult(int resultCode) {
            }
        };
        // Unlike the other methods, this sends no command. It only starts accepting incoming
        // learning-result events and then attaches the listener.
        startLearningResult.acceptEvent();
        startLearningResult.setEventDataListener(listener);
    }
}
