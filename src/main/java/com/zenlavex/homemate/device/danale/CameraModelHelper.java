/*
 * Maps Danale camera model strings such as "camera/sc11", and QR-scan value strings, to display
 * names, string and drawable resource IDs, prompts and flags for the add-camera flow. Many lookups
 * trim a non-empty input and compare it against a fixed list of literals. When nothing matches
 * they fall back to a default resource, so null, empty and unknown models all get the same answer.
 * qrcodeValueToModel and modelToQrcodeValue translate between the two string families, and
 * isKnownCameraModel and isDanaleQrcodeValue accept exactly the sets those two can return. A few
 * methods defer to CameraModelJudge or check the Android SDK level instead of comparing literals.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zenlavex.homemate.core.product.CameraModelJudge;
import com.zenlavex.homemate.util.IdValidator;
import com.smarthome.gynoid.R;

public class CameraModelHelper {
    /**
     * Matches a trimmed model against seven model strings, the same seven that qrcodeValueToModel
     * can return, so that method's output always passes here. Null is never trimmed and yields
     * false.
     */
    public static boolean isKnownCameraModel(String model) {
        if (!TextUtils.isEmpty(model)) {
            model = model.trim();
        }
        return "camera/xiaoou".equals(model) ||
                "camera/yuntai".equals(model) ||
                "camera/sc30pt".equals(model) ||
                "camera/sc11".equals(model) ||
                "camera/sc31pt".equals(model) ||
                "camera/sc12".equals(model) ||
                "camera/sc32pt".equals(model);
    }

    /**
     * "camera/xiaoou", null and any unlisted model all get xiao_ou_camera. The string IDs stay in
     * step with getQrcodeCameraNameResource, which maps the matching QR values to the same names.
     */
    public static String getCameraName(Context context, String model) {
        if (!TextUtils.isEmpty(model))
            model = model.trim();
        if ("camera/yuntai".equals(model)) {
            return context.getString(R.string.cradle_xiao_ou_camera);
        } else if ("camera/sc30pt".equals(model)) {
            return context.getString(R.string.cradle_sc30_camera);
        } else if ("camera/sc11".equals(model)) {
            return context.getString(R.string.sc11_camera);
        } else if ("camera/sc31pt".equals(model)) {
            return context.getString(R.string.sc31pt_camera);
        } else if ("camera/sc12".equals(model)) {
            return context.getString(R.string.camera_sc12);
        } else if ("camera/sc32pt".equals(model)) {
            return context.getString(R.string.sc32pt_camera);
        } else {
            return context.getString(R.string.xiao_ou_camera);
        }
    }

    /**
     * Compares the value as given, without trimming, so a padded value falls to the default
     * xiao_ou_camera ID. The plain "danale_qrcode_scan_value" also lands there.
     */
    public static int getQrcodeCameraNameResource(String value) {
        if ("danale_qrcode_scan_sc11_value".equals(value)) {
            return R.string.sc11_camera;
        } else if ("danale_qrcode_scan_sc31pt_value".equals(value)) {
            return R.string.sc31pt_camera;
        } else if ("danale_qrcode_scan_cradle_value".equals(value)) {
            return R.string.cradle_xiao_ou_camera;
        } else if ("danale_qrcode_scan_sc30pt_value".equals(value)) {
            return R.string.cradle_sc30_camera;
        } else if ("danale_qrcode_scan_sc12_value".equals(value)) {
            return R.string.camera_sc12;
        } else if ("danale_qrcode_scan_sc32pt_value".equals(value)) {
            return R.string.sc32pt_camera;
        }
        return R.string.xiao_ou_camera;
    }

    /**
     * Gives the same names as getCameraName, but each match is decided by CameraModelJudge,
     * checked in the order cradle, sc30pt, sc31pt, sc11, sc12, sc32pt; the first check that
     * returns true wins.
     */
    public static String getCameraNameByModel(Context context, String model) {
        if (CameraModelJudge.isCradleCamera(model)) {
            return context.getString(R.string.cradle_xiao_ou_camera);
        } else if (CameraModelJudge.isSc30ptCamera(model)) {
            return context.getString(R.string.cradle_sc30_camera);
        } else if (CameraModelJudge.isSc31ptCamera(model)) {
            return context.getString(R.string.sc31pt_camera);
        } else if (CameraModelJudge.isSc11Camera(model)) {
            return context.getString(R.string.sc11_camera);
        } else if(CameraModelJudge.isSc12Camera(model)){
            return context.getString(R.string.camera_sc12);
        } else if (CameraModelJudge.isSc32ptCamera(model)) {
            return context.getString(R.string.sc32pt_camera);
        } else {
            return context.getString(R.string.xiao_ou_camera);
        }
    }

    public static int getCameraBgResource(String model) {
        if (!TextUtils.isEmpty(model))
            model = model.trim();
        if ("camera/sc30pt".equals(model)) {
            return R.drawable.bg_camera2_sc30pt;
        } else if ("camera/yuntai".equals(model)) {
            return R.drawable.bg_camera2;
        } else if ("camera/sc11".equals(model)) {
            return R.drawable.bg_sc11_anim;
        } else if ("camera/sc31pt".equals(model)) {
            return R.drawable.bg_sc31pt_anim;
        } else if ("camera/sc12".equals(model)) {
            return R.drawable.add_sc12_bg_2;
        } else if ("camera/sc32pt".equals(model)) {
            return R.drawable.bg_camera_sc32pt_2;
        } else {
            return R.drawable.bg_xiaoou;
        }
    }

    /**
     * After trimming, yuntai gets bg_camera3 and any unlisted model gets the xiaoou QR image.
     */
    public static int getCameraGuideBgResource(String model) {
        if (!TextUtils.isEmpty(model))
            model = model.trim();
        if ("camera/yuntai".equals(model)) {
            return R.drawable.bg_camera3;
        } else if ("camera/sc30pt".equals(model)) {
            return R.drawable.bg_qr_code_sc30pt;
        } else if ("camera/sc11".equals(model)) {
            return R.drawable.bg_sc11_4;
        } else if ("camera/sc31pt".equals(model)) {
            return R.drawable.bg_sc31pt_4;
        } else if ("camera/sc12".equals(model)) {
            return R.drawable.bg_qr_code_sc12;
        } else if ("camera/sc32pt".equals(model)) {
            return R.drawable.bg_camera_sc32pt_3;
        } else {
            return R.drawable.bg_qr_code_xiaoou;
        }
    }

    /**
     * There is no sc32pt branch, so "camera/sc32pt" gets bg_xiaoou_back, like the default case.
     */
    public static int getCameraBgBackResource(String model) {
        if (!TextUtils.isEmpty(model))
            model = model.trim();
        if ("camera/sc30pt".equals(model)) {
            return R.drawable.bg_camera4_sc30pt;
        } else if ("camera/yuntai".equals(model)) {
            return R.drawable.bg_camera4;
        } else if ("camera/sc11".equals(model)) {
            return R.drawable.bg_sc11_3;
        } else if ("camera/sc31pt".equals(model)) {
            return R.drawable.bg_sc31pt_3;
        } else if ("camera/sc12".equals(model)) {
            return R.drawable.add_sc12_bg_3;
        } else {
            return R.drawable.bg_xiaoou_back;
        }
    }

    /**
     * Trims only when IdValidator reports the model non-empty. sc11 and sc31pt share one tip,
     * sc32pt has its own, and everything else, null included, gets the xiao_ou tip.
     */
    public static int getAddTipsResource(String model) {
        if (!IdValidator.isEmpty(model)) {
            model = model.trim();
            if ("camera/sc11".equals(model) || "camera/sc31pt".equals(model)) {
                return R.string.add_danale_new_camera_tips;
            } else if ("camera/sc32pt".equals(model)) {
                return R.string.add_danale_sc32pt_tips;
            }
        }
        return R.string.xiao_ou_camera_add_tips;
    }

    /**
     * Only sc30pt and sc32pt have their own main background; every other model, sc11 and yuntai
     * included, uses bg_camera1.
     */
    public static int getMainBgResource(String model) {
        if (!TextUtils.isEmpty(model)) {
            model = model.trim();
        }
        // Null is switched as an empty string so it reaches the default. A switch on a null String
        // throws NullPointerException, and the trim above only runs for non-empty input.
        switch (model == null ? "" : model) {
            case "camera/sc30pt":
                return R.drawable.bg_camera1_sc30pt;

            case "camera/sc32pt":
                return R.drawable.bg_camera_sc32pt_1;

            default:
                return R.drawable.bg_camera1;
        }
    }

    /**
     * Accepts exactly the seven values modelToQrcodeValue can return. The null check comes first
     * because equals is called on the value itself.
     */
    public static boolean isDanaleQrcodeValue(String value) {
        return value != null && (value.equals("danale_qrcode_scan_value") ||
                value.equals("danale_qrcode_scan_cradle_value") ||
                value.equals("danale_qrcode_scan_sc30pt_value") ||
                value.equals("danale_qrcode_scan_sc11_value") ||
                value.equals("danale_qrcode_scan_sc31pt_value") ||
                value.equals("danale_qrcode_scan_sc12_value") ||
                value.equals("danale_qrcode_scan_sc32pt_value")
        );
    }

    /**
     * Reverses modelToQrcodeValue: "danale_qrcode_scan_cradle_value" gives "camera/yuntai", while
     * any unlisted value, including null and plain "danale_qrcode_scan_value", gives
     * "camera/xiaoou". The initial null is always overwritten, so the result is never null.
     */
    public static String qrcodeValueToModel(String value) {
        String model = null;
        if (!TextUtils.isEmpty(value)) {
            value = value.trim();
        }
        if ("danale_qrcode_scan_cradle_value".equals(value)) {
            model = "camera/yuntai";
        } else if ("danale_qrcode_scan_sc30pt_value".equals(value)) {
            model = "camera/sc30pt";
        } else if ("danale_qrcode_scan_sc11_value".equals(value)) {
            model = "camera/sc11";
        } else if ("danale_qrcode_scan_sc31pt_value".equals(value)) {
            model = "camera/sc31pt";
        } else if ("danale_qrcode_scan_sc12_value".equals(value)) {
            model = "camera/sc12";
        } else if ("danale_qrcode_scan_sc32pt_value".equals(value)) {
            model = "camera/sc32pt";
        } else {
            model = "camera/xiaoou";
        }
        return model;
    }

    /**
     * Round trip: "camera/xiaoou" has no branch, so it becomes "danale_qrcode_scan_value", which
     * qrcodeValueToModel turns back into "camera/xiaoou". Any unknown model takes that same path
     * and comes back as "camera/xiaoou", not as itself.
     */
    public static String modelToQrcodeValue(String model) {
        String value = null;
        if (!TextUtils.isEmpty(model)) {
            model = model.trim();
        }
        if ("camera/yuntai".equals(model)) {
            value = "danale_qrcode_scan_cradle_value";
        } else if ("camera/sc30pt".equals(model)) {
            value = "danale_qrcode_scan_sc30pt_value";
        } else if ("camera/sc11".equals(model)) {
            value = "danale_qrcode_scan_sc11_value";
        } else if ("camera/sc31pt".equals(model)) {
            value = "danale_qrcode_scan_sc31pt_value";
        } else if ("camera/sc12".equals(model)) {
            value = "danale_qrcode_scan_sc12_value";
        } else if ("camera/sc32pt".equals(model)) {
            value = "danale_qrcode_scan_sc32pt_value";
        } else {
            value = "danale_qrcode_scan_value";
        }
        return value;
    }

    /**
     * Matches without trimming; any other value, null included, gets device_500_xiaoou2.
     */
    public static int getQrcodeImageResource(String value) {
        if ("danale_qrcode_scan_sc11_value".equals(value)) {
            return R.drawable.device_500_sc11;
        } else if ("danale_qrcode_scan_sc31pt_value".equals(value)) {
            return R.drawable.device_500_sc31pt;
        } else if ("danale_qrcode_scan_cradle_value".equals(value)) {
            return R.drawable.device_500_yuntai;
        } else if ("danale_qrcode_scan_sc30pt_value".equals(value)) {
            return R.drawable.device_500_sc30pt;
        } else if ("danale_qrcode_scan_sc12_value".equals(value)) {
            return R.drawable.device_500_sc12;
        } else if ("danale_qrcode_scan_sc32pt_value".equals(value)) {
            return R.drawable.device_sc32pt_500;
        }
        return R.drawable.device_500_xiaoou2;
    }

    /**
     * Both this method and isSpecialDanaleDevice return true only for a non-null device whose
     * model CameraModelJudge reports as sc12; a null device gives false.
     */
    public static boolean hasSpecialDanaleModel(com.zenlavex.homemate.bo.Device mDevice) {
        return mDevice != null && CameraModelJudge.isSc12Camera(mDevice.getModel());
    }

    public static boolean isSpecialDanaleDevice(com.zenlavex.homemate.bo.Device mDevice) {
        return mDevice != null && CameraModelJudge.isSc12Camera(mDevice.getModel());
    }

    /**
     * A null device returns true, so the prompt is shown when no device is known. Otherwise
     * isNotSpecialOrOldAndroid decides from the model.
     */
    public static boolean shouldPromptConnectType(com.zenlavex.homemate.bo.Device mDevice) {
        return mDevice != null ? isNotSpecialOrOldAndroid(mDevice.getModel()) : true;
    }

    /**
     * True for any model that CameraModelJudge does not report as sc12, and true for sc12 only
     * below API level 23. Example: sc12 on API 26 gives false || (true && false) = false.
     */
    public static boolean isNotSpecialOrOldAndroid(String model) {
        return !CameraModelJudge.isSc12Camera(model) ||
                (CameraModelJudge.isSc12Camera(model) && Build.VERSION.SDK_INT < 23);
    }

    /**
     * sc30pt and sc32pt reuse one format string, with the camera's display name passed as its
     * single argument. All other models get the plain select_match_type text with no formatting.
     */
    public static String getConnectTypePrompt(Context context, String model) {
        if (!TextUtils.isEmpty(model)) {
            model = model.trim();
        }
        if ("camera/sc30pt".equals(model)) {
            return String.format(context.getString(R.string.select_sc30pt_connect_type), context.getString(R.string.cradle_sc30_camera));
        } else if ("camera/sc32pt".equals(model)) {
            return String.format(context.getString(R.string.select_sc30pt_connect_type), context.getString(R.string.sc32pt_camera));
        } else {
            return context.getString(R.string.select_match_type);
        }
    }
    /**
     * The model is not trimmed here, so a padded " camera/sc11" gets i_had_hear_voice_prompt; only
     * exact sc11 or sc31pt get next.
     */
    public static int getNextButtonTextResource(String model) {
        if (!IdValidator.isEmpty(model)) {
            if ("camera/sc11".equals(model) || "camera/sc31pt".equals(model)) {
                return R.string.next;
            }
        }
        return R.string.i_had_hear_voice_prompt;
    }

    /**
     * Uses the same untrimmed sc11/sc31pt test as getNextButtonTextResource, choosing the
     * red-light tip over the no-voice-prompt text.
     */
    public static String getRedLightTipText(Context context,String model) {
        if (!IdValidator.isEmpty(model)) {
            if ("camera/sc11".equals(model) || "camera/sc31pt".equals(model)) {
                return context.getString(R.string.red_light_not_twinkle);
            }
        }
        return context.getString(R.string.do_not_hear_voice_prompt);
    }
    /**
     * Untrimmed; sc11 and sc31pt each get their own reset tip, and other models get
     * not_hear_sound_tip.
     */
    public static int getNoSoundTipResource(String model) {
        if (!IdValidator.isEmpty(model)) {
            if ("camera/sc11".equals(model)) {
                return R.string.reset_camera_sc11_tips;
            } else if ("camera/sc31pt".equals(model)) {
                return R.string.reset_camera_sc31pt_tips;
            }
        }
        return R.string.not_hear_sound_tip;
    }
    /**
     * True for message types 3 through 7 inclusive and false for anything else, negatives
     * included.
     */
    public static boolean isSecurityAlertType(int msgType) {
        return msgType == 3 || msgType == 4 || msgType == 5 ||
                msgType == 6 || msgType == 7;
    }
}
