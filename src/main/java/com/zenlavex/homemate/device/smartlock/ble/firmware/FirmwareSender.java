/*
 * Sends firmware files to a smart lock over Bluetooth through one shared instance. startOta copies
 * the file list into pendingVersions and loads the first file from disk. loadAndSendFile computes
 * the file's checksum and sends a start request, and the reply picks one of four paths: resume at
 * the offset the lock already holds, clear the lock's partial data and start over through
 * sendClearCommand, treat the file as already installed, or send from zero. sendPacket hands the
 * bytes to a BleFirmwareSender, whose otaProgressListener turns progress into a 0 to 100 value and
 * ends in finishOta or a failure. The inherited flag is set secondary at start and primary on
 * success or on a clear or send failure.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.bluetooth.BluetoothDevice;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.ble.OtaStartRequest;
import com.zenlavex.homemate.ble.SyncRequest;
import com.zenlavex.homemate.ble.device.BleChecksum;
import com.zenlavex.homemate.model.ble.BleFirmwareSender;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.update.ExclusiveFlag;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 智能锁Ble固件上传工具
 *
 * @see #startOta(ArrayList)
 */
public class FirmwareSender extends ExclusiveFlag {

    /**
     * finishOta calls onOtaDone before onOtaSuccess. resumed is true when the lock replied with
     * receiveSize -1 and no packets were sent, and false after a packet transfer succeeded.
     */
    public interface OtaListener {
        void onOtaSuccess(boolean resumed);

        void onOtaDone(boolean resumed);

        void onProgress(int progress);

        void onOtaFailed();
    }

    //蓝牙数据包发送
    private BleFirmwareSender packetSender;
    /**
     * Start request for the current file. It is replaced on each loadAndSendFile and stopped on a
     * connect failure or in release.
     */
    private OtaStartRequest bleSender;
    /**
     * Clear request, sent when the lock holds partial data that cannot be resumed.
     */
    private SyncRequest bleClearTask;
    private OtaListener listener;
    private static FirmwareSender instance;
    //需要从网络端更新（升级）的固件版本
    private List<FirmwareFileInfo> pendingVersions = new ArrayList<>();
    /**
     * Last value given to listener.onProgress, kept within 0..100. It is reset to 0 after a
     * completed upgrade and after a clear or send failure.
     */
    private int progress;
    private static final int MIN_PROGRESS = 0;
    private static final int MAX_PROGRESS = 100;
    /**
     * Registered with BleUartManager only while an OTA runs: startOta sets it, and finishOta and
     * abortOta remove it. Only a connect failure acts on the transfer, by stopping both requests
     * and failing the OTA; the other events only log.
     */
    private BleUartManager.UartCallback bluetoothListener = new BleUartManager.UartCallback() {
        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            Logger2.getCommonLogger().logInfo("蓝牙连接中");
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            Logger2.getCommonLogger().logInfo("蓝牙连接成功");
        }

        @Override
        public void onConnectFailed(BluetoothDevice device) {
            Logger2.getUpgradeLogger().logInfo("蓝牙连接失败");
            if (null != bleSender) {
                bleSender.stop();
            }

            if (null != bleClearTask) {
                bleClearTask.stop();
            }

            abortOta();
        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {
        }

        @Override
        public void onConnectTimeout(BluetoothDevice device) {
            Logger2.getCommonLogger().logWarn("该设备不支持蓝牙连接");
        }

        @Override
        public void onConnectionLost(BluetoothDevice device) {
        }
    };

    private FirmwareSender() {
    }

    /**
     * Creates the shared instance lazily; the synchronized method already serialises callers
     * before the inner block runs.
     */
    public static synchronized FirmwareSender getInstance() {
        if (instance == null) {
            synchronized (FirmwareSender.class) {
                if (instance == null) {
                    instance = new FirmwareSender();
                }
            }
        }
        return instance;
    }

    public int getProgress() {
        return this.progress;
    }

    /**
     * Holds a single listener; each call replaces the previous one.
     */
    protected void setOtaListener(OtaListener listener) {
        this.listener = listener;
    }

    /**
     * A non-null list replaces pendingVersions with its entries, while null keeps the previous
     * contents. Only the first entry is loaded here. An empty result reports failure through
     * abortOta without touching the flag or progress.
     */
    public void startOta(ArrayList<FirmwareFileInfo> otaVersionInfosList) {
        if (otaVersionInfosList != null) {
            if (pendingVersions == null) {
                pendingVersions = new ArrayList<>();
            } else {
                pendingVersions.clear();
            }
            for (FirmwareFileInfo item : otaVersionInfosList) {
                if (pendingVersions != null) {
                    pendingVersions.add(item);
                } else {
                    Logger2.getUpgradeLogger().logInfo("otaVersionInfoList is null");
                }
                Logger2.getUpgradeLogger().logInfo("OTA 升级类型" + item.getType());
            }
        }

        if (!CollectionUtils.isEmpty(pendingVersions)) {
            // The flag goes secondary before the callback is registered and the file is read. It
            // returns to primary only through finishOta with nothing pending, onSendFailed, or a
            // failed clear.
            setSecondary(true);
            BleUartManager.getInstance().setCallback(bluetoothListener);
            loadAndSendFile(pendingVersions.get(0));
        } else {
            Logger2.getUpgradeLogger().logInfo("没有升级的请求");
            abortOta();
        }
    }

