// Stand-in for the EZVIZ (Ys7) open SDK (com.videogo, not served by Maven Central).
// Its collection helper.
package com.videogo.util;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
