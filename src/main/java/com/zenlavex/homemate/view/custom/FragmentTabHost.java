package com.zenlavex.homemate.view.custom;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are fragments, shown in the container given to setup. Each tab's
 * fragment is created when the tab is first shown (or preloaded) and is then hidden and shown,
 * not recreated; its tag is the tab's tag.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private static final class EmptyTabFactory implements TabContentFactory {
        private final Context context;

        EmptyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View view = new View(context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }

    private final List<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private OnTabChangeListener onTabChangeListener;
    private TabInfo lastTab;

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        onTabChangeListener = listener;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new EmptyTabFactory(context));
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // A fragment kept by the manager (e.g. after a recreate) is reused and hidden.
        info.fragment = fragmentManager.findFragmentByTag(info.tag);
        if (info.fragment != null && !info.fragment.isHidden()) {
            fragmentManager.beginTransaction().hide(info.fragment).commitAllowingStateLoss();
        }
        tabs.add(info);
        addTab(tabSpec);
        if (tabs.size() == 1) {
            // The first tab becomes current without a change event.
            switchTo(info);
        }
    }

    /**
     * Creates the fragment of the tab at index ahead of its showing, hidden.
     */
    public void preLoadTabFragment(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        TabInfo info = tabs.get(index);
        if (info.fragment == null) {
            info.fragment = Fragment.instantiate(context, info.clss.getName(), info.args);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(containerId, info.fragment, info.tag);
            if (info != lastTab) {
                ft.hide(info.fragment);
            }
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Enables or disables taps on the tabs.
     */
    public void setTabClickable(boolean clickable) {
        TabWidget tabWidget = getTabWidget();
        if (tabWidget != null) {
            for (int i = 0; i < tabWidget.getTabCount(); i++) {
                tabWidget.getChildTabViewAt(i).setClickable(clickable);
                tabWidget.getChildTabViewAt(i).setEnabled(clickable);
            }
        }
    }

    /**
     * Drops the tabs and the fragment manager; the host is not used after this.
     */
    public void release() {
        tabs.clear();
        lastTab = null;
        onTabChangeListener = null;
        fragmentManager = null;
        context = null;
    }

    @Override
    public void onTabChanged(String tabId) {
        for (TabInfo info : tabs) {
            if (info.tag.equals(tabId)) {
                switchTo(info);
                break;
            }
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    private void switchTo(TabInfo info) {
        if (fragmentManager == null || info == lastTab) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (lastTab != null && lastTab.fragment != null) {
            ft.hide(lastTab.fragment);
        }
        if (info.fragment == null) {
            info.fragment = Fragment.instantiate(context, info.clss.getName(), info.args);
            ft.add(containerId, info.fragment, info.tag);
        } else {
            ft.show(info.fragment);
        }
        lastTab = info;
        ft.commitAllowingStateLoss();
    }
}
