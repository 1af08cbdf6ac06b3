/*
 * Callback that receives a country, state and city for a resolved address.
 */
package com.zenlavex.homemate.model.location;

public interface AddressListener {

    void onAddressResolved(String country, String state, String city);

}
