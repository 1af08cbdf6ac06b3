// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): told of clicks on the player.
package com.danale.listener;

public interface OnPlayerClickListener {
    void onSingleClick(String id);

    void onDoubleClick();
}
