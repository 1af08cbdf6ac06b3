/*
 * Maps remote binds to security-mode display items and copies stored bind fields onto another
 * bind, while holding one Action for callers.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.SecurityModelItem;
import com.smarthome.gynoid.R;

public class SecurityBindHelper {
    private Action action;

    /**
     * A null bind gives an empty item, never null. Otherwise the bound device id becomes the
     * family id, and the command becomes both the order and, via getSecurityNameRes, the name.
     */
    public SecurityModelItem buildSecurityModel(Context ctx, RemoteBind bind) {
        SecurityModelItem item = new SecurityModelItem();
        if (bind != null) {
            item.setFamilyId(bind.getBindedDeviceId());
            item.setSecurityOrder(bind.getCommand());
            item.setSecurityName(ctx.getString(getSecurityNameRes(bind.getCommand())));
        }
        return item;
    }

    /**
     * Any other command, null included, falls back to the cancel-security label; equals runs on
     * the literal, so a null command does not throw.
     */
    public int getSecurityNameRes(String command) {
        if ("outside security".equals(command)) {
            return R.string.outhome_security;
        } else if ("inside security".equals(command)) {
            return R.string.inhome_security;
        } else if ("security card".equals(command)) {
            return R.string.main_bottom_tab_security;
        }
        return R.string.cancel_security;
    }

    /**
     * Copies seven fields from dbBind and takes uid from the argument; the other fields of bind
     * stay as they were.
     */
    public void copyBindFields(RemoteBind bind, RemoteBind dbBind, String uid) {
        bind.setItemId(dbBind.getItemId());
        bind.setKeyAction(dbBind.getKeyAction());
        bind.setDeviceType(dbBind.getDeviceType());
        bind.setKeyNo(dbBind.getKeyNo());
        bind.setUid(uid);
        bind.setAlarmType(dbBind.getAlarmType());
        bind.setKeyName(dbBind.getKeyName());
        bind.setDelayTime(dbBind.getDelayTime());
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
