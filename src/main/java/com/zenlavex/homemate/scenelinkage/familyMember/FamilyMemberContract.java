package com.zenlavex.homemate.scenelinkage.familyMember;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.model.user.UserTerminal;

import java.util.List;

/**
 * Picking the family members whose arrival (38) or leaving (39) triggers a linkage: what the
 * presenter tells the screen, and what the screen asks of the presenter.
 */
public interface FamilyMemberContract {

    interface LinkageView {
        /**
         * @param address the family's address, without the city
         */
        void showAddress(String address);

        void onMembersLoaded(int result, List<FamilyMember> familyMembers);

        /**
         * @param terminals    the picked members' terminals
         * @param hasTerminals true when the linkage already had member conditions
         */
        void showFamilyMembers(List<FamilyMember> familyMembers, List<UserTerminal> terminals, boolean hasTerminals);

        void onTerminalChanged(UserTerminal userTerminal, int result);

        /**
         * @param linkageConditions every condition of the linkage, the picked members' included
         */
        void showLinkageConditions(List<LinkageCondition> linkageConditions);
    }

    interface FamilyLinkageCallback {
        void removeFamilyMember(FamilyMember familyMember);

        void updateFamilyMember(FamilyMember familyMember);

        void clearTerminals();

        /**
         * @param action     priority level of the built conditions
         * @param actionName relation of the built conditions ("or" / "and")
         */
        void buildLinkageConditions(int action, String actionName);
    }
}
