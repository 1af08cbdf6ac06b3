/*
 * Serializable description of one upgrade package as returned by the upgrade check. UpdateManager
 * passes it to the update service as the Intent extra "updateInfos". Its url and version build the
 * local apk file name ("<version>_<last url segment>"). Its md5 decides whether an already
 * downloaded file is installed or fetched again. The reminder fields and status are only carried
 * here; their meaning is decided by code that reads them.
 */
package com.zenlavex.homemate.update;

import java.io.Serializable;

/**
 * 升级信息
 */
public class UpdateInfo implements Serializable {

    /**
     * Static string constants; being static they are not part of the serialized form, and the
     * transient modifier adds nothing.
     */
    public static final transient String LANGUAGE = "language";/*语言种类*/
    public static final transient String SOURCE = "source";/*来源*/
    public static final transient String VERSION_CODE = "versionCode";
    public static final transient String PACKAGE_NAME = "packageName";
    public static final transient String USERID = "userId";
    public static final transient String OS = "os";

    /**
     * Fixed so that a serialized instance, such as one placed in an Intent extra, deserializes
     * only against a class with this same UID.
     */
    private static final long serialVersionUID = -6823782434775013635L;
    /**
     * Stored as int but exposed as long by getVersion; it becomes the file-name prefix, e.g. 305
     * gives names starting "305_".
     */
    private int version;/*版本号*/
    private String os;/*操作系统*/
    private String id;/*升级包号*/
    /**
     * Only the text after the last '/' is kept in the local file name; a url with no '/' is used
     * whole.
     */
    private String url;/*下载地址*/
    private int minVersion;/*最低版本号*/
    private int remindType;/*提示类型*/
    private String remindStartTime;/*提示开始时间*/
    private String remindEndTime;/*提示结束时间*/
    private int remindFrequency;/*提示频率*/
    private int status;/*状态*/
    private int size;/*升级包大小*/
    /**
     * When empty or null, UpdateManager.checkMd5 accepts any file. Otherwise the value is
     * lower-cased before comparison, so upper-case hex also matches.
     */
    private String md5;/*md5校验*/
    private String content;/*内容*/

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    /**
     * Widens the int field; callers concatenating it into file names get plain decimal digits.
     */
    public long getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Same widening as getVersion; the underlying value is the int minVersion.
     */
    public long getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public String getRemindStartTime() {
        return remindStartTime;
    }

    public void setRemindStartTime(String remindStartTime) {
        this.remindStartTime = remindStartTime;
    }

    public String getRemindEndTime() {
        return remindEndTime;
    }

    public void setRemindEndTime(String remindEndTime) {
        this.remindEndTime = remindEndTime;
    }

    public int getRemindFrequency() {
        return remindFrequency;
    }

    public void setRemindFrequency(int remindFrequency) {
        this.remindFrequency = remindFrequency;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", os='" + os + '\'' +
                ", version=" + version +
                ", minVersion=" + minVersion +
                ", remindType=" + remindType +
                ", remindStartTime='" + remindStartTime + '\'' +
                ", remindEndTime='" + remindEndTime + '\'' +
                ", remindFrequency=" + remindFrequency +
                ", status=" + status +
                ", size=" + size +
                ", md5=" + md5 +
                ", content='" + content + '\'' +
                '}';
    }
}
