/*
 * Four operation-name strings (add, modify, delete, all) plus two int values, zero and one.
 */
package com.zenlavex.homemate.data;

/**
 * 操作类型常量
 */
public class OperationType {

    //业务操作类型
    public static final String addOp = "add";
    public static final String modifyOp = "modify";
    public static final String deleteOp = "delete";
    public static final String allOp = "all";
    public static final int zero = 0;
    public static final int one = 1;
}
