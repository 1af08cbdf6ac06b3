package com.zenlavex.homemate.uart;

/**
 * Sets up the Bluetooth UART channel (BleUartManager) at launch, on the main thread, so its
 * callbacks run there.
 */
public class UartManager {
    private static final UartManager instance = new UartManager();

    private UartManager() {
    }

    public static UartManager getInstance() {
        return instance;
    }

    public void init() {
        BleUartManager.getInstance();
    }
}
