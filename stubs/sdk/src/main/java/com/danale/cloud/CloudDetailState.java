// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the state of a camera's cloud storage service.
package com.danale.cloud;

public enum CloudDetailState {
    NOT_SUPPORT, NOT_OPEN, OPENED_NORMAL, NEAR_EXPIRE, HAS_EXPIRED
}
