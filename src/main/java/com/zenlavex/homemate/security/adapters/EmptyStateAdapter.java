package com.zenlavex.homemate.security.adapters;

/**
 * Row of the security list that stands for "no security device": SectionListAdapter shows the
 * add-device layout for it.
 */
public class EmptyStateAdapter {
}
