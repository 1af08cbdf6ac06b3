package com.zenlavex.homemate.device.bind;

import com.zenlavex.homemate.bo.Action;

/**
 * Describe: 绑定操作工具类
 */
public class BindActionUtil {

    /**
     * 是单卡1或歌曲控制或单卡2或语音对讲
     *
     * @param action Action
     * @return 是单卡1或歌曲控制或单卡2或语音对讲
     */
    public static boolean isRemoteAction(Action action) {
        // True for card 1, song control, card 2 or voice intercom; a null action always gives
        // false.
        return isCardOneOrSongControl(action) || isCardTwoOrVoiceIntercom(action);
    }

    /**
     * 是单卡1或歌曲控制
     *
     * @param action Action
     * @return 是单卡1或歌曲控制
     */
    public static boolean isCardOneOrSongControl(Action action) {
        if (action != null) {
            // The command is read without a null check, so a non-null action must carry a non-null
            // command.
            if (action.getCommand().equals("mixpad card")) {// 辅具卡1
                int cardNo = action.getValue1();// 卡号
                // Any card number other than 1 returns false here; card 2 is matched by
                // isMixpadCardTwo.
                return cardNo == 1;
            } else if (action.getCommand().equals("song control")) {//歌曲控制
                return true;
            }
        }
        return false;
    }

    /**
     * 是单卡2或语音对讲
     *
     * @param action Action
     * @return 是单卡2或语音对讲
     */
    public static boolean isCardTwoOrVoiceIntercom(Action action) {
        if (action != null && (isMixpadCardTwo(action) || isVoiceIntercom(action))) {
            return true;
        }
        return false;
    }

    /**
     * 是否是语音对讲
     *
     * @param action Action
     * @return 是否是语音对讲
     */
    public static boolean isVoiceIntercom(Action action) {
        if (action != null && action.getCommand().equals("voice intercom")) {//语音对讲
            return true;
        }
        return false;
    }

    /**
     * 是辅具卡2
     *
     * @param action Action
     * @return 是辅具卡2
     */
    public static boolean isMixpadCardTwo(Action action) {
        if (action != null && action.getCommand().equals("mixpad card")) {// 辅具卡
            int cardNo = action.getValue1();// 卡号
            // Only card number 2 counts; every other card number gives false.
            return cardNo == 2;
        }
        return false;
    }
}
