package com.zenlavex.homemate.device.HopeMusic.Bean;

/**
 * One command for a music panel, as the music screens hand it to MusicContext: the command name
 * ("play", "pause", "playex", "volumeset", ...) and, for the commands that take one, its value.
 */
public class HopeCmd {
    private final String cmd;
    private final Object object;

    public HopeCmd(String cmd) {
        this(cmd, null);
    }

    public HopeCmd(String cmd, Object object) {
        this.cmd = cmd;
        this.object = object;
    }

    public String getCmd() {
        return cmd;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        return "HopeCmd{cmd=" + cmd + ", object=" + object + "}";
    }
}
