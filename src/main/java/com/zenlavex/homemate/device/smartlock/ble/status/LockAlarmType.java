package com.zenlavex.homemate.device.smartlock.ble.status;

/**
 * Problem types of a lock that come from alarm records (BleLockSecurityState.mapProblemType gives
 * 5 to 11); the other types are lock states.
 */
public class LockAlarmType {
    private static final int FIRST_ALARM_TYPE = 5;
    private static final int LAST_ALARM_TYPE = 11;

    public static boolean isAlarm(int problemType) {
        return problemType >= FIRST_ALARM_TYPE && problemType <= LAST_ALARM_TYPE;
    }
}
