/*
 * Main-screen fragment base whose subclasses must select a tab by index.
 */
package com.zenlavex.homemate.common.main;

import com.zenlavex.homemate.common.BaseFragment;

public abstract class BaseMainFragment extends BaseFragment {
    public abstract void selectTab(int index);
}
