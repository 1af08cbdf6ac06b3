/*
 * Stores one standard infrared code: its id, the owning IR device id, the command name and the raw
 * code bytes.
 */
package com.zenlavex.homemate.bo;

import java.util.Arrays;

/**
 * 标准红外码
 */
public class StandardIr extends BaseBo {
    private static final long serialVersionUID = 1271185730227336048L;

    public static final transient String STANDARD_IR_ID = "standardIrId";
    public static final transient String IR_DEVICE_ID = "irDeviceId";
    public static final transient String COMMAND = "command";

    public static final transient String IR = "ir";

    private String standardIrId;
    private String irDeviceId;
    /**
     * 命令名 如绑定、开(power_on)、关(power_off)、"plus、reduce"
     */
    private String order;
    private byte ir[];


    public String getStandardIrId() {
        return standardIrId;
    }

    public void setStandardIrId(String standardIrId) {
        this.standardIrId = standardIrId;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Returns a copy, so changing the returned array leaves the stored code intact; a null code
     * stays null.
     */
    public byte[] getIr() {
        return ir == null ? null : ir.clone();
    }

    public void setIr(byte[] ir) {
        // A null argument is ignored and the current code is kept; a non-null array is stored as
        // given, without copying, so later changes by the caller show through.
        if (ir != null) {
            this.ir = ir;
        }

    }

    @Override
    public String toString() {
        // Arrays.toString prints each byte as a signed decimal and prints "null" when no code is
        // set.
        return "StandardIr{" +
                "standardIrId=" + standardIrId +
                ", irDeviceId=" + irDeviceId +
                ", order='" + order + '\'' +
                ", ir=" + Arrays.toString(ir) +
                "} " + super.toString();
    }
}
