// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// The handle of a pending request: cancelRequest keeps its answer from being delivered.
package com.kookong.api;

public class GetDefaultACStatus {
    private volatile boolean canceled;

    public void cancelRequest() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
