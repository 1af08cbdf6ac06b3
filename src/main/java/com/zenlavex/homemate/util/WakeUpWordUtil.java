/*
 * Converts a device's wake-word setting string to and from a WakeUpWordData object, and chooses a
 * sensitivity code for each word. The text form is two entries separated by "/", each a word
 * optionally followed by ":" and a sensitivity. parseWakeUpWords reads this form and
 * formatWakeUpWords writes it back, with a per-word flag recording whether the sensitivity came
 * from the text. When the text gives no sensitivity, getSensitivity derives one from the device
 * type and from whether the word matches one of the two known wake words in either spelling. The
 * default pair of words is chosen by LanguageUtil.isZhLocale.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.mixpad.WakeUpWordData;

public class WakeUpWordUtil {
    public static final String firstWakeWord = "小欧管家";
    public static final String secondWakeWord = "你好小欧";
    public static final String wakeWordPair = "小歐管家 / 你好小歐";

    /**
     * Alternate spellings of the two wake words. isFirstWakeWord and isSecondWakeWord accept
     * either form, and these are the defaults when LanguageUtil.isZhLocale is false.
     */
    public static final String firstWakeWord_ = "小歐管家";
    public static final String secondWakeWord_ = "你好小歐";

    // 本地逻辑操作判断，无需国际化
    public static final String sensitivityCodeLow = "33";
    /**
     * The low and mid codes hold the same value, so on devices outside the two checked types both
     * known wake words get "33".
     */
    public static final String sensitivityCodeMid = "33";
    public static final String sensitivityCodeDefault = "83";

    /**
     * These two codes are returned only for devices matched by isMixpadSEDevice or
     * isMixpadMiniDevice.
     */
    public static final String sensitivityCodeHigh = "67";
    public static final String sensitivityCode = "47";


    public static boolean isWakeWord(String wakeWord) {
        // True when the word matches either known wake word in either spelling, after trimming.
        return isFirstWakeWord(wakeWord) || isSecondWakeWord(wakeWord);
    }

    public static boolean isFirstWakeWord(String wakeWord) {
        // Only non-empty input is trimmed, so leading or trailing spaces do not prevent a match.
        if (!IdValidator.isEmpty(wakeWord)) {
            wakeWord = wakeWord.trim();
        }
        return firstWakeWord.equals(wakeWord) || firstWakeWord_.equals(wakeWord);
    }

    public static boolean isSecondWakeWord(String wakeWord) {
        if (!IdValidator.isEmpty(wakeWord)) {
            wakeWord = wakeWord.trim();
        }
        return secondWakeWord.equals(wakeWord) || secondWakeWord_.equals(wakeWord);
    }

    public static String getSensitivity(Device device, String wakeWord) {
        // On devices matched by either check, the known words get different codes ("67" for the
        // first, "47" for the second). All other devices give both known words "33". Any other
        // word gets "83" on every device.
        boolean isSensitivityDiffWord = DeviceTypeHelper.getInstance().isMixpadSEDevice(device)
                || DeviceTypeHelper.getInstance().isMixpadMiniDevice(device);
        if (isSensitivityDiffWord) {
            if (isFirstWakeWord(wakeWord)) {
                return sensitivityCodeHigh;
            } else if (isSecondWakeWord(wakeWord)) {
                return sensitivityCode;
            } else {
                return sensitivityCodeDefault;
            }
        } else {
            if (isFirstWakeWord(wakeWord)) {
                return sensitivityCodeMid;
            } else if (isSecondWakeWord(wakeWord)) {
                return sensitivityCodeLow;
            } else {
                return sensitivityCodeDefault;
            }
        }
    }

    /**
     * 解析唤醒词
     */
    public static WakeUpWordData parseWakeUpWords(Device device, String wakeupWords) {
        WakeUpWordData wakeUpWordData = new WakeUpWordData();
        if (!IdValidator.isEmpty(wakeupWords)) {
            // String.split drops trailing empty strings, so an input such as "A/" yields one part,
            // fails the length check, and the object is returned without any field set.
            String[] wakeupWrodAndThresholds = wakeupWords.split("/");
            if (CollectionUtils.isNotEmpty(wakeupWrodAndThresholds) && wakeupWrodAndThresholds.length > 1) {
                // Only entries 0 and 1 are stored; any further entries are split and logged but
                // otherwise ignored.
                for (int i = 0; i < wakeupWrodAndThresholds.length; i++) {
                    Logger2.getMixPadLogger().logDebug("setWakeupWords() wakeupWrodAndThreshold:" + wakeupWrodAndThresholds[i]);
                    String[] wakeupWrodAndThreshold = wakeupWrodAndThresholds[i].split(":");
                    // A part with no ":", or one ending in ":" (split drops the empty piece), gets
                    // a sensitivity from getSensitivity and its flag set to false.
                    if (wakeupWrodAndThreshold != null && wakeupWrodAndThreshold.length == 1) {
                        if (i == 0) {
                            wakeUpWordData.setFirstWakeupWord(IdValidator.isEmpty(wakeupWrodAndThreshold[0])
                                    ? wakeupWrodAndThreshold[0] : wakeupWrodAndThreshold[0].trim());
                            wakeUpWordData.setFirstSensitivity(getSensitivity(device, IdValidator.isEmpty(wakeupWrodAndThreshold[0])
                                    ? wakeupWrodAndThreshold[0] : wakeupWrodAndThreshold[0].trim()));
                            wakeUpWordData.setFirstSensitivitySet(false);
                        } else if (i == 1) {
                            wakeUpWordData.setSecondWakeupWord(IdValidator.isEmpty(wakeupWrodAndThreshold[0])
                                    ? wakeupWrodAndThreshold[0] : wakeupWrodAndThreshold[0].trim());
                            wakeUpWordData.setSecondSensitivity(getSensitivity(device, IdValidator.isEmpty(wakeupWrodAndThreshold[0])
                                    ? wakeupWrodAndThreshold[0] : wakeupWrodAndThreshold[0].trim()));
                            wakeUpWordData.setSecondSensitivitySet(false);
                        }
                    } else if (wakeupWrodAndThreshold != null && wakeupWrodAndThreshold.length == 2) {
                        if (i == 0) {
                            wakeUpWordData.setFirstWakeupWord(IdValidator.isEmpty(wakeupWrodAndThreshold[0])
                                    ? wakeupWrodAndThreshold[0] : wakeupWrodAndThreshold[0].trim());
                            wakeUpWordData.setFirstSensitivity(IdValidator.isEmpty(wakeupWrodAndThreshold[1])
                                    ? wakeupWrodAndThreshold[1] : wakeupWrodAndThreshold[1].trim());
                            wakeUpWordData.setFirstSensitivitySet(true);
                        } else if (i == 1) {
                            wakeUpWordData.setSecondWakeupWord(IdValidator.isEmpty(wakeupWrodAndThreshold[0])
                                    ? wakeupWrodAndThreshold[0] : wakeupWrodAndThreshold[0].trim());
                            wakeUpWordData.setSecondSensitivity(IdValidator.isEmpty(wakeupWrodAndThreshold[1])
                                    ? wakeupWrodAndThreshold[1] : wakeupWrodAndThreshold[1].trim());
                            wakeUpWordData.setSecondSensitivitySet(true);
                        }
                    } else {
                        Logger2.getMixPadLogger().logDebug("wakeupWrodAndThreshold is error");
                    }
                }
            } else {
                Logger2.getMixPadLogger().logDebug("wakeupWrodAndThresholds is error");
            }
        } else {
            // Empty input falls back to the locale's default pair, with derived sensitivities and
            // both flags false.
            wakeUpWordData.setFirstSensitivitySet(false);
            wakeUpWordData.setSecondSensitivitySet(false);
            if (LanguageUtil.isZhLocale()) {
                wakeUpWordData.setFirstWakeupWord(firstWakeWord);
                wakeUpWordData.setSecondWakeupWord(secondWakeWord);
            } else {
                wakeUpWordData.setFirstWakeupWord(firstWakeWord_);
                wakeUpWordData.setSecondWakeupWord(secondWakeWord_);
            }
            wakeUpWordData.setFirstSensitivity(getSensitivity(device, wakeUpWordData.getFirstWakeupWord()));
            wakeUpWordData.setSecondSensitivity(getSensitivity(device, wakeUpWordData.getSecondWakeupWord()));
            Logger2.getMixPadLogger().logDebug("wakeUpWord is empty");
        }
        return wakeUpWordData;
    }

    public static WakeUpWordData setDefaultWakeUpWords(WakeUpWordData wakeUpWordData) {
        // Only the words change; sensitivities and flags keep their values, and the passed object
        // itself is modified and returned.
        if (LanguageUtil.isZhLocale()) {
            wakeUpWordData.setFirstWakeupWord(firstWakeWord);
            wakeUpWordData.setSecondWakeupWord(secondWakeWord);
        } else {
            wakeUpWordData.setFirstWakeupWord(firstWakeWord_);
            wakeUpWordData.setSecondWakeupWord(secondWakeWord_);
        }
        return wakeUpWordData;
    }

    /**
     * 刷新灵敏度参数
     */
    public static WakeUpWordData refreshSensitivity(Device device, WakeUpWordData wakeUpWordData) {
        // Only entries whose flag is true are recomputed from the device and word, and the flag
        // stays true. Entries with the flag false keep their current sensitivity.
        if (wakeUpWordData.isFirstSensitivitySet()) {
            wakeUpWordData.setFirstSensitivity(getSensitivity(device, wakeUpWordData.getFirstWakeupWord()));
        }
        if (wakeUpWordData.isSecondSensitivitySet()) {
            wakeUpWordData.setSecondSensitivity(getSensitivity(device, wakeUpWordData.getSecondWakeupWord()));
        }
        return wakeUpWordData;
    }

    /**
     * 格式化唤醒词
     */
    public static String formatWakeUpWords(WakeUpWordData w) {
        String wakeupwords;
        // If either flag is set, both entries are written, and only flagged ones carry ":" and
        // their sensitivity, in the form parseWakeUpWords reads. For example, first word A flagged
        // with "50" and unflagged second word B give "A:50/B".
        if (w.isFirstSensitivitySet() || w.isSecondSensitivitySet()) {
            wakeupwords = w.isFirstSensitivitySet() ? w.getFirstWakeupWord() + ":" + w.getFirstSensitivity() : w.getFirstWakeupWord();
            wakeupwords = wakeupwords + "/" + (w.isSecondSensitivitySet() ? w.getSecondWakeupWord() + ":" + w.getSecondSensitivity() : w.getSecondWakeupWord());
        } else {
            // With no flag set, the words are written out only if either one is empty or not a
            // known wake word. When both are known wake words the empty string is returned, which
            // parseWakeUpWords turns into the locale defaults.
            if (IdValidator.isEmpty(w.getFirstWakeupWord()) || !isWakeWord(w.getFirstWakeupWord())
                    || IdValidator.isEmpty(w.getSecondWakeupWord()) || !isWakeWord(w.getSecondWakeupWord())) {
                wakeupwords = w.getFirstWakeupWord() + "/" + w.getSecondWakeupWord();
            } else {
                wakeupwords = "";
            }
        }
        return wakeupwords;
    }
}
