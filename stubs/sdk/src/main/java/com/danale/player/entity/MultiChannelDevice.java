// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera with several channels to show.
package com.danale.player.entity;

public class MultiChannelDevice {
}
