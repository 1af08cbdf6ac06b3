/*
 * A view holder that caches views by id in a SparseArray, so each id is searched for in the item
 * view once. The typed getters cast the cached view, and the setters return this so calls can
 * chain.
 */
package com.zenlavex.homemate.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<>();

    /**
     * The context is not kept.
     */
    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // An id not in the item view stores null, which reads as missing, so the search for
            // that id repeats on every call.
            views.put(id, view);
        }
        // The cast is unchecked here; a caller who asks for the wrong view type gets a
        // ClassCastException where the value is used.
        return (T) view;
    }

    public View getView(int id) {
        return findView(id);
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public Button getButton(int id) {
        return (Button) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public ImageButton getImageButton(int id) {
        return (ImageButton) getView(id);
    }

    public EditText getEditText(int id) {
        return (EditText) getView(id);
    }

    public RecyclerViewHolder setText2(int id, String text) {
        // The id must exist in the item view; a missing id leaves textView null and setText
        // throws.
        TextView textView = findView(id);
        textView.setText(text);
        return this;
    }

    public RecyclerViewHolder setBackgroundRes(int id, int backgroundRes) {
        View view = findView(id);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public RecyclerViewHolder setOnClickListener2(int id, View.OnClickListener listener) {
        View view = findView(id);
        view.setOnClickListener(listener);
        return this;
    }
}