    /**
     * The UART callback is removed and onOtaDone sent in every case. Only when no versions remain
     * does it reset progress, call setPrimary and report onOtaSuccess; with entries left it only
     * logs their count.
     */
    private void finishOta(int type, boolean resumed) {
        BleUartManager.getInstance().setCallback(null);
        if (listener != null) {
            listener.onOtaDone(resumed);
        }
        if (CollectionUtils.isEmpty(pendingVersions)) {
            Logger2.getUpgradeLogger().logInfo("onSuccess otaType=" + type);
            progress = MIN_PROGRESS;
            setPrimary(true);
            if (listener != null) {
                listener.onOtaSuccess(resumed);
            }
        } else {
            Logger2.getUpgradeLogger().logInfo(" otaVersionInfoList size is"
                    + pendingVersions.size());
        }
    }

    /**
     * Stops and drops the three Bluetooth helpers. The listener, pendingVersions, progress and the
     * flag are left as they are.
     */
    public void release() {
        if (bleSender != null) {
            bleSender.stop();
            bleSender = null;
        }
        if (packetSender != null) {
            packetSender.release();
            packetSender = null;
        }
        if (bleClearTask != null) {
            bleClearTask.stop();
            bleClearTask = null;
        }
    }

    /**
     * 根据本地数据，判断加载哪个文件来发送
     *
     * @param file 描述文件的数据
     * @see #sendPacket(int, byte[], int)
     */
    private void loadAndSendFile(FirmwareFileInfo file) {
        // An empty path or version fails at once. Otherwise the file is read asynchronously, and
        // the rest runs in the read callback.
        int type = file.getType();
        String path = file.getFilePath();
        final String version = file.getVersion();
        // An empty path or version aborts the OTA.
        if (StringUtil.isEmpty(path) || StringUtil.isEmpty(version)) {
            abortOta();
            return;
        }
        //获取文件
        FileUtils.readFileAsync(path, new FileUtils.ReadCallback() {
            @Override
            public void onBytesLoaded(byte[] bytes) {
                // The length comes from the file on disk, not from bytes.length, and is sent
                // together with the checksum of the loaded bytes.
                long length = new File(path).length();
                final long localCrc = BleChecksum.calculate(bytes);
                // Any earlier start request is stopped first, so only one listener reacts to a
                // reply.
                if (null != bleSender) {
                    bleSender.stop();
                    bleSender = null;
                }
                bleSender = new OtaStartRequest();
                bleSender.setListener(new OtaStartRequest.OtaStartListener() {

                    @Override
                    public void onResult(int result, int receiveSize, String remoteVersion, long remoteCrc) {
                        Logger2.getUpgradeLogger().logInfo("result=" + result
                                + " lastReceSize=" + receiveSize
                                + " version=" + remoteVersion
                                + " localCrc=" + remoteCrc);
                        // A non-zero result shows a BLE failure toast and aborts, leaving
                        // pendingVersions and the flag unchanged.
                        if (result == 0) {
                            if (StringUtil.isEqual(remoteVersion, version)) {
                                // Same version with data already on the lock: the first
                                // receiveSize local bytes are checksummed and compared with the
                                // lock's CRC. For example, receiveSize 4096 checks bytes[0..4096)
                                // and, on a match, resumes at offset 4096; on a mismatch the lock
                                // is cleared and the whole handshake runs again.
                                if (receiveSize > 0) {
                                    byte[] localBytes = Arrays.copyOfRange(bytes, 0, receiveSize);
                                    final long remoteCheckSum = BleChecksum.calculate(localBytes);
                                    Logger2.getUpgradeLogger().logInfo("本地文件校验码：" + remoteCheckSum);
                                    if (remoteCheckSum != remoteCrc) {
                                        sendClearCommand(file);
                                        return;
                                    } else {
                                        Logger2.getUpgradeLogger().logInfo("本地校验码一致，继续断点续传");
                                    }
                                } else if (receiveSize == -1){
                                    //直接认为此时已经完成固件升级了
                                    Logger2.getUpgradeLogger().logInfo("门锁里面的固件已经是需要更新的版本了，直接认为升级成功");
                                    if (!CollectionUtils.isEmpty(pendingVersions)) {
                                        pendingVersions.remove(0);
                                    }
                                    finishOta(-1, true);
                                    return;
                                }
                            } else if (receiveSize > 0) {
                                // Partial data of another version is cleared before this file is sent.
                                sendClearCommand(file);
                                return;
                            }
                            // Reached on a resume, on the same version with 0 or another negative
                            // size other than -1, and on a different version with nothing
                            // received. The entry is removed before sending, so finishOta later
                            // finds the list empty.
                            if (!CollectionUtils.isEmpty(pendingVersions)) {
                                pendingVersions.remove(0);
                            }
                            // A negative receiveSize starts at offset 0. The packet type is the
                            // value from the start request's getShift.
                            sendPacket(receiveSize<0?0:receiveSize, bytes, bleSender.getShift());
                        } else {
                            ToastUtil.showFailType(FailType.BLE, result);
                            abortOta();
                        }
                    }
                });
                // Sends version, file length, checksum, type and 1024. The reply arrives in the
                // listener above.
                bleSender.startOta(version, length, localCrc, type, 1024);
            }
        });
    }

