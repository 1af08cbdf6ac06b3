package com.zenlavex.homemate.view.popup;

/**
 * One item of a SelectMenuPopup.
 */
public class SelectMenu {
    public String mTitle;

    public SelectMenu(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
