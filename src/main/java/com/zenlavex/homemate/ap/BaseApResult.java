package com.zenlavex.homemate.ap;

import org.json.JSONObject;

/**
 * Result of one command sent to a device over its AP link: the status, cmd, serial and uid read
 * from the reply (or copied from the command when the reply failed), and the reply JSON itself.
 */
public class BaseApResult {
    public int status;
    public int cmd;
    public long serial;
    public String uid;
    public JSONObject jsonObject;

    /**
     * A result that carries the cmd, serial, uid and JSON of the command it answers; the caller
     * sets the status.
     */
    public static BaseApResult getResult(ApCommand command) {
        BaseApResult result = new BaseApResult();
        if (command != null) {
            result.cmd = command.getCmd();
            result.serial = command.getSerial();
            result.uid = command.getUid();
            result.jsonObject = command.getJsonObject();
        }
        return result;
    }

    /**
     * Status 0 is success.
     */
    public boolean isSuccess() {
        return status == 0;
    }

    @Override
    public String toString() {
        return "BaseApResult{status=" + status + ", cmd=" + cmd + ", serial=" + serial + ", uid=" + uid + "}";
    }
}
