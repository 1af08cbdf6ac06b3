// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): sends pan/tilt commands.
package com.danale.zoom;

public interface PtzCtrlPresenter {
}