    /**
     * Stops any earlier clear request and sends a new one. Result 0 calls loadAndSendFile again
     * for the same file, so a fresh start request decides how to send it. Any other result resets
     * progress, calls setPrimary, shows a toast and aborts.
     */
    private void sendClearCommand(final FirmwareFileInfo data) {

        Logger2.getUpgradeLogger().logInfo("开始发送清除版本命令");
        if (null != bleClearTask) {
            bleClearTask.stop();
            bleClearTask = null;
        }
        bleClearTask = new SyncRequest();
        bleClearTask.setListener(new SyncRequest.SyncListener() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    Logger2.getUpgradeLogger().logInfo("清除门锁本地数据成功，重新发送启动升级命令");
                    loadAndSendFile(data);
                } else {
                    progress = MIN_PROGRESS;
                    setPrimary(true);
                    ToastUtil.showFailType(FailType.BLE, result);
                    abortOta();
                }
            }
        });
        bleClearTask.requestSync();
        // The list is emptied as soon as the request is sent. After the reload, the removal before
        // sendPacket is skipped, and finishOta sees an empty list and reports success.
        if (pendingVersions != null) {
            pendingVersions.clear();
        }
    }


    /**
     * 发送单包数据
     * <ul>
     * <li>1.创建 {@link BleFirmwareSender} 对象</li>
     * <li>2.设置进度监听器为 {@link #otaProgressListener} </li>
     * <li>3.设置发送数据</li>
     * <li>3.1 设置发送参数</li>
     * </ul>
     */
    private void sendPacket(int begPos, byte[] dataBuffer, int pktType) {
        // The previous packet sender is released so that at most one runs; begPos is where sending
        // starts.
        if (packetSender != null) {
            packetSender.release();
            packetSender = null;
        }
        // The buffer goes to both the constructor and setData. The listener and start offset are
        // set before start, so the first progress and result callbacks reach otaProgressListener.
        packetSender = new BleFirmwareSender(dataBuffer,pktType);
        packetSender.setListener(otaProgressListener);
        packetSender.setData(dataBuffer);
        packetSender.setStartOffset(begPos);
        packetSender.start();
    }

    /**
     * Only notifies the listener and unregisters the UART callback. Progress, pendingVersions and
     * the flag stay as they are unless the caller resets them.
     */
    private void abortOta() {
        if (listener != null) {
            listener.onOtaFailed();
        }
        BleUartManager.getInstance().setCallback(null);
    }

    /**
     * Receives the packet sender's progress and final outcome, and turns them into listener calls
     * and state resets.
     */
    private BleFirmwareSender.PacketProgressListener otaProgressListener = new BleFirmwareSender.PacketProgressListener() {

        @Override
        public void onProgress(long totalSize, long packetCount, int type) {
            Logger2.getUpgradeLogger().logInfo("onProgress" + totalSize);
            if (listener != null) {
                // The percentage is totalSize / packetCount * 100; for example, 30 of 120 gives
                // 25. It is clamped to 0..100 and forwarded only when it changes. A packetCount of
                // 0 casts to Integer.MAX_VALUE and so clamps to 100.
                int value = (int) ((float) (totalSize * 1.0 / packetCount) * 100.0F);
                Logger2.getUpgradeLogger().logInfo("progress value=" + value);
                if (value < MIN_PROGRESS) {
                    value = MIN_PROGRESS;
                } else if (value > MAX_PROGRESS) {
                    value = MAX_PROGRESS;
                }
                if (progress != value) {
                    progress = value;
                    listener.onProgress(progress);
                }
            } else {
                Logger2.getUpgradeLogger().logInfo("otaListener is null");
            }
        }

        // A finished packet transfer counts as not resumed.
        @Override
        public void onSendSuccess(int otaType) {
            Logger2.getUpgradeLogger().logInfo("onSuccess" + otaType);
            finishOta(otaType, false);
        }

        // Fails the OTA, clears the remaining versions, resets progress to 0 and returns the flag
        // to primary, so getProgress reads 0 afterwards.
        @Override
        public void onSendFailed(int result, long lastTransferSize, int type) {
            Logger2.getCommonLogger().logError("result>>>>>>>>>>" + result);
            abortOta();
            if (pendingVersions != null) {
                pendingVersions.clear();
            }
            progress = 0;
            setPrimary(true);
            Logger2.getUpgradeLogger().logInfo("发送失败，已成功发送" + lastTransferSize);
        }
    };

}
