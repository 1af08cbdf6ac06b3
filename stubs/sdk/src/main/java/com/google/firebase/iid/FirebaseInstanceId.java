// Stand-in for Firebase instance ids (com.google.firebase:firebase-iid, not served by Maven Central; the
// served play-services-tasks supplies Task).
// There is no Firebase here: getInstanceId hands back a task that has failed, so no token is issued.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IllegalStateException("Firebase is not available"));
    }
}
