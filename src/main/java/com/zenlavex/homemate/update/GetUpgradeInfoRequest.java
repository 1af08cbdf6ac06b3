/*
 * Fetches the upgrade info in a task handed to ExecutorManager and reports it through the
 * subclass's onGetUpgradeInfoResult. request builds the URL from UpgradeApi and runs a GET with
 * 10-second timeouts. It parses the JSON body and posts the status and parsed data through a
 * Handler on the main looper, so the callback runs there on both the success and the failure path.
 * Each call to request starts its own fetch; calls share only the context and the handler.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.patch.StreamUtil;
import com.zenlavex.homemate.common.support.ExecutorManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the upgrade server (UpgradeApi.getUpgradeInfo) for the newest app version. The answer is
 * {"status": code, "message": text, "data": UpdateInfo}; onGetUpgradeInfoResult gets the status
 * (0 a version is offered, 506 none) and the parsed info, or 1 with null when the request fails.
 */
public abstract class GetUpgradeInfoRequest {
    /**
     * Used for both the connect and the read timeout, so a stalled server turns into the failure
     * result after about 10 s in either phase.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * Sent when the request throws, and also used as the status when the JSON has no "status"
     * field.
     */
    private static final int RESULT_FAIL = 1;

    private final Context context;
    /**
     * Bound to the main looper when the object is built, so results land on the main thread
     * whatever thread runs the work task.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GetUpgradeInfoRequest(Context context) {
        this.context = context;
    }

    /**
     * Called on the main thread.
     */
    public abstract void onGetUpgradeInfoResult(int result, UpdateInfo info);

    public void request() {
        // The URL is built on the calling thread, before the task is submitted.
        final String url = UpgradeApi.getUpgradeInfo(context);
        ExecutorManager.getInstance().submitWorkTask(new Runnable() {
            @Override
            public void run() {
                // Starts as failure and is only overwritten once the whole body has been read and
                // parsed.
                int result = RESULT_FAIL;
                UpdateInfo info = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("GET");
                    InputStream is = connection.getInputStream();
                    JSONObject json = new JSONObject(StreamUtil.readText(is));
                    int status = json.optInt("status", RESULT_FAIL);
                    JSONObject data = json.optJSONObject("data");
                    // A missing "data" object leaves info null, so a 506 answer without data
                    // reaches the callback as (506, null).
                    if (data != null) {
                        info = JsonParser2.getInstance().fromJson2(data.toString(), UpdateInfo.class);
                    }
                    // Assigned last, so an exception anywhere above leaves the result at 1.
                    result = status;
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    if (connection != null) {
                        // Runs on both the success and the exception path, so the connection is
                        // released either way.
                        connection.disconnect();
                    }
                }
                Logger2.getCommLogger().logInfo("upgrade info result:" + result + ",info:" + info);
                // Copied into final locals because the anonymous Runnable cannot capture result
                // and info, which are reassigned above.
                final int finalResult = result;
                final UpdateInfo finalInfo = info;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onGetUpgradeInfoResult(finalResult, finalInfo);
                    }
                });
            }
        });
    }
}
