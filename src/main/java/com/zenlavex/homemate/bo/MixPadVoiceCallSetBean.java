/*
 * Holds the three voice call settings of a MixPad as nested beans. The outer bean creates them
 * once and never replaces them, so callers read and change them through the getters. clone builds
 * a new bean and copies every field of each part into it, which lets a caller edit the copy and
 * compare it with the original through equals. equals and hashCode delegate to the same methods of
 * the nested classes, each of which compares its own fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The voice call settings of a MixPad: which devices may call it (Visibility), auto answer (Answer)
 * and the do-not-disturb time (NotDisturbTime). Each part is sent to the MixPad as its own Gson
 * JSON, so the field names are the JSON keys. Two beans are equal when all their settings are.
 */
public class MixPadVoiceCallSetBean implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * The three parts are built here and nothing in this class reassigns them, so the getters,
     * clone and equals use them without null checks.
     */
    private Visibility visibility = new Visibility();
    private Answer answer = new Answer();
    private NotDisturbTime notDisturbTime = new NotDisturbTime();

    public Visibility getVisibility() {
        return visibility;
    }

    public Answer getAnswer() {
        return answer;
    }

    public NotDisturbTime getNotDisturbTime() {
        return notDisturbTime;
    }

    /**
     * A deep copy: changing the copy's parts leaves this bean as it is.
     */
    @Override
    public MixPadVoiceCallSetBean clone() {
        // A fresh bean already has its own three part objects. Copying field values into them,
        // rather than sharing the part references, keeps the copy apart from this bean.
        // super.clone is not used, so the copy does not depend on Cloneable's behavior.
        MixPadVoiceCallSetBean bean = new MixPadVoiceCallSetBean();
        bean.visibility.defaultSetting = visibility.defaultSetting;
        bean.visibility.visible = visibility.visible;
        // The array is cloned so element changes in the copy do not reach this bean. The String
        // elements are shared, which needs no copy because Strings cannot change, and a null array
        // stays null.
        bean.visibility.uidArray = visibility.uidArray == null ? null : visibility.uidArray.clone();
        bean.answer.autoAnswer = answer.autoAnswer;
        bean.answer.delayAnswerTime = answer.delayAnswerTime;
        bean.notDisturbTime.enabled = notDisturbTime.enabled;
        bean.notDisturbTime.defaultSetting = notDisturbTime.defaultSetting;
        bean.notDisturbTime.startTimeSec = notDisturbTime.startTimeSec;
        bean.notDisturbTime.endTimeSec = notDisturbTime.endTimeSec;
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        // The same object is equal to itself without comparing the parts.
        if (this == o) {
            return true;
        }
        // instanceof is also false for null, so equals(null) returns false here.
        if (!(o instanceof MixPadVoiceCallSetBean)) {
            return false;
        }
        MixPadVoiceCallSetBean that = (MixPadVoiceCallSetBean) o;
        // Each nested equals compares field values, so two separately built beans with the same
        // settings are equal.
        return visibility.equals(that.visibility) && answer.equals(that.answer)
                && notDisturbTime.equals(that.notDisturbTime);
    }

    @Override
    public int hashCode() {
        // Combines the parts as (visibility * 31 + answer) * 31 + notDisturbTime, the same parts
        // equals compares, so equal beans get equal hashes.
        int result = visibility.hashCode();
        result = 31 * result + answer.hashCode();
        result = 31 * result + notDisturbTime.hashCode();
        return result;
    }

    /**
     * Each part prints through its own toString, so uidArray shows its elements rather than an
     * array reference.
     */
    @Override
    public String toString() {
        return "MixPadVoiceCallSetBean{" +
                "visibility=" + visibility +
                ", answer=" + answer +
                ", notDisturbTime=" + notDisturbTime +
                '}';
    }

    /**
     * The devices that may call the MixPad (uidArray), whether that list is used (visible), and
     * whether the setting is still the default.
     */
    public static class Visibility implements Serializable {
        private static final long serialVersionUID = 1L;

        private int defaultSetting;
        private int visible;
        /**
         * Named uidArray, though its accessors say DeviceArray. The accessors hand out and take in
         * the array itself, so a caller that changes its elements changes this setting.
         */
        private String[] uidArray;

        public int getDefaultSetting() {
            return defaultSetting;
        }

        public void setDefaultSetting(int defaultSetting) {
            this.defaultSetting = defaultSetting;
        }

        public int getVisible() {
            return visible;
        }

        public void setVisible(int visible) {
            this.visible = visible;
        }

        public String[] getDeviceArray() {
            return uidArray;
        }

        /**
         * Stores the caller's array as is, so later changes to that array show up here and in
         * equals. Only clone makes a separate copy.
         */
        public void setDeviceArray(String[] deviceArray) {
            this.uidArray = deviceArray;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Visibility)) {
                return false;
            }
            Visibility that = (Visibility) o;
            // Arrays.equals compares element by element, so two separate arrays with the same ids
            // in the same order are equal. A null array equals only null, and a different order
            // counts as different.
            return defaultSetting == that.defaultSetting && visible == that.visible
                    && Arrays.equals(uidArray, that.uidArray);
        }

        @Override
        public int hashCode() {
            // Example: defaultSetting 1, visible 0 and a null uidArray (Arrays.hashCode gives 0)
            // give (1 * 31 + 0) * 31 + 0 = 961.
            int result = defaultSetting;
            result = 31 * result + visible;
            result = 31 * result + Arrays.hashCode(uidArray);
            return result;
        }

        @Override
        public String toString() {
            return "Visibility{" +
                    "defaultSetting=" + defaultSetting +
                    ", visible=" + visible +
                    ", uidArray=" + Arrays.toString(uidArray) +
                    '}';
        }
    }

    /**
     * Whether the MixPad answers by itself, and after how many seconds.
     */
    public static class Answer implements Serializable {
        private static final long serialVersionUID = 1L;

        private int autoAnswer;
        private int delayAnswerTime;

        public int getAutoAnswer() {
            return autoAnswer;
        }

        public void setAutoAnswer(int autoAnswer) {
            this.autoAnswer = autoAnswer;
        }

        public void setDelayAnswerTime(int delayAnswerTime) {
            this.delayAnswerTime = delayAnswerTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Answer)) {
                return false;
            }
            Answer that = (Answer) o;
            // Both ints must match. A change to the delay alone, with autoAnswer unchanged, still
            // makes the settings differ.
            return autoAnswer == that.autoAnswer && delayAnswerTime == that.delayAnswerTime;
        }

        @Override
        public int hashCode() {
            // Example: autoAnswer 1 and delayAnswerTime 5 give 31 * 1 + 5 = 36. Different pairs
            // can give the same hash, such as 0 and 36, so equals still decides.
            return 31 * autoAnswer + delayAnswerTime;
        }

        @Override
        public String toString() {
            return "Answer{" +
                    "autoAnswer=" + autoAnswer +
                    ", delayAnswerTime=" + delayAnswerTime +
                    '}';
        }
    }

    /**
     * The do-not-disturb time: whether it is on, its start and end ("HH:mm:ss"), and whether the
     * setting is still the default.
     */
    public static class NotDisturbTime implements Serializable {
        private static final long serialVersionUID = 1L;

        private int enabled;
        private int defaultSetting;
        /**
         * Stored as given, with no check of the HH:mm:ss form. Any string, including null, is kept
         * and compared as is.
         */
        private String startTimeSec;
        private String endTimeSec;

        public int getEnabled() {
            return enabled;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public void setDefaultSetting(int defaultSetting) {
            this.defaultSetting = defaultSetting;
        }

        /**
         * The accessors say StartTime and EndTime while the fields end in Sec. Only the field
         * names, not the accessor names, describe the stored values.
         */
        public String getStartTime() {
            return startTimeSec;
        }

        public void setStartTime(String startTime) {
            this.startTimeSec = startTime;
        }

        public String getEndTime() {
            return endTimeSec;
        }

        public void setEndTime(String endTime) {
            this.endTimeSec = endTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof NotDisturbTime)) {
                return false;
            }
            NotDisturbTime that = (NotDisturbTime) o;
            // The null-aware comparisons let two unset times count as equal instead of throwing.
            // An empty string and null still count as different.
            return enabled == that.enabled && defaultSetting == that.defaultSetting
                    && (startTimeSec == null ? that.startTimeSec == null : startTimeSec.equals(that.startTimeSec))
                    && (endTimeSec == null ? that.endTimeSec == null : endTimeSec.equals(that.endTimeSec));
        }

        @Override
        public int hashCode() {
            // Null times add 0, in line with equals treating two nulls as equal. Example: enabled
            // 1, defaultSetting 0 and both times null give ((1 * 31 + 0) * 31 + 0) * 31 + 0 =
            // 29791.
            int result = enabled;
            result = 31 * result + defaultSetting;
            result = 31 * result + (startTimeSec != null ? startTimeSec.hashCode() : 0);
            result = 31 * result + (endTimeSec != null ? endTimeSec.hashCode() : 0);
            return result;
        }

        /**
         * Times print inside quotes, so an unset time shows as 'null'.
         */
        @Override
        public String toString() {
            return "NotDisturbTime{" +
                    "enabled=" + enabled +
                    ", defaultSetting=" + defaultSetting +
                    ", startTimeSec='" + startTimeSec + '\'' +
                    ", endTimeSec='" + endTimeSec + '\'' +
                    '}';
        }
    }
}
