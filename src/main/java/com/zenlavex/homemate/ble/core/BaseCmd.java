/*
 * Base command that holds a uid, set by constructor or setter, and a package-private subCmd.
 * subCmd stays 0 unless code in the same package assigns it, and toString reports both.
 */
package com.zenlavex.homemate.ble.core;

/**
 * 命令基类
 */

public class BaseCmd {

    int subCmd;
    private String uid;

    public BaseCmd(String uid) {
        this.uid = uid;
    }


    public BaseCmd() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "BaseCmd{" +
                "uid='" + uid + '\'' +
                ", subCmd=" + subCmd +
                '}';
    }
}
