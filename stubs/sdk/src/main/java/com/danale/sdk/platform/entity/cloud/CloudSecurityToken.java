// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a token to play a cloud recording.
package com.danale.sdk.platform.entity.cloud;

import java.util.ArrayList;
import java.util.List;

public class CloudSecurityToken {
    private String url_prefix;
    private String url_suffix;
    private List<SignInfo> sign_info = new ArrayList<>();
    private int offset;
    private long cur_time;

    public String getUrl_prefix() {
        return url_prefix;
    }

    public String getUrl_suffix() {
        return url_suffix;
    }

    public List<SignInfo> getSign_info() {
        return sign_info;
    }

    public int getOffset() {
        return offset;
    }

    public long getCur_time() {
        return cur_time;
    }
}
