/*
 * Builds a typed push message from a generic one according to its numeric info type. It creates
 * the matching class, hands it the original message and calls processData so it fills its own
 * fields. InfoPushManager uses it for every type it has no branch for.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;
import com.zenlavex.homemate.bo.infopush.InfoPushHubUpdateMsg;
import com.zenlavex.homemate.bo.infopush.SetLocationAutomationMsg;
import com.zenlavex.homemate.model.family.FamilyAuthorityChangedPushMsg;
import com.zenlavex.homemate.model.family.FamilyDeletedPushMsg;
import com.zenlavex.homemate.model.family.FamilyInvitePushMsg;
import com.zenlavex.homemate.model.family.FamilyInviteResponsePushMsg;

public class InfoPushMessageFactory {

    /**
     * Several codes share a class. For example, 31 and 35 both give FamilyInvitePushMsg, and seven
     * codes give CommonInfoPushMsg.
     */
    public static InfoPushMsg createMessage(InfoPushMsg msg) {
        InfoPushMsg message = null;
        final int infoType = msg.getInfoType();

        switch (infoType) {
            case 38:
                message = new FamilyAuthorityChangedPushMsg();
                break;

            case 31:
            case 35:
                message = new FamilyInvitePushMsg();
                break;

            case 32:
            case 36:
                message = new FamilyInviteResponsePushMsg();
                break;

            case 33:
            case 34:
                message = new FamilyDeletedPushMsg();
                break;

            case 14:
            case 15:
            case 20:
            case 25:
            case 30:
            case 45:
            case 51:
                message = new CommonInfoPushMsg();
                break;

            case 16:
                message = new InfoPushHubUpdateMsg();
                break;

            case 17:
                message = new InfoPushCameraAlarm();
                break;

            case 19:
                message = new InfoPushGasAlarm();
                break;

            case 49:
                message = new AlarmConfirmInfoPushMsg();
                break;

            case 24:
                message = new InfoPushSecurityTiming();
                break;

            case 53:
                message = new SetLocationAutomationMsg();
                break;

            case 22:
                message = new InfoPushEnergySavingRemind();
                break;

            // For an unmapped type the incoming object itself is returned. setPushMsg is then
            // called on it with itself, and processData parses it again in place.
            default:
                //其他类型沿用原消息
                message = msg;
                break;
        }

        if (message != null) {
            message.setPushMsg(msg);
            message.processData();
        }
        return message;
    }
}
