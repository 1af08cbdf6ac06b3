/*
 * Holds the data for one row of the add-action popup. All four fields are set in the constructor,
 * and nothing in this class changes them afterwards.
 */
package com.zenlavex.homemate.smartscene.manager;

/**
 * Row of AddActionPopup: a category header (type 0) or an action (type 1) with its icon.
 */
public class AddActionItem {
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_ACTION = 1;

    private int actionItemType;
    private String actionItemText;
    private int actionItemIconResId;
    /**
     * The activities in this document set this for every device row except the last, so the final
     * device row draws no separator.
     */
    private boolean showBottomLine;

    public AddActionItem(int actionItemType, String actionItemText, int actionItemIconResId, boolean showBottomLine) {
        this.actionItemType = actionItemType;
        this.actionItemText = actionItemText;
        this.actionItemIconResId = actionItemIconResId;
        this.showBottomLine = showBottomLine;
    }

    public int getActionItemType() {
        return actionItemType;
    }

    public String getActionItemText() {
        return actionItemText;
    }

    public int getActionItemIconResId() {
        return actionItemIconResId;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }
}
