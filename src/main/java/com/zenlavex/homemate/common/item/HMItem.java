/*
 * Plain mutable holder with no logic: each field starts as null or false until it is set, nothing
 * is checked, and equals is not overridden, so two items with the same id are still different
 * objects.
 */
package com.zenlavex.homemate.common.item;

/**
 * A generic list item: id, title, description, selected state and the object it stands for.
 */
public class HMItem {
    private String id;
    private String title;
    private String describe;
    private boolean selected;
    /**
     * Untyped payload; a reader must cast it back to the type that was stored.
     */
    private Object object;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
