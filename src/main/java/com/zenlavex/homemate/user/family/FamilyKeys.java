package com.zenlavex.homemate.user.family;

/**
 * 类描述：家庭Bundle的key常量
 * <p/>
 */
public class FamilyKeys {


    /**
     * 键 FamilyDetailPresenter
     */
    public static final String KEY_NEW_FAMILY_DETAILS_PRESENTER = "newfamilydetailspresenter_key";

    /**
     * 键 二维码扫描返回结果
     */
    public static final String KEY_FAMILY_QR_RESULT = "family_qr_result_key";


    /**
     * 键 是否扫描二维码加入家庭
     */
    public static final String KEY_IS_QR_JOIN_FAMILY = "isQrJoinFamily";

    /**
     * 键 family
     */
    public static final String KEY_FAMILY = "family_key";

    /**
     * 键 familyMember
     */
    public static final String KEY_FAMILY_MEMBER = "family_member_key";

    /**
     * 键 authority roomList
     */
    public static final String KEY_AUTHORITY_ROOM_LIST = "family_authroity_room_list_key";

    /**
     * 键 authority deviceList
     */
    public static final String KEY_AUTHORITY_DEVICE_LIST = "family_authroity_device_list_key";

    /**
     * 键 authority sceneList
     */
    public static final String KEY_AUTHORITY_SCENE_LIST = "family_authroity_scene_list_key";


    /**
     * 键 FamilyId
     */
    public static final String KEY_FAMILY_ID = "family_id_key";
    /**
     * 键 FamilyCreatorId
     */
    public static final String KEY_FAMILY_CREATOR_ID = "family_creator_id_key";


    /**
     * 键 familyUserType
     */
    public static final String KEY_FAMILY_USER_TYPE = "family_usertype";




    /**
     * 类型添加
     */
    public static final int TYPE_ADD = 1;

    /**
     * 类型加入
     */
    public static final int TYPE_JOIN = 2;


    /**
     * 键 从家界面修改了房间
     */
    public static final String KEY_MODIFY_ROOM_FROM_HOME = "modify_room_from_home";

    /**
     * 键 房间被授权的选择类型
     */
    public static final String KEY_ROOM_AUTHORITY_SELECT_TYPE = "room_authroity_select_type_type";

    /**
     * 键 家庭详情update type;
     */
    public static final String KEY_FAMILY_DETAILS_UPDATE_TYPE = "family_details_update_type";

    /**
     * 键 family成员中权限列表的指
     */
    public static final String KEY_AUTHORITY_LIST = "authority_list";

    /**
     * 家庭创建者，身份是0
     */
    public static final int ROLE_OWNER = 0;

    /**
     * 家庭成员，身份是1
     */
    public static final int ROLE_MEMBER = 1;


    /**
     * 键 修改昵称
     */
    public static final String KEY_MODIFY_NICK = "modify_nick";
}
