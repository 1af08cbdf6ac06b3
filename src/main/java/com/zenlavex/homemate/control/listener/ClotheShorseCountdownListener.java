/*
 * Single callback that hands listeners a ClotheShorseCountdown object.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;

public interface ClotheShorseCountdownListener {
    void onCountdown(ClotheShorseCountdown clotheShorseCountdown);
}
