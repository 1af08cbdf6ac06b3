// Stand-in for Firebase instance ids (com.google.firebase:firebase-iid, not served by Maven Central; the
// served play-services-tasks supplies Task).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
