/*
 * Pairs the member-list screen with its presenter: the presenter loads or queries members and
 * pushes each resulting list to the view through showMembers.
 */
package com.zenlavex.homemate.user.family.member;

import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.base.ValueListener;
import com.zenlavex.homemate.bo.FamilyMember;

import java.util.List;

public interface FamilyMemberContract {

    public interface View2 extends ValueListener {

        /**
         * 显示成员
         *
         * @param members 成员
         */
        void showMembers(List<FamilyMember> members);

    }


    /**
     * registerListener must run before a query can report results; the presenter's
     * queryFamilyMembers calls it itself on first use.
     */
    public interface Presenter extends Marker {

        /**
         * 注册监听
         */
        void registerListener();

        /**
         * 加载家庭成员
         */
        void loadFamilyMembers(String familyId);

        /**
         * 注销监听
         */
        void unregisterListener();

        /**
         * 查询家庭成员
         */
        void queryFamilyMembers(String familyId);
    }

}
