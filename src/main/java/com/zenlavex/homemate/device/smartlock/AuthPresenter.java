/*
 * Keeps an editable copy of a lock authorization's limit (use type, use count and day) between
 * reading it from an AutonomouslyLockAuthUnLock and writing it back. loadAuth copies the three
 * values into fields and shows them through the AuthResultView. The PwdLimitView setters then
 * overwrite the fields, and saveAuth writes them back onto the same object. Both loadAuth and
 * saveAuth do nothing when authUnlock is null. If saveAuth runs with no earlier loadAuth or setter
 * call, it writes the field defaults: type 0, count 0 and a null day.
 */
package com.zenlavex.homemate.device.smartlock;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.AutonomouslyLockAuthUnLock;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * 表现层
 */

public class AuthPresenter implements SmartLockContract.PwdLimitView {

    private BaseActivity activity;

    private Device device;

    private SmartLockContract.AuthResultView view;

    private AutonomouslyLockAuthUnLock authUnlock;

    /**
     * 使用天数
     */
    private String day;

    /**
     * 使用次数
     */
    private int number;

    /**
     * 使用标识
     */
    private int pwdUseType;

    public AuthPresenter(BaseActivity activity, Device device, AutonomouslyLockAuthUnLock authUnlock, SmartLockContract.AuthResultView authResultView) {
        this.activity = activity;
        this.device = device;
        this.authUnlock = authUnlock;
        this.view = authResultView;
    }

    /**
     * 载入授权信息
     */
    public void loadAuth() {
        if (authUnlock != null) {
            day = authUnlock.getDay();
            number = authUnlock.getNumber();
            pwdUseType = authUnlock.getPwdUseType();
            view.showAuthorization(authUnlock.getPwdUseType(), authUnlock.getNumber(), authUnlock.getDay());
        }
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * 长期有效
     */
    @Override
    public void setPermanent() {
        // Type 4 is the long-term case. The count and day are blanked so that saveAuth does not
        // carry over a limit from an earlier choice.
        pwdUseType = 4;
        number = 0;
        day = "";
    }

    /**
     * 使用次数
     *
     * @param number 使用次数
     */
    @Override
    public void setCountLimit(int number) {
        // Type 2 counts uses. The day is cleared, so only the number is kept as a limit.
        pwdUseType = 2;
        this.number = number;
        day = "";
    }

    /**
     * 使用日期
     *
     * @param date 日期
     */
    @Override
    public void setDayLimit(String date) {
        // Type 3 limits by date. The count is zeroed, so a value set earlier through setCountLimit
        // is dropped.
        pwdUseType = 3;
        number = 0;
        day = date;
    }

    public String getDay() {
        return day;
    }

    public int getNumber() {
        return number;
    }

    public int getPwdUseType() {
        return pwdUseType;
    }

    /**
     * 保存授权信息
     */
    public void saveAuth() {
        // Writes back onto the object passed to the constructor, so the caller sees the change
        // without a return value.
        if (authUnlock != null) {
            authUnlock.setPwdUseType(pwdUseType);
            authUnlock.setDay(day);
            authUnlock.setNumber(number);
        }
    }
}
