/*
 * Binds a list of ThirdPlatList entries to RecyclerView rows that show each entry's skill name.
 * The framework callbacks onCreateViewHolder and onBindViewHolder only delegate to the public
 * createHolder and bindHolder, so both paths inflate and bind the same way. A tap on a row's icon
 * or name hands that row's entry to the ThirdPlatClickListener.
 */
package com.zenlavex.homemate.service.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatList;
import com.smarthome.gynoid.R;

import java.util.List;

public class ThirdPlatAdapter extends RecyclerView.Adapter<ThirdPlatAdapter.ThirdPlatHolder> {

    private Context context;
    private List<ThirdPlatList> platList;
    private ThirdPlatClickListener listener;

    public ThirdPlatAdapter(Context context, List<ThirdPlatList> platList, ThirdPlatClickListener listener) {
        this.context = context;
        this.platList = platList;
        this.listener = listener;
    }


    @NonNull
    @Override
    public ThirdPlatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ThirdPlatHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the layout's own size parameters apply,
        // while RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_service_item_view_thirdplat_item, parent, false);
        return new ThirdPlatHolder(itemView);
    }

    /**
     * Only the name text is set from the entry; the icon view gets a click handler but no image.
     * Both listeners are replaced on each bind and capture the entry at this position. They do
     * nothing when no listener was given.
     */
    public void bindHolder(@NonNull ThirdPlatHolder holder, int position) {
        final ThirdPlatList platform = platList.get(position);
        holder.nameText.setText(platform.getSkillName());
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatClick(platform);
                }
            }
        });
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatClick(platform);
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(@NonNull final ThirdPlatHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so changes to it show only after the caller notifies the
        // adapter.
        return platList.size();
    }

    public interface ThirdPlatClickListener {
        void onPlatClick(ThirdPlatList platform);
    }

    public static class ThirdPlatHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;

        private TextView nameText;

        public ThirdPlatHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.fragment_service_item_view_thirdplat_item_img);
            nameText = (TextView) itemView.findViewById(R.id.fragment_service_item_view_thirdplat_item_name_tv);
        }
    }
}
