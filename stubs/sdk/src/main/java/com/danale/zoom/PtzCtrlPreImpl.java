// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): sends pan/tilt commands. No camera is reachable here.
package com.danale.zoom;

public class PtzCtrlPreImpl implements PtzCtrlPresenter {
    private final PtzCtrlView view;

    public PtzCtrlPreImpl(PtzCtrlView view) {
        this.view = view;
    }
}
