/*
 * Header row model holding one title string. getLayoutId dispatches to typeOf(TitleItem), which
 * ItemTypeFactory maps to its title layout.
 */
package com.zenlavex.homemate.group.multitype.item;

import com.zenlavex.homemate.group.multitype.factory.TypeFactory;
import com.zenlavex.homemate.group.multitype.visitable.Visitable;

public class TitleItem implements Visitable {
    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TitleItem(String title) {
        this.title = title;
    }


    @Override
    public int getLayoutId(TypeFactory typeFactory) {
        return typeFactory.typeOf(this);
    }
}
