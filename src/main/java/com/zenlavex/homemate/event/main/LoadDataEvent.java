package com.zenlavex.homemate.event.main;

/**
 * Asks the main screen to load the data of uid (loadType), then to go on to the main page or back (toMain).
 */
public class LoadDataEvent {
    private String uid;
    private int loadType;
    private boolean toMain;

    public LoadDataEvent(String uid, int loadType, boolean toMain) {
        this.uid = uid;
        this.loadType = loadType;
        this.toMain = toMain;
    }

    public String getUid() {
        return uid;
    }

    public int getLoadType() {
        return loadType;
    }

    public boolean isToMain() {
        return toMain;
    }

    @Override
    public String toString() {
        return "LoadDataEvent{" +
                "uid=" + uid +
                ", loadType=" + loadType +
                ", toMain=" + toMain +
                '}';
    }
}
