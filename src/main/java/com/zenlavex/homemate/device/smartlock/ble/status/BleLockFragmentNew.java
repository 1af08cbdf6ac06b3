package com.zenlavex.homemate.device.smartlock.ble.status;

/**
 * The status page of a smart lock that SmartLockActivity opens first: the lock's state, its
 * latest records by day, firmware prompts and the way to the temporary passwords. It is
 * BleLockFragment's page; maxShownDays is how many days of records BleLockPresenter reads for it
 * (6 for a lock bound to a hub, 8 otherwise).
 */
public class BleLockFragmentNew extends BleLockFragment {

    public static int maxShownDays = 8;
}
