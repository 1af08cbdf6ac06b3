// Stand-in for the Alibaba (Taobao) sign-in SDK's CallbackContext (com.ali.auth, not served by Maven
// Central). No Taobao sign-in is ever started here, so there is no result to hand on.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
