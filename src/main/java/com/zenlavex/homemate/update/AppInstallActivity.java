package com.zenlavex.homemate.update;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;

/**
 * Opens the system installer for the apk given as the "appApkFile" extra, then closes.
 */
public class AppInstallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File apkFile = (File) getIntent().getSerializableExtra("appApkFile");
        UpdateManager.getInstance(this).installApk(this, apkFile);
        finish();
    }
}
