/*
 * Shows a flat list of themes in a RecyclerView in which marker entries become section headings:
 * themeType -101 renders as the dynamic heading, -100 as the static heading, and every other entry
 * as a content row with icon, name and selected mark. Content rows work in one of two modes fixed
 * at construction. With showSelectState, tapping the icon records that theme as the selection and
 * rebinds all rows to move the mark. Without it, rows whose type is not 0 show a jump arrow, and
 * tapping the name calls onJump. The adapter is the click listener for every row and reads the
 * tapped Theme back from the view's tag.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public static final int TYPE_STATIC_TITLE = 1;
    public static final int TYPE_DYNAMIC_TITLE = 2;
    public static final int TYPE_CONTENT = 3;

    private Context context;
    private boolean showSelectState;
    private OnThemeClickListener listener = null;
    /**
     * The constructor replaces this list with the caller's list object, so setThemes clears and
     * refills the caller's list.
     */
    private List<Theme> themes = new ArrayList<>();
    private Theme selectedTheme;

    public ThemeAdapter(Context context, List<Theme> themes, Theme selectedTheme, boolean showSelectState) {
        this.context = context;
        this.themes = themes;
        this.showSelectState = showSelectState;
        // Without showSelectState the selection stays null, so no row ever shows the selected
        // mark.
        if (showSelectState) {
            this.selectedTheme = selectedTheme;
        }
    }

    /**
     * Posting to the parent defers the work until layout has run, so the hit rect is valid. The
     * touch area takes the parent's top and bottom, grows to the left by half the view's width and
     * to the right by the parent's right coordinate. Example: a hit rect from 100 to 160 gives a
     * width of 30, so the left edge moves to 70.
     */
    public static void expandTouchArea(final View bigView) {
        final View smallView = (View) bigView.getParent();
        smallView.post(new Runnable() {
            @Override
            public void run() {
                Rect bigRect = new Rect();
                bigView.setEnabled(true);
                bigView.getHitRect(bigRect);
                bigRect.top = ((View) bigView.getParent()).getTop();
                bigRect.bottom = ((View) bigView.getParent()).getBottom();
                int width = (bigRect.right - bigRect.left) / 2;
                bigRect.left -= width;
                bigRect.right += ((View) bigView.getParent()).getRight();

                TouchDelegate delegate = new TouchDelegate(bigRect, bigView);
                //如果View的父类控件是容器控件，就传给父类控件，这样就可以保证响应区域和被覆盖区域的事件正确传递
                if (View.class.isInstance(bigView.getParent())) {
                    ((View) bigView.getParent()).setTouchDelegate(delegate);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (themes.size() > 0) {
            Theme theme = themes.get(position);
            // Only these two marker values become headings; any other type, including 0, is a
            // content row.
            if (theme.getThemeType() == -101) {
                return TYPE_DYNAMIC_TITLE;
            } else if (theme.getThemeType() == -100) {
                return TYPE_STATIC_TITLE;
            }
        }
        return TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both heading types share one layout and holder; bindThemeItem sets the text and icon
        // that tell them apart.
        if (viewType == TYPE_STATIC_TITLE) {
            return new ThemeTitleHolder(LayoutInflater.from(context).inflate(R.layout.theme_title_item, parent, false));
        } else if (viewType == TYPE_DYNAMIC_TITLE) {
            return new ThemeTitleHolder(LayoutInflater.from(context).inflate(R.layout.theme_title_item, parent, false));
        } else {
            final View itemView = LayoutInflater.from(context).inflate(R.layout.theme_content_item, parent, false);
            return new ThemeContentHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindThemeItem(holder, position);
    }

    private void bindThemeItem(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        if (type == TYPE_STATIC_TITLE) {
            ThemeTitleHolder titleHolder = (ThemeTitleHolder) holder;
            titleHolder.nameView.setText(context.getResources().getString(R.string.colorful_theme_static));
            titleHolder.iconView.setBackgroundResource(R.drawable.icon_theme_static);
        } else if (type == TYPE_DYNAMIC_TITLE) {
            ThemeTitleHolder titleHolder = (ThemeTitleHolder) holder;
            titleHolder.nameView.setText(context.getResources().getString(R.string.colorful_theme_dynamic));
            titleHolder.iconView.setBackgroundResource(R.drawable.icon_theme_dynamic);
        } else {
            if (themes != null && themes.size() > 0) {
                Theme theme = themes.get(position);
                Logger2.getViewLogger().logDebug("Theme:" + theme + " position:" + position);
                ThemeContentHolder contentHolder = (ThemeContentHolder) holder;
                // Tagging both views with the Theme lets onClick hand the theme to the listener
                // without knowing its position.
                contentHolder.iconView.setOnClickListener(this);
                contentHolder.iconView.setTag(theme);
                contentHolder.nameView.setTag(theme);
                // Rows of type 0 always take the selection branch, even in jump mode.
                if (!showSelectState && theme.getThemeType() != 0) {
                    contentHolder.selectedView.setVisibility(View.GONE);
                    contentHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_jump), null);
                    contentHolder.nameView.setOnClickListener(this);
                } else {
                    // The selection is matched by position, not by identity. A theme whose type is
                    // not 0 marks the row at its nameType. A type 0 theme marks the row at
                    // nameType + 1, so nameType 2 marks row 3.
                    if (selectedTheme != null && selectedTheme.getThemeType() != 0
                            && selectedTheme.getNameType() == position) {
                        contentHolder.selectedView.setVisibility(View.VISIBLE);
                    } else if (selectedTheme != null && selectedTheme.getThemeType() == 0
                            && (selectedTheme.getNameType() + 1) == position) {
                        contentHolder.selectedView.setVisibility(View.VISIBLE);
                    } else {
                        contentHolder.selectedView.setVisibility(View.GONE);
                    }
                    // Holders are recycled, so the arrow and listener left by a jump-mode bind
                    // must be cleared here.
                    contentHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    contentHolder.nameView.setOnClickListener(null);
                }
                if (theme != null) {
                    contentHolder.nameView.setText(ColorfulThemeUtils.getThemeName(context, theme.getNameType()));
                    contentHolder.iconView.setBackgroundResource(ColorfulThemeUtils.getThemeIconRes(theme.getNameType()));
                }
            }
        }
    }

    public void setOnThemeClickListener(OnThemeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Clicks are dispatched by view id. With no listener set, every click is ignored,
            // including the selection update.
            switch (view.getId()) {
                case R.id.imageView:
                    listener.onSelect(view);
                    if (showSelectState) {
                        // The new selection is compared against row positions through its nameType
                        // when notifyDataSetChanged rebinds every row.
                        selectedTheme = (Theme) view.getTag();
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.textView:
                    if (!showSelectState) {
                        listener.onJump(view);
                    }
                    break;
            }
        }
    }

    /**
     * The selection is replaced even when showSelectState is false, so check marks can appear in
     * jump mode after this call.
     */
    public void setThemes(List<Theme> themes, Theme selectedTheme) {
        this.themes.clear();
        this.themes.addAll(themes);
        this.selectedTheme = selectedTheme;
        notifyDataSetChanged();
    }

    public void reset() {
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ThemeContentHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private ImageView selectedView;

        public ThemeContentHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.textView);
            iconView = (ImageView) view.findViewById(R.id.imageView);
            selectedView = (ImageView) view.findViewById(R.id.imageViewSelected);
        }
    }

    class ThemeTitleHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;

        public ThemeTitleHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.textView);
            iconView = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    /**
     * onSelect receives the tapped icon and onJump the tapped name view; both views carry the
     * Theme as their tag.
     */
    public interface OnThemeClickListener {
        void onSelect(View view);

        void onJump(View view);
    }

}
