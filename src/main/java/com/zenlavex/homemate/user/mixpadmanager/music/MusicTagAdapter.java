/*
 * Adapter that shows one card per fixed music category group (style, language, mood, scene,
 * theme), each with an icon, a title and a three-column table of labels built in code. The groups
 * are loaded once in the constructor, with labels from the app's resources. Each cell's tag value
 * comes from the same array read with the zh/CN configuration and is matched by index. Every
 * filled cell carries a map of music_title and music_tag and shares the click listener passed in.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.LanguageArrayUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音乐分类Adapter
 */
public class MusicTagAdapter extends RecyclerView.Adapter {
    /**
     * Set as the view id of every label cell, so the click listener sees this same id for each
     * one.
     */
    public static final int ALL_ID = 4;

    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;

    /**
     * Filled once in the constructor in the fixed order style, language, mood, scene, theme;
     * adapter positions index it directly.
     */
    private List<MusicParams> tagGroups = new ArrayList<>();
    //列数
    private static final int COLUMN_COUNT = 3;
    private final int ALL_INDEX = -2;
    private final int NONE_INDEX = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one view type exists and createTagViewHolder always returns a TagViewHolder, so the
        // cast holds.
        bindTagViewHolder((TagViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagViewHolder(parent, viewType);
    }

    public MusicTagAdapter(Context context, View.OnClickListener itemClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
        loadTagGroups();
    }

    private void loadTagGroups() {
        //数据固定
        tagGroups.add(new MusicParams(R.drawable.classification_icon_style, R.string.style, R.array.music_style_classify, context.getResources().getStringArray(R.array.music_style_classify)));
        tagGroups.add(new MusicParams(R.drawable.classification_icon_language, R.string.languages, R.array.music_language_classify, context.getResources().getStringArray(R.array.music_language_classify)));
        tagGroups.add(new MusicParams(R.drawable.classification_icon_mood, R.string.mood, R.array.music_mood_classify, context.getResources().getStringArray(R.array.music_mood_classify)));
        tagGroups.add(new MusicParams(R.drawable.classification_icon_landscape, R.string.music_scene, R.array.music_scene_classify, context.getResources().getStringArray(R.array.music_scene_classify)));
        tagGroups.add(new MusicParams(R.drawable.classification_icon_theme, R.string.theme, R.array.music_theme_classify, context.getResources().getStringArray(R.array.music_theme_classify)));
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isNotEmpty(tagGroups) ? tagGroups.size() : 0;
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TableLayout classifyTable;

        public TagViewHolder(View itemView) {
            super(itemView);
        }
    }

    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_music_tag, parent, false);
        TagViewHolder holder = new TagViewHolder(view);
        holder.iconView = (ImageView) view.findViewById(R.id.ivIcon);
        holder.titleView = (TextView) view.findViewById(R.id.tvStyle);
        holder.classifyTable = (TableLayout) view.findViewById(R.id.tlClassify);
        return holder;
    }


    public void bindTagViewHolder(TagViewHolder holder, int position) {
        MusicParams musicParams = tagGroups.get(position);
        if (musicParams != null) {
            // getTypeCode is used as the icon drawable and getSourceCode as the title string
            // resource; getLevelCode is the array resource that is read again below.
            holder.iconView.setImageResource(musicParams.getTypeCode());
            holder.titleView.setText(context.getResources().getString(musicParams.getSourceCode()));
            holder.classifyTable.setStretchAllColumns(true);//自动分配最小宽度
            // 复用的ViewHolder先清除旧的行
            holder.classifyTable.removeAllViews();
            String[] labels = musicParams.getLabels();
            try {
                int tagLevel = musicParams.getLevelCode();
                // Tags are the same array read with the zh/CN configuration, so a cell's tag is
                // the entry at the label's index in that version, whatever language is displayed.
                String[] tags = LanguageArrayUtil.getStringArrayFromPackage(context, tagLevel, "zh", "CN");
                if (CollectionUtils.isNotEmpty(labels)) {
                    int labelsCount = labels.length;
                    int rowCounts;
                    // The row count is the ceiling of labels / 3; for example, 7 labels give 7/3 +
                    // 1 = 3 rows, and indexes 7 and 8 become blank cells that keep the grid even.
                    if (labelsCount % COLUMN_COUNT == 0) {
                        rowCounts = labelsCount / COLUMN_COUNT;
                    } else {
                        rowCounts = labelsCount / COLUMN_COUNT + 1;
                    }
                    for (int rowIndex = 0; rowIndex < rowCounts; rowIndex++) {
                        //TableRow内水平居中
                        TableRow tr = new TableRow(context);
                        tr.setGravity(Gravity.CENTER);
                        for (int columnIndex = 0; columnIndex < COLUMN_COUNT; columnIndex++) {
                            int index = rowIndex * COLUMN_COUNT + columnIndex;
                            int height = DeviceUtils3.dpToPxInt(context, 45F);
                            // Width 0 with weight 1 splits each row equally among the three cells;
                            // the height is 45dp converted to pixels.
                            TableRow.LayoutParams lp = new TableRow.LayoutParams(0, height);
                            //第一个和最后一个分隔线线宽是0 不在里面画分隔线
                            lp.topMargin = (rowIndex == 0) ? 0 : 1;
                            lp.leftMargin = 1;
                            lp.rightMargin = 1;
                            //自动分配最小宽度的时候要设置权重
                            lp.weight = 1;
                            lp.bottomMargin = (rowIndex == rowCounts - 1) ? 0 : 1;
                            TextView textView = new TextView(context);
                            textView.setLayoutParams(lp);
                            textView.setId(ALL_ID);
                            textView.setGravity(Gravity.CENTER);
                            textView.setLines(2);
                            textView.setTextColor(context.getResources().getColor(R.color.black));
                            textView.setBackgroundColor(context.getResources().getColor(R.color.white));
                            // Only real labels get a tag map, the shared click listener and text;
                            // padding cells are left with no tag, no listener and empty text.
                            if (labelsCount > index) {
                                try {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("music_title", labels[index]);
                                    // If the tag array is shorter than the labels, this access
                                    // throws and the cell is left without a tag, but it stays
                                    // clickable and shows its label.
                                    map.put("music_tag", tags[index]);
                                    textView.setTag(map);
                                } catch (IndexOutOfBoundsException ignored) {
                                }
                                textView.setOnClickListener(itemClickListener);
                                textView.setText(labels[index]);
                            } else {
                                textView.setTag(null);
                                textView.setOnClickListener(null);
                                textView.setText("");
                            }
                            tr.addView(textView, lp);
                        }
                        //每行占满
                        holder.classifyTable.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
