/*
 * Holds two separator strings, an ASCII and a full-width exclamation mark, and two checks on
 * numeric info type codes. isValidInfoType accepts 18 listed codes, and isImportantInfoType
 * accepts four of them.
 */
package com.zenlavex.homemate.model.push;

public class InfoPushTypes {
    public static final String SEPARATOR = "!";
    public static final String SEPARATOR_FULL_WIDTH = "！";

    public static boolean isValidInfoType(int infoType) {
        return infoType == 0
                || infoType == 1
                || infoType == 11
                || infoType == 12
                || infoType == 13
                || infoType == 14
                || infoType == 15
                || infoType == 17
                || infoType == 18
                || infoType == 19
                || infoType == 22
                || infoType == 25
                || infoType == 20
                || infoType == 30
                || infoType == 39
                || infoType == 42
                || infoType == 43
                || infoType == 52;
    }

    /**
     * Only 1, 12, 13 and 39 return true, and each is also a valid type. For example, 11 is valid
     * but not important.
     */
    public static boolean isImportantInfoType(int infoType) {
        return infoType == 1
                || infoType == 12
                || infoType == 39
                || infoType == 13;
    }

}
