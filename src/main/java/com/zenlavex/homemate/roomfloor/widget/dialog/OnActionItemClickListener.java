package com.zenlavex.homemate.roomfloor.widget.dialog;

import android.widget.AdapterView;
import android.view.View;

/**
 * Click on an item of an ActionBottomDialog built from a string array; position is the index of
 * the item in that array.
 */
public interface OnActionItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
