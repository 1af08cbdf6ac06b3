// Stand-in for the Umeng social SDK's WeChat callback screen (com.umeng.weixin, not served by Maven Central).
// WeChat opens this screen with the answer to a sign-in or share; there is no WeChat here, so when it is
// opened it has no answer to hand on and closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
