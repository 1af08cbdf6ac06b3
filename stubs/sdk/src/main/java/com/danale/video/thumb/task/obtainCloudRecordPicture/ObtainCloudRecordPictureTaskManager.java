// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): fetches cloud recording thumbnails. No Danale cloud is reachable here: it fetches none.
package com.danale.video.thumb.task.obtainCloudRecordPicture;

public class ObtainCloudRecordPictureTaskManager {
    private static final ObtainCloudRecordPictureTaskManager INSTANCE = new ObtainCloudRecordPictureTaskManager();

    public static ObtainCloudRecordPictureTaskManager getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
