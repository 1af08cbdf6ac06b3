package com.zenlavex.homemate.device.manage;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;

import java.io.Serializable;

/**
 * One finding of a diagnosis run, passed to its page under "diagnosisBean". disgnosisType says
 * what was diagnosed: 1 a device, 2 a hub (gateway bind), 3 a MixPad. diagnosis is the finding's
 * code; object holds its detail (a value or the offline devices).
 */
public class Diagnosis implements Serializable {

    private static final long serialVersionUID = 1L;

    private int disgnosisType;
    private int diagnosis;
    private Device device;
    private UserGatewayBind userGatewayBind;
    private Device mixPad;
    private Object object;

    public int getDisgnosisType() {
        return disgnosisType;
    }

    public void setDisgnosisType(int disgnosisType) {
        this.disgnosisType = disgnosisType;
    }

    public int getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(int diagnosis) {
        this.diagnosis = diagnosis;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public UserGatewayBind getUserGatewayBind() {
        return userGatewayBind;
    }

    public void setGateway(UserGatewayBind userGatewayBind) {
        this.userGatewayBind = userGatewayBind;
    }

    public Device getMixPad() {
        return mixPad;
    }

    public void setMixPad(Device mixPad) {
        this.mixPad = mixPad;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
