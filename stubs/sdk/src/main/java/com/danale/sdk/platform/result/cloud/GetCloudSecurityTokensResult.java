// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the tokens to play cloud recordings.
package com.danale.sdk.platform.result.cloud;

import com.danale.sdk.platform.entity.cloud.CloudSecurityToken;
import java.util.ArrayList;
import java.util.List;

public class GetCloudSecurityTokensResult {
    private List<CloudSecurityToken> cloudSecurityTokens = new ArrayList<>();

    public List<CloudSecurityToken> getCloudSecurityTokens() {
        return cloudSecurityTokens;
    }
}
