/*
 * Base class for one request/response exchange with a device over the BLE UART link. request
 * stores and registers the command, and scheduleCommand resends it on a worker thread while its
 * serial stays pending. The reply arrives as a BleEvent in onEventBackgroundThread, which filters
 * by serial, cancels the send loop, may retry once, and hands the event to a main-looper Handler.
 * That Handler parses the JSON payload into the subclass's type argument and calls onResult.
 * Pending state per serial lives either in SerialManager or in the local serials set, chosen by
 * useCache.
 */
package com.zenlavex.homemate.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.ble.callback.BleProgressCallback;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.ble.core.serial.SerialManager;
import com.zenlavex.homemate.ble.device.BleCommandQueue;
import com.zenlavex.homemate.bo.lock.BleConnectEvent;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public abstract class BleRequest<T> implements BleProgressCallback {

    protected LockCommand command;
    /**
     * The what-code of result messages sent to the main-thread Handler; any other code is routed
     * to onMessage.
     */
    private static final int MSG_RESULT;
    private static final int NONE = 0;
    private Handler handler;
    /**
     * Counts resends made by reconnect2. onEventBackgroundThread only retries while it is below 1,
     * and nothing here resets it, so an instance retries at most once.
     */
    private int retryCount;
    //需要过滤的值
    protected HashSet<Long> serials = new HashSet<Long>();

    //Runnable串行接口
    protected ConcurrentHashMap<Long, Future> futures = new ConcurrentHashMap<>();

    /**
     * Code of the last command passed to request. It stays -1 until then, so the base postEvent
     * tags events with -1 when the first command was null.
     */
    protected int commandCode = -1;
    /**
     * Chooses where pending serials live: true uses the shared SerialManager, false the local
     * serials set. markProcessing, needProcess2 and cancelRequest branch on it.
     */
    boolean useCache = true;
    //分表的重连次数key为"$mac_$command" value为重试的次数
    private ConcurrentHashMap<String, Integer> reconnectCounts = new ConcurrentHashMap<String, Integer>();
    //单次指令一次请求实体，一次completeHandler请求只存在一个实体
    private ConcurrentHashMap<Long, LockCommand> commandsBySerial = new ConcurrentHashMap<>();
    /**
     * Serial of the most recent command. isCurrentEvent matches incoming events against this
     * single value, so only the latest request of an instance is answered.
     */
    private long serial;
    private final SerialManager serialManager;
    private ExecutorManager executor;
    private String className;

    protected Type responseType;

    static {
        MSG_RESULT = 666666;
    }

    /**
     * Reads the type argument from the direct superclass; for example, AddIdentifyRequest extends
     * BleRequest<BleAddIdentifyInfoResponse> yields that response class. A subclass whose direct
     * superclass is not parameterized falls back to Object.class.
     */
    public BleRequest() {
        serialManager = SerialManager.getInstance();
        executor = ExecutorManager.getInstance();
        className = getClass().getName();
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            responseType = ((ParameterizedType) type)
                    .getActualTypeArguments()[0];
        } else {
            responseType = Object.class;
        }
    }

    public LockCommand getCommand() {
        return command;
    }

    /**
     * Synchronized so that command, commandCode and serial are updated together. A null command
     * posts status 206 with the previous serial (0 on first use), and nothing is sent.
     */
    protected synchronized void request(BleRequest bleRequest,
                                        LockCommand command) {
        this.command = command;
        if (command == null) {
            Logger2.getCommDebugLogger().logError(
                    "doRequestAsync()-Can't obtain command.");
            postEvent(null, serial, 206);
            return;
        }

        commandCode = command.getCommandCode();
        serial = command.getSerial();
        //先注册，接收完成的消息
        register2(bleRequest);
        Logger2.getCommDebugLogger().logInfo("doRequestAsync()-registerEvent: " + bleRequest);
        command.bindRequest(bleRequest);

        // Keeps the command retrievable through getCommandBySerial until cancelRequest or
        // cancelAll removes it.
        this.commandsBySerial.put(command.getSerial(), command);
        BleUartManager uartManager = BleUartManager.getInstance();
        //网关连接不正常给APP发送网关连接不正常的消息
        if (!uartManager.isConnected()) {
            BleConnectEvent event = new BleConnectEvent();
            event.state = 0;
            EventBus.getDefault().post(event);
            Logger2.getCommDebugLogger().logError(
                    "doRequestAsync()-ble not connected.");
            // The request is already registered, so this locally posted failure event can come
            // back through onEventBackgroundThread; the command is stored but never scheduled.
            postEvent(null, serial, 201);
            return;
        }
        scheduleCommand(command);
    }

    /**
     * 发送命令
     *
     * @param command
     */
    protected void scheduleCommand(LockCommand command) {
        if (command == null) {
            Logger2.getBleLogger().logError("command is null");
            return;
        }

        SerialManager.getInstance().purgeExpiredSerials();
        // bytes and serialNo are captured once. The runnable resends the same command object, so a
        // resend from reconnect2 reuses the original serial.
        final byte[] bytes = command.getBytes();
        final long serialNo = command.getSerial();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String mac = command.getMac();
                RequestConfig2 config = new RequestConfig2(command);
                Logger2.getCommDebugLogger().logDebug(
                        "doRequestAsync()-Start command:" + command);
                // Example: totalCount 3, intervalTime 1000 and timeoutTime 5000 enqueue at 0, 1000
                // and 2000 ms, then wait 5000 ms more and post status 322 at about 7000 ms, unless
                // the task is cancelled first.
                int totalCount = config.totalCount;
                int intervalTime = config.intervalTime;
                int timeoutTime = config.timeoutTime;
                // A zero count sends nothing; it clears the reconnect count for this mac and
                // command code and posts status 1 straight away.
                if (totalCount == 0) {
                    Logger2.getCommDebugLogger().logError(
                            "doRequestAsync()-Fail to do request because the totalCount is "
                                    + totalCount);
                    if (command != null) {
                        clearReconnect(command);
                    }
                    postEvent(mac, serialNo, 1);
                    return;
                }
                try {
                    for (int i = 0; i < totalCount; i++) {
                        // Checked before every send: once cancelRequest has handed the serial back
                        // or the serial was otherwise dropped, the loop ends without posting
                        // anything.
                        if(!needProcess2(serialNo)){
                            Logger2.getBleLogger().logError("doRequestAsync()-Request has been canceled or processed." + command);
                            break;
                        }
                        Logger2.getCommDebugLogger().logDebug(
                                "doRequestAsync()-current count is " + i
                                        + ",serial:" + serialNo);
                        // A command without bytes is never enqueued, but the loop still waits and
                        // finally posts the timeout status.
                        if (bytes != null) {
                            //每次请求之前清空所有未发送的指令
                            BleUartManager.getInstance().cancelRequest(command);
                            BleCommandQueue.getInstance().enqueue(command);
                        }

                        // Every attempt but the last waits intervalTime. The last waits
                        // timeoutTime and then posts 322 through finishWithResult, which also
                        // clears the reconnect count.
                        if (i < totalCount - 1) {
                            Thread.sleep(intervalTime);
                        } else {
                            Thread.sleep(timeoutTime);//所有命令轮询完毕后，等待超时
                            finishWithResult(mac, serialNo, 322, command);
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    // future.cancel(true) from cancelRequest, cancelAll, cancelSerial or a
                    // rescheduling interrupts the sleep, and the task then ends here without
                    // posting a result.
                    e.printStackTrace();
                    Logger2.getBleLogger().logWarn("the future is cancel true.command:" + command);
                }
            }

        };

        //提交线程
        try {
            // Only one task runs per serial. An earlier task for the same serial, such as the
            // first run before a reconnect2 resend, is cancelled before the new one starts.
            Future future = futures.remove(serialNo);
            if (future != null) {
                future.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The serial must be marked pending before the task starts; otherwise its first
        // needProcess2 check would fail and nothing would be sent.
        markProcessing(serialNo);
        Future future = executor.submitSocketTask(runnable);
        futures.put(serialNo, future);
    }

    /**
     * 线程是否等待
     */
    private boolean isNotPending(long serialNo) {
        //serialNo是否在线程任务列表中
        return futures == null || futures.isEmpty() || !futures.containsKey(serialNo);
    }

    private void finishWithResult(String mac, long serialNo, int errorCode, LockCommand command) {
        if (command != null) {
            clearReconnect(command);
        }
        postEvent(mac, serialNo, errorCode);
    }

    private boolean tryReconnect(LockCommand command) {
        if (!canReconnect(command))
            return false;

        //参数检查
        if (!LockRequestValidator.isValid(command))
            return false;//参数不合法则不再重试

        return true;
    }


    private boolean canReconnect(LockCommand command) {
        if (hasReconnect(command)) {
            Logger2.getCommDebugLogger().logWarn(
                    "isReconnect()-isMaxRedoCount:true,mReconnectCounts:" + reconnectCounts);
            return false;
        }

        return true;
    }

    private void incrementReconnect(LockCommand command) {
        synchronized (this) {
            String key = buildKey(command.getMac(), command.getCommandCode());
            Integer integer = reconnectCounts.get(key);
            if (integer == null) {
                integer = 0;
            }
            reconnectCounts.put(key, integer + 1);
        }
    }

    /**
     * 清空重连次数
     */
    private void clearReconnect(LockCommand command) {
        if (command != null) {
            synchronized (this) {
                String key = buildKey(command.getMac(), command.getCommandCode());
                reconnectCounts.remove(key);
            }
        }
    }

    /**
     * 是否已有重连记录
     *
     * @return
     */
    private boolean hasReconnect(LockCommand command) {
        synchronized (this) {
            String key = buildKey(command.getMac(), command.getCommandCode());
            Integer integer = reconnectCounts.get(key);
            return integer != null && integer >= 0;
        }
    }

    /**
     * 停止发送指令时
     *
     * @param serialNo 流水号
     */
    protected void cancelRequest(long serialNo) {
        // Cancels every task of this instance, not only the one for serialNo. It then hands
        // serialNo back through the same store markProcessing used: putReturnSerial in cache mode,
        // removal from serials otherwise.
        for (Map.Entry<Long, Future> entry : futures.entrySet()) {
            Future future = entry.getValue();
            if (future != null) {
                future.cancel(true);
            }
        }
        futures.clear();
        if (useCache) {
            serialManager.putReturnSerial(serialNo);
        } else {
            synchronized (serials) {
                serials.remove(serialNo);
            }
        }

        commandsBySerial.remove(serialNo);
    }

    public final LockCommand getCommandBySerial(long serialNo) {
        return commandsBySerial.get(serialNo);
    }

    /**
     * Used by stop(). In local mode it clears the whole serials set; in cache mode it returns the
     * current serial. Each tracked task's serial is passed to putReturnSerial in either mode
     * before the task is cancelled, and all stored commands are dropped.
     */
    protected void cancelAll() {
        if (!useCache) {
            synchronized (serials) {
                serials.clear();
            }
        } else {
            serialManager.putReturnSerial(serial);
        }

        if (futures != null) {
            for (Map.Entry<Long, Future> entry : futures.entrySet()) {
                Future future = entry.getValue();
                serialManager.putReturnSerial(entry.getKey());
                if (future != null) {
                    future.cancel(true);
                }
            }
            futures.clear();
        }
        if (commandsBySerial != null) {
            commandsBySerial.clear();
        }
    }

    /**
     * Cancels only the task for serialNo. Its pending state and stored command stay untouched, and
     * other serials keep running.
     */
    protected void cancelSerial(long serialNo) {
        try {
            Future future = futures.remove(serialNo);
            if (future != null) {
                future.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells whether a serial is still awaiting a reply, reading the same store that markProcessing
     * wrote to.
     */
    protected boolean needProcess2(long serial) {
        if (useCache) {
            boolean serialPending = serialManager.isSerialPending(serial);
            Logger2.getCommDebugLogger().logDebug(
                    "needProcess()-" + serial + " is need process[" + serialPending + "]");
            return serialPending;
        }
        synchronized (serials) {
            return serials.contains(serial);
        }
    }

    /**
     * Clears the cached gateway password first. For command code 1 it just delivers the event as
     * the result. For any other code it registers again (onEventBackgroundThread had
     * unregistered), resends the same command and bumps retryCount.
     */
    protected void reconnect2(LockCommand command, BleEvent event) {
        Logger2.getCommDebugLogger().logDebug(
                "reconnect()-command:" + command);
        GatewayPasswordCache.clearCachedPassword();
        if (command.getCommandCode() == 1) {
            dispatchEvent(event);
        } else {
            register2(this);
            scheduleCommand(command);
            retryCount++;
        }
    }

    protected boolean isRegistered2(BleRequest bleRequest) {
        if (bleRequest == null) {
            Logger2.getCommDebugLogger().logError("isRegisterEvent()-request is null");
            return false;
        }
        synchronized (this) {
            return EventBus.getDefault().isRegistered(bleRequest);
        }
    }

    /**
     * EventBus rejects a second registration of the same subscriber, hence the check; register2
     * and unregister2 can be called repeatedly.
     */
    protected void register2(BleRequest request) {
        synchronized (this) {
            if (!isRegistered2(request)) {
                EventBus.getDefault().register(request);
            }
        }
    }

    protected void unregister2(BleRequest request) {
        synchronized (this) {
            if (isRegistered2(request)) {
                EventBus.getDefault().unregister(request);
            }
        }
    }

    public void unregisterSelf() {
        synchronized (this) {
            if (isRegistered2(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * 停止发送指令和停止处理结果
     */
    public void stop() {
        // Unregistering first keeps further events from reaching this instance while its tasks are
        // being cancelled.
        Logger2.getCommLogger().logWarn(getClass().getSimpleName() + " stop request and stop process result");
        unregisterSelf();
        cancelAll();
    }

    /**
     * 构建"$mac_$command"
     *
     * @param mac
     * @param commandCode
     */
    protected String buildKey(String mac, int commandCode) {
        // For example, mac "AB" with code 10 gives "AB_10", and a null mac gives "null_10".
        return mac + "_" + commandCode;
    }

    protected void markProcessing(long serial) {
        if (useCache) {
            serialManager.putSendSerial(serial);
        } else {
            synchronized (serials) {
                serials.add(serial);
            }
        }
    }

    protected boolean isCurrentEvent(BleEvent event) {
        if (event != null) {
            Logger2.getBleLogger().logVerbose("curSerial:" + serial + "," + event.getSerial());
            // Events for any other serial are ignored.
            if (serial == event.getSerial()) {
                //推送事件只处理一次
                int ackFlag = event.getAckFlag();
                //发送事件时,ack_flag为1,推送事件时ack_flag为0
                if (ackFlag == 0) {
                    return true;
                } else {
                    // An ack event is accepted only while its serial is still pending. The first
                    // accepted event hands the serial back through cancelRequest, so a duplicate
                    // ack is then dropped, while push events always pass.
                    return needProcess2(event.getSerial());
                }
            }
        }
        return false;
    }

    /**
     * greenrobot EventBus calls a method with this name on a background thread. It is final, so
     * every subclass shares the filtering. The send loop and serial are cancelled and the instance
     * unregistered before the retry decision, so a late duplicate event cannot be processed again.
     */
    public final void onEventBackgroundThread(BleEvent event) {
        if (event == null || !isCurrentEvent(event)) {
            Logger2.getBleLogger().logError(className +
                    " event:" + event);
            return;
        }
        cancelRequest(event.getSerial());
        unregisterSelf();
        Logger2.getCommLogger().logDebug("mChildClassName:" + className + ", event:" + event);

        //满足重试条件时重新发送指令,否则分发结果
        if (retryCount < 1 && event.getStatus() == 2 && !StringUtil.isEmpty(GatewayPasswordCache.getCurrentPassword())) {
            // A retry happens only once per instance, only for status 2, and only when a current
            // gateway password exists; otherwise the event becomes the result.
            reconnect2(getCommand(), event);
        } else {
            dispatchEvent(event);
        }
    }

    /**
     * Moves delivery to the main looper, so onResult always runs on the main thread.
     */
    private void dispatchEvent(BleEvent event) {
        ensureHandler();

        Message message = handler.obtainMessage(MSG_RESULT);
        message.obj = event;
        handler.sendMessage(message);
    }

    /**
     * Builds a failure or timeout event for the given serial and posts it on the EventBus, so it
     * follows the same path as a device reply. This base version tags the event with commandCode;
     * several subclasses override it with a fixed code.
     */
    protected void postEvent(String mac, long serial, int errorState) {
        BleEvent event = new BleEvent(serial, "");
        event.setCmd(commandCode);
        event.setMac(mac);
        event.setStatus(errorState);
        EventBus.getDefault().post(event);
    }

    /**
     * Created lazily on the main looper the first time a result is dispatched.
     */
    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_RESULT) {
                        if (msg.obj instanceof BleEvent) {
                            BleEvent event = (BleEvent) msg.obj;
                            String payload = event.getPayloadJson();
                            Logger2.getBleLogger().logInfo("payload:" + payload);

                            T t = null;
                            try {
                                // An empty payload or a parse failure leaves t null, so each
                                // subclass's onResult must cope with a null response.
                                if (!StringUtil.isEmpty(payload)) {
                                    t = (T) JsonParser2.getInstance().fromJsonType(payload, responseType);
                                }
                            } catch (Exception e) {
                                Logger2.getBleLogger().logException(e);
                            }
                            // Clears the shared BleCommandQueue before handing the result over.
                            BleCommandQueue.getInstance().clear();
                            onResult(event.getStatus(), t);
                        }
                    } else {
                        // Non-result messages go to onMessage, which does nothing unless
                        // overridden.
                        onMessage(msg);
                    }
                }
            };
        }
    }

    /**
     * Hook called on the main thread with the event status and the parsed payload, or null.
     */
    protected void onResult(int status, T result) {

    }

    protected void onMessage(Message msg) {

    }

    protected void onStatus(String mac, int status) {

    }


    @Override
    public void onProgress(String mac, long progress, long total) {
        Logger2.getBleLogger().logInfo("onProgress()" + " address:" + mac + ",progress:" + progress + ",total:" + total);
    }

    @Override
    public void onSendFinished() {
        Logger2.getBleLogger().logInfo("onFinish()");
    }

}
