/*
 * Calls stopProcessResult on each given request and skips null entries; a null or empty argument
 * does nothing.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.model.BaseRequest;

public class ResultProcessUtils {

    public static void stopProcessResults(BaseRequest... requests) {
        if (requests != null && requests.length > 0) {
            for (BaseRequest request : requests) {
                if (request != null) request.stopProcessResult();
            }
        }
    }
}
