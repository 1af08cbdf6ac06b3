/*
 * Builds its view tree lazily on the first show, so items, listeners, title visibility and layout
 * animation set before that take effect. The list's adapter wraps the items list itself, and a
 * row's position indexes straight into it. Both listeners may be set, and a row click then calls
 * both. The bottom position and full width are set on the window once its content is in place.
 */
package com.zenlavex.homemate.roomfloor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet at the bottom of the screen: an optional title, one row per item and a cancel row.
 * Items come either from a string array (clicks reported by position through
 * OnActionItemClickListener) or one by one through addItem (clicks reported with the ActionItem
 * through ActionItemClickListener). A click does not dismiss the dialog by itself, except for the
 * cancel row.
 */
public class ActionBottomDialog extends Dialog {

    /**
     * One row: id is handed back on click, name is shown.
     */
    public static class ActionItem {
        /**
         * The string-array constructor sets this to the item's index in the array.
         */
        public int id;
        public String name;

        public ActionItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows each item's toString in the row, so this is the row's text.
            return name;
        }
    }

    public interface ActionItemClickListener {
        void onItemClick(ActionItem item);
    }

    /**
     * Row order is the order of this list, whichever way items were added.
     */
    private final List<ActionItem> items = new ArrayList<>();
    private OnActionItemClickListener actionItemClickListener;
    private ActionItemClickListener itemClickListener;
    private boolean titleVisible = true;
    private LayoutAnimationController layoutAnimation;
    private TextView titleView;
    private ListView listView;

    public ActionBottomDialog(Context context) {
        super(context);
    }

    /**
     * @param animateView the view the sheet animates from; null for none
     */
    public ActionBottomDialog(Context context, String[] itemNames, View animateView) {
        super(context);
        if (itemNames != null) {
            // Ids run 0 to n-1, so they match both the array index and the row position.
            for (int i = 0; i < itemNames.length; i++) {
                items.add(new ActionItem(i, itemNames[i]));
            }
        }
    }

    public void addItem(ActionItem item) {
        items.add(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.actionItemClickListener = listener;
    }

    public void setOnItemClickListener(ActionItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Before the first show only the flag is stored for buildContent to apply; afterwards the
     * title view changes at once.
     */
    public ActionBottomDialog setTitleVisible(boolean visible) {
        this.titleVisible = visible;
        if (titleView != null) {
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Read only once, when the content is built, so it must be set before the first show.
     */
    public ActionBottomDialog setLayoutAnimation(LayoutAnimationController animation) {
        this.layoutAnimation = animation;
        return this;
    }

    /**
     * Covers both the back key and a touch outside the sheet.
     */
    public ActionBottomDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Gives the input focus back to the sheet's content.
     */
    public void requestFocus() {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().requestFocus();
        }
    }

    @Override
    public void show() {
        // listView is null only before the first build, so later shows reuse the same views.
        if (listView == null) {
            buildContent();
        }
        super.show();
    }

    private void buildContent() {
        Context context = getContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(R.string.tips);
        titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        if (layoutAnimation != null) {
            listView.setLayoutAnimation(layoutAnimation);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (actionItemClickListener != null) {
                    actionItemClickListener.onItemClick(parent, view, position, id);
                }
                if (itemClickListener != null) {
                    // The adapter holds this list, so position is the index of the clicked item in
                    // it.
                    itemClickListener.onItemClick(items.get(position));
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancelView = new TextView(context);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setText(android.R.string.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only row that closes the sheet; item rows leave dismissing to their
                // listeners.
                dismiss();
            }
        });
        root.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // The transparent background, bottom gravity and full width are what make the dialog
            // sit as a sheet along the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
