package com.zenlavex.homemate.bo.authority;

import java.io.Serializable;

/**
 * A scene that a member is authorized for.
 */
public class SceneAuthority implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sceneNo;

    @Override
    public String toString() {
        return "SceneAuthority{" +
                "sceneNo='" + sceneNo + '\'' +
                '}';
    }
}
