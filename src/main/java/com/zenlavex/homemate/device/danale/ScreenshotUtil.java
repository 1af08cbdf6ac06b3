/*
 * Captures the current DanalePlayer frame into "<deviceId>.png" in the directory LogWriter
 * resolves, and getScreenshotPath builds the same path for readers. Both save methods stop when
 * there is no player or the SD card is unusable. saveScreenshot writes only when the file does not
 * exist yet, then shows a toast and runs a media scan. saveScreenshotQuietly shows nothing and
 * calls screenShot even when the file already exists.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;

import com.danale.util.DanaleMediaUtil;
import com.danale.video.sdk.player.DanalePlayer;
import com.zenlavex.homemate.common.log.LogWriter;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.IOException;

public class ScreenshotUtil {

  public static void saveScreenshot(Context context, String deviceId, DanalePlayer danalePlayer) {
    if (danalePlayer == null) {
      return;
    }
    if (!SDCardUtil.isSDCardUseable()) {
      Utils.showToast(context, R.string.remoteplayback_SDCard_disable_use);
      return;
    }
    String fileName = LogWriter.getInstance(context).resolveLogDir(context) + File.separator
        + deviceId + ".png";
    File file = new File(fileName);
    // An existing file makes this method do nothing at all, with no toast.
    if (!file.exists()) {
      try {
        file.createNewFile();
        danalePlayer.screenShot(fileName, false, false);
        ToastUtil.showToastResId(R.string.save_success);
        DanaleMediaUtil.scanPhoto(context, fileName);
      } catch (IOException e) {
        e.printStackTrace();
        Logger2.getCommDebugLogger().logException(e);
      }
    }
  }

  public static String getScreenshotPath(Context context, String deviceId) {
    return LogWriter.getInstance(context).resolveLogDir(context) + File.separator
        + deviceId + ".png";
  }

  public static void saveScreenshotQuietly(Context context, String deviceId,
      DanalePlayer danalePlayer) {
    if (danalePlayer == null) {
      return;
    }
    if (!SDCardUtil.isSDCardUseable()) {
      return;
    }
    String fileName = LogWriter.getInstance(context).resolveLogDir(context) + File.separator
        + deviceId + ".png";
    File file = new File(fileName);
    // The result of createNewFile is ignored, so an existing file does not stop the screenShot
    // call.
    try {
      file.createNewFile();
      danalePlayer.screenShot(fileName, false, false);
    } catch (Exception e) {
      e.printStackTrace();
      Logger2.getCommDebugLogger().logException(e);
    }
  }

}
