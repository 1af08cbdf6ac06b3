/*
 * Builds the top banner: the inflated layout holds a ViewPager and an indicator row. loadBanners
 * fills a BannerPagerAdapter with three fixed BannerItems, and updateIndicators draws one dot per
 * item with the current one highlighted. The dots are rebuilt each time a page is selected, so the
 * indicator row follows the pager position modulo the item count.
 */
package com.zenlavex.homemate.service.itemView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlavex.homemate.service.adapter.BannerPagerAdapter;
import com.zenlavex.homemate.service.bean.BannerItem;
import com.smarthome.gynoid.R;

import java.util.ArrayList;

public class BannerTopView extends LinearLayout {
    private View rootView;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private BannerPagerAdapter adapter;
    private ArrayList<BannerItem> bannerItems;

    public BannerTopView(Context context) {
        super(context);
        initView();
    }

    public BannerTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_service_topview, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_service_topview_banner);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.fragment_service_topview_indicator);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, params);
        loadBanners();
    }

    private void loadBanners() {
        bannerItems = new ArrayList<>();
        bannerItems.add(new BannerItem("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1571812074&di=8957d313881320eb048e593dcb688c17&imgtype=jpg&er=1&src=http%3A%2F%2F01.minipic.eastday.com%2F20170925%2F20170925144653_d41d8cd98f00b204e9800998ecf8427e_3.jpeg"));
        bannerItems.add(new BannerItem("http://www.baidu.com"));
        bannerItems.add(new BannerItem("http://www.baidu.com"));

        adapter = new BannerPagerAdapter(getContext(), bannerItems);
        viewPager.setAdapter(adapter);
        // Starts at page size*1000 = 3000 so the user can swipe backwards as well as forwards
        // through the adapter's Integer.MAX_VALUE pages. Since 3000 % 3 = 0, the first banner
        // shows first.
        viewPager.setCurrentItem(bannerItems.size() * 1000);

        // Called after setCurrentItem so the dots drawn first already match the starting page.
        updateIndicators();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection triggers a redraw; scroll progress and state changes are
                // ignored.
                updateIndicators();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateIndicators() {
        // Each call discards and recreates every dot rather than toggling the existing ones.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < bannerItems.size(); i++) {
            ImageView indicator = new ImageView(getContext());
            indicator.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 2;
            params.rightMargin = 2;
            // Maps the virtual page to a banner index: page 3004 gives 3004 % 3 = 1, so the second
            // dot gets carousel_2 and the others carousel_1. With no items the loop body never
            // runs, so the modulo by zero is not reached.
            int currentIndex = viewPager.getCurrentItem() % bannerItems.size();
            if (i == currentIndex) {
                indicator.setImageResource(R.drawable.carousel_2);
            } else {
                indicator.setImageResource(R.drawable.carousel_1);
            }
            indicatorLayout.addView(indicator, params);
        }
    }
}
