package com.zenlavex.homemate.device.hub;

import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.OtaProcessEvent;

/**
 * One firmware upgrade of one target (a hub uid or a lock's extAddr) and firmware type (4 software,
 * 7 MCU, 12 BLE lock, ...), as the upgrade list shows it: the step text, whether a retry is
 * needed, the progress, and whether it is done ({@link #isNew()}).
 * <br/>
 * While the hub flashes and restarts it reports no progress, so the record moves the bar itself
 * ({@link #startCountDown}), checks the hub's version once it restarts ({@link #startJudgeLocalVersion})
 * and gives up when no step follows in time ({@link #startNextStepTimeOut}); the {@link StepListener}
 * hears each of these.
 */
public class UpdateBean {

    /**
     * Told about the progress the record computes, about an upgrade that its version check found
     * done, and about a step timeout.
     */
    public interface StepListener {
        void onProgressUpdate(String uid, int type, int process);

        void onUpgradeStepDone(UpdateBean updateBean);

        void onDownloadComplete(String uid, int type);
    }

    /**
     * The countdown moves the bar one point a second.
     */
    private static final long COUNT_DOWN_INTERVAL_MS = 1000;
    /**
     * The version check starts 2 s after the hub reports the restart and runs every 2 s, 60 times
     * at most.
     */
    private static final long JUDGE_INTERVAL_MS = 2000;
    private static final int JUDGE_MAX_TIMES = 60;

    private String target;
    private int type;
    private String newVersion;
    private String oldVersion;
    private long updateStartTime;
    private String updateStep;
    private boolean needRetry;
    private boolean isNew;
    private int otaProcess = -1;

    private StepListener stepListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int countDownProcess;
    private int countDownEnd;
    private int judgeTimes;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger2.getUpgradeLogger().logWarn("step timeout target=" + target + " type=" + type);
            stopCountDown();
            stopJudgeLocalVersion();
            if (stepListener != null) {
                stepListener.onDownloadComplete(target, type);
            }
        }
    };

    private final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            if (countDownProcess < countDownEnd) {
                countDownProcess++;
                otaProcess = countDownProcess;
                if (stepListener != null) {
                    stepListener.onProgressUpdate(target, type, countDownProcess);
                }
                handler.postDelayed(this, COUNT_DOWN_INTERVAL_MS);
            }
        }
    };

    private final Runnable judgeTask = new Runnable() {
        @Override
        public void run() {
            judgeTimes++;
            if (HubUpgradeManager.needsUpgrade(UpdateBean.this)) {
                Logger2.getUpgradeLogger().logInfo("version changed target=" + target + " type=" + type);
                stopCountDown();
                handler.removeCallbacks(timeoutTask);
                if (stepListener != null) {
                    stepListener.onUpgradeStepDone(UpdateBean.this);
                }
            } else if (judgeTimes < JUDGE_MAX_TIMES) {
                handler.postDelayed(this, JUDGE_INTERVAL_MS);
            }
        }
    };

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public long getUpdateStartTime() {
        return updateStartTime;
    }

    public void setUpdateStartTime(long updateStartTime) {
        this.updateStartTime = updateStartTime;
    }

    public String getUpdateStep() {
        return updateStep;
    }

    public void setUpdateStep(String updateStep) {
        this.updateStep = updateStep;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    /**
     * True once the upgrade is done and the target runs the new version.
     */
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getOtaProcess() {
        return otaProcess;
    }

    public void setOtaProcess(int otaProcess) {
        this.otaProcess = otaProcess;
    }

    public void setIStepListener(StepListener stepListener) {
        this.stepListener = stepListener;
    }

    /**
     * (Re)starts the wait for the next step; when it runs out the listener hears
     * onDownloadComplete, which ends the upgrade as failed.
     */
    public void startNextStepTimeOut(long timeoutMs) {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeoutMs);
    }

    public void clearTimeOut() {
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Moves the bar while the hub writes the firmware: from 50 to 99 when one firmware is
     * upgraded (the download filled 0-50), from 10 to 19 when several are (the download filled
     * 0-10 and the next firmware starts at 20). A countdown already running goes on.
     */
    public void startCountDown(OtaProcessEvent event) {
        boolean several = event != null && event.getTypeList() != null && event.getTypeList().size() > 1;
        int start = several ? 10 : 50;
        countDownEnd = several ? 19 : 99;
        if (countDownProcess < start || countDownProcess > countDownEnd) {
            countDownProcess = start;
            updateStartTime = System.currentTimeMillis();
            handler.removeCallbacks(countDownTask);
            handler.post(countDownTask);
        }
    }

    public void stopCountDown() {
        handler.removeCallbacks(countDownTask);
    }

    /**
     * Checks every 2 s whether the hub reports the new version (or another than the old one);
     * the first time it does, the listener hears onUpgradeStepDone.
     */
    public void startJudgeLocalVersion() {
        stopJudgeLocalVersion();
        judgeTimes = 0;
        handler.postDelayed(judgeTask, JUDGE_INTERVAL_MS);
    }

    private void stopJudgeLocalVersion() {
        handler.removeCallbacks(judgeTask);
    }

    @Override
    public String toString() {
        return "UpdateBean{target=" + target + ", type=" + type + ", newVersion=" + newVersion
                + ", oldVersion=" + oldVersion + ", updateStep=" + updateStep + ", needRetry=" + needRetry
                + ", isNew=" + isNew + ", otaProcess=" + otaProcess + "}";
    }
}
