// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): told when a recording is saved.
package com.danale.player.content;

public interface RecordCallback {
}
