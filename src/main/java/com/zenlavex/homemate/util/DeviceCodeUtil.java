/*
 * Maps raw device codes and mode values to small index numbers returned as strings, and checks
 * command strings against a fixed set of security commands.
 */
package com.zenlavex.homemate.util;

public class DeviceCodeUtil {

    public static String codeToIndex(int code){
        // Codes 132 to 137 map to 1 to 6 in the order 135, 132, 136, 133, 137, 134. Any other code
        // is returned unchanged, so 140 gives "140".
        int index=code;
        if (code==135){
            index=1;
        }else if (code==132) {
            index=2;
        }else if (code==136) {
            index=3;
        }else if (code==133) {
            index=4;
        }else if (code==137) {
            index=5;
        }else if (code==134) {
            index=6;
        }

        return ""+index;
    }

    public static String modeToIndex(int mode){
        // Modes 3, 11, 7 and 15 map to 1 to 4; any other mode passes through, so 5 gives "5".
        int index=mode;
        if (mode==3){
            index=1;
        }else if (mode==11) {
            index=2;
        }else if (mode==7) {
            index=3;
        }else if (mode==15) {
            index=4;
        }

        return ""+index;
    }

    public static boolean isSecurityCommand(String command){
        boolean result = false;
        // An empty command returns false at once; otherwise only the four exact, case-sensitive
        // strings below match.
        if (!StringUtil.isEmpty(command)){
            if ("outside security".equals(command)
                    || "inside security".equals(command)
                    || "cancel security".equals(command)
                    || "security card".equals(command)) {
                result = true;
            }
        }
        return result;
    }
}
