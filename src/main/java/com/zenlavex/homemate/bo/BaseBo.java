/*
 * Base for the bo beans: it is Serializable, holds the shared delete flag, uid, user name and
 * create and update times, and lists common key names. Each time is kept both as text and as a
 * seconds count; getCreateTime and getUpdateTime prefer a positive seconds count scaled to
 * milliseconds and otherwise parse the text through parseTime. The protected getHashCode overloads
 * fold one value at a time into a running hash, multiplying by HASH_31 before adding.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import com.zenlavex.homemate.util.DateUtil;

import java.io.Serializable;

/**
 * Description: 基本对象。
 */

public class BaseBo implements Serializable {

    public final static transient String UID = "uid";
    public final static transient String USER_NAME = "userName";
    public final static transient String UPDATE_TIME = "updateTime";
    public final static transient String CREATE_TIME = "createTime";
    public final static transient String CREATE_TIME_SEC = "createTimeSec";
    public final static transient String UPDATE_TIME_SEC = "updateTimeSec";
    public final static transient String START = "start";
    public final static transient String TOTAL = "total";
    public final static transient String LIMIT = "limit";
    public final static transient String TYPE = "type";
    public final static transient String STATUS = "status";
    public final static transient String DEVICE_ID = "deviceId";
    public final static transient String USER_ID = "userId";
    public final static transient String FAMILY_ID = "familyId";
    public final static transient String LASTUPDATETIME = "lastUpdateTime";
    public final static transient String DELAY = "delay";
    public final static transient String VALUE1 = "value1";
    public final static transient String VALUE2 = "value2";
    public final static transient String VALUE3 = "value3";
    public final static transient String VALUE4 = "value4";
    public final static transient String CHECKONLINE = "checkOnline";

    /**
     * Multiplier used by hashInt, so each getHashCode step computes result times 31 plus the
     * value's hash.
     */
    public final static transient int HASH_31 = 31;

    /**
     * 逻辑删除标志
     */
    public final static transient String DEL_FLAG = "delFlag";

    public BaseBo() {
        super();
    }

    /**
     * Sets only uid, userName and delFlag; both times stay unset, so getCreateTime and
     * getUpdateTime return 0 until they are set.
     */
    public BaseBo(String uid, String userName, int delFlag) {
        super();
        this.uid = uid;
        this.userName = userName;
        this.delFlag = delFlag;
    }

    /**
     * 逻辑删除标志
     */
    private int delFlag;

    /**
     * 更新时间
     */
    private String updateTime;

    private String createTime;

    /**
     * When positive, this seconds count takes precedence over the createTime text in
     * getCreateTime; the same holds for updateTimeSec below.
     */
    private long createTimeSec;

    private long updateTimeSec;

    private String uid;

    private String userName;


    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public long getUpdateTime() {
        // A positive seconds count wins: updateTimeSec 1500 gives 1500000 milliseconds; zero or a
        // negative value falls back to parsing the text.
        if (updateTimeSec > 0) {
            return updateTimeSec * 1000;
        }
        return parseTime(updateTime);
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Stores the number as decimal text, so after setUpdateTime(1000L) the getter returns 1000
     * through Long.parseLong while updateTimeSec is not positive.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = String.valueOf(updateTime);
    }

    public String getUpdateTimeString() {
        return updateTime;
    }

    public long getCreateTime() {
        if (createTimeSec > 0) {
            return createTimeSec * 1000;
        }
        return parseTime(createTime);
    }

    private long parseTime(String time) {
        // Null or empty text becomes "0", so a missing time reads as 0 instead of failing.
        if (TextUtils.isEmpty(time)) {
            time = "0";
        }
        // Text holding ':' or '-' goes to DateUtil.parseDateTime; any other text must be a plain
        // decimal number, or Long.parseLong throws NumberFormatException.
        if ((!TextUtils.isEmpty(time) && time.contains(":")) || time.contains("-")) {
            //时间类型
            return DateUtil.parseDateTime(time);
        } else {
            //时间戳类型
            return Long.parseLong(time);
        }
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = String.valueOf(createTime);
    }

    public String getCreateTimeString() {
        return createTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Prints each time both as a number and through DateUtil.formatDateTime, calling each getter
     * twice, so it throws whenever parseTime would.
     */
    @Override
    public String toString() {
        return "BaseBo{" +
                "delFlag=" + delFlag +
                ", createTime=" + getCreateTime() + "(" + DateUtil.formatDateTime(getCreateTime()) +
                "), updateTime=" + getUpdateTime() + "(" + DateUtil.formatDateTime(getUpdateTime()) +
                "), uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }

    /**
     * Returns 31 times result plus var; with result 1 and var 5 that gives 36.
     */
    protected int getHashCode(int result, int var) {
        result = hashInt(result) + var;
        return result;
    }

    protected int getHashCode(int result, long var) {
        result = hashInt(result) + hashLong(var);
        return result;
    }

    /**
     * A null string returns result unchanged, not even multiplied by 31, so for result 1 it gives
     * 1, while an empty string gives 31 + 0 = 31.
     */
    protected int getHashCode(int result, String var) {
        if (var == null) {
            return result;
        }
        result = hashInt(result) + var.hashCode();
        return result;
    }

    /**
     * long 的哈希：高 32 位与低 32 位异或。
     *
     * @param var .
     * @return .
     */
    private int hashLong(long var) {
        // For var 4294967297, whose high and low 32-bit words are both 1, the result is 1 ^ 1 = 0.
        return (int) (var ^ (var >>> 32));
    }

    /**
     * 乘以 31。
     *
     * @param var .
     * @return .
     */
    private int hashInt(int var) {
        return HASH_31 * var;
    }

    private static final long serialVersionUID = 2180482624780378556L;
}
