// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a decoded stream's player. No stream is decoded here: screenShot writes nothing.
package com.danale.video.sdk.player;

public class DanalePlayer {

    public void screenShot(String path, boolean withAudio, boolean keepRatio) {
    }
}
