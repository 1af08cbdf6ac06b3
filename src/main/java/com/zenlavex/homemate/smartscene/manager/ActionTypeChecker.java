/*
 * Classifies scene actions by tag and command text. An action counts as a command only when it is
 * non-null and its tag equals TAG_TWO. The TTS-play and song-control checks each require that
 * first, so a null action yields false from every method.
 */
package com.zenlavex.homemate.smartscene.manager;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.util.NumberTextConverter;
import com.zenlavex.homemate.util.StringUtil;

public class ActionTypeChecker {
    public static final String TAG_ONE = "1";
    public static final String TAG_TWO = "2";

    public static boolean isCommandAction(Action action) {
        if (action != null) {
            return NumberTextConverter.equalsNonNull(action.getActionTag(), TAG_TWO);
        }
        return false;
    }

    public static boolean isTtsPlayAction(Action action) {
        // isCommandAction runs first, so action is known to be non-null before getCommand is read.
        return isCommandAction(action)
                && StringUtil.isEqual(action.getCommand(), "tts play");
    }

    public static boolean isSongControlAction(Action action) {
        return isCommandAction(action)
                && StringUtil.isEqual(action.getCommand(), "song control");
    }
}
