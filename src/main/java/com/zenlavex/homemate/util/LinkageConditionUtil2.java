/*
 * Builds and summarises linkage conditions of two kinds: family conditions (linkage type 6) keyed
 * by a family id, and terminal conditions (type 7) that record a user's phone through
 * authorizedId, deviceId and uid. createTerminalConditions expands one UserTerminal into one
 * condition per terminal, each built by createTerminalCondition. getFamilyMemberConditions reads
 * such conditions back: it matches authorizedId against the current family's members and prints
 * the stored uid, which for terminal conditions is the phone name.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.user.TerminalInfo;
import com.zenlavex.homemate.model.user.UserTerminal;

import java.util.ArrayList;
import java.util.List;

public class LinkageConditionUtil2 {

    /**
     * Names are joined with "," and no space; when CollectionUtils reports the list empty, the
     * result is "".
     */
    public static String getTerminalNames(List<TerminalInfo> infos) {
        if (CollectionUtils.isNotEmpty(infos)) {
            StringBuffer sb = new StringBuffer();
            for (TerminalInfo info : infos) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(info.getPhoneName());
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Produces one line per family member that has matching conditions, in family-list order: the
     * member name, ": ", then the uids joined by ", ", with lines separated by "\n". A member N
     * with two matching conditions of uid p1 and p2 gives "N: p1, p2". Members without matches add
     * no line, and an empty member list is logged as a warning and gives "".
     */
    public static String getFamilyMemberConditions(final List<LinkageCondition> conditions) {
        if (CollectionUtils.isNotEmpty(conditions)) {
            String curFamilyId = FamilyManager.getCurrentFamilyId();
            List<FamilyMember> familyMembers = FamilyMemberDao.getInstance().listByFamilyId(curFamilyId);
            if (CollectionUtils.isNotEmpty(familyMembers)) {
                StringBuffer sbGroup = new StringBuffer();
                StringBuffer sbChild = new StringBuffer();
                for (FamilyMember familyMember : familyMembers) {
                    String userId = familyMember.getUserId();
                    // Reset for each member, so each line holds only that member's uids.
                    sbChild.setLength(0);
                    for (LinkageCondition condition : conditions) {
                        if (StringUtil.isEqual(userId, condition.getAuthorizedId())) {
                            // The first match also writes the name prefix; later matches append
                            // only the separator and the uid.
                            if (sbChild.length() > 0) {
                                sbChild.append(", ");
                                sbChild.append(condition.getUid());
                            } else {
                                sbChild.append(FamilyMember.getHomeMateFamilyMemberName(familyMember));
                                sbChild.append(": ");
                                sbChild.append(condition.getUid());
                            }
                        }
                    }
                    if (sbChild.length() > 0) {
                        if (sbGroup.length() > 0) {
                            sbGroup.append("\n");
                        }
                        sbGroup.append(sbChild.toString());
                    }
                }
                sbChild.setLength(0);
                return sbGroup.toString();
            } else {
                Logger2.getCommLogger().logWarn("查询不到家庭成员。curFamilyId:" + curFamilyId);
            }
        }
        return "";
    }

    public static LinkageCondition createFamilyCondition(final String familyId,
                                                         int condition,
                                                         int priorityLevel,
                                                         String conditionRelation) {
        LinkageCondition linkageCondition = new LinkageCondition();
        linkageCondition.setLinkageType(6);
        linkageCondition.setCondition(condition);
        linkageCondition.setPriorityLevel(priorityLevel);
        linkageCondition.setConditionRelation(conditionRelation);
        // An empty familyId leaves deviceId unset and only logs an error; the condition is still
        // returned.
        if (!TextUtils.isEmpty(familyId)) {
            linkageCondition.setDeviceId(familyId);
        } else {
            Logger2.getCommLogger().logError("找不到familyId");
        }
        return linkageCondition;
    }

    public static List<LinkageCondition> createTerminalConditions(final UserTerminal
                                                                          userTerminal, boolean enter, int priorityLevel, String conditionRelation) {
        List<LinkageCondition> conditions = new ArrayList<>();
        int condition;
        // Condition code 9 is used when enter is true, otherwise 10; every created condition
        // shares it, along with the given priority and relation.
        if (enter) {
            condition = 9;
        } else {
            condition = 10;
        }
        List<TerminalInfo> terminalInfos = userTerminal.getTerminalInfos();
        // One condition is created per TerminalInfo, in list order; an empty terminal list gives
        // an empty result.
        for (TerminalInfo terminalInfo : terminalInfos) {
            LinkageCondition linkageCondition = createTerminalCondition(userTerminal, terminalInfo, condition);
            linkageCondition.setPriorityLevel(priorityLevel);
            linkageCondition.setConditionRelation(conditionRelation);
            conditions.add(linkageCondition);
        }
        return conditions;
    }

    public static LinkageCondition createTerminalCondition(final UserTerminal userTerminal,
                                                           TerminalInfo terminalInfo,
                                                           int condition) {
        LinkageCondition linkageCondition = new LinkageCondition();
        linkageCondition.setLinkageType(7);
        linkageCondition.setCondition(condition);
        // deviceId holds the terminal identifier, while authorizedId and uid carry the user id and
        // phone name that getFamilyMemberConditions matches and prints.
        linkageCondition.setDeviceId(terminalInfo.getIdentifier());
        linkageCondition.setAuthorizedId(userTerminal.getUserId());
        linkageCondition.setUid(terminalInfo.getPhoneName());
        return linkageCondition;
    }
}
