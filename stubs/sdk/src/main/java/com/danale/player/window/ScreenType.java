// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the player's screen layout.
package com.danale.player.window;

public enum ScreenType {
    One
}
