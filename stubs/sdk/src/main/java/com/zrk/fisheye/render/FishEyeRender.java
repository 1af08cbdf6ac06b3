// Stand-in for the fish-eye video renderer (com.zrk.fisheye.render, not served by Maven Central). No
// camera video reaches this build, so nothing is rendered; it names the lens types and mountings that the
// camera screens pass to the player.
package com.zrk.fisheye.render;

public class FishEyeRender {

    public enum CameraType {
        TYPE_100W, TYPE_130W
    }

    public enum DisplayScene {
        DOME_VERTICAL, DOME_HORIZONTAL
    }
}
