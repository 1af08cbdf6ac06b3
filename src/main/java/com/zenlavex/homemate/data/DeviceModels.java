/*
 * Device model strings matched by exact value; several are prefixes of others, as CLH of CLH002,
 * SOC of SOC001 to SOC004 and VIH of VIH1, so a startsWith test on the shorter one matches both
 * while equals matches only one.
 */
package com.zenlavex.homemate.data;

/**
 * Description:设备型号常量
 **/
public class DeviceModels {

    /**
     * SH10W
     */
    public static final String sh10wModel = "SH10W";

    /**
     * SC10W
     */
    public static final String sc10wModel = "SC10W";

    /**
     * MixpadHost is also the start of the MixpadHost001, MixpadHostSE and MixpadHostMini values in
     * ProductIds.
     */
    public static final String mixpadHostModel = "MixpadHost";

    /**
     * AlarmHost is the prefix of ProductIds.alarmHost001Model.
     */
    public static final String alarmHostModel = "AlarmHost";

    /**
     * VIH is also the prefix of vih1Model below and of VIH001 and VIH002 in DeviceModelNames.
     */
    public static final String vihModel = "VIH";

    public static final String cueModel = "CUE";

    public static final String indModel = "IND";

    public static final String acgModel = "ACG";

    /**
     * RFG
     */
    public static final String rfgModel = "RFG";

    public static final String irdModel = "IRD";

    /**
     * KEP differs from DeviceModelNames.keplerModel, Kepler, in both length and case.
     */
    public static final String kepModel = "KEP";

    /**
     * E10
     */
    public static final String e10Model = "E10";

    /**
     * Hub
     */
    public static final String hubModel = "Hub";

    /**
     * HUB1
     */
    public static final String hub1Model = "HUB1";

    /**
     * VIH1
     */
    public static final String vih1Model = "VIH1";

    /**
     * CLH002
     */
    public static final String clh002Model = "CLH002";

    /**
     * CLH
     */
    public static final String clhModel = "CLH";

    public static final String cmrModel = "CMR";

    /**
     * socModel, SOC, is the shared prefix of SOC001 through SOC004.
     */
    public static final String soc001Model = "SOC001";

    public static final String soc002Model = "SOC002";

    public static final String soc003Model = "SOC003";

    public static final String soc004Model = "SOC004";

    /**
     * WFG-1
     */
    public static final String wfg1Model = "WFG-1";

    /**
     * WFU-3
     */
    public static final String wfu3Model = "WFU-3";

    /**
     * S31
     */
    public static final String s31Model = "S31";

    /**
     * FD-12GKW
     */
    public static final String fd12gkwModel = "FD-12GKW";

    /**
     * SOC
     */
    public static final String socModel = "SOC";

    /**
     * CT10
     */
    public static final String ct10Model = "CT10";

    /**
     * SW50
     */
    public static final String sw50Model = "SW50";

    /**
     * MR150
     */
    public static final String mr150Model = "MR150";
}
