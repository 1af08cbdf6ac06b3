/*
 * Carries a request to the main screen over EventBus: an action type, a flag to go back to login,
 * or a login event. Optional hub upgrade and data loading events can be attached by setters. Each
 * constructor sets only its own fields, so the others keep 0, false or null.
 */
package com.zenlavex.homemate.model.main;

import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.event.main.LoadDataEvent;

import de.greenrobot.event.EventBus;

/**
 * 主页面事件：mainActionType 说明主页面要做的事，或者要求回到登录页。
 */
public class MainEvent {

    /**
     * Action type of the dialog that asks the user to join the network (result 507).
     */
    public static final int ACTION_NETWORK_JOIN_DIALOG = 507;

    private int mainActionType;
    private boolean toLoginActivity;
    private HubUpgradeEvent hubUpgradeEvent;
    private LoadDataEvent loadDataEvent;
    /**
     * Set only by its constructor; there is no setter for it.
     */
    private Login365Event login365Event;

    public MainEvent(int mainActionType) {
        this.mainActionType = mainActionType;
    }

    public MainEvent(boolean toLoginActivity) {
        this.toLoginActivity = toLoginActivity;
    }

    public MainEvent(Login365Event login365Event) {
        this.login365Event = login365Event;
    }

    public MainEvent(int mainActionType, boolean toLoginActivity) {
        this.mainActionType = mainActionType;
        this.toLoginActivity = toLoginActivity;
    }

    /**
     * Asks the main screen to show the network-join dialog.
     */
    public static void noticeShowChinatelecomDialog() {
        // Posted on the default EventBus, so it reaches any MainEvent subscriber registered there;
        // toLoginActivity stays false.
        EventBus.getDefault().post(new MainEvent(ACTION_NETWORK_JOIN_DIALOG));
    }

    public int getMainActionType() {
        return mainActionType;
    }

    public boolean isToLoginActivity() {
        return toLoginActivity;
    }

    public HubUpgradeEvent getHubUpgradeEvent() {
        return hubUpgradeEvent;
    }

    public void setHubUpgradeEvent(HubUpgradeEvent hubUpgradeEvent) {
        this.hubUpgradeEvent = hubUpgradeEvent;
    }

    public LoadDataEvent getLoadDataEvent() {
        return loadDataEvent;
    }

    public void setLoadDataEvent(LoadDataEvent loadDataEvent) {
        this.loadDataEvent = loadDataEvent;
    }

    public Login365Event getLogin365Event() {
        return login365Event;
    }

    @Override
    public String toString() {
        // loadDataEvent and login365Event are not printed.
        return "MainEvent{mainActionType=" + mainActionType + ", toLoginActivity=" + toLoginActivity
                + ", hubUpgradeEvent=" + hubUpgradeEvent + "}";
    }
}
