// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the base of the SDK's cloud service pages, which tells the app of their lifecycle.
package com.danale.cloud.activity.base;

import android.app.Activity;

public class BaseActivity extends Activity {

    /** Told of each cloud page's lifecycle. */
    public interface OnBaseActivityCallback {
        void onCreateCallback(Activity activity);

        void onResumeCallback(Activity activity);

        void onPauseCallback(Activity activity);

        void onStopCallback(Activity activity);

        void onDestroyCallback(Activity activity);
    }
}
