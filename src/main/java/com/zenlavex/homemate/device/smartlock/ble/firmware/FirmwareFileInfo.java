/*
 * Holds what the Bluetooth transfer needs to know about one firmware file: download link, upgrade
 * type, version, local path, name and MD5, each read and written through a plain getter and
 * setter.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

/**
 * 固件信息是为了告诉蓝牙发送过程的封装对象
 */
public class FirmwareFileInfo {
    private String url;//如果是网络传输的时候使用的链接地址
    private int type;//升级类型
    private String version;//升级版本
    private String filePath;
    private String name;
    private String md5;//对文件进行MD5校验
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public int hashCode() {
        // The hash depends on url alone, so a null url hashes to 0; equals is not overridden, so
        // two instances are still equal only when they are the same object.
        return url!=null?url.hashCode():0;
    }
}
