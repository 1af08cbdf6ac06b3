/*
 * Collects String constants used as keys and action names, plus two int mode values. Every String
 * is a compile-time constant, so its text is copied into each class that uses it, and classes
 * compiled against an old value keep that value until rebuilt. A sender and a reader match only
 * when both strings are identical, case included. Several constants share one text, such as serial
 * and serialNumber, and so reach the same entry. Names that look alike can still hold different
 * text, so two similar names do not mean the same key.
 */
package com.zenlavex.homemate.data;

/**
 * Intent键值常量
 */
public class IntentKeys {
    /**
     * Keys compare by exact text, so editing a value here breaks matching with any place that
     * still uses the old literal.
     */
    public static final String searchDevice = "searchDevice";
    public static final String firstSelectedIndex = "first_selected_index";
    public static final String secondSelectedIndex = "second_selected_index";
    public static final String delayTime = "delayTime";
    public static final String exitAccount = "exitAccount";
    public static final String login = "login";
    /**
     * Login365 starts with a capital L, while login365Result starts in lower case; the different
     * case and suffix make them separate keys.
     */
    public static final String login365 = "Login365";
    public static final String cancelLogin365 = "cancelLogin365";
    public static final String doubleClickExitApp = "doubleClickExitApp";
    public static final String getUserFamilyInfo = "getUserFamilyInfo";
    public static final String finish = "finish";
    public static final String toMain = "toMain";
    public static final String noProcess = "noProcess";
    public static final String bindSize = "bind_size";
    public static final String commonDevice = "common_device";
    public static final String bottomTabType = "bottomTabType";
    public static final String vicenterAddActionType = "VICENTER_ADD_ACTION_TYPE";
    public static final String vicenterAddActionPosition = "VICENTER_ADD_ACTION_POSITION";
    /**
     * serverLoginResult, loginServerResult and loginResult are three distinct keys despite their
     * similar names; a value put under one is not found under another.
     */
    public static final String serverLoginResult = "serverLoginResult";
    public static final String loginIntent = "loginIntent";
    public static final String activityCode = "activityCode";
    /**
     * userName, userId and showUserName are separate keys, so each must be read with the same
     * constant it was written with.
     */
    public static final String userName = "userName";
    public static final String userId = "userId";
    public static final String familyId = "familyId";
    /**
     * family and familyId are separate keys, as are familyUserId and familyUserNick further down.
     */
    public static final String family = "family";
    public static final String md5Password = "md5Password";
    public static final String tab = "tab";
    public static final String floor = "floor";
    /**
     * Same text as DeviceInfoKeys.uidKey, so either constant reaches the same entry.
     */
    public static final String uid = "uid";
    /**
     * serialNumber below also holds "serial", so the two constants reach the same entry.
     */
    public static final String serial = "serial";
    public static final String target = "target";
    public static final String goToMain = "goToMain";
    public static final String login365Result = "login365Result";
    public static final String loadImportantData = "loadImportantData";
    public static final String loadDataType = "loadDataType";
    public static final String switchFamily = "switchFamily";
    public static final String toMainSource = "toMainSource";
    public static final String activityName = "activityName";
    /**
     * LOAD_DATA and LOADED_DATA are upper case, unlike most keys here, and differ by two letters,
     * so a match on one never catches the other.
     */
    public static final String loadDataAction = "LOAD_DATA";
    public static final String loadedDataAction = "LOADED_DATA";
    public static final String tableNames = "tableNames";
    public static final String tableName = "tableName";
    public static final String loadEvent = "LOAD_EVENT";
    public static final String security = "security";
    public static final String armType = "arm_type";
    public static final String acPanel = "acpanel";
    public static final String securityWarning = "security_warning";
    public static final String warningMember = "warning_member";
    public static final String warningMembers = "warning_members";
    public static final String maxSortNum = "max_sort_num";
    /**
     * all_one_data is a different key from all_one_save_data (allOneSaveData), so the two carry
     * separate values.
     */
    public static final String allOneData = "all_one_data";
    public static final String allOneRemoteIds = "all_one_remote_ids";
    public static final String allOneIrKey = "all_one_ir_key";
    public static final String startCamera = "startCamera";
    public static final String showUserName = "showUserName";
    public static final String errorCode = "errorCode";
    public static final String hb = "hb";
    public static final String firstEditDevice = "first_edit_device";
    public static final String gatewayUids = "gatewayUids";
    public static final String gatewayList = "gatewayList";
    /**
     * The text is "uids", not the constant name, so a search for the literal must use that word.
     */
    public static final String uidList = "uids";
    public static final String loginResult = "loginResult";
    public static final String loginServerResult = "loginServerResult";
    public static final String linkageConditionAction = "linkageConditionAction";
    /**
     * The text starts with a capital I, so a lower-case form of the same word would not match.
     */
    public static final String intelligentSceneConditionType = "IntelligentSceneConditionType";
    public static final String serialNumber = "serial";
    public static final String code = "code";
    /**
     * Same text as DeviceInfoKeys.modelKey, so either constant reaches the same entry.
     */
    public static final String model = "model";
    public static final String ssid = "ssid";
    public static final String password = "password";
    public static final String clotheShorseCountdown = "clotheShorseCountdown";
    public static final String deviceType = "deviceType";
    public static final String deviceTypeName = "deviceTypeName";
    public static final String productType = "productType";
    public static final String addDeviceScheme = "add_device_scheme";
    public static final String authUnlockData = "authUnlockData";
    public static final String doorUserData = "doorUserData";
    public static final String doorUserId = "doorUserId";
    public static final String room = "room";
    public static final String sceneId = "sceneId";
    public static final String unbindWifiDevice = "unbind_wifi_device";
    public static final String loadParam = "loadParam";
    public static final String intentSource = "intentSourcce";
    public static final String connectAp = "connect_ap";
    public static final String queryLatestMessage = "queryLatestMessage";
    public static final String queryUserMessageType = "queryUserMessageType";
    public static final String queryMessageSecurity = "queryMessageSecurity";
    public static final String queryMessageCommon = "queryMessageCommon";
    public static final String sceneType = "scene_type";
    public static final String createPresuppositionScene = "create_presupposition_scene";
    /**
     * modeOne and modeTwo are the only int members; they are values, not keys, and cannot be used
     * where a String key is expected.
     */
    public static final int modeOne = 1;
    public static final int modeTwo = 2;

