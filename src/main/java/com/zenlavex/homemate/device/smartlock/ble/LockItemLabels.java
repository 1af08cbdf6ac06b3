/*
 * Builds localized labels for lock keys and family members through the shared application context.
 * Each key helper returns an emergency label for one type value and a common label for every other
 * value, and the member helpers give a display name and a contact string.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

public class LockItemLabels {

    /**
     * Type 3 is the emergency finger; any other type gets the common label numbered from 1, so
     * type 0 reads as the common finger label followed by 1.
     */
    public static String getFingerLabel(int type) {
        if (type == 3) {
            return ViHomeProApp.getSharedContext().getString(R.string.title_emergency_finger);
        }
        return ViHomeProApp.getSharedContext().getString(R.string.title_common_finger) + (type + 1);
    }

    /**
     * Type 1 gives the emergency password label; every other type gives the common password label
     * without a number.
     */
    public static String getPasswordLabel(int type) {
        if (type == 1) {
            return ViHomeProApp.getSharedContext().getString(R.string.title_emergency_password);
        }
        return ViHomeProApp.getSharedContext().getString(R.string.title_common_password);
    }

    /**
     * Type 1 gives the urgent card label; every other type gives the plain card label.
     */
    public static String getCardLabel(int type) {
        if (type == 1) {
            return ViHomeProApp.getSharedContext().getString(R.string.lock_urgent_card);
        }
        return ViHomeProApp.getSharedContext().getString(R.string.lock_card);
    }

    public static String getMemberDisplayName(com.zenlavex.homemate.bo.FamilyMember member) {
        return com.zenlavex.homemate.bo.FamilyMember.getHomeMateFamilyMemberName(member);
    }

    /**
     * Returns the first non-empty value of phone, email and user name, in that order; a null
     * member or all three empty gives an empty string.
     */
    public static String getMemberContact(FamilyMember member) {
        if (member == null) return "";
        if (!StringUtil.isEmpty(member.getPhone())) {
            return member.getPhone();
        }
        if (!StringUtil.isEmpty(member.getEmail())) {
            return member.getEmail();
        }
        if (!StringUtil.isEmpty(member.getUserName())) {
            return member.getUserName();
        }
        return "";
    }
}
