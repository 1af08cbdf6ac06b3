package com.zenlavex.homemate.service.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenlavex.homemate.service.bean.BannerItem;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * Banner轮播适配器
 * 特性：
 * 1. 无限轮播（返回极大数量，实际循环）
 * 2. Glide加载网络图片
 * 
 * 使用示例：
 * pagerAdapter = new BannerPagerAdapter(context, bannerItems);
 * viewPager.setAdapter(pagerAdapter);
 * viewPager.setCurrentItem(bannerItems.size() * 1000);
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context context;                    // 上下文
    private List<BannerItem> items;             // 轮播项目列表

    /**
     * 构造函数
     * @param context 上下文对象
     * @param items 轮播项目数据列表
     */
    public BannerPagerAdapter(Context context, List<BannerItem> items) {
        this.context = context;
        // The list is kept by reference, so pages created later read its current contents.
        this.items = items;
    }

    /**
     * 创建并初始化页面项
     * @param container 容器视图组
     * @param position 页面位置
     * @return 创建的页面项视图
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 创建页面项视图
        View view = View.inflate(context, R.layout.fragment_service_banner_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.fragment_service_banner_item_img);

        // 实现无限轮播：使用模运算获取实际数据位置
        // 这样可以实现无缝循环滚动，用户可以向左或向右无限滑动
        if (!items.isEmpty()) {
            int actualPosition = position % items.size();

            // 使用Glide加载网络图片到ImageView
            Glide.with(context)
                    .load(items.get(actualPosition).getUrl())
                    .into(imageView);
        }
        
        // 将视图添加到容器中并返回
        container.addView(view);
        // The view itself is the page key: destroyItem casts it back to View, and isViewFromObject
        // compares against it.
        return view;
    }

    /**
     * 销毁页面项
     * @param container 容器视图组
     * @param position 页面位置
     * @param object 页面对象
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 从容器中移除视图
        container.removeView((View) object);
    }

    /**
     * 获取页面总数
     * @return 页面总数（这里返回一个极大的数以实现无限轮播效果）
     */
    @Override
    public int getCount() {
        // 返回一个非常大的数来实现无限轮播，实际显示的项目由instantiateItem中的模运算决定
        return Integer.MAX_VALUE;
    }

    /**
     * 判断视图是否由对象生成
     * @param view 要判断的视图对象
     * @param object 对象（即instantiateItem方法返回的对象）
     * @return 如果视图由该对象生成则返回true
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check holds only because instantiateItem returns the added view as its
        // key.
        return view == object;
    }

}