    public static final String sceneKey = "scene_key";
    public static final String roomCommonSceneList = "room_common_scene_list";
    public static final String isShowClearRecord = "isShowClearRecord";
    public static final String shareDeviceUsers = "share_device_users";
    public static final String selectMainTab = "selectMainTab";
    public static final String dataType = "dataType";
    public static final String resetDialog = "resetDialog";
    public static final String infoPushMsg = "infoPushMsg";
    public static final String isFromNotification = "isFromNotification";
    public static final String message = "message";
    /**
     * The text starts with a capital F, unlike the constant name, so senders and readers must use
     * this constant or the exact same case.
     */
    public static final String familyDeletedPushMsg = "FamilyDeletedPushMsg";
    public static final String unbindHud = "unbindHud";
    public static final String boundHub = "boundHub";
    public static final String hubAllSearch = "hubAllSearch";
    public static final String allOneSaveData = "all_one_save_data";
    public static final String splistSpKey = "splist_sp_key";
    public static final String isHomeClick = "is_home_click";
    public static final String isVoiceClick = "is_voice_click";
    public static final String isChangeRemote = "is_change_remote";
    /**
     * isStartLearn and isStartLearnFlag hold identical text, so a value written through one can be
     * read through the other.
     */
    public static final String isStartLearn = "is_start_learn";
    public static final String isStartLearnFlag = "is_start_learn";
    public static final String isAction = "is_action";
    public static final String limitSet = "limit_set";
    public static final String rgbShow = "RGB_SHOW";
    /**
     * These two actions use a dotted prefix different from repeatAlarmAction, hubResultAction and
     * hubResultsAction, so a filter written for one prefix will not match the other.
     */
    public static final String serviceInitFinishAction = "com.zenlavex.vihometv.service_init_finish_action";
    public static final String loginFinishAction = "com.zenlavex.vihometv.login_finish_action";
    public static final String loginConfig = "loginConfig";
    public static final String startApp = "startApp";
    /**
     * Actions under the com.zenlavex.homemate prefix; filters and senders must use the identical
     * text.
     */
    public static final String repeatAlarmAction = "com.zenlavex.homemate.HOMEMATE_REPEATE_ALARM";
    public static final String productName = "productName";
    public static final String hubName = "hubName";
    public static final String updateInfos = "updateInfos";
    public static final String bindActionType = "bindActionType";
    public static final String isRemoteBind = "isRemoteBind";
    /**
     * hubResultAction and hubResultsAction differ only by a trailing s. Each names a separate
     * action, and a receiver registered for one does not get the other.
     */
    public static final String hubResultAction = "com.zenlavex.homemate.HubResult";
    public static final String hubResultsAction = "com.zenlavex.homemate.HubResults";
    public static final String backgroundMusicScanError = "background_music_scan_error";
    public static final String timingGroup = "timing_group";
    public static final String pairProgramHasChannelName = "PairProgramHasChannelName";
    public static final String hubUpgradeEvent = "hubUpgradeEvent";
    public static final String bleHandshakeResult = "ble_hankshake_result";
    public static final String bleAuthUnlock = "ble_auth_unlock";
    public static final String isBleShouldReset = "is_ble_should_reset";
    public static final String isBleBinded = "is_ble_binded";
    public static final String zigbeeMac = "zigbee_mac";
    public static final String linkageCondition = "linkage_condition";
    public static final String linkageConditionIndex = "linkage_condition_index";
    public static final String linkageConditionDelFlag = "linkage_condition_del_flag";
    public static final String conditionRelation = "condition_relation";
    public static final String addResultType = "add_result_type";
    public static final String nwkStatus = "nwk_status";
    public static final String typeTo = "type_to";
    public static final String typeToWhenConnect = "type_to_when_connect";
    public static final String activityFrom = "activity_from";
    public static final String bleDevice = "ble_device";
    public static final String isSceneRetry = "is_scene_retry";
    public static final String isGroupRetry = "is_group_retry";
    public static final String appFrom = "appFrom";
    public static final String alarmKeepTime = "alarm_keep_time";
    public static final String alarmMediaType = "alarm_media_type";
    public static final String setWifiSsid = "set_wifi_ssid";
    public static final String isWidgetClick = "is_widget_click";
    public static final String extraAppwidgetId = "extra_appwidget_id";
    /**
     * The text is upper-case QRCode; "qrcode" or "QrCode" would be different keys.
     */
    public static final String qrCode = "QRCode";
    public static final String deviceQrCodeInfo = "deviceQrCodeInfo";
    public static final String authorityList = "authority_list";
    public static final String messagePushType = "message_push_type";
    public static final String hubUpgradeStates = "hubUpgradeStates";
    public static final String deviceNameTitle = "deviceNameTitle";
    public static final String addHubBean = "addHubBean";
    public static final String delFlagHubList = "delFlagHubList";
    public static final String isSwitchToDefalut = "isSwitchToDefalut";
    public static final String familyUserId = "familyUserId";
    public static final String familyUserNick = "familyUserNick";
    public static final String initAppsetting = "init_appsetting";
    /**
     * isVoiceControl and isVoiceControlFlag hold the same text, so they reach the same entry.
     */
    public static final String isVoiceControl = "is_voice_control";
    public static final String isVoiceControlFlag = "is_voice_control";
    public static final String usetType = "uset_type";
    public static final String isAddCustomRemoteControl = "is_add_custom_remote_control";
    public static final String bleMac = "ble_mac";
    public static final String bleSecretKey = "ble_secret_key";
    public static final String bleHasUser = "ble_has_user";
    public static final String bleDoorUserList = "ble_door_user_list";
    public static final String bleDoorUser = "ble_door_user";
    public static final String modelId = "modelId";
    public static final String bleDefaultFingerItem = "ble_default_finger_item";
    public static final String bleDefaultFingerName = "ble_default_finger_name";
    public static final String bleFingerPos = "ble_finger_pos";
    public static final String bleFingerValidNbr = "ble_finger_valid_nbr";
    public static final String blePwdPos = "ble_pwd_pos";
    public static final String blePwd = "ble_pwd";
    public static final String authorizedId = "authorizedId";
    public static final String device = "device";
    public static final String registerTypeEmail = "register_type_email";
    public static final String selectedMixpad = "selected_mixpad";
    public static final String isFromAddMixpad = "is_from_add_mixpad";
    public static final String musicTag = "music_tag";
    public static final String musicTitle = "music_title";
    public static final String musicAll = "music_all";
    public static final String musicLocal = "music_local";
    public static final String musicFavorite = "music_favorite";
    public static final String musicClassify = "music_classify";
    /**
     * Has the same constant name as DeviceInfoKeys.deviceListKey but different text
     * ("device_list_key" vs "deviceList"), so which class is referenced decides which key is used.
     */
    public static final String deviceListKey = "device_list_key";
    public static final String address = "address";
    public static final String deleteResult = "delete_result";
    public static final String showDelete = "show_delete";
    public static final String musicListPresenter = "MusicListPresenter";
    public static final String targetToActivity = "target_to_activity";
    public static final String targetToIntent = "target_to_Intent";
    public static final String activityStart = "activity_start";
    public static final String uniqueId = "uniqueId";
    public static final String autoLockAuthUnlock = "auto_nomously_lock_auth_unlock";
    public static final String authPasswordType = "auth_password_type";
    public static final String priorityLevel = "priority_level";
    public static final String selectComplexCondition = "select_complex_condition";
    /**
     * Upper-case REFRESH; a lower-case "refresh" would be a different key.
     */
    public static final String refresh = "REFRESH";
    public static final String pic = "pic";
    public static final String fromScannedResult = "from_scanned_result";
    public static final String groupType = "group_type";
    public static final String firmwareVersions = "firmware_versions";
    public static final String isForceUpdate = "is_force_update";
    public static final String viewList = "view_list";
    public static final String fastIndex = "fast_index";
    public static final String isGotoMain = "is_goto_main";
    public static final String webTitle = "web_title";
    public static final String isSetWebTitle = "is_set_web_title";
    public static final String needShowShare = "need_show_share";
    public static final String isSuperiorProduct = "isSuperiorProduct";
    public static final String isCalculateTime = "isCalculateTime";
    public static final String isShowGoodsDetail = "isShowGoodsDetail";
    public static final String taobaoGoodsUrlKey = "taobao_goods_url_key";
    public static final String checkMixPadBindStatus = "checkMixPadBindStatus";
    public static final String channel = "channel";
    public static final String customChannel = "custom_channel";
    public static final String channelName = "channel_name";
    public static final String theme = "theme";
    public static final String defaultSsid = "default_ssid";
    public static final String mixPadCheckNetwork = "mixPadCheckNetwork";
    public static final String appApkFile = "appApkFile";
    /**
     * data and jsonData are separate keys; a value under one is not found under the other.
     */
    public static final String data = "data";
    public static final String isAutoLogin = "isAutoLogin";
    public static final String isGetRemoteSTB = "isGetRemoteSTB";
    public static final String jsonData = "jsonData";
    public static final String registerType = "register_type";
    public static final String registerTypePhone = "register_type_phone";
    public static final String from = "from";
    public static final String group = "group";
    public static final String isSetGroupMember = "is_set_group_member";
    public static final String filterType = "filterType";
    /**
     * Same text as ControlCommands.order, although nothing else links the two classes.
     */
    public static final String order = "order";
    public static final String sceneKeypadId = "scene_keypad_id";
    public static final String deviceId = "deviceId";
    public static final String devices = "devices";
    public static final String frequentlyMode = "frequentlyMode";
    public static final String securityDevice = "securityDevice";
    public static final String timing = "timing";
    public static final String timingType = "timing_type";
    public static final String editType = "edit_type";
    public static final String action = "action";
    public static final String actions = "actions";
    public static final String keyNo = "keyNo";
    public static final String keyAction = "keyAction";
    public static final String remoteBind = "remoteBind";
    public static final String keyName = "keyName";
    public static final String selectBindDeviceIds = "selectBindDeviceIds";
    public static final String selectBinds = "selectBinds";
    public static final String selectActions = "selectActions";
    public static final String deleteBindId = "deleteBindId";
    public static final String addBindId = "addBindId";
    public static final String checkDevice = "checkDevice";

    public static final String fromAddGateway = "fromAddGateway";
    /**
     * SCENE holds "scene", which is a separate key from sceneId, sceneType ("scene_type") and
     * sceneKey ("scene_key").
     */
    public static final String SCENE = "scene";

}
