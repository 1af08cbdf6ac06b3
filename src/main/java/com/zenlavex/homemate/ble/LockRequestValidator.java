/*
 * Validation hook that accepts every LockCommand, null included, by always returning true.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.LockCommand;

public class LockRequestValidator {

    public static boolean isValid(LockCommand command) {
        return true;
    }
}
