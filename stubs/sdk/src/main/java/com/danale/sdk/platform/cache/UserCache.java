// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the signed-in Danale user. No one signs in here: the user has an empty account name.
package com.danale.sdk.platform.cache;

public class UserCache {
    private static final UserCache INSTANCE = new UserCache();
    private final User user = new User();

    public static UserCache getCache() {
        return INSTANCE;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String accountName = "";

        public String getAccountName() {
            return accountName;
        }
    }
}
