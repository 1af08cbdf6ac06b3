/*
 * Keeps the Context given at construction, and declares an empty completion hook and an empty
 * nested listener interface.
 */
package com.zenlavex.homemate.model.join;

import android.content.Context;

public class JoinHelper {

    private Context context;

    public JoinHelper(Context context) {
        this.context = context;
    }

    public void onJoinComplete() {

    }


    public interface JoinListener {


    }
}
