/*
 * Shared state for paged scene-bind requests: the user and home the bind runs for, the paging
 * position, a cancel flag and the result code of each page, with helpers to reset that state and
 * summarize the codes.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.model.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class SceneBindBase extends BaseRequest {

    protected String uid;
    protected String homeId;
    protected volatile boolean canceled = false;
    protected volatile int currentIndex;
    protected int totalPages;
    /**
     * 关联结果码.
     */
    protected HashMap<Integer, Integer> resultCodes;
    /**
     * 每次请求最大值.
     */
    protected int pageSize = 40;

    public SceneBindBase(Context context) {
    }

    /**
     * The code map is cleared but kept; it is still null if no bind has started.
     */
    protected void clearBindState() {
        stopRequest();
        if (resultCodes != null) resultCodes.clear();
    }

    /**
     * 获取绑定的结果码.
     * 返回第一个为0、71、26或510的结果码，都不是则返回1.
     *
     * @return resultCode.
     */
    protected int getFirstFailCode() {
        // Walks resultCodes in HashMap order, not page order. With page codes 5 and 71 the result
        // is 71; with only 5 it is 1. resultCodes must be set first or this throws
        // NullPointerException.
        for (Map.Entry<Integer, Integer> entry : resultCodes.entrySet()) {
            int resultCode = entry.getValue();
            if (resultCode == 0 || resultCode == 71 || resultCode == 26 || resultCode == 510) {
                return resultCode;
            }
        }
        return 1;
    }

    /**
     * True only for the seven listed codes; 0 and any other value give false.
     */
    protected boolean isIgnorableError(int errorCode) {
        return errorCode == 10319 || errorCode == 10258 || errorCode == 10316 || errorCode == 10349 || errorCode == 12 || errorCode == 25 || errorCode == 10321;
    }
}
