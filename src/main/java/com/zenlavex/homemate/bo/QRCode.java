/*
 * A plain QR code record on top of BaseBo: id, content, a string type and a picture URL. String
 * constants name each stored key.
 */
package com.zenlavex.homemate.bo;

/**
 * 二维码实体类
 */
public class QRCode extends BaseBo {
    private static final long serialVersionUID = -6534604442824878450L;

    /**
     * Key names for the four stored fields.
     */
    public static final transient String QR_CODE_ID = "qrCodeId";
    public static final transient String QR_CODE_NO = "qrCodeNo";
    public static final transient String TYPE = "type";
    public static final transient String PIC_URL = "picUrl";

    /**
     * 二维码编号
     */
    private String qrCodeId;
    /**
     * 二维码内容
     */
    private String qrCodeNo;
    /**
     * 二维码类型.
     */
    private String type;
    /**
     * 二维码图片路径
     */
    private String picUrl;

    public String getQrCodeId() {
        return qrCodeId;
    }

    public void setQrCodeId(String qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getQrCodeNo() {
        return qrCodeNo;
    }

    public void setQrCodeNo(String qrCodeNo) {
        this.qrCodeNo = qrCodeNo;
    }

    /**
     * Lists only the four QR fields and does not append super.toString(), so the BaseBo fields are
     * left out.
     */
    @Override
    public String toString() {
        return "QRCode{" +
                "qrCodeId='" + qrCodeId + '\'' +
                ", qrCodeNo='" + qrCodeNo + '\'' +
                ", type='" + type + '\'' +
                ", picUrl='" + picUrl + '\'' +
                '}';
    }
}
