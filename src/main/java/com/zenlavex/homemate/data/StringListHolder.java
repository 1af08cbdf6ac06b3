/*
 * Pairs an integer code with a comma-separated string of items and counts the items by splitting
 * that string.
 */
package com.zenlavex.homemate.data;

import android.text.TextUtils;

/**
 * Description:Code和逗号分隔字符串的holder
 **/
public class StringListHolder {
    private int extraCount;
    private int code;
    private String items;

    public StringListHolder(int code, String items) {
        this.code = code;
        this.items = items;
    }

    public int getCode() {
        return code;
    }

    public String getItems() {
        return items;
    }

    /**
     * String.split drops trailing empty parts: "a,b,," gives 2, "" gives 1 although isItemsEmpty
     * is true, and null gives 0.
     */
    public int getItemCount() {
        if (items != null) {
            String[] list = items.split(",");
            return list.length;
        }
        return 0;
    }

    public boolean isItemsEmpty() {
        return TextUtils.isEmpty(items);
    }

    public void setItems(String items) {
        this.items = items;
    }
}
