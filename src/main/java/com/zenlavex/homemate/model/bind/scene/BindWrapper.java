package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.group.GroupMember;

/**
 * Wraps a bind so that two versions of the same bind compare equal whatever their content: scene
 * binds by sceneBindId, linkage outputs by linkageOutputId, group members by device id. Binds
 * without such an id (not yet saved) fall back to their own equals.
 */
public class BindWrapper<T> {

    private final T bind;

    public BindWrapper(T bind) {
        this.bind = bind;
    }

    public T unwrap() {
        return bind;
    }

    private static String getKey(Object bind) {
        if (bind instanceof SceneBind) {
            return ((SceneBind) bind).getSceneBindId();
        }
        if (bind instanceof LinkageOutput) {
            return ((LinkageOutput) bind).getLinkageOutputId();
        }
        if (bind instanceof GroupMember) {
            return ((GroupMember) bind).getDeviceId();
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BindWrapper)) {
            return false;
        }
        Object other = ((BindWrapper<?>) obj).bind;
        String key = getKey(bind);
        String otherKey = getKey(other);
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(otherKey)) {
            return bind.getClass() == other.getClass() && key.equals(otherKey);
        }
        return bind == null ? other == null : bind.equals(other);
    }

    @Override
    public int hashCode() {
        String key = getKey(bind);
        if (!TextUtils.isEmpty(key)) {
            return key.hashCode();
        }
        return bind == null ? 0 : bind.getClass().hashCode();
    }

    @Override
    public String toString() {
        return "BindWrapper{" + bind + '}';
    }
}
