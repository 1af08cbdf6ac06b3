/*
 * Turns numeric failure codes into localized, user-facing message strings by looking each code up
 * in a table chosen by the failure's category. getErrorMessage is the entry point: it routes a
 * FailType to one of four static lookups, each a switch from an int code to an Android string
 * resource read through the supplied Context. The tables are independent, except that the WIFI_C1
 * lookup handles four codes itself and hands every other code to the BLE lookup. Codes with no
 * case reach a default branch that formats the UNKNOW_ERROR resource with the code. Nothing is
 * cached, so every call reads the resources again through the Context it is given.
 */
package com.zenlavex.homemate.data;

import android.content.Context;

import com.zenlavex.homemate.model.ble.FailType;
import com.smarthome.gynoid.R;

import java.net.HttpURLConnection;

/**
 * Holds static lookups only. It has no fields, and each method reads nothing but the Context and
 * code passed in, so no instance or setup call is needed before use.
 */
public class ErrorMessages {

    /**
     * Dispatches on failType and returns whatever the matching lookup produces. errorMessage
     * starts as an empty string and the default branch does nothing, so a failType that matches
     * none of the four cases returns an empty string rather than the unknown-error text; callers
     * that display the result should expect that. A null failType makes the enum switch throw
     * NullPointerException before any lookup runs.
     */
    public static String getErrorMessage(Context context, FailType failType, int errorCode) {
        String errorMessage = "";
        switch (failType) {
            case SERVER:
                errorMessage = getServerErrorMessage(context, errorCode);
                break;
            case BLE:
                errorMessage = getBleErrorMessage(context, errorCode);
                break;
            case HTTP:
                errorMessage = getHttpErrorMessage(context, errorCode);
                break;
            case WIFI_C1:
                errorMessage = getWifiC1ErrorMessage(context, errorCode);
                break;
            default:
                break;
        }
        return errorMessage;
    }

