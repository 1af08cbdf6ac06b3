/*
 * Answers whether a host string is in a built-in set of blocked hosts. The set is filled lazily on
 * the first lookup, under a lock on the set itself.
 */
package com.zenlavex.homemate.util;

import java.util.HashSet;

/**
 * 判断主机地址是否在内置的列表中
 */
public class BlockedHostChecker {

    private static HashSet<String> blockedHosts = new HashSet<String>();

    public static boolean isBlockedHost(String host){
        synchronized (blockedHosts){
            // The emptiness test is repeated inside initBlockedHosts, so concurrent first calls
            // add the entry only once.
            if(blockedHosts.isEmpty()){
                initBlockedHosts();
            }
            return blockedHosts.contains(host);
        }
    }

    private static void initBlockedHosts() {
        synchronized (blockedHosts) {
            if (blockedHosts.isEmpty()) {
                blockedHosts.add("203.0.113.10");
            }
        }
    }
}
