// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the view told of clicks on the player.
package com.danale.control;

public interface IPlayerGestureView {
    void onSingleClick(String id);

    void onDoubleClick();
}
