package com.zenlavex.homemate.common.event;

import de.greenrobot.event.EventBus;

/**
 * Posted on EventBus to ask the app's home to open one of its pages (a web page's "go to" call
 * names the page by number).
 */
public class HomeNavigator {

    private final int page;

    private HomeNavigator(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public static void navigateTo(int page) {
        EventBus.getDefault().post(new HomeNavigator(page));
    }

    @Override
    public String toString() {
        return "HomeNavigator{page=" + page + '}';
    }
}
