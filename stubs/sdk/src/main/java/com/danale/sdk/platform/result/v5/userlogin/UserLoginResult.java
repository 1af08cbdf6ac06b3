// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the answer to a Danale sign-in.
package com.danale.sdk.platform.result.v5.userlogin;

public class UserLoginResult {
}
