/*
 * Implements the fragment pager protocol by hand: instantiateItem and destroyItem queue add,
 * attach and detach steps in one shared transaction, and finishUpdate commits it and runs it at
 * once. Each fragment is tagged by container id and position, so a page added before is found in
 * the manager and attached again instead of added twice.
 */
package com.zenlavex.homemate.device.smartlock;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The record pages of a lock (all records, abnormal records): one LockRecordFragment a page, with
 * the tab titles in the same order. The fragments stay added while the pager lives; a page that
 * leaves the screen is only detached.
 */
public class RecordPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Copied from the caller's lists; a null list leaves the copy empty.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<LockRecordFragment> fragments = new ArrayList<>();
    /**
     * Null between updates; created on the first add, attach or detach of an update.
     */
    private FragmentTransaction transaction;

    public RecordPagerAdapter(FragmentManager fragmentManager, List<String> titles, List<LockRecordFragment> fragments) {
        this.fragmentManager = fragmentManager;
        if (titles != null) {
            this.titles.addAll(titles);
        }
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
    }

    @Override
    public int getCount() {
        // The count follows the fragments, so titles may be fewer.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page without a title gets an empty one: with two fragments and one title, page 1 shows
        // "".
        return position < titles.size() ? titles.get(position) : "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Example: container id 7 and position 1 give the tag "lock_record:7:1".
        String tag = makeTag(container.getId(), position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = fragments.get(position);
            // Added under the tag, so a later instantiateItem for the same position finds it and
            // only attaches it.
            transaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Commits even after state is saved, then runs the steps at once so each fragment's
            // view exists when isViewFromObject compares it.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private static String makeTag(int containerId, int position) {
        return "lock_record:" + containerId + ":" + position;
    }
}
