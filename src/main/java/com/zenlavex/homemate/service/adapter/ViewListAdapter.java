/*
 * Shows a list of prebuilt View objects as RecyclerView rows. Each row inflates a container
 * layout, and binding moves the view for that position into the container's RelativeLayout,
 * stretched to match it. The row count is the size of the view list.
 */
package com.zenlavex.homemate.service.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.smarthome.gynoid.R;

import java.util.List;

public class ViewListAdapter extends RecyclerView.Adapter<ViewListAdapter.ContentHolder> {
    private Context context;
    private List<View> views;

    public ViewListAdapter(Context context, List<View> views) {
        this.context = context;
        this.views = views;
    }


    @NonNull
    @Override
    public ContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ContentHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_service_list_item, parent, false);
        return new ContentHolder(itemView);
    }

    public void bindHolder(@NonNull final ContentHolder holder, int position) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View view = views.get(position);
        // Clears whatever view a recycled container showed before, so each row holds exactly one
        // content view.
        holder.contentLayout.removeAllViews();
        // A View can have only one parent, and addView throws IllegalStateException otherwise. The
        // view is therefore first detached from any container it was moved into earlier, such as
        // another holder.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        holder.contentLayout.addView(view, params);
        
    }

    @Override
    public void onBindViewHolder(@NonNull ContentHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return views.size();
    }

    public static class ContentHolder extends RecyclerView.ViewHolder {
        /**
         * Found by id in the inflated row; receives the moved content view.
         */
        private RelativeLayout contentLayout;

        public ContentHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.fragment_service_list_item_content_tv);
        }
    }
}
