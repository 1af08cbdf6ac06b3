/*
 * Picks per-command send settings from the command code: how many times to send, the interval
 * between sends, and the first-reply timeout, all in ms. With the defaults, 1000 × 5 gives 5000 ms
 * for both the interval and the timeout, with 3 sends.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.LockCommand;

public class RequestConfig2 {


    /**
     * 默认间隔1s
     */
    private final static int DEFAULT_INTERVAL = 1000;
    /**
     * 默认发送3次
     */
    private final static int DEFAULT_COUNT = 3;

    /**
     * 连续发送次数
     */
    public int totalCount;
    /**
     * 重复发送时间
     */
    public int intervalTime;
    /**
     * 首次请求超时时间
     */
    public int timeoutTime;

    /**
     * A null command leaves all three fields at 0. Codes 241 and 242 send once with 15000 ms, and
     * 243 sends once with 7000 ms.
     */
    public RequestConfig2(LockCommand command) {
        if (command == null) {
            return;
        }
        final int commandCode = command.getCommandCode();
        switch (commandCode) {
            case 242:
            case 241:

                totalCount = 1;
                intervalTime = 15000;
                timeoutTime = 15000;
                break;
            case 243:
                totalCount = 1;
                intervalTime = 7000;
                timeoutTime = 7000;
                break;
            default:
                totalCount = DEFAULT_COUNT;
                intervalTime = DEFAULT_INTERVAL * 5;
                timeoutTime = DEFAULT_INTERVAL * 5;
                break;
        }
    }

    /**
     * The output lists the count and the interval but not timeoutTime.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RequestConf{");
        sb.append("totalCount=").append(totalCount);
        sb.append(", intervalTime=").append(intervalTime);
        sb.append('}');
        return sb.toString();
    }
}
