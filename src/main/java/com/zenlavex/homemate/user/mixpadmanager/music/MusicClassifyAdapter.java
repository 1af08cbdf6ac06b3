/*
 * Feeds a RecyclerView a fixed list of nine music categories, each shown as a background image and
 * a name. The constructor fills the list once. onCreateViewHolder inflates a row and caches its
 * four child views. onBindViewHolder sets the picture and text, then attaches a map of two strings
 * as the tag of both clickable views. One click listener, passed in by the caller, is shared by
 * every row.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LanguageResourceUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分类选择Adapter
 *
 */

public class MusicClassifyAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Initialized here, so the null checks below never find it null; it holds exactly the nine
     * entries loadCategories adds.
     */
    private List<MusicCategory> categories = new ArrayList<>();

    private View.OnClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ClassifyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MusicClassifyAdapter(Activity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.clickListener = clickListener;
        // Must run in the constructor: getItemCount reads this list, so until it is filled the
        // adapter reports zero items.
        loadCategories();
    }

    public void loadCategories() {
        if (categories != null) {
            // Clearing first keeps repeated calls from duplicating entries; the add order fixes
            // each category's position, so popular is item 0 and light music is item 8.
            categories.clear();
            categories.add(new MusicCategory(R.string.popular, R.drawable.music_pic_popular));
            categories.add(new MusicCategory(R.string.classic, R.drawable.music_pic_classic));
            categories.add(new MusicCategory(R.string.children_song, R.drawable.music_pic_children_song));
            categories.add(new MusicCategory(R.string.rock, R.drawable.music_pic_rock));
            categories.add(new MusicCategory(R.string.jazz, R.drawable.music_pic_jazz));
            categories.add(new MusicCategory(R.string.hip_hop, R.drawable.music_pic_hiphop));
            categories.add(new MusicCategory(R.string.folk, R.drawable.music_pic_ballad));
            categories.add(new MusicCategory(R.string.electronic_music, R.drawable.music_pic_electronic));
            categories.add(new MusicCategory(R.string.light_music, R.drawable.music_pic_light_music));
        }
    }

    public ClassifyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row get its layout params from the
        // RecyclerView without being attached here, since the RecyclerView adds it itself.
        View view = inflater.inflate(R.layout.item_music_classify, parent, false);
        ClassifyViewHolder holder = new ClassifyViewHolder(view);
        holder.playIcon = (ImageView) view.findViewById(R.id.ivTagPlay);
        holder.tagLayout = (FrameLayout) view.findViewById(R.id.flMusicTag);
        holder.bgImage = (ImageView) view.findViewById(R.id.ivBg);
        holder.nameText = (TextView) view.findViewById(R.id.tvClassifyName);
        return holder;
    }

    public void bindItemView(ClassifyViewHolder holder, int position) {
        if (CollectionUtils.isNotEmpty(categories)) {
            MusicCategory category = categories.get(position);
            if (category != null) {
                holder.bgImage.setImageResource(category.getImageResId());
                holder.nameText.setText(category.getNameResId());
            }

            // music_title holds the name from the activity's current resources, and music_tag
            // holds the same resource looked up with the zh and CN arguments. Both views get the
            // same map, so the listener can read the category through View.getTag on whichever
            // view was clicked.
            String tag = LanguageResourceUtil.getStringFromPackage(activity, category.getNameResId(), "zh", "CN");
            HashMap<String, String> tagMap = new HashMap<>();
            tagMap.put("music_title", activity.getResources().getString(category.getNameResId()));
            tagMap.put("music_tag", tag);

            holder.tagLayout.setTag(tagMap);
            holder.playIcon.setTag(tagMap);

            holder.playIcon.setOnClickListener(clickListener);
            holder.tagLayout.setOnClickListener(clickListener);
        }

    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    public class ClassifyViewHolder extends RecyclerView.ViewHolder {

        ImageView playIcon;
        FrameLayout tagLayout;
        ImageView bgImage;
        TextView nameText;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
