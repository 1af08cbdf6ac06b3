/*
 * Static checks on command codes and command payloads. They decide which commands count as
 * gateway, device or special ones, whether a MixPad build can control a hub uid, whether a request
 * names a stored device, and what result code a command's JSON yields. The code tests alone are
 * pure checks on integers and strings. hasValidDevice and checkCommandResult also consult
 * DeviceDao, DeviceTypeHelper and cached gateway models, so their answers depend on that stored
 * state.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.prefs.GatewayCachePrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {

    /**
     * True only on a MixPad build, for a uid DeviceTypeHelper recognises as a MixPad hub, and for
     * any cmd except 2; every other combination yields false.
     */
    public static boolean canControlDevice(Context context, String uid, int cmd) {
        boolean bRet = false;
        if (AppUtils.isMixPadBuild() && 2 != cmd) {
            boolean isMixPadHubDevice = DeviceTypeHelper.isMixpadHubUid(uid);
            if (isMixPadHubDevice) {
                bRet = true;
            }
        }
        return bRet;
    }

	public static boolean canControlMessage(Context context, CommandRequest request) {
		// A null request, or a request without a status, gives false; otherwise the status state
		// is passed as the command code to canControlDevice.
		boolean bRet = false;
		if (request != null) {
			if (request.getStatus() != null) {
				bRet = canControlDevice(context, request.getUid(), request.getStatus().state);
			}
		}
		return bRet;
	}

    /**
     * Determine if it is a reserved keyword
     */
    public static boolean isReservedKey(String key) {
        // Exact, case-sensitive match; a null key yields false because equals is called on the
        // literals.
        return "uid".equals(key) || "status".equals(key)
                || "cmd".equals(key) || "serial".equals(key);
    }

    /**
     * Checks if the specified command is gateway command.
     */
    public static boolean isGatewayCommand(int cmd) {
        // Of the six special commands, 3 and 4 are excluded, leaving only 109, 110, 111 and 112.
        return isSpecialCommand(cmd) && cmd != 3
                && cmd != 4;
    }

    /**
     * Checks if the specified command is device command.
     */
    public static boolean isDeviceCommand(int cmd) {
        // Fourteen codes; 111 is also a special and gateway command, so both tests can be true for
        // it.
        return (cmd == 12)
                || (cmd == 13)
                || (cmd == 18)
                || (cmd == 21)
                || (cmd == 24)
                || (cmd == 30)
                || (cmd == 221)
                || (cmd == 57)
                || (cmd == 62)
                || (cmd == 166)
                || (cmd == 65)
                || (cmd == 94)
                || (cmd == 111)
                || (cmd == 135);
    }

    /**
     * Checks if the specified command is one of special commands '3','4','109','110','111','112'.
     */
    public static boolean isSpecialCommand(int command) {
        return command == 3 
                || command == 4
                || command == 109 
                || command == 110 
                || command == 111 
                || command == 112;
    }
    
    /**
     * Checks the device referenced by the request's deviceId; commands 15 and 197 are never accepted.
     * @param request CommandRequest
     */
    public static boolean hasValidDevice(CommandRequest request) {
        boolean hasDevice = false;
        // False for a null request, for commands 15 and 197, or when the payload lacks deviceId or
        // holds JSON null there; otherwise the negation of isNotSpecialDeviceQ for the device
        // stored under that id.
        if (request != null) {
            int command = request.getCmd();
            if (command != 15
                    && command != 197) {
                JSONObject jsonObject = request.getJson();
                if (jsonObject != null && !jsonObject.isNull("deviceId")) {
                    String deviceId = jsonObject.optString("deviceId");
                    hasDevice = !DeviceTypeHelper.isNotSpecialDeviceQ(DeviceDao.getInstance().getDeviceById(deviceId));
                }
            }
        }
        return hasDevice;
    }

    /**
     * Determines the result code of a command from its JSON payload.
     */
    public static int checkCommandResult(int command, JSONObject jsonObject) {
        // Starts at 2 and only the command branches below change it, to 1 or 0; any command not
        // named there keeps 2.
        int result = 2;
        try {
            // When the uid passes IdValidator, a uid of "server" or empty, or one whose cached
            // gateway model is valid but not Wi-Fi supported per DeviceTypeHelper, returns 2
            // before the command is examined.
            if (jsonObject != null && !jsonObject.isNull("uid")) {
                String uid = jsonObject.getString("uid");
                if (!IdValidator.isInvalid(uid)) {
                    if ("server".equals(uid) || "".equals(uid)) {
                        return 2;
                    }
					String modelId = GatewayCachePrefs.getGatewayModel(uid);
					if (!IdValidator.isInvalid(modelId)) {
						if (!DeviceTypeHelper.getInstance().isWifiSupportedExt(uid, modelId)) {
							Logger2.getCommDebugLogger().logDebug((Object) (uid+"'s model is "+modelId));
							return 2;
						}
					}
                }
            }
        } catch (JSONException e) {
            // A JSONException here is only logged; evaluation continues with the command checks
            // below.
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        // These three commands give 1 even with a null payload.
        if (command == 31
                || command == 33
                || command == 86) {
            result = 1;
        } else {
            if (jsonObject != null) {
                try {
                    // Example: command 2 or 56 with {"type":1} gives 1; a missing type or a type
                    // of 0 leaves 2.
                    if (command == 2) {
                        if (!jsonObject.isNull("type")
                                && jsonObject.getInt("type") == 1) {
                            result = 1;
                        }
                    } else if (command == 56) {
                        if (!jsonObject.isNull("type")
                                && jsonObject.getInt("type") == 1) {
                            result = 1;
                        }
                    } else if (command == 32) {
                        if (!jsonObject.isNull("uid")) {
                            result = 1;
                        }
                    } else if (command == 25) {
                        // 0 only when both fKey and fName are absent or JSON null; if either is
                        // present the result stays 2.
                        if (jsonObject.isNull("fKey")
                                && jsonObject.isNull("fName")) {
                            result = 0;
                        }
                    } else if (command == 15) {
                        // getString throws when uid is missing, and the catch then leaves the
                        // default 2; a uid flagged by isWifiUidFlagOne gives 2, a missing
                        // pluseData gives 0, anything else 2.
                        String uid = jsonObject.getString("uid");
                        if (DeviceTypeHelper.getInstance().isWifiUidFlagOne(uid)) {
                            return 2;
                        } else if (jsonObject.isNull("pluseData")) {
                            return 0;
                        }
                    } else if (command == 105) {
                        // With a deviceId, 2 when isNotSpecialDeviceQ holds for the stored device
                        // and 1 otherwise; without one, 2.
                        if (!jsonObject.isNull("deviceId")) {
                            String deviceId = jsonObject.getString("deviceId");
                            return DeviceTypeHelper.isNotSpecialDeviceQ(DeviceDao.getInstance().getDeviceById(deviceId))
                                    ? 2 : 1;
                        }
                        return 2;
                    }

                } catch (Exception e) {
                    // Any exception, such as a non-numeric type, is logged and leaves the result
                    // at the 2 it started with.
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }

            }
        }
        return result;
    }
}
