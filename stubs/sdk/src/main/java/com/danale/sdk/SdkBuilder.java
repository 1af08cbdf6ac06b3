// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the settings Danale.install takes.
package com.danale.sdk;

import android.content.Context;
import com.danale.sdk.platform.constant.base.ApiType;

public class SdkBuilder {
    Context context;
    String enterpriseCode;
    String clientId;
    ApiType apiType;
    boolean reportLog;

    public static SdkBuilder build(Context context) {
        SdkBuilder builder = new SdkBuilder();
        builder.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return builder;
    }

    public SdkBuilder enterpriseCode(String code) {
        enterpriseCode = code;
        return this;
    }

    public SdkBuilder clientId(String id) {
        clientId = id;
        return this;
    }

    public SdkBuilder apiType(ApiType type) {
        apiType = type;
        return this;
    }

    public SdkBuilder reportLog(boolean report) {
        reportLog = report;
        return this;
    }
}
