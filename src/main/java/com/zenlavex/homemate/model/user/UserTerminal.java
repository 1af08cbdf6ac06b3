/*
 * Groups one member's userId and familyId with that member's TerminalInfo list. familyId has a
 * setter but no getter, so it can be written yet not read through this class. The list setter
 * stores the given reference without copying.
 */
package com.zenlavex.homemate.model.user;

import java.io.Serializable;
import java.util.List;

/**
 * 一个家庭成员和他的终端列表
 */
public class UserTerminal implements Serializable {

    private String userId;

    private String familyId;

    private List<TerminalInfo> terminalInfos;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public List<TerminalInfo> getTerminalInfos() {
        return terminalInfos;
    }

    public void setTerminalInfos(List<TerminalInfo> terminalInfos) {
        this.terminalInfos = terminalInfos;
    }
}
