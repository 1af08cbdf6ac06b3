/*
 * Builds a set-parameter command from a numeric parameter id and a string value, sends it, and
 * passes only the result code to an optional listener. postEvent is not overridden here.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

public class SetParamRequest extends BleRequest<BaseBleResponse> {


    private ResultListener listener;


    public void sendWithParam(int param, String value) {
        LockCommand lockCommand = BleCommandBuilder.buildSetParam(param, value);
        request(this, lockCommand);
    }


    public void setListener(ResultListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onResult(int result, BaseBleResponse response) {
        if (listener != null) {
            listener.onResult(result);
        }
    }


    public interface ResultListener {
        void onResult(int resultCode);
    }


}
