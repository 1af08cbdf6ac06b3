/*
 * Holds one page of a paged lock user list together with its place among the pages; toString lists
 * all three values.
 */
package com.zenlavex.homemate.model.lock.apcontrol.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 门锁用户同步(命令514)的一页回复：页数、当前页序号与该页的用户
 */
public class SynchronizeUserResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * With no setters, pageCount and pagePos stay 0 unless they are written by field access, as a
     * JSON parser does.
     */
    private int pageCount;
    private int pagePos;
    private List<UserInfo> userInfo;

    public int getPageCount() {
        return pageCount;
    }

    public int getPagePos() {
        return pagePos;
    }

    public List<UserInfo> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(List<UserInfo> userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "SynchronizeUserResult{" +
                "pageCount=" + pageCount +
                ", pagePos=" + pagePos +
                ", userInfo=" + userInfo +
                '}';
    }
}
