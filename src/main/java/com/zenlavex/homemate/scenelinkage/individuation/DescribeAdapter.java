/*
 * Shows each HMItem as a row with a title, a description cut to fit a fixed width, and an add
 * button whose text, enabled state and color follow the item's selected flag. The constructor
 * computes the width limit once from the screen width and padding, and getView compares each
 * description's measured pixel width against it. Every button shares the caller's click listener.
 * The item is stored on both the button and the row under R.id.tag_hmitem, so the listener can
 * tell which item was tapped.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.base.SimpleListAdapter;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.smarthome.gynoid.R;

import java.util.List;

public class DescribeAdapter extends SimpleListAdapter<HMItem> {
    /**
     * Text color for the enabled add button, parsed once from the app's font color setting.
     */
    private final int fontColor;
    /**
     * Pixel width a description may take before it is shortened; fixed for the adapter's lifetime.
     */
    private final int descWidth;
    private Activity activity;
    private View.OnClickListener clickListener;

    public DescribeAdapter(final Activity activity, List<HMItem> list, View.OnClickListener clickListener) {
        super(list);
        this.activity = activity;
        this.clickListener = clickListener;
        fontColor = Color.parseColor(AppSettingUtil.getFontColor());

        int width = LanguageUtil.getScreenSize(activity)[0];
        int paddingLeftRight = activity.getResources().getDimensionPixelSize(R.dimen.padding_x4) * 2;
        // 82% of the screen width left after padding on both sides, using integer arithmetic. For
        // example, a screen width of 1080 with 48 padding per side gives (1080 - 96) * 82 / 100 =
        // 806.
        descWidth = (width - paddingLeftRight) * 82 / 100;
        Logger2.getCommLogger().logDebug((Object) ("screenWidth:" + width + ",paddingLeftRight:" + paddingLeftRight + ",descTextWidth:" + descWidth));
    }

    /**
     * Measures in pixels with the given view's own paint, so that view's text size and typeface
     * decide the result.
     */
    public static float measureTextWidth(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        float textLen = paint.measureText(text);
        return textLen;
    }

    @Override
    public void setItems(List<HMItem> list) {
        // Replaces the backing list and then redraws every visible row from it.
        assignItems(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: a new row is inflated once and its views are cached in the tag, so
        // recycled rows skip the findViewById lookups.
        ViewHolder2 holder = null;
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = View.inflate(parent.getContext(), R.layout.item_title_describe_button, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.describeView = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.buttonView = (TextView) convertView.findViewById(com.danale.cloud.R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        HMItem hmItem = items.get(position);
        String describe = hmItem.getDescribe();
        float textLen = measureTextWidth(holder.describeView, describe);
        // Only text that is wider than the limit is shortened. Shorter text is shown unchanged.
        if (textLen > descWidth) {
            // Scales the character count by the ratio of allowed to measured width, assuming
            // roughly even character widths. For example, 40 characters measuring 1000px against a
            // limit of 806 gives 40 * 806 / 1000 = 32.24, cast to 32.
            int realLen = (int) (describe.length() * descWidth / textLen);
            // Drops two more characters to make room for the ellipsis. It also appends a closing
            // double quote, because createItem wraps descriptions in quotes and the cut removed
            // the original one.
            String newDesc = describe.substring(0, realLen - 2) + "...\"";
            Logger2.getCommLogger().logDebug((Object) (describe + " text length is " + textLen + ",newDesc:" + newDesc + ",realLen:" + realLen));
            describe = newDesc;
        }

        holder.titleView.setText(hmItem.getTitle());
        holder.describeView.setText(describe);
        // The card background is set again on every bind, so recycled rows get the themed
        // background as well.
        holder.buttonView.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createWhiteCardDrawable(ViHomeProApp.getSharedContext()));
        // A selected item shows "added" with a disabled button in the popup item color. Otherwise
        // the row shows "add" with an enabled button in the configured font color.
        if (hmItem.isSelected()) {
            holder.buttonView.setText(R.string.added);
            holder.buttonView.setEnabled(false);
            holder.buttonView.setTextColor(convertView.getContext().getResources().getColor(R.color.popup_item_color));
        } else {
            holder.buttonView.setText(R.string.add);
            holder.buttonView.setEnabled(true);
            holder.buttonView.setTextColor(fontColor);
        }
        holder.buttonView.setOnClickListener(clickListener);
        // Tagging the button lets the shared click listener read the item from the clicked view.
        holder.buttonView.setTag(R.id.tag_hmitem, hmItem);
        convertView.setTag(R.id.tag_hmitem, hmItem);

        return convertView;
    }

    /**
     * Cache of the three text views of a row, stored as the row's tag.
     */
    private static class ViewHolder2 {
        private TextView titleView;
        private TextView describeView;
        private TextView buttonView;
    }
}