    /**
     * Maps a server result code to its message. Java rejects duplicate case labels at compile
     * time, so each code appears only once in this switch, and the order of the cases has no
     * effect. Several codes share one resource by stacking labels: for example 8, 142 and 10372
     * all give OFFLINE_DEVICE. Example: 10322 matches the stacked TIMEOUT case, while 99999
     * matches nothing and goes to default.
     */
    public static String getServerErrorMessage(Context context, int errorCode) {

        // Read on every call, even when a specific case matches. Only the default branch uses it,
        // where it serves as the String.format pattern.
        String unknowErrorMsg = context.getResources().getString(R.string.UNKNOW_ERROR);
        String errorMsg;
        switch (errorCode) {
            // Code 0 is mapped like any other code, so a success result passed in comes back as
            // the SUCCESS text rather than as an empty string.
            case 0:
                errorMsg = context.getResources().getString(R.string.SUCCESS);
                break;

            // 26 and 504 share one message. To give another code the same text, stack a further
            // case label here instead of copying the getString call.
            case 26:
            case 504:
                errorMsg = context.getResources().getString(R.string.DATA_NOT_EXIST);
                break;

            case 1:
                errorMsg = context.getResources().getString(R.string.FAIL);
                break;

            // 73 and 10322 both resolve to TIMEOUT, the same resource that the HTTP lookup returns
            // for HttpURLConnection.HTTP_CLIENT_TIMEOUT (408).
            case 73:
            case 10322:
                errorMsg = context.getResources().getString(R.string.TIMEOUT);
                break;

            case 29:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_BIND);
                break;

            // Server code 2 gives NOT_LOGIN_ERROR. In the HTTP table the same int 2 is
            // ERROR_TOKEN_INVALID, so the FailType passed in decides which meaning applies.
            case 2:
                errorMsg = context.getResources().getString(R.string.NOT_LOGIN_ERROR);
                break;

            case 3:
                errorMsg = context.getResources().getString(R.string.STORAGE_FULL_ERROR);
                break;
            case 4:
                errorMsg = context.getResources().getString(R.string.LOAD_IR_STORAGE_FULL_ERROR);
                break;

            case 5:
                errorMsg = context.getResources().getString(R.string.GATEWAY_BINDED);
                break;

            case 6:
                errorMsg = context.getResources().getString(R.string.GATEWAY_NOT_BINDED);
                break;

            case 7:
                errorMsg = context.getResources().getString(R.string.NET_ERROR);
                break;

            // Three codes from different numeric ranges share OFFLINE_DEVICE. The nearby 10373 is
            // not among them and gets HUB_OFFLINE further down.
            case 8:
            case 142:
            case 10372:
                errorMsg = context.getResources().getString(R.string.OFFLINE_DEVICE);
                break;

            case 9:
                errorMsg = context.getResources().getString(R.string.USER_NOT_BINDED);
                break;

            case 10:
                errorMsg = context.getResources().getString(R.string.DIMMING_COUNT_MAX_ERROR);
                break;

            case 11:
                errorMsg = context.getResources().getString(R.string.PHONE_CODE_NOT_MATCH);
                break;

            case 12:
                errorMsg = context.getResources().getString(R.string.USER_PASSWORD_ERROR);
                break;

            case 13:
                errorMsg = context.getResources().getString(R.string.USER_REGISTER_ERROR);
                break;

            case 14:
                errorMsg = context.getResources().getString(R.string.AUTH_CODE_EXPIRED);
                break;

            case 15:
                errorMsg = context.getResources().getString(R.string.AUTH_CODE_ERROR);
                break;

            case 16:
                errorMsg = context.getResources().getString(R.string.USER_NOT_EXIST_ERROR);
                break;

            case 24:
                errorMsg = context.getResources().getString(R.string.ADMIN_LOGIN_SERVER_ERROR);
                break;

            case 25:
                errorMsg = context.getResources().getString(R.string.ADMIN_LOGIN_FAIL);
                break;

            case 17:
                errorMsg = context.getResources().getString(R.string.REQUEST_FAIL);
                break;

            case 27:
                errorMsg = context.getResources().getString(R.string.DEVICE_HAS_BIND);
                break;

            case 28:
                errorMsg = context.getResources().getString(R.string.SERIAL_SAME_ERROR);
                break;

            case 38:
                errorMsg = context.getResources().getString(R.string.TIMING_EXIST);
                break;

            case 36:
                errorMsg = context.getResources().getString(R.string.HAS_HANDLE);
                break;

            // This uses the lowercase resource user_password_set_error, a separate entry from the
            // uppercase names around it; resource identifiers are case-sensitive.
            case 21:
                errorMsg = context.getResources().getString(R.string.user_password_set_error);
                break;

            case 39:
                errorMsg = context.getResources().getString(R.string.SPECIAL_CHAR_ERROR);
                break;

            case 40:
                errorMsg = context.getResources().getString(R.string.CLOTHESHORSE_SET_FAIL);
                break;

            case 41:
                errorMsg = context.getResources().getString(R.string.DATA_CHANGED);
                break;

            case 30:
                errorMsg = context.getResources().getString(R.string.DEVICE_NOT_BIND_USERID);
                break;

            case 42:
                errorMsg = context.getResources().getString(R.string.VICENTER_BUSY);
                break;

            case 44:
                errorMsg = context.getResources().getString(R.string.SPECIAL_VICENTER_NETWORKING);
                break;

            case 45:
                errorMsg = context.getResources().getString(R.string.ROOM_DELETED);
                break;

            case 46:
                errorMsg = context.getResources().getString(R.string.AUTH_UNLOCK_RESEND_NO_DATA);
                break;

            case 47:
                errorMsg = context.getResources().getString(R.string.COUNTDOWN_FAIL_OFFLINE);
                break;

            case 48:
                errorMsg = context.getResources().getString(R.string.GATEWAY_BIND_NOT_EXIST);
                break;

            case 49:
                errorMsg = context.getResources().getString(R.string.WIFI_TIMING_COUNT_MAX_ERROR);
                break;
            case 50:
                errorMsg = context.getResources().getString(R.string.WIFI_COUNTDOWN_COUNT_MAX_ERROR);
                break;
            // 141 and 10286 share TIMEOUT_CD, which is a different resource from the plain TIMEOUT
            // used for 73 and 10322.
            case 141:
            case 10286:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_CD);
                break;
            case 51:
                  errorMsg = context.getResources().getString(R.string.DEVICE_DESCRIPTION_INFORMATION_NO_UPDATE);
                break;
            // Uses not_login_error, a different resource from the NOT_LOGIN_ERROR returned for
            // code 2, so the two codes can show different wording.
            case 52:
                errorMsg = context.getResources().getString(R.string.not_login_error);
                break;
            case 53:
                errorMsg = context.getResources().getString(R.string.MODIFY_FAILURE);
                break;
            case 54:
                errorMsg = context.getResources().getString(R.string.UPLOAD_FILE_FORMAT_ERROR);
                break;
            case 55:
                errorMsg = context.getResources().getString(R.string.MD5_CHECK_FAILURE);
                break;
            case 56:
                errorMsg = context.getResources().getString(R.string.HEAD_NOT_SET);
                break;
            case 57:
                errorMsg = context.getResources().getString(R.string.NO_USE_TIPS);
                break;
            // 10264 sits apart from the other 1026x TIMEOUT_ codes further down, but this has no
            // effect because switch case order does not matter.
            case 10264:
                errorMsg =  context.getResources().getString(R.string.TIMEOUT_QD);
                break;
            case 58:
                errorMsg =  context.getResources().getString(R.string.USER_NO_AUTHORIZE);
               break;
            case 59:
                errorMsg =  context.getResources().getString(R.string.IR_IS_LEARNING);
                break;
            case 60:
                errorMsg = context.getResources().getString(R.string.NO_ADMIN_PERMISSIONS);
                break;
            case 61:
                errorMsg = context.getResources().getString(R.string.DEVICE_NOT_BOUND);
                break;
            case 62:
                errorMsg = context.getResources().getString(R.string.BIND_OTHER_ACCOUNT);
                break;
            // Code 37 is also a case in the WIFI_C1 lookup, where it gives c1_pwd_exist_error. A
            // code's text depends on the table it is looked up in, so the FailType must match
            // where the code came from.
            case 37:
                errorMsg = context.getResources().getString(R.string.family_invite_no_device);
                break;
            case 63:
                // Context.getString is shorthand for getResources().getString, so this line and
                // the similar ones below return the same text as the longer form.
                errorMsg = context.getString(R.string.SECURITY_MEMBER_LIMIT);
                break;
            // 33 and 116 select two numbered variants of the family-join member message, and 115
            // selects the admin variant. In the BLE table, code 33 maps instead to
            // server_error_user_count_out_of_25.
            case 33:
                errorMsg = context.getResources().getString(R.string.join_family_member_failure_error_01);
                break;
            case 115:
                errorMsg = context.getResources().getString(R.string.join_family_admin_failure_error);
                break;
            case 116:
                errorMsg = context.getResources().getString(R.string.join_family_member_failure_error_02);
                break;
            case 503:
                errorMsg = context.getString(R.string.no_security_device);
                break;
            case 66:
                errorMsg=context.getResources().getString(R.string.MODE_EXIST);
                break;
            case 333:
                // The resource is used as a format pattern, and the fixed argument 60 fills its
                // placeholder. This literal is the only place in this code where that number is
                // set.
                errorMsg = String.format(context.getResources().getString(R.string
                        .SCENE_COUNT_MAX_ERROR), 60);
                break;

