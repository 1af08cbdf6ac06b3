/*
 * Pager adapter over a fixed list of prebuilt views. It adds each page's view to the ViewPager
 * when the page is shown and removes it when the page is destroyed. The view itself serves as the
 * page key.
 */
package com.zenlavex.homemate.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{
	private List<View> views;

	public ViewPagerAdapter(List<View> views){
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Defers to PagerAdapter's default behaviour, so notifyDataSetChanged does not rebuild
		// existing pages.
		return super.getItemPosition(object);
	}

	/**
	 * Overrides the View-container variant of destroyItem and removes the view at that position
	 * from the pager.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(views.get(position));
		// Returns the view itself as the page key, which isViewFromObject then compares by
		// identity.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A view matches its page only when it is the very same object returned by
		// instantiateItem.
		return view == object;
	}

}
