/*
 * Int key codes; each value equals the number in its constant name, for example key15 is 15 and
 * key1 is 1.
 */
package com.zenlavex.homemate.data;

/**
 * 按键代码常量
 */
public class KeyCodes {
    public static final int key11 = 11;
    public static final int key10 = 10;
    public static final int key9 = 9;
    public static final int key8 = 8;
    public static final int key7 = 7;
    public static final int key6 = 6;
    public static final int key5 = 5;
    public static final int key2 = 2;
    public static final int key3 = 3;
    public static final int key1 = 1;
    public static final int key15 = 15;
}
