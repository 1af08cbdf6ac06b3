/*
 * Carries the three numbers of one lock user, which only toString exposes; there are no getters or
 * setters.
 */
package com.zenlavex.homemate.model.lock.apcontrol.bo;

import java.io.Serializable;

/**
 * 门锁用户同步(命令514)回复中的一个门锁用户
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int userId;
    private int uniqueId;
    private int modifiedRecord;

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", uniqueId=" + uniqueId +
                ", modifiedRecord=" + modifiedRecord +
                '}';
    }
}