            case 507:
                    errorMsg = context.getResources().getString(R.string.NOT_CHINATELECOM_NET);
                    break;
            case 510:
                     errorMsg = context.getResources().getString(R.string.FAMILY_MEMBER_NOT_EXIT);
                    break;
            case 65:
                errorMsg = context.getResources().getString(R.string.START_TIME_AND_END_TIME_IS_SAME);
                break;
            case 514:
                errorMsg = context.getResources().getString(R.string.automation_individuation_conditip_repeat_toast);
                break;
            case 516:
                errorMsg = context.getResources().getString(R.string.lock_auth_period_password_max_error);
                break;
            case 517:
                errorMsg = context.getResources().getString(R.string.lock_auth_password_existed_error);
                break;
            case 10369:
                errorMsg = context.getResources().getString(R.string.HUBS_NOT_FOUND);
                break;
            case 10359:
                errorMsg = context.getResources().getString(R.string.COUNTDOWN_EXIST);
                break;
            case 520:
                errorMsg = context.getResources().getString(R.string.group_member_empty_error);
                break;
            case 521:
                // Same pattern as the scene case: group_member_max_error is formatted with the
                // literal 50. Code 613 below does the same with 2 for group_member_min_error.
                errorMsg = String.format(context.getResources().getString(R.string.group_member_max_error), 50);
                break;
            case 522:
                errorMsg = context.getResources().getString(R.string.group_has_exist);
                break;
            case 613:
                errorMsg = String.format(context.getResources().getString(R.string.group_member_min_error), 2);
                break;
            case 10110:
                errorMsg = context.getResources().getString(R.string.IR_DEVICE_ADD_MAX_ERROR);
                break;
            case 108:
                errorMsg = context.getResources().getString(R.string.FAMILY_ALL_HOST_OFFLINE);
                break;
            case 10330:
                errorMsg = context.getResources().getString(R.string.BIND_NONE_ORDER);
                break;
            case 10332:
                errorMsg = context.getResources().getString(R.string.ROOM_NOT_SELECT);
                break;
            case 75:
                errorMsg = context.getResources().getString(R.string.FAMILY_NOT_EXIST);
                break;
            case 76:
                errorMsg = context.getResources().getString(R.string.linkage_conflict);
                break;
            case 72:
                errorMsg = context.getResources().getString(R.string.subscribe_exist);
                break;
            case 10370:
                errorMsg = context.getResources().getString(R.string.linkage_name_empty);
                break;
            case 10345:
                errorMsg = context.getResources().getString(R.string.DEVICE_NAME_IR_NULL);
                break;
            case 10365:
                errorMsg = context.getResources().getString(R.string.LINKAGE_BIND_MAX_ERROR);
                break;
            case 109:
                errorMsg = context.getResources().getString(R.string.HUB_BOUND_OTHER_FAMILY);
                break;
            case 117:
                errorMsg = context.getResources().getString(R.string.HUB_BOUND_BY_CURRENT_FAMILY);
                break;
            case 74:
                errorMsg = context.getResources().getString(R.string.error_code_out_max_number);
                break;
            case 107:
                errorMsg = context.getResources().getString(R.string.FAMILY_NO_HOST);
                break;
            case 626:
            case 630:
                // Nested lookup: the mixpad resource is read first and passed as the format
                // argument of mixpad_bluetooth_disconnect, so the inserted name is localized
                // separately from the sentence. Codes 626 and 630 share this text.
                errorMsg = context.getResources().getString(R.string.mixpad_bluetooth_disconnect, context.getResources().getString(R.string.mixpad));
                break;
            case 627:
            case 628:
            case 629:
                // Same nested formatting for the busy message. The three consecutive codes 627,
                // 628 and 629 all produce it.
                errorMsg  = context.getResources().getString(R.string.mixpad_play_fail_when_busy, context.getResources().getString(R.string.mixpad));
                break;
            case 67:
                errorMsg = context.getResources().getString(R.string.COLLECTION_EXIST);
                break;
            case 68:
                errorMsg = context.getResources().getString(R.string.HOST_UPGRADING);
                break;
            // 10258, 10259 and 10260 are listed out of numeric order. 10258 gives
            // SOCKET_EXCEPTION, the same resource the HTTP table uses for a 400 status.
            case 10259:
                errorMsg = context.getResources().getString(R.string.COMMAND_EMPTY);
                break;
            case 10258:
                errorMsg = context.getResources().getString(R.string.SOCKET_EXCEPTION);
                break;
            case 10260:
                errorMsg = context.getResources().getString(R.string.ARGUMENT_EMPTY);
                break;
            case 10312:
                errorMsg = context.getResources().getString(R.string.MNDS_NOT_FOUND_GATEWAY);
                break;
            case 10313:
                errorMsg = context.getResources().getString(R.string.USER_NOT_BIND_GATEWAY);
                break;
            case 10351:
                errorMsg = context.getResources().getString(R.string.NOT_FOUND_VICETER_HOST);
                break;
            case 10350:
                errorMsg = context.getResources().getString(R.string.USER_EXIST);
                break;
            // 501 maps to the same resource as BLE code 33, so two different codes in two tables
            // can show identical wording.
            case 501:
                errorMsg = context.getResources().getString(R.string.server_error_user_count_out_of_25);
                break;
            // 500 is a server result code in this table. The HTTP table has no case for 500, so
            // the same int passed with FailType HTTP gives the unknown-error text instead.
            case 500:
                  errorMsg = context.getResources().getString(R.string.ERROR_CODE_SMARTLOCK_BLE_TEMPORARY_PASSWORD_COUNT_ERROR);
                break;
            case 10349:
                errorMsg = context.getResources().getString(R.string.REMOTE_ERROR);
                break;
            case 10314:
                errorMsg = context.getResources().getString(R.string.LOGIN_FAIL);
                break;
            case 10315:
                errorMsg = context.getResources().getString(R.string.LOGIN_SOME_GATEWAY_FAIL);
                break;
            case 10316:
                errorMsg = context.getResources().getString(R.string.WIFI_DISCONNECT);
                break;
            case 10319:
                errorMsg = context.getResources().getString(R.string.NET_DISCONNECT);
                break;
            case 10317:
                errorMsg = context.getResources().getString(R.string.PHONE_ERROR);
                break;
            case 10318:
                errorMsg = context.getResources().getString(R.string.LOGIN_MESSAGE_ERROR);
                break;
            case 10321:
                errorMsg = context.getResources().getString(R.string.PASSWORD_ERROR);
                break;
            // Most codes from 10261 to 10302 map one to one onto TIMEOUT_ resources with different
            // suffixes, listed out of numeric order. The exceptions are 10267, which gives
            // REGISTER_ERROR, 10264, handled earlier with TIMEOUT_QD, and 10286, grouped with 141.
            case 10265:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_GSC);
                break;
            case 10266:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_CSC);
                break;
            case 10263:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_QS);
                break;
            case 10261:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_RK);
                break;
            case 10262:
                 errorMsg = context.getResources().getString(R.string.TIMEOUT_CL);
                break;
            case 10267:
                errorMsg = context.getResources().getString(R.string.REGISTER_ERROR);
                break;
            case 10268:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_CU);
                break;
            case 10269:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_DU);
                break;
            case 10270:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_MP);
                break;
            case 10271:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_CS);
                break;
            case 10272:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_AR);
                break;
            case 10273:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_AF);
                break;
            case 10274:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_AD);
                break;
            case 10275:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_MR);
                break;
            case 10276:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_MF);
                break;
            case 10277:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_MD);
                break;
            case 10290:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_AT);
                break;
            case 10289:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_SO);
                break;
            case 10291:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_MT);
                break;
            case 10292:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_DT);
                break;
            case 10293:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_ACT);
                break;
            case 10288:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_SL);
                break;
            case 10294:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_LO);
                break;
            case 10297:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_ML);
                break;
            case 10295:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_DC);
                break;
            case 10296:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_AL);
                break;
            case 10298:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_DLK);
                break;
            case 10299:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_AIK);
                break;
            case 10300:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_MIK);
                break;
            case 10301:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_DIK);
                break;
            case 10302:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_AC);
                break;
            case 10287:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_AFR);
                break;
            case 10280:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_DD);
                break;
            case 10281:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_MN);
                break;
            case 10282:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_ND);
                break;
            case 10283:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_HB);
                break;
            case 10284:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_DS);
                break;
            case 10285:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_DBD);
                break;
            case 10278:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_DR);
                break;
            case 10279:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_DF);
                break;
            // 10353 and 10355 to 10358 continue the TIMEOUT_ pattern in a later range. 10354,
            // between them, maps to CLOSE_SHORSE_DEVICE_EMPTY further down.
            case 10353:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_QW);
                break;
            case 10355:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_ACD);
                break;
            case 10356:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_MCD);
                break;
            case 10357:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_DCD);
                break;
            case 10358:
                errorMsg = context.getResources().getString(R.string.TIMEOUT_ACCD);
                break;
            // 10373 stands alone, while the neighbouring 10372 is grouped into OFFLINE_DEVICE, so
            // adjacent codes produce different resources.
            case 10373:
                errorMsg = context.getResources().getString(R.string.HUB_OFFLINE);
                break;
            case 112:
                errorMsg = context.getResources().getString(R.string.BIND_HUB_REJECTED_EXIST_MINIHUB);
                break;
            case 113:
                errorMsg = context.getResources().getString(R.string.BIND_HUB_NOT_SUPPORT_MINIHUB);
                break;
            case 114:
                errorMsg = context.getResources().getString(R.string.error_command_not_support);
                break;

            case 10336:
                errorMsg = context.getResources().getString(R.string.scene_name_empty);
                break;

            case 10337:
                errorMsg = context.getResources().getString(R.string.SCENE_BIND_NO_DEVICE);
                break;

            case 10347:
                errorMsg = context.getResources().getString(R.string.LINKAGE_NONE_CONDITION);
                break;

            case 10348:
                errorMsg = context.getResources().getString(R.string.LINKAGE_NONE_TIME_AND_WEEK);
                break;

            case 10354:
                errorMsg = context.getResources().getString(R.string.CLOSE_SHORSE_DEVICE_EMPTY);
                break;

            case 10339:
                errorMsg = context.getResources().getString(R.string.REMOTE_NOT_ENTER_SETTING);
                break;

            case 10340:
                errorMsg = context.getResources().getString(R.string.NOT_COMPLETE);
                break;
            case 10327:
                errorMsg = context.getResources().getString(R.string.TIMER_MSG_EQUAL_ERROR);
                break;
            case 10328:
                errorMsg = context.getResources().getString(R.string.NAME_ERROR);
                break;
            case 10334:
                errorMsg = context.getResources().getString(R.string.DEVICE_NAME_NULL);
                break;
            case 10335:
                errorMsg = context.getResources().getString(R.string.ERROR_SL);
                break;
            case 10326:
                errorMsg = context.getResources().getString(R.string.FOUR_TIMER_ERROR);
                break;
            case 10323:
                errorMsg = context.getResources().getString(R.string.STORAGE_SPACE_IS_FULL);
                 break;

            // 135 and 137 share LACK_OF_RESOURCES. 136 has no case anywhere in this switch and
            // gets the unknown-error text.
            case 135:
            case 137:
                errorMsg = context.getResources().getString(R.string.LACK_OF_RESOURCES);
                break;
            case 10506:
                errorMsg = context.getResources().getString(R.string.time_earlier_than_current_time);
                break;
            default:
                // Fallback for every unlisted code. errorCode is the only format argument, so code
                // 99, for example, yields the UNKNOW_ERROR pattern with 99 substituted wherever
                // the pattern has a placeholder for it.
                errorMsg = String.format(unknowErrorMsg, errorCode);
                break;
        }
        return errorMsg;
    }

    /**
     * Maps a BLE result code to its message. It has the same switch-with-default shape as the
     * server table but its own numbering, so one int can mean different things: server code 5 is
     * GATEWAY_BINDED, while BLE code 5 is the lowercase timeout resource. Unknown codes fall to
     * the same UNKNOW_ERROR format the server table uses.
     */
    public static String getBleErrorMessage(Context context, int errorCode) {

        String bleErrorMsg;
        switch (errorCode) {
            // The resource here is the lowercase timeout, which is separate from the uppercase
            // TIMEOUT used by the server and HTTP tables.
            case 5:
                bleErrorMsg = context.getString(R.string.timeout);
                break;
            case 2:
                bleErrorMsg = context.getString(R.string.ble_error_key_type);
                break;
            case 4:
                bleErrorMsg = context.getString(R.string.ble_error_data);
                break;
            case 3:
                bleErrorMsg = context.getString(R.string.ble_error_key_value);
                break;
            case 32:
                bleErrorMsg = context.getString(R.string.ble_error_user_not_exist);
                break;
            // Shares server_error_user_count_out_of_25 with server code 501.
            case 33:
                bleErrorMsg = context.getString(R.string.server_error_user_count_out_of_25);
                break;
            case 34:
                bleErrorMsg = context.getString(R.string.ble_error_temp_user_id_out_of_bound);
                break;
            case 17:
                bleErrorMsg = context.getString(R.string.ble_error_device_join_timeout);
                break;
            case 50:
                bleErrorMsg = context.getString(R.string.ble_error_finger_input_timeout);
                break;
            case 35:
                bleErrorMsg = context.getString(R.string.ble_error_finger_index_out_of_bound);
                break;
            case 36:
                bleErrorMsg = context.getString(R.string.ble_error_pwd_index_out_of_bound);
                break;
            // Like codes 5 and 33, 322 selects a resource without the ble_ prefix, here
            // scene_linkage_device_timeout.
            case 322:
              bleErrorMsg = context.getString(R.string.scene_linkage_device_timeout);
              break;
            // 201 and 202 select ble_error_not_connected and ble_not_open. 224 to 230 select
            // erase, write and OTA resources, but 227 and 228 have no case and produce the
            // unknown-error text.
            case 201:
                bleErrorMsg = context.getString(R.string.ble_error_not_connected);
                break;
            case 202:
                bleErrorMsg = context.getString(R.string.ble_not_open);
                break;
            case 224:
                bleErrorMsg = context.getString(R.string.ble_error_earse_fail);
                break;
            case 225:
                bleErrorMsg = context.getString(R.string.ble_error_earse_check_error);
                break;
            case 226:
                bleErrorMsg = context.getString(R.string.ble_error_write_rom_unnormal);
                break;
            case 229:
                bleErrorMsg = context.getString(R.string.ble_error_ota_write_flash);
                break;
            case 230:
                bleErrorMsg = context.getString(R.string.ble_error_ota_packet_timeout);
                break;
            default:
                // Builds the fallback inline instead of reading the pattern up front as the server
                // table does. For a given code, the resulting text is the same.
                bleErrorMsg = String.format(context.getResources().getString(R.string.UNKNOW_ERROR), errorCode);
                break;
        }
        return bleErrorMsg;
    }

    /**
     * Maps HTTP-layer codes. It mixes the standard HttpURLConnection status constants 400 and 408
     * with the private codes 1 to 3 from HttpErrorCode. Because the two groups do not overlap,
     * every case label is distinct. A status such as 404 or 500 has no case and yields the
     * unknown-error text with that number.
     */
    public static String getHttpErrorMessage(Context context, int errorCode) {
        String errorMsg;
        switch (errorCode) {
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                errorMsg = context.getString(R.string.TIMEOUT);
                break;
            // A 400 response is shown with the SOCKET_EXCEPTION text, the same resource used by
            // server code 10258.
            case HttpURLConnection.HTTP_BAD_REQUEST:
                errorMsg = context.getString(R.string.SOCKET_EXCEPTION);
                break;
            // These qualified names refer to the nested class below. Its fields are compile-time
            // constants, which is what allows them to be used as case labels.
            case ErrorMessages.HttpErrorCode.ERROR_TOKEN_INVALID:
                errorMsg = context.getString(R.string.error_invalid_token);
                break;
            // ERROR_NO_DATE (3) and server codes 26 and 504 all resolve to DATA_NOT_EXIST.
            case ErrorMessages.HttpErrorCode.ERROR_NO_DATE:
                errorMsg = context.getString(R.string.DATA_NOT_EXIST);
                break;
            case ErrorMessages.HttpErrorCode.ERROR_FAIL:
                errorMsg = context.getString(R.string.FAIL);
                break;
            default:
                errorMsg = String.format(context.getResources().getString(R.string.UNKNOW_ERROR), errorCode);
                break;

        }
        return errorMsg;
    }

    /**
     * Handles the four codes specific to this category and passes every other code to
     * getBleErrorMessage, so the BLE table acts as a base that these cases override. Example: 51
     * returns c1_finger_exist_error here; 50 is not listed, so the BLE table returns
     * ble_error_finger_input_timeout; and an unknown code such as 999 ends in the BLE default's
     * UNKNOW_ERROR text. None of the four codes handled here has a BLE case, so no BLE mapping is
     * hidden.
     */
    public static String getWifiC1ErrorMessage(Context context, int errorCode) {
        String errorMsg;
        switch (errorCode) {
            // 37 and 38 are an exist/repeat pair of c1_pwd resources, and 51 and 52 are the
            // matching pair of c1_finger resources.
            case 37:
                errorMsg = context.getString(R.string.c1_pwd_exist_error);
                break;
            case 38:
                errorMsg = context.getString(R.string.c1_pwd_repeat_error);
                break;
            case 51:
                errorMsg = context.getString(R.string.c1_finger_exist_error);
                break;
            case 52:
                errorMsg = context.getString(R.string.c1_finger_repeat_error);
                break;
            default:
                // An unlisted code goes through the BLE lookup, so its default branch is what
                // formats the unknown-error text for this category.
                errorMsg = getBleErrorMessage(context,errorCode);
                break;
        }
        return errorMsg;
    }

    /**
     * Groups the private codes used as case labels in getHttpErrorMessage. It is a non-static
     * inner class, but Java allows static final int fields initialized with literals there because
     * they are constant variables. Only these constants are read; the class is never instantiated
     * in this code.
     */
    private class HttpErrorCode {
        /**
         * token过期或者错误
         */
        public static final int ERROR_TOKEN_INVALID = 2;

        /**
         * Matched in getHttpErrorMessage to DATA_NOT_EXIST.
         */
        public static final int ERROR_NO_DATE = 3;

        /**
         * Matched to FAIL, the same resource that server code 1 returns.
         */
        public static final int ERROR_FAIL = 1;
    }


}
