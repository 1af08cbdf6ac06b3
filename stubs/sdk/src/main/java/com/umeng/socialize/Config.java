// Stand-in for the Umeng social sign-in/share SDK (com.umeng.socialize, not served by Maven Central).
// Its switches are kept and change nothing.
package com.umeng.socialize;

public class Config {
    public static boolean IsToastTip = true;
    public static boolean dialogSwitch = true;
}
