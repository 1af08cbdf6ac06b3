/*
 * Builds a horizontal picker wheel. A RelativeLayout inflates a horizontal MyRecycleView and a
 * unit label, pads the caller's strings with blank sentinel entries on each side, and binds them
 * through the inner adapter. The padding lets the first and last real items reach the center.
 * MyRecycleView reports the settled center position, and it is shifted back by the left fill count
 * before it reaches OnItemSelectListener; selecting by index shifts the other way. Each view
 * holder reads the text size bounds, colors, typeface and width once, when it is created, so these
 * should be set before data is shown.
 */
package com.zenlavex.homemate.view.custom.horizontalwheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.core.AppResources;
import com.zenlavex.homemate.util.LanguageUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalView extends RelativeLayout {
    /**
     * Font size bounds in pixels, handed to each ItemLayout. On screens narrower than 1080 px,
     * init rescales both, so these defaults only hold on wider screens.
     */
    public float maxTextSize = 140;
    public float minTextSize = 60;

    /**
     * Fill counts are per instance. MIN_DATA_LIMIT is static, so it is shared by every
     * HorizontalView in the process.
     */
    private int LEFT_FILL_COUNT = 2;
    private int RIGHT_FILL_COUNT = 2;
    private static int MIN_DATA_LIMIT = 5;//最小数据量

    private TextView tvUint;
    private int marginCenter;
    private int unitMarginTop;
    private Context mContext;
    private Typeface typeface;
    /**
     * Sentinel placed in the padding slots. The adapter draws any entry equal to it as blank,
     * including a caller string with this value.
     */
    private static final String EMPTY = "empty";

    private LinearLayout.LayoutParams textLayoutParams;
    private MyRecycleView mRecyclerView;
    private HomeAdapter homeAdapter;
    private boolean isInitVisiable;
    private int BASE_SCREEN_WIDTH = 1080;
    private boolean isEnable = true;
    private List<String> mDatas = new ArrayList<>();
    /**
     * White means not set: view holders only override the MyTextView colors when these differ from
     * white.
     */
    private int textColor = Color.WHITE;
    private int unitColorResId = R.color.black;
    private int unEnableColor = Color.WHITE;
    private OnItemSelectListener onItemSelectListener;

    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    public void setMarginCenter(int marginCenter) {
        this.marginCenter = marginCenter;
    }

    public void setUnitMarginTop(int unitMarginTop) {
        this.unitMarginTop = unitMarginTop;
    }

    public void setUnitTextSize(int textSize) {
        tvUint.setTextSize(textSize);
    }

    public void setUnitTextColor(int color) {
        tvUint.setTextColor(color);
    }

    public void setWidthMatchParent() {
        LayoutParams layoutParams = (LayoutParams) mRecyclerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            mRecyclerView.setLayoutParams(layoutParams);
        }
    }

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the first styleable attribute as the show-unit flag (default true) and sizes the
     * fonts. It then wires the recycler: unit view, horizontal layout manager, adapter, snap
     * listener and selection callback.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.HorizontalView);
        boolean showUnit = a.getBoolean(0, true);
        a.recycle();
        mContext = context;
        // Field initializers have already run, so this scales the defaults 140 and 60, not values
        // passed to the setters later.
        initMaxAndMinTextSize();
        marginCenter = LanguageUtil.dpToPxInt(context, 30);
        unitMarginTop = LanguageUtil.dpToPxInt(context, 45);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_main, this, true);
        tvUint = (TextView) findViewById(R.id.tvUint);
        mRecyclerView = (MyRecycleView) view.findViewById(R.id.id_recyclerview);
        // With a unit view, MyRecycleView hides the label while dragging and shows it once a
        // selection settles. Without one, the label stays gone.
        if (showUnit) {
            mRecyclerView.setUnitView(tvUint);
        } else {
            tvUint.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        homeAdapter = new HomeAdapter();
        mRecyclerView.setAdapter(homeAdapter);
        mRecyclerView.addScrollListener();
        mRecyclerView.setOnItemListener(new MyRecycleView.IOnItemListener() {
            @Override
            public void onItem(int position) {
                if (onItemSelectListener != null) {
                    // Converts the padded adapter position back to a data index; for example,
                    // position 4 with two left fills reports 2.
                    onItemSelectListener.onItemSelect(position - LEFT_FILL_COUNT);
                }
            }
        });
    }

    /**
     * Scales the maximum linearly by screen width and sets the minimum to 3/7 of it, the same
     * ratio as 60/140. For example, 720 px gives 140/1080*720 ≈ 93.3 and 40. At 1080 px or wider
     * the defaults stay.
     */
    private void initMaxAndMinTextSize() {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        if (widthPixels < BASE_SCREEN_WIDTH) {
            maxTextSize = maxTextSize / BASE_SCREEN_WIDTH * widthPixels;
            minTextSize = maxTextSize * 3 / 7;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Places the unit label's left edge marginCenter past the horizontal center and
        // unitMarginTop down, so it sits beside the centered item.
        tvUint.setPadding(getPaddingLeft() + getWidth() / 2 + marginCenter, unitMarginTop, 0, 0);
    }

    /**
     * 设置数据源
     *
     * @param datas  数据源
     */
    public void setData(List<String> datas, int unifom) {
        // Null is ignored. A list shorter than MIN_DATA_LIMIT throws before the current items are
        // touched.
        if (datas != null) {
            int dataSize = datas.size();
            if (dataSize < HorizontalView.MIN_DATA_LIMIT) {
                throw new IllegalArgumentException("datas size must >= " + HorizontalView.MIN_DATA_LIMIT);
            }

            // Copies the data into the padded list, then rebinds every row.
            fillData(datas);
            homeAdapter.notifyDataSetChanged();
        }
    }

    public void setEnable(boolean enable) {
        // Acts only on a real change. It grays the unit with et_hint_font, blocks touch scrolling
        // in the recycler and rebinds so each item picks up the new enabled flag.
        if (enable != isEnable) {
            isEnable = enable;
            tvUint.setTextColor(ContextCompat.getColor(mContext, enable ? unitColorResId : R.color.et_hint_font));
            mRecyclerView.setNoScroll(!enable);
            homeAdapter.notifyDataSetChanged();
        }
    }

    public void setVoice(boolean voice, int soundType) {
        if (mRecyclerView != null) {
            mRecyclerView.setVoice(voice, soundType);
        }
    }

    /**
     * Rebuilds mDatas as left padding, then data, then right padding. For example, fills of 2 and
     * data [a,b,c,d,e] give 9 entries, with a at adapter position 2.
     */
    protected void fillData(List<String> datas) {
        if (mDatas != null) {
            mDatas.clear();
            for (int i = 0; i < LEFT_FILL_COUNT; i++) {
                mDatas.add(EMPTY);
            }
            mDatas.addAll(datas);
            for (int i = 0; i < RIGHT_FILL_COUNT; i++) {
                mDatas.add(EMPTY);
            }
        }
    }

    public void setIndexSelect(int index) {
        // Bounds are checked against the real data count. With 9 entries and fills 2+2 the valid
        // range is 0..4, and index 3 scrolls to adapter position 5. Out-of-range indexes are
        // ignored.
        if (index >= 0 && index < mDatas.size() - LEFT_FILL_COUNT - RIGHT_FILL_COUNT) {
            mRecyclerView.setSelectIndex(index + LEFT_FILL_COUNT);
        }
    }

    /**
     * 设置选择的数据内容
     *
     * @param value
     */
    public void setSelectedValue(String value) {
        if (mDatas != null && (value != null)) {
            // The index found is a position in the padded list and is passed on unchanged. A value
            // not in the list falls back to position 0.
            int index = mDatas.indexOf(value);
            if (index == -1) {
                index = 0;
            }
            mRecyclerView.setSelectIndex(index);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setTextColorResId(int textColorResId) {
        // Stores the resource id for unit recoloring in setEnable and resolves the color for
        // holders created afterwards. It also hands the id to MyRecycleView, which forwards it to
        // every ItemLayout on each redraw.
        unitColorResId = textColorResId;
        textColor = ContextCompat.getColor(getContext(), textColorResId);
        mRecyclerView.setTextColorResId(textColorResId);
        tvUint.setTextColor(isEnable ? textColor : ContextCompat.getColor(mContext, R.color.et_hint_font));
    }

    public void setTextDisableColor(int color) {
        unEnableColor = color;
    }

    /**
     * 设置数据量限制
     *
     * @param leftFillCount  对应数据左侧填充的个数
     * @param rightFillCount 对应数据右侧填充的个数
     * @param datasLimit     数据的最小限制（填入的datas需要>=datasLimit）
     */
    public void setDataLimit(int leftFillCount, int rightFillCount, int datasLimit) {
        // The data limit applies to all instances. Changes only take effect on the next setData.
        LEFT_FILL_COUNT = leftFillCount;
        RIGHT_FILL_COUNT = rightFillCount;
        MIN_DATA_LIMIT = datasLimit;
    }

    public void setTextWidth(int width) {
        // Only view holders created after this call get the fixed width.
        textLayoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Binds the padded list. Each row's adapter position is stored as the ItemLayout tag, which
     * MyRecycleView reads to find the centered item.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.itemLayout.setTag(position);
            // Padding rows get empty text and keep their previous enabled flag. Real rows get the
            // current flag before their text.
            if (mDatas.get(position).equals(EMPTY)) {
                holder.tv.setText("");
            } else {
                holder.tv.setEnable(isEnable);
                holder.tv.setText(mDatas.get(position));
            }
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ItemLayout itemLayout;

            MyTextView tv;

            /**
             * Styling is applied once here, and recycled holders keep it. Changing these settings
             * after rows exist therefore only affects newly created holders.
             */
            private MyViewHolder(View itemView) {
                super(itemView);
                tv = (MyTextView) itemView.findViewById(R.id.tv);
                itemLayout = (ItemLayout) itemView.findViewById(R.id.itemLayout);
                itemLayout.setMaxMinTextSize(maxTextSize, minTextSize);
                if (textLayoutParams != null) {
                    tv.setLayoutParams(textLayoutParams);
                }
                if (typeface != null) {
                    tv.setTypeface(typeface);
                }
                if (textColor != Color.WHITE) {
                    tv.setTextColor(textColor);
                }
                if (unEnableColor != Color.WHITE) {
                    tv.setTextDisableColor(unEnableColor);
                }
            }
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

}
