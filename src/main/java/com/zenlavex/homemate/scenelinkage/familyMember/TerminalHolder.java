/*
 * Holds the per-user terminal selection for the family-member linkage screen. It keeps a working
 * list of UserTerminal entries edited by user id, a selected list set separately, and a map keyed
 * by user id. setTerminalList must be called before the update, remove and clear methods, which
 * change that list in place. User ids are compared with NumberTextConverter.equalsNonNull, and
 * each call acts on at most one entry. The map is filled only through putTerminal and is never
 * synced with the list.
 */
package com.zenlavex.homemate.scenelinkage.familyMember;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.model.user.TerminalInfo;
import com.zenlavex.homemate.model.user.UserTerminal;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NumberTextConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TerminalHolder {

    private List<UserTerminal> selectedTerminals;

    private Map<String, UserTerminal> terminalMap = new HashMap<>();

    private List<UserTerminal> terminalList;

    public void setSelectedTerminals(List<UserTerminal> selectedTerminals) {
        this.selectedTerminals = selectedTerminals;
    }

    public List<UserTerminal> getSelectedTerminals() {
        return selectedTerminals;
    }

    /**
     * Sets the infos on the first entry whose user id matches. An empty or null infos list then
     * removes that entry, and a non-empty one for an unknown user appends a new entry. Example:
     * [A, B] updated for B with [] becomes [A], and updating C with [t] then gives [A, C].
     */
    public void updateTerminalInfos(String userId, List<TerminalInfo> terminalInfos) {
        int position = -1;

        for (int i = 0; i < terminalList.size(); i++) {
            UserTerminal userTerminal = terminalList.get(i);
            if (NumberTextConverter.equalsNonNull(userId, userTerminal.getUserId())) {
                position = i;
                userTerminal.setTerminalInfos(terminalInfos);
                break;
            }
        }
        if (CollectionUtils.isEmpty(terminalInfos)) {
            if (position >= 0 && position < terminalList.size()) {
                terminalList.remove(position);
            }
        } else {
            // 添加新的userTerminal对象
            if (position == -1) {
                UserTerminal userTerminal = new UserTerminal();
                userTerminal.setUserId(userId);
                userTerminal.setTerminalInfos(terminalInfos);
                if (terminalList == null) {
                    terminalList = new ArrayList<>();
                } else {
                    terminalList.add(userTerminal);
                }
            }
        }
    }

    public void setTerminalList(List<UserTerminal> terminalList) {
        this.terminalList = terminalList;
    }

    public List<UserTerminal> getTerminalList() {
        return terminalList;
    }

    public void clearTerminalList() {
        terminalList.clear();
    }

    /**
     * 移除该家庭成员的终端信息
     *
     * @param familyMember 家庭成员
     * @return 剩余的UserTerminal列表，familyMember为空时返回null
     */
    public List<UserTerminal> getTerminalsForMember(FamilyMember familyMember) {
        if (familyMember != null) {
            String userId = familyMember.getUserId();
            return removeTerminalsForUser(userId);
        }
        return null;
    }

    /**
     * 删除与指定用户相关联的终端信息
     *
     * @param userId 用户id
     */
    public List<UserTerminal> removeTerminalsForUser(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            int position = -1;
            int size = terminalList.size();
            for (int i = 0; i < size; i++) {
                UserTerminal userTerminal = terminalList.get(i);
                if (NumberTextConverter.equalsNonNull(userId, userTerminal.getUserId())) {
                    position = i;
                    break;
                }
            }

            if (position >= 0) {
                terminalList.remove(position);
            }
        }
        return terminalList;
    }

    /**
     * Entries without a user id are ignored, and a later entry for the same user replaces the
     * earlier one.
     */
    public void putTerminal(UserTerminal userTerminal) {
        String userId = userTerminal.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            terminalMap.put(userId, userTerminal);
        }
    }

    public UserTerminal getTerminalByUserId(String userId) {
        if (!TextUtils.isEmpty(userId) && terminalMap.containsKey(userId)) {
            return terminalMap.get(userId);
        }
        return null;
    }

    /**
     * Returns the live map, so changes made by the caller affect later lookups.
     */
    public Map<String, UserTerminal> getTerminalMap() {
        return terminalMap;
    }

}
