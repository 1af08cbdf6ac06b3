/*
 * Callback pair that tells an implementer it was shown or hidden.
 */
package com.zenlavex.homemate.base;

public interface ActionListener extends Marker {

    void onShow();

    void onHide();

}
