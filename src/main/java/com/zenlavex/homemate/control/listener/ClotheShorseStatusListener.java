/*
 * Single callback that hands listeners a ClotheShorseStatus object.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;

public interface ClotheShorseStatusListener {
    void onStatus(ClotheShorseStatus clotheShorseStatus);
}
