// Stand-in for FreeReflection (me.weishu.reflection, not served by Maven Central). The real library lifts
// the hidden-API restriction; on this host there is none to lift, so unseal does nothing and reports success.
package me.weishu.reflection;

import android.content.Context;

public class Reflection {

    public static int unseal(Context context) {
        return 0;
    }
}
