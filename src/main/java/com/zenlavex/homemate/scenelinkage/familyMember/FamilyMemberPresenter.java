/*
 * Lets the user pick which family members' phones trigger an arrive or leave linkage, and turns
 * that choice into linkage conditions. setLinkageConditions must run first. It stores the existing
 * conditions and groups the matching per-user ones into UserTerminal entries in the shared
 * TerminalHolder, or uses one default entry for the current user and phone. It also records the
 * linkageId. loadFamilyMembers then fetches members, prunes conditions for users who left the
 * family, and shows the list, while removeFamilyMember and updateTerminalInfos edit the holder.
 * buildLinkageConditions rebuilds this scene's conditions from the holder, merges them with the
 * stored ones and passes the result to the view.
 */
package com.zenlavex.homemate.scenelinkage.familyMember;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.support.DeviceIdProvider;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.model.family.FamilyUserQuery;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.user.UserTerminalRequest;
import com.zenlavex.homemate.model.user.TerminalInfo;
import com.zenlavex.homemate.model.user.UserTerminal;
import com.zenlavex.homemate.smartscene.manager.LinkageConditionDeletedEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LinkageConditionUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.NumberTextConverter;
import com.zenlavex.homemate.util.LinkageConditionUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FamilyMemberPresenter implements FamilyMemberContract.FamilyLinkageCallback {

    private Context context;
    private FamilyMemberContract.LinkageView view;
    /**
     * Member list from the last query or the local DAO; null until loadFamilyMembers gets a
     * result, and buildLinkageConditions skips the familyId fill-in while it is empty.
     */
    private List<FamilyMember> familyMembers;
    /**
     * Holds the very list passed to setLinkageConditions, not a copy, so removals made by
     * getLinkageConditionsToRemove also change the caller's list.
     */
    private List<LinkageCondition> linkageConditions;
    /**
     * 智能cenceId
     */
    private String linkageId;
    /**
     * 全家出门，全家回家的用户集合
     */
    private TerminalHolder terminalHolder = new TerminalHolder();
    private FamilyUserQuery familyMemberLoader;
    private UserTerminalRequest terminalLoader;
    /**
     * 正在移除终端的家庭成员
     */
    private FamilyMember memberToRemove;
    /**
     * True only when the stored conditions already held at least one per-user condition for this
     * scene; passed unchanged to every showFamilyMembers call.
     */
    private boolean hasTerminals = false;
    /**
     * 38 is treated as arrive and 39 as leave when matching stored conditions and building new
     * ones.
     */
    private int sceneType;

    public FamilyMemberPresenter(Context context, FamilyMemberContract.LinkageView view, int sceneType) {
        this.context = context;
        this.view = view;
        this.sceneType = sceneType;
    }

    /**
     * Builds the fallback selection: one UserTerminal for the logged-in user in the current
     * family, with a single TerminalInfo for this phone's name and unique id.
     */
    private UserTerminal createDefaultUserTerminal() {
        UserTerminal userTerminal = new UserTerminal();
        userTerminal.setUserId(UserAccountStore.getCurrentUserId(context));
        userTerminal.setFamilyId(FamilyManager.getCurrentFamilyId());
        TerminalInfo terminalInfo = new TerminalInfo();
        terminalInfo.setPhoneName(DeviceUtils3.getPhoneName(context));
        terminalInfo.setIdentifier(DeviceIdProvider.getPhoneUniqueId(context));
        List<TerminalInfo> terminalInfos = new ArrayList<>(1);
        terminalInfos.add(terminalInfo);
        userTerminal.setTerminalInfos(terminalInfos);
        Logger2.getCommLogger().logDebug((Object) ("Default userterminal:" + userTerminal));
        return userTerminal;
    }


    /**
     * 把已选的用户显示在界面上，使之处于选中状态
     */
    public void setLinkageConditions(List<LinkageCondition> linkageConditions) {
        this.linkageConditions = linkageConditions;
        List<UserTerminal> selectedTerminals = buildUserTerminals(linkageConditions);
        // Measured before the default entry is added, so a selection that holds only the default
        // still reports false.
        hasTerminals = CollectionUtils.isNotEmpty(selectedTerminals);
        if (CollectionUtils.isEmpty(selectedTerminals)) {
            UserTerminal userTerminal = createDefaultUserTerminal();
            selectedTerminals.add(userTerminal);
        }
        // The same list object becomes both the selected list and the working list, so later edits
        // to the working list also show through getSelectedTerminals.
        terminalHolder.setSelectedTerminals(selectedTerminals);
        terminalHolder.setTerminalList(selectedTerminals);
        refreshAddress();
        // The id comes from the first condition that has a non-empty one; if none has one, the
        // previous value stays.
        if (CollectionUtils.isNotEmpty(linkageConditions)) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (!TextUtils.isEmpty(linkageCondition.getLinkageId())) {
                    linkageId = linkageCondition.getLinkageId();
                    break;
                }
            }
        }
    }

    public void refreshAddress() {
        Family family = FamilyDao.getInstance().findById(FamilyManager.getCurrentFamilyId());
        String address = Family.getAddressWithoutCity(family);
        view.showAddress(address);
    }

    /**
     * 根据已添加的联动条件生成UserTerminal列表
     *
     * @param linkageConditions 已选的联动条件集合
     */
    private List<UserTerminal> buildUserTerminals(List<LinkageCondition> linkageConditions) {
        List<UserTerminal> selectedTerminals = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(linkageConditions)) {
            Map<String, UserTerminal> userTerminalMap = new HashMap<>();
            UserTerminal userTerminal;
            TerminalInfo terminalInfo;
            List<TerminalInfo> terminalInfos;
            Logger2.getCommLogger().logDebug((Object) "Selected linkageConditions--------------------------start");
            for (LinkageCondition linkageCondition : linkageConditions) {
                Logger2.getCommLogger().logDebug((Object) ("Selected linkageCondition:" + linkageCondition));
                int linkageType = linkageCondition.getLinkageType();
                if (linkageType == 7) {
                    int condition = linkageCondition.getCondition();

                    if ((condition == 9 && sceneType == 38)
                            || (condition == 10 && sceneType == 39)) {
                        String userId = linkageCondition.getAuthorizedId();
                        String identifier = linkageCondition.getDeviceId();
                        String phoneName = linkageCondition.getUid();
                        terminalInfo = new TerminalInfo();
                        terminalInfo.setPhoneName(phoneName);
                        terminalInfo.setIdentifier(identifier);
                        terminalInfos = new ArrayList<>();
                        // A user seen before gets the new terminal appended to that user's
                        // existing list instead of a fresh one.
                        if (userTerminalMap.containsKey(userId)) {
                            userTerminal = userTerminalMap.get(userId);
                            if (userTerminal == null) {
                                userTerminal = new UserTerminal();
                                userTerminal.setUserId(userId);
                            }
                            terminalInfos = userTerminal.getTerminalInfos();
                            if (terminalInfos == null) {
                                terminalInfos = new ArrayList<>();
                            }

                        } else {
                            userTerminal = new UserTerminal();
                            userTerminal.setUserId(userId);
                        }
                        terminalInfos.add(terminalInfo);
                        userTerminal.setTerminalInfos(terminalInfos);
                        userTerminalMap.put(userId, userTerminal);
                    }
                }
            }
            Logger2.getCommLogger().logDebug((Object) "Selected linkageConditions--------------------------end");
            Set<Map.Entry<String, UserTerminal>> entries = userTerminalMap.entrySet();
            for (Map.Entry<String, UserTerminal> sellectedUserTerminal : entries) {
                selectedTerminals.add(sellectedUserTerminal.getValue());
            }
        }
        return selectedTerminals;
    }

    public TerminalHolder getTerminalHolder() {
        return terminalHolder;
    }

    /**
     * The loader is created once and reused; each call sends a new query for the current user and
     * family.
     */
    public void loadFamilyMembers() {
        if (familyMemberLoader == null) {
            familyMemberLoader = new FamilyUserQuery() {
                @Override
                public void onFamilyMembersResult(List<FamilyMember> familyMembers, int result) {
                    // On a nonzero result the locally stored members are shown and no pruning
                    // happens, so a failed query does not drop any selection.
                    if (result != 0) {
                        familyMembers = FamilyMemberDao.getInstance().listByFamilyId(FamilyManager.getCurrentFamilyId());
                        Logger2.getCommLogger().logWarn("查询家庭成员失败");
                    } else {
                        // 检测已选择的用户中，是否有被删除掉的，如果有，进行相关处理
                        // 比如，正在创建一个到家的智能，选择了“张三”，但是“张三”已经不是家庭成员了
                        List<String> deletedMembers = findMissingMemberIds(familyMembers);
                        // Pruning runs before the view is updated, so the terminal list handed to
                        // the view no longer holds users who left.
                        deleteFamilyMembers(deletedMembers);
                    }
                    FamilyMemberPresenter.this.familyMembers = familyMembers;
                    if (view != null) {
                        view.onMembersLoaded(result, familyMembers);
                        view.showFamilyMembers(familyMembers, terminalHolder.getTerminalList(), hasTerminals);
                    }
                }
            };
        }
        familyMemberLoader.queryFamilyUsers(UserAccountStore.getCurrentUserId(context), FamilyManager.getCurrentFamilyId());
    }

    /**
     * 检测已选用户中是否有被删除的。
     */
    private List<String> findMissingMemberIds(List<FamilyMember> familyMembers) {
        List<String> missingMembers = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(linkageConditions)) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (linkageCondition.getLinkageType() == 7) {
                    String userId = linkageCondition.getAuthorizedId();
                    boolean isMissing = true;
                    if (CollectionUtils.isNotEmpty(familyMembers)) {
                        for (FamilyMember familyMember : familyMembers) {
                            if (IdValidator.matches(userId, familyMember.getUserId())) {
                                isMissing = false;
                                break;
                            }
                        }
                    }
                    if (isMissing) {
                        missingMembers.add(userId);
                    }
                }
            }
        }
        return missingMembers;
    }


    /**
     * For each missing user, collects the conditions removed under both scene codes and drops that
     * user's entry from the holder. It then posts a single deletion event covering everything
     * collected.
     */
    private void deleteFamilyMembers(List<String> deletedMembers) {
        if (CollectionUtils.isNotEmpty(deletedMembers)) {
            Logger2.getCommLogger().logDebug((Object) ("Need delete family member." + deletedMembers));
            List<LinkageCondition> linkageConditions = new ArrayList<>();
            for (String userId : deletedMembers) {
                List<LinkageCondition> linkageConditionsToDelete = getLinkageConditionsToRemove(38, userId);
                linkageConditions.addAll(linkageConditionsToDelete);
                linkageConditionsToDelete = getLinkageConditionsToRemove(39, userId);
                linkageConditions.addAll(linkageConditionsToDelete);
                terminalHolder.removeTerminalsForUser(userId);
            }
            LinkageConditionDeletedEvent.noticeLinkageConditionDeleted(linkageConditions);
        }
    }


    public void updateTerminalInfos(FamilyMember familyMember, List<TerminalInfo> terminalInfos) {
        terminalHolder.updateTerminalInfos(familyMember.getUserId(), terminalInfos);
        // familyMembers may still be null here if no member query has returned yet.
        view.showFamilyMembers(familyMembers, terminalHolder.getTerminalList(), hasTerminals);
    }

    @Override
    public void removeFamilyMember(FamilyMember familyMember) {
        // The callback reads memberToRemove rather than its own argument, so it acts on the member
        // from the most recent call.
        if (terminalLoader == null) {
            terminalLoader = new UserTerminalRequest() {
                @Override
                public void onTerminalsResult(int result, UserTerminal userTerminal) {
                    if (view != null) {
                        view.onTerminalChanged(userTerminal, result);
                        // Only results 510 and 26 lead to pruning. The member's conditions for
                        // both scene codes are removed and the member's holder entry is dropped.
                        // The list is then reloaded from the local database and redrawn, and the
                        // deletion event is posted.
                        if (result == 510 || result == 26) {
                            List<LinkageCondition> linkageConditions = new ArrayList<>();
                            List<LinkageCondition> linkageConditionsToDelete = getLinkageConditionsToRemove(38, memberToRemove.getUserId());
                            linkageConditions.addAll(linkageConditionsToDelete);
                            linkageConditionsToDelete = getLinkageConditionsToRemove(39, memberToRemove.getUserId());
                            linkageConditions.addAll(linkageConditionsToDelete);
                            // This call removes the member's UserTerminal from the holder's
                            // working list; its return value is not needed here.
                            terminalHolder.getTerminalsForMember(memberToRemove);
                            familyMembers = FamilyMemberDao.getInstance().listByFamilyId(FamilyManager.getCurrentFamilyId());
                            view.showFamilyMembers(familyMembers, terminalHolder.getTerminalList(), hasTerminals);
                            LinkageConditionDeletedEvent.noticeLinkageConditionDeleted(linkageConditions);
                        }
                    }
                }
            };
        }
        memberToRemove = familyMember;
        terminalLoader.requestUserTerminals(familyMember.getUserId(), familyMember.getFamilyId());
    }


    /**
     * 查询与某个用户关联的条件
     *
     * @param linkageConditionCode 到家/外出
     * @param userId               用户id
     */
    private List<LinkageCondition> getLinkageConditionsToRemove(int linkageConditionCode, String userId) {
        List<LinkageCondition> linkageConditionsToRemove = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(linkageConditions)) {
            List<LinkageCondition> tempLinkageConditions = new ArrayList<>();
            // The loop walks a copy because it removes from the stored list, which would otherwise
            // throw ConcurrentModificationException.
            tempLinkageConditions.addAll(linkageConditions);
            // Stays true unless a matching condition for a different user is seen; false keeps the
            // type 6 entry in place.
            boolean hasOtherFamilyMemberCondition = true;
            LinkageCondition deletedConditionEntry = null;
            int linkageType;
            int conditionCode;
            for (LinkageCondition linkageCondition : tempLinkageConditions) {
                linkageType = linkageCondition.getLinkageType();
                conditionCode = linkageCondition.getCondition();
                if (linkageType == 7) {
                    if (linkageConditionCode == 38 && conditionCode == 9) {
                        if (IdValidator.matches(userId, linkageCondition.getAuthorizedId())) {
                            linkageConditions.remove(linkageCondition);
                            linkageConditionsToRemove.add(linkageCondition);
                        } else {
                            hasOtherFamilyMemberCondition = false;
                        }
                    } else if (linkageConditionCode == 39 && conditionCode == 10) {
                        if (IdValidator.matches(userId, linkageCondition.getAuthorizedId())) {
                            linkageConditions.remove(linkageCondition);
                            linkageConditionsToRemove.add(linkageCondition);
                        } else {
                            hasOtherFamilyMemberCondition = false;
                        }
                    }
                } else if (linkageType == 6) {
                    if (linkageConditionCode == 38 && conditionCode == 7) {
                        deletedConditionEntry = linkageCondition;
                    } else if (linkageConditionCode == 39 && conditionCode == 8) {
                        deletedConditionEntry = linkageCondition;
                    }
                }
            }
            // 当家庭成员的条件移除后，检查是否只剩下家庭主动选择的智能执行条件了
            if (hasOtherFamilyMemberCondition && deletedConditionEntry != null) {
                linkageConditions.remove(deletedConditionEntry);
                linkageConditionsToRemove.add(deletedConditionEntry);
            }
            // Checks what is left after the removals; an empty list leaves this true, but then
            // nothing extra is added.
            boolean doesOnlyContainDefaultCondition = true;
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (linkageCondition.getLinkageType() != 1 && linkageCondition.getLinkageType() != 2) {
                    doesOnlyContainDefaultCondition = false;
                }
            }

            if (doesOnlyContainDefaultCondition) {
                linkageConditionsToRemove.addAll(linkageConditions);
            }
        }
        return linkageConditionsToRemove;
    }

    /**
     * 移除该家庭成员的终端后刷新用户列表
     */
    @Override
    public void updateFamilyMember(FamilyMember familyMember) {
        // Drops the member's entry from the holder's working list before redrawing; hasTerminals
        // is not recomputed.
        terminalHolder.getTerminalsForMember(familyMember);
        if (view != null) {
            view.showFamilyMembers(familyMembers, terminalHolder.getTerminalList(), hasTerminals);
        }
    }


    @Override
    public void clearTerminals() {
        // Empties the working list in place; since setLinkageConditions set the same object as the
        // selected list, that list empties as well.
        terminalHolder.clearTerminalList();
    }

    public void onTerminalInfosChanged(List<TerminalInfo> terminalInfos) {
    }

    public void stopRequests() {
        // Either loader is null until the method that creates it has run once.
        BaseRequest.stopRequests(familyMemberLoader, terminalLoader);
    }

    /**
     * 根据已选的用户终端生成联动条件，与其他已有条件合并后显示
     *
     * @param action
     * @param actionName
     */
    @Override
    public void buildLinkageConditions(int action, String actionName) {
        // Copies each terminal owner's familyId from the loaded members; a terminal whose user is
        // not loaded keeps its current familyId.
        List<UserTerminal> userTerminalList = terminalHolder.getTerminalList();
        if (CollectionUtils.isNotEmpty(userTerminalList) && CollectionUtils.isNotEmpty(familyMembers)) {
            for (UserTerminal userTerminal : userTerminalList) {
                String userId = userTerminal.getUserId();
                for (FamilyMember familyMember : familyMembers) {
                    if (NumberTextConverter.equalsNonNull(userId, familyMember.getUserId())) {
                        userTerminal.setFamilyId(familyMember.getFamilyId());
                        break;
                    }
                }
            }
        }
        // useOtherConditions 是除了当前条件外的其他条件集合
        List<LinkageCondition> useOtherConditions = new ArrayList<>();
        int conditionCode;
        int linkageType;
        // Index of the first stored condition that belongs to this scene, so the rebuilt block can
        // go back in the same place; -1 when there is none.
        int position = -1;
        if (CollectionUtils.isNotEmpty(linkageConditions)) {
            for (int i = 0; i < linkageConditions.size(); i++) {
                LinkageCondition linkageCondition = linkageConditions.get(i);
                linkageType = linkageCondition.getLinkageType();
                // Type 6 and 7 conditions with codes 7 or 9 (scene 38) or 8 or 10 (scene 39) are
                // left out, to be replaced. Everything else is kept in order. Example: [type 1,
                // type 6 code 7, type 7 code 9, type 2] with scene 38 keeps [type 1, type 2] and
                // sets position to 1.
                if (linkageType == 7 || linkageType == 6) {
                    conditionCode = linkageCondition.getCondition();
                    if ((conditionCode == 7
                            || conditionCode == 9)
                            && sceneType == 38) {
                        if (position == -1) {
                            position = i;
                        }
                    } else if ((conditionCode == 8
                            || conditionCode == 10)
                            && sceneType == 39) {
                        if (position == -1) {
                            position = i;
                        }
                    } else {
                        useOtherConditions.add(linkageCondition);
                    }
                } else {
                    useOtherConditions.add(linkageCondition);
                }
            }
        }
        List<LinkageCondition> buildLinkageCondition = new ArrayList<>();
        // With no selected terminals, no conditions are built for this scene, so its old ones
        // simply disappear.
        if (CollectionUtils.isNotEmpty(userTerminalList)) {
            boolean isArrive = false;
            if (sceneType == 38)
                isArrive = true;
            // One family-wide condition comes first, code 7 when arriving and 8 when leaving,
            // followed by the conditions built from each UserTerminal.
            LinkageCondition familyCondition = LinkageConditionUtil2.createFamilyCondition(FamilyManager.getCurrentFamilyId(), isArrive ? 7 : 8, action, actionName);
            buildLinkageCondition.add(familyCondition);
            for (UserTerminal userTerminal : userTerminalList) {
                List<LinkageCondition> terminalConditions = LinkageConditionUtil2.createTerminalConditions(userTerminal, isArrive, action, actionName);
                buildLinkageCondition.addAll(terminalConditions);
            }
        }

        boolean isNewSceneCondition = CollectionUtils.isEmpty(linkageConditions);
        List<LinkageCondition> resultLinkageConditons = new ArrayList<>();
        for (LinkageCondition linkCondition : buildLinkageCondition) {
            boolean sameCondition = false;
            String sceneId = linkageId;
            // Every built condition gets the stored linkageId, which stays null for a scene whose
            // conditions carried none.
            linkCondition.setLinkageId(sceneId);
            if (!isNewSceneCondition) {
                for (LinkageCondition condition : linkageConditions) {
                    int linkageType1 = condition.getLinkageType();
                    // A stored condition judged the same is reused and updated in place instead of
                    // the new one, so its other fields are kept. A type 6 condition takes only the
                    // new deviceId; others also take authorizedId and uid.
                    if (LinkageConditionUtil.isSameCondition(linkCondition, condition)) {
                        sameCondition = true;
                        if (linkageType1 == 6) {
                            condition.setDeviceId(linkCondition.getDeviceId());
                        } else {
                            condition.setDeviceId(linkCondition.getDeviceId());
                            condition.setAuthorizedId(linkCondition.getAuthorizedId());
                            condition.setUid(linkCondition.getUid());
                        }
                        resultLinkageConditons.add(condition);
                    }
                }
            }
            if (!sameCondition) {
                resultLinkageConditons.add(linkCondition);
            }
        }
        // Continuing the example: the built block is inserted at index 1, giving [type 1,
        // built..., type 2]. A missing or out-of-range position appends the block at the end.
        if (position != -1 && position < useOtherConditions.size()) {
            useOtherConditions.addAll(position, resultLinkageConditons);
        } else {
            useOtherConditions.addAll(resultLinkageConditons);
        }

        // With no stored conditions (a new scene), the helper's default conditions are placed
        // after the built ones.
        if (CollectionUtils.isEmpty(linkageConditions)) {
            List<LinkageCondition> defaults = LinkageConditionHelper.getDefaultConditions();
            useOtherConditions.addAll(defaults);
        }
        view.showLinkageConditions(useOtherConditions);
    }
}
