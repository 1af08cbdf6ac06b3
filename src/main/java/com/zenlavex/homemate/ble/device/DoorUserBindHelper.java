/*
 * Helpers over DoorUserBind records, which carry four fingerprint slots (fp1–fp4), two password
 * slots (pwd1, pwd2) and two remote-code slots (rf1, rf2). Callers reach a slot by position
 * through getFingerprint, getPassword, getRemoteCode and the get…Field methods, or by key string
 * through setDoorUserField and getDoorUserField. The position methods map onto those same keys.
 * The has… and counting methods test which slots are filled, and findFreeTempUserId picks an
 * unused temporary user id from the authorized unlocks that AuthUnlockDao loads.
 */
package com.zenlavex.homemate.ble.device;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ObjectParser;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DoorUserBindHelper {
    /**
     * Inclusive range of ids that findFreeTempUserId hands out, five in all.
     */
    public static final int TEMP_ID_MIN = 26;
    public static final int TEMP_ID_MAX = 30;
    /**
     * Positions for getFingerprint and getFingerprintField, mapping 0 to 3 onto fp1 to fp4.
     */
    public static final int FP_INDEX_1 = 0;
    public static final int FP_INDEX_2 = 1;
    public static final int FP_INDEX_3 = 2;
    public static final int FP_INDEX_4 = 3;
    /**
     * Positions for the password and remote-code methods, mapping 0 and 1 onto pwd1/pwd2 and
     * rf1/rf2.
     */
    public static final int PWD_INDEX_1 = 0;
    public static final int PWD_INDEX_2 = 1;
    public static final int RF_INDEX_1 = 0;
    public static final int RF_INDEX_2 = 1;

    public static DoorUserBind createDoorUserBind(int userId, String uid, String ble, String ability) {
        DoorUserBind doorUserBind = new DoorUserBind();
        // Arguments are stored as given: userId goes to authorizedId, uid to extAddr, ble to uid
        // and ability to userId.
        doorUserBind.setAuthorizedId(userId);
        doorUserBind.setExtAddr(uid);
        doorUserBind.setUid(ble);
        doorUserBind.setUserId(ability);
        return doorUserBind;
    }

    /**
     * @return 是否有指纹
     */
    public static boolean hasFingerprint(DoorUserBind doorUserBind) {
        // True when at least one fingerprint slot is not blank under StringUtil.isBlank; a null
        // bind gives false.
        return doorUserBind != null && (!StringUtil.isBlank(doorUserBind.getFp1())
                || !StringUtil.isBlank(doorUserBind.getFp2())
                || !StringUtil.isBlank(doorUserBind.getFp3())
                || !StringUtil.isBlank(doorUserBind.getFp4()));
    }

    /**
     * @return 是否有密码
     */
    public static boolean hasPassword(DoorUserBind doorUserBind) {
        return doorUserBind != null && (!StringUtil.isBlank(doorUserBind.getPwd1())
                || !StringUtil.isBlank(doorUserBind.getPwd2())
        );
    }

    /**
     * @param pos 0--3
     */
    public static String getFingerprint(DoorUserBind doorUserBind, int pos) {
        if (doorUserBind == null) {
            // A null bind gives "", but a bind with an empty slot returns whatever its getter
            // returns.
            return "";
        }
        String credential;
        switch (pos) {
            case 0:
                credential = doorUserBind.getFp1();
                break;
            case 1:
                credential = doorUserBind.getFp2();
                break;
            case 2:
                credential = doorUserBind.getFp3();
                break;
            case 3:
                credential = doorUserBind.getFp4();
                break;
            // Any position outside 0–3 logs an error and falls back to fp1 instead of failing.
            default:
                credential = doorUserBind.getFp1();
                Logger2.getPrimaryLogger().logError("the pos can only be 0--3");
                break;
        }
        return credential;
    }

    /**
     * @param pos 0--1
     */
    public static String getPassword(DoorUserBind doorUserBind, int pos) {
        if (doorUserBind == null) {
            return "";
        }
        String result;
        switch (pos) {
            case 0:
                result = doorUserBind.getPwd1();
                break;
            case 1:
                result = doorUserBind.getPwd2();
                break;
            // Outside 0–1 this falls back to pwd1 with an error logged; getRemoteCode below does
            // the same with rf1.
            default:
                result = doorUserBind.getPwd1();
                Logger2.getPrimaryLogger().logError("the pos can only be 0--1");
                break;
        }
        return result;
    }

    /**
     * @param pos 0--1
     */
    public static String getRemoteCode(DoorUserBind doorUserBind, int pos) {
        if (doorUserBind == null) {
            return "";
        }
        String result;
        switch (pos) {
            case 0:
                result = doorUserBind.getRf1();
                break;
            case 1:
                result = doorUserBind.getRf2();
                break;
            default:
                result = doorUserBind.getRf1();
                Logger2.getPrimaryLogger().logError("the pos can only be 0--1");
                break;
        }
        return result;
    }

    /**
     * @see #getFingerprint
     */
    public static void setDoorUserField(DoorUserBind doorUserBind, String fieldKey, String value) {
        if (doorUserBind == null) {
            return;
        }

        // Unknown keys are ignored. Besides the eight credential keys, name, userId and delFlag
        // are accepted; delFlag text is turned into an int by ObjectParser.integerOrZero.
        if ("fp1".equals(fieldKey)) {
            doorUserBind.setFp1(value);
        } else if ("fp2".equals(fieldKey)) {
            doorUserBind.setFp2(value);
        } else if ("fp3".equals(fieldKey)) {
            doorUserBind.setFp3(value);
        } else if ("fp4".equals(fieldKey)) {
            doorUserBind.setFp4(value);
        } else if ("pwd1".equals(fieldKey)) {
            doorUserBind.setPwd1(value);
        } else if ("pwd2".equals(fieldKey)) {
            doorUserBind.setPwd2(value);
        } else if ("rf1".equals(fieldKey)) {
            doorUserBind.setRf1(value);
        } else if ("rf2".equals(fieldKey)) {
            doorUserBind.setRf2(value);
        } else if ("name".equals(fieldKey)) {
            doorUserBind.setName(value);
        } else if ("userId".equals(fieldKey)) {
            doorUserBind.setUserId(value);
        } else if ("delFlag".equals(fieldKey)) {
            doorUserBind.setDelFlag(ObjectParser.integerOrZero(value));
        }
    }

    /**
     * @see #getFingerprint
     */
    public static String getDoorUserField(DoorUserBind doorUserBind, String fieldKey) {
        String fingerprint = "";
        // Only the eight credential keys are read; any other key, including name, userId and
        // delFlag, which setDoorUserField accepts, returns "".
        if (doorUserBind == null) return fingerprint;
        if ("fp1".equals(fieldKey)) {
            fingerprint = doorUserBind.getFp1();
        } else if ("fp2".equals(fieldKey)) {
            fingerprint = doorUserBind.getFp2();
        } else if ("fp3".equals(fieldKey)) {
            fingerprint = doorUserBind.getFp3();
        } else if ("fp4".equals(fieldKey)) {
            fingerprint = doorUserBind.getFp4();
        } else if ("pwd1".equals(fieldKey)) {
            fingerprint = doorUserBind.getPwd1();
        } else if ("pwd2".equals(fieldKey)) {
            fingerprint = doorUserBind.getPwd2();
        } else if ("rf1".equals(fieldKey)) {
            fingerprint = doorUserBind.getRf1();
        } else if ("rf2".equals(fieldKey)) {
            fingerprint = doorUserBind.getRf2();
        }

        return fingerprint;
    }

    public static boolean isFingerprintField(String field) {
        return "fp1".equals(field)
                || "fp2".equals(field)
                || "fp3".equals(field)
                || "fp4".equals(field);
    }

    public static boolean isPasswordField(String field) {
        return "pwd1".equals(field)
                || "pwd2".equals(field);
    }

    public static boolean isRemoteField(String field) {
        return "rf1".equals(field)
                || "rf2".equals(field);
    }

    public static boolean hasAnyCredential(DoorUserBind doorUserBind) {
        // Unlike hasFingerprint and hasPassword, this also counts the two remote codes, so a bind
        // with only rf1 set still has a credential.
        return doorUserBind != null && (!StringUtil.isBlank(doorUserBind.getFp1())
                || !StringUtil.isBlank(doorUserBind.getFp2())
                || !StringUtil.isBlank(doorUserBind.getFp3())
                || !StringUtil.isBlank(doorUserBind.getFp4())
                || (!StringUtil.isBlank(doorUserBind.getPwd1())
                || !StringUtil.isBlank(doorUserBind.getPwd2()))
                || !StringUtil.isBlank(doorUserBind.getRf1())
                || !StringUtil.isBlank(doorUserBind.getRf2()));
    }

    public static boolean isOnlySingleCredentialField(DoorUserBind doorUserBind, String field) {
        if (doorUserBind == null) return false;
        int count = 0;
        // TextUtils.isEmpty treats only null or zero-length text as empty, so a slot holding just
        // spaces counts toward the total.
        if (!TextUtils.isEmpty(doorUserBind.getFp1())) count++;
        if (!TextUtils.isEmpty(doorUserBind.getFp2())) count++;
        if (!TextUtils.isEmpty(doorUserBind.getFp3())) count++;
        if (!TextUtils.isEmpty(doorUserBind.getFp4())) count++;
        if (!TextUtils.isEmpty(doorUserBind.getPwd1())) count++;
        if (!TextUtils.isEmpty(doorUserBind.getPwd2())) count++;
        if (!TextUtils.isEmpty(doorUserBind.getRf1())) count++;
        if (!TextUtils.isEmpty(doorUserBind.getRf2())) count++;

        // True only when exactly one of the eight slots is filled and it is the named one. With
        // only pwd2 set, "pwd2" gives true and "fp1" gives false; an unknown key always gives
        // false.
        return count == 1 && !TextUtils.isEmpty(getDoorUserField(doorUserBind, field));
    }

    /**
     * @return 自动生成的临时用户的id
     */
    public static int findFreeTempUserId(String deviceId) {
        List<AuthUnlockData> unlockDataList = AuthUnlockDao.getInstance().loadAuthorizedUnlocks(null, deviceId);
        // With no stored unlocks, the lowest id, 26, is taken as free.
        if (!CollectionUtils.isEmpty(unlockDataList)) {
            List<Integer> tempUserIdList = new ArrayList<>();
            for (AuthUnlockData data : unlockDataList) {
                tempUserIdList.add(data.getAuthorizedId());
            }
            Logger2.getPrimaryLogger().logDebug("有用到且目前仍有效的临时用户id:" + tempUserIdList);
            int freeId = -1;
            // Scans 26 to 30 and takes the first id not in use. If 26, 27 and 29 are taken, 28 is
            // returned; if all five are taken, the result stays -1, so callers must check for it.
            for (int i = TEMP_ID_MIN; i <= TEMP_ID_MAX; i++) {
                if (!tempUserIdList.contains(i)) {
                    freeId = i;
                    break;
                }
            }
            return freeId;
        } else {
            return TEMP_ID_MIN;
        }
    }

    /**
     * Lists filled fingerprint and password keys in slot order, fp1 to pwd2. Remote-code keys are
     * not listed even when set, and a null bind gives an empty list.
     */
    public static List<String> getCredentialFieldNames(DoorUserBind doorUserBind) {
        List<String> list = new ArrayList<>();
        if (doorUserBind != null) {
            if (!TextUtils.isEmpty(doorUserBind.getFp1()))
                list.add("fp1");
            if (!TextUtils.isEmpty(doorUserBind.getFp2()))
                list.add("fp2");
            if (!TextUtils.isEmpty(doorUserBind.getFp3()))
                list.add("fp3");
            if (!TextUtils.isEmpty(doorUserBind.getFp4()))
                list.add("fp4");
            if (!TextUtils.isEmpty(doorUserBind.getPwd1()))
                list.add("pwd1");
            if (!TextUtils.isEmpty(doorUserBind.getPwd2()))
                list.add("pwd2");
        }
        return list;
    }

    public static String getFingerprintField(int pos) {
        String result;
        switch (pos) {
            case 0:
                result = "fp1";
                break;
            case 1:
                result = "fp2";
                break;
            case 2:
                result = "fp3";
                break;
            case 3:
                result = "fp4";
                break;
            // Out-of-range positions fall back to the first key without logging, unlike
            // getFingerprint; getPasswordField and getRemoteField do the same.
            default:
                result = "fp1";
                break;
        }
        return result;
    }

    public static String getPasswordField(int pos) {
        String result;
        switch (pos) {
            case 0:
                result = "pwd1";
                break;
            case 1:
                result = "pwd2";
                break;
            default:
                result = "pwd1";
                break;
        }
        return result;
    }

    public static String getRemoteField(int pos) {
        String result;
        switch (pos) {
            case 0:
                result = "rf1";
                break;
            case 1:
                result = "rf2";
                break;
            default:
                result = "rf1";
                break;
        }
        return result;
    }


}
