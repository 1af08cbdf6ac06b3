// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): shows the result of a pan/tilt command.
package com.danale.zoom;

public interface PtzCtrlView {
    void ptzCtrlFail();

    void ptzCtrlSucess();
}
