/*
 * Reads the "code" extra from the launching intent, reduces it with OAuthClient.extractCode, and
 * posts an OAuthResult on the default EventBus before finishing at once, so this screen shows
 * nothing. The result is 0 when a non-empty code was extracted and 1 otherwise, and subscribers
 * receive it alongside the extracted code.
 */
package com.zenlavex.homemate.czy;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.user.thirduser.codes.OAuthClient;
import com.zenlavex.homemate.user.thirduser.codes.OAuthResult;

import de.greenrobot.event.EventBus;

public class ColourLifeEntryActivity  extends Activity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra("code");
        String realCode = OAuthClient.extractCode(code);
        int result = 1;
        if (!TextUtils.isEmpty(realCode)) {
            result = 0;
        }
        Logger2.getCommLogger().logDebug("result:" + result);
        OAuthResult resultEvent = new OAuthResult(result, realCode);
        EventBus.getDefault().post(resultEvent);

        // 结束当前 activity
        finish();
    }
}
