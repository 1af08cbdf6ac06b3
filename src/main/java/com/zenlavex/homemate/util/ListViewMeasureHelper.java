/*
 * Measures each adapter row off-screen and sets a ListView's layout height to hold all rows. Also
 * inflates an empty-state view and converts a fraction to an alpha value. The three height methods
 * differ in how they measure a row and count dividers: one adds padding, one uses a zero spec, and
 * one bounds rows by the display width.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

/**
 * listView量测助手
 */
public class ListViewMeasureHelper {
    /**
     * Each row's top and bottom padding is added to its measured height. The layout height also
     * includes the dividers between rows, but the returned value is the row sum alone. Two rows
     * measuring 30px with 5px padding each and a 1px divider set height 81 and return 80.
     */
    public static int measureListViewHeight(ListView listView) {
        int totalHeight = 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int itemH = listItem.getMeasuredHeight() + listItem.getPaddingBottom() + listItem.getPaddingTop();
            Logger2.getCommLogger().logDebug("itemH:" + itemH);
            totalHeight += itemH;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        Logger2.getCommLogger().logDebug("lvH:" + params.height);
        listView.setLayoutParams(params);
        // Asks for a new layout pass after the height change.
        listView.requestLayout();

        return totalHeight;
    }

    /**
     * Same sum as measureListViewHeight without the padding, using measure(0, 0) for unconstrained
     * rows and logging each row height.
     */
    public static void adjustListViewHeight(ListView listview) {
        ListAdapter adapter = listview.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listview);
            listItem.measure(0, 0);
            Logger2.getSmagretLogger().logDebug(i + " item height:" + listItem.getMeasuredHeight());
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listview.getLayoutParams();
        params.height = totalHeight
                + (listview.getDividerHeight() * (adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listview.setLayoutParams(params);
    }

    public static void adjustListViewHeightForWidth(Activity activity, ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        int totalHeight = 0;
        // Rows are measured no wider than the display width, so text that wraps gets its wrapped
        // height rather than a single-line one.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(activity.getWindowManager().getDefaultDisplay().getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(widthMeasureSpec, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // Here count + 1 dividers are added rather than count - 1; two 50px rows with a 1px
        // divider give 103.
        params.height = totalHeight
                + (listView.getDividerHeight() * (adapter.getCount() + 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 创建空（即没有内容）显示的view
     * @param context
     * @param imgId     图片
     * @param tipstrId  提示文字
     * @return
     */
    public static View createEmptyMessageView(Context context, int imgId, int tipstrId) {
        // Inflated without a parent, so the layout root's layout params are not applied until the
        // caller adds the view somewhere.
        View view = LayoutInflater.from(context).inflate(R.layout.empty_message_view, null);
        TextView textView = view.findViewById(R.id.tv_empty_view_tip);
        textView.setText(tipstrId);
        ImageView imageView = view.findViewById(R.id.iv_empty_view_img);
        imageView.setImageResource(imgId);
        return view;
    }

    /**
     * 将百分比的比例（取值区间[0.0,1.0]）换算成alpha(即取值区间[0,255])
     * @param perentage 百分比的比例
     * @return alpha值
     */
    public static int toAlphaByte(float perentage) {
        // The product is truncated and not clamped: 0.5 gives 127, and inputs outside [0,1] give
        // values outside [0,255].
        return (int) (perentage * 255f);
    }
}
