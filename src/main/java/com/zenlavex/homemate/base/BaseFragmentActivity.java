/*
 * Hosts NewBaseFragment pages in one FrameLayout, created in onCreate as the whole content view,
 * whose id comes from getContainerId. startFragment swaps a page into that container and adds a
 * back-stack entry named after the page's simple class name. startFragment(Class), popFragmentTo
 * and popFragmentToInclusive find pages by that name. Back presses, bar clicks and permission
 * results go to the page now in the container. finishCurrent pops one page, or on the last page
 * lets it name a next page or intent through getResult before the activity finishes.
 */
package com.zenlavex.homemate.base;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;

public abstract class BaseFragmentActivity extends BaseActivity {
    /**
     * the id of container contains fragments,
     * this container should be a {@link android.widget.FrameLayout}
     *
     * @return containerId
     */
    protected abstract int getContainerId();

    private FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize content view
        contentFrame = new FrameLayout(this);
        // The id is set before setContentView so that replace and findFragmentById can find the
        // container; getContainerId must return the same value on every call.
        contentFrame.setId(getContainerId());
        setContentView(contentFrame);

    }

    @Override
    public void onBackPressed() {
        NewBaseFragment curFragment = getCurrentFragment();
        if (curFragment != null) {
            // A page that returns true handles back itself; otherwise the page, or the activity on
            // the last page, is closed.
            if (!curFragment.interceptBackPressed()) {
                finishCurrent();
            }
        } else {
            finishCurrent();
        }
    }

    /**
     * Returns the fragment shown in the container, or null
     */
    public NewBaseFragment getCurrentFragment() {
        // If the container holds a fragment that is not a NewBaseFragment, or nothing, this
        // returns null and logs it; callers then act as if no page is shown.
        Fragment fragment = getFragmentManager().findFragmentById(getContainerId());
        if (fragment != null && fragment instanceof NewBaseFragment) {
            return (NewBaseFragment) fragment;
        }
        Logger2.getCommLogger().logError("curFragment:" + fragment);
        return null;
    }

    /**
     * start new fragment
     */
    public void startFragment(NewBaseFragment fragment) {
        Logger2.getCommLogger().logDebug("Start fragment " + fragment);

        // The tag and back-stack name are the simple class name, so two page classes with the same
        // simple name match each other in the name lookups.
        String name = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getContainerId(), fragment, name);
        transaction.addToBackStack(name);
        // commit runs later, so getCurrentFragment called right after this still returns the page
        // that was shown before.
        transaction.commit();
        ObjectAnimator objectAnimator = new ObjectAnimator();


    }

    /**
     * Starts a new page of the class, with the arguments of the page shown now (its device); a
     * page of the class already on the back stack is brought back instead.
     */
    public void startFragment(Class<? extends NewBaseFragment> fragmentClass) {
        try {
            FragmentManager manager = getFragmentManager();
            // If an entry of this class is already on the back stack, the stack is popped back to
            // it, and that page keeps its old arguments.
            for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                if (fragmentClass.getSimpleName().equals(manager.getBackStackEntryAt(i).getName())) {
                    popFragmentTo(fragmentClass);
                    return;
                }
            }
            NewBaseFragment fragment = fragmentClass.newInstance();
            NewBaseFragment current = getCurrentFragment();
            // The current page's arguments are copied into a new Bundle so the new page can change
            // them without touching the old page. Without them the intent extras are used, and
            // without those an empty Bundle.
            Bundle arguments = current != null && current.getArguments() != null
                    ? new Bundle(current.getArguments()) : getIntent().getExtras();
            fragment.setArguments(arguments != null ? arguments : new Bundle());
            startFragment(fragment);
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        }
    }

    /**
     * show the fragment
     */
    public void showFragment(NewBaseFragment fragment) {
        Logger2.getCommLogger().logDebug("Start fragment " + fragment);

        String name = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getContainerId(), fragment, name);
        // No back-stack entry is added, so the replaced page is dropped, the entry count stays the
        // same, and back does not return to it.
        transaction.commit();
        ObjectAnimator objectAnimator = new ObjectAnimator();

    }

    /**
     * Finish current fragment or activity
     */
    public void finishCurrent() {
        // Zero or one entries counts as the last page. For example, the first page pushed by
        // startFragment makes the count 1, so back reaches this branch rather than popping to an
        // empty container.
        if (getFragmentManager().getBackStackEntryCount() <= 1) {
            NewBaseFragment curFragment = getCurrentFragment();
            Logger2.getCommLogger().logDebug("Finish activity");
            if (curFragment == null) {
                finish();
                return;
            }
            // A NewBaseFragment result is pushed (the count becomes 2 and the activity stays). An
            // Intent finishes this activity and starts the new one. Any other type throws an
            // Error.
            Object o = curFragment.getResult();
            if (o != null) {
                if (o instanceof NewBaseFragment) {
                    startFragment((NewBaseFragment) o);
                } else if (o instanceof Intent) {
                    Intent intent = (Intent) o;
                    finish();
                    startActivity(intent);
                } else {
                    throw new Error("can not handle the result in onLastFragmentFinish");
                }
            } else {
                finish();
            }
        } else {
            Logger2.getCommLogger().logDebug("pop back");
            try {
                // The pop runs at once, so getCurrentFragment then returns the uncovered page,
                // which gets onShow.
                getFragmentManager().popBackStackImmediate();
                NewBaseFragment shownFragment = getCurrentFragment();
                if (shownFragment != null) {
                    shownFragment.onShow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    public void popFragmentTo(Class<? extends NewBaseFragment> clazz) {
        try {
            // Flag 0 pops the pages above the most recent entry with this name and keeps that
            // entry shown; the pop runs later, not at once.
            getFragmentManager().popBackStack(clazz.getSimpleName(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void popFragmentToInclusive(Class<? extends NewBaseFragment> clazz){
        try {
            // The inclusive flag also pops the named entry itself, uncovering the page below it.
            getFragmentManager().popBackStack(clazz.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        // With no current page, the bar clicks below are dropped.
        NewBaseFragment curFragment = getCurrentFragment();
        if (curFragment != null) {
            curFragment.onBarLeftClick(v);
        }
    }

    @Override
    public void onBarRightClick(View v) {
        NewBaseFragment curFragment = getCurrentFragment();
        if (curFragment != null) {
            curFragment.onBarRightClick(v);
        }
    }

    @Override
    public void showPermissionGranted(String permission) {
        // Permission results reach only the page now in the container.
        NewBaseFragment curFragment = getCurrentFragment();
        if (curFragment != null) {
            curFragment.onPermissionGranted(permission);
        }
    }

    @Override
    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        NewBaseFragment curFragment = getCurrentFragment();
        if (curFragment != null) {
            curFragment.onPermissionDenied(permission, isPermanentlyDenied);
        }
    }
}
