package com.zenlavex.homemate.user.family;

/**
 * Description:家庭地图常量，按类名反射使用
 */
public interface FamilyMapActivityNames {

    /**
     * 家庭地图
     */
    String FAMILY_MAP_ACTIVITY = "com.zenlavex.homemate.user.family.position.FamilyMapActivity";


    /**
     * 海外家庭地图
     */
    String OVERSEA_FAMILY_MAP_ACTIVITY = "com.zenlavex.homemate.user.family.location.OverseaFamilyMapActivity";

}
