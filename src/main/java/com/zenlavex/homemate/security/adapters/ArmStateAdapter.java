package com.zenlavex.homemate.security.adapters;

/**
 * Last row of the security list when it has devices: SectionListAdapter shows the fill layout for
 * it, which pads the list so the header can scroll away.
 */
public class ArmStateAdapter {
}
