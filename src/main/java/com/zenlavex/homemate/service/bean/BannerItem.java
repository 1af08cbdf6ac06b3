package com.zenlavex.homemate.service.bean;

/**
 * Banner轮播项目数据类
 * 用于存储轮播项目的URL和标题信息
 * 
 * 使用示例：
 * BannerItem item = new BannerItem("http://example.com/image.jpg");
 * 或者
 * BannerItem item = new BannerItem();
 * item.setUrl("http://example.com/image.jpg");
 * item.setTitle("示例图片");
 */
public class BannerItem {

    /**
     * BannerPagerAdapter reads only url. Title is set only through setTitle and stays null
     * otherwise.
     */
    private String title;      // 图片标题
    private String url;        // 图片URL地址

    /**
     * 默认构造函数
     */
    public BannerItem() {}

    /**
     * 构造函数
     * @param url 图片URL地址
     */
    public BannerItem(String url) {
        this.url = url;
    }

    /**
     * 获取图片URL
     * @return 图片URL地址
     */
    public String getUrl() {
        // Null when the no-argument constructor was used and setUrl was never called.
        return url;
    }

    /**
     * 设置图片URL
     * @param url 要设置的图片URL地址
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取图片标题
     * @return 图片标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置图片标题
     * @param title 要设置的图片标题
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
