/*
 * Pairs the join-existing-family screen with its presenter: the view reports results or errors
 * from family-by-id lookups, while the presenter runs the family search and the id query.
 */
package com.zenlavex.homemate.user.family.join.exist;

import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.base.ValueListener;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.model.family.FamilyCallback;

public interface FamilyJoinExistContract {
    interface View2 extends ValueListener {
        /**
         * 家庭信息查找回调
         * @param family
         */
        void onFamilyFound(Family family);

        /**
         * 查询家庭信息失败，提示
         * @param errCode
         */
        void onSearchError(int errCode);
    }

    interface Presenter extends Marker {
        /**
         * 确保搜索模型已创建
         */
        void ensureSearchModel();

        /**
         * 搜索家庭
         */
        void searchFamily(FamilyCallback resultCallback);

        /**
         * 取消搜索
         */
        void cancelSearch();

        /**
         * 确定查找结果回调方法
         */
        void initQueryListener();

        /**
         * 根据familyId查找家庭
         */
        void queryFamilyInfo(String familyId);

        /**
         * Releases the search and query models; the view calls it when it is destroyed.
         */
        void onDestroy();
    }
}
