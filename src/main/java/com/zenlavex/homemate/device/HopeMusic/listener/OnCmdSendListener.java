package com.zenlavex.homemate.device.HopeMusic.listener;

import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;

/**
 * How the music pages hand a command to their screen, which sends it to the panel.
 */
public interface OnCmdSendListener {
    void sendCmd(HopeCmd hopeCmd);
}
