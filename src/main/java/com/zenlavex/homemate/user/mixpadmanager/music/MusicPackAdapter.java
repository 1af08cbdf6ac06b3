/*
 * Shows music service packs as selectable cards in a RecyclerView and reports the chosen pack,
 * with its formatted price, to a PackSelectListener. Until updateItems is first called, an empty
 * list counts as loading, so two placeholder cards show progress bars; after an update with no
 * packs, those two cards show blank. updateItems reports the first pack to the listener, and each
 * click stores the clicked position, reports that pack and redraws every row. Prices are integer
 * hundredths, shown without decimals when they are whole.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.model.music.bo.Item;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class MusicPackAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Item> items = new ArrayList<>();

    /**
     * Compared with each row's adapter position during binding; a click overwrites it and redraws
     * every row.
     */
    private int selectedIndex = 0;// 选中的套餐索引
    /**
     * Returned by getItemCount when there are no packs, so the loading and empty states still draw
     * two cards.
     */
    private static final int PLACEHOLDER_COUNT = 2;// 套餐为空时，显示的套餐个数
    /**
     * Only checked while the list is empty; any updateItems call clears it, so the placeholders
     * switch from spinners to blank cards.
     */
    private boolean isLoading = true;

    private PackSelectListener listener;

    public MusicPackAdapter(Activity activity, List<Item> items, PackSelectListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items.clear();
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(items);
        }
        this.listener = listener;
    }

    /**
     * Also reports the first pack to the listener, so the caller has a default selection and price
     * without a click.
     */
    public void updateItems(List<Item> items) {
        isLoading = false;
        this.items.clear();
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(items);

            Item item = items.get(0);
            listener.onPackSelected(item, formatPrice(item));
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPackViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPackViewHolder((PackViewHolder) holder, position);
    }

    public PackViewHolder createPackViewHolder(ViewGroup parent, int viewType) {
        View listItem = inflater.inflate(R.layout.item_music_service_pack, parent, false);
        PackViewHolder holder = new PackViewHolder(listItem);
        // The progress bar id comes from a different resource class than the other views in this
        // layout.
        holder.progressBar = (ProgressBar) listItem.findViewById(com.danale.cloud.R.id.progressBar);
        holder.mealLayout = ((RelativeLayout) listItem.findViewById(R.id.rlMeal));
        holder.moneyLayout = ((RelativeLayout) listItem.findViewById(R.id.rlMoney));
        holder.mealText = ((TextView) listItem.findViewById(R.id.tvMeal));
        holder.priceText = ((TextView) listItem.findViewById(R.id.tvPrice));
        holder.originPriceText = ((TextView) listItem.findViewById(R.id.tvOriginPrice));
        return holder;
    }

    public void bindPackViewHolder(PackViewHolder holder, final int position) {
        if (!CollectionUtils.isEmpty(items)) {// 有套餐列表
            holder.mealText.setVisibility(View.VISIBLE);
            holder.moneyLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);

            if (selectedIndex == position) {
                holder.mealLayout.setBackgroundResource(R.drawable.bg_select_music_meal);
            } else {
                holder.mealLayout.setBackgroundResource(R.drawable.bg_unselect_music_meal);
            }

            final Item item = items.get(position);

            if (item != null) {
                // 套餐名称
                holder.mealText.setText(item.getName());

                // 套餐价格
                holder.priceText.setText(formatPrice(item));

                // 套餐原价
                String originPrice = formatOriginPrice(item);
                // The struck-through original price is set only when it is positive and above the
                // current price, e.g. origin 1000 and price 800 show "10".
                if (!StringUtil.isEmpty(originPrice) && hasDiscount(item)) {
                    holder.originPriceText.setText(originPrice);
                    holder.originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 贯穿销线
                }
            }
            // The click handler captures this row's position and item at bind time, so a rebind is
            // needed for it to see new data.
            holder.mealLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    if (listener != null) {
                        listener.onPackSelected(item, formatPrice(item));
                    }
                    // A full refresh is needed so that the previously selected card is redrawn
                    // with the unselected background.
                    notifyDataSetChanged();
                }
            });
        } else if (isLoading) {// 正在加载套餐列表
            holder.mealText.setVisibility(View.GONE);
            holder.moneyLayout.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.mealLayout.setBackgroundResource(R.drawable.bg_unknow_music_meal);
        } else {// 套餐列表为空
            holder.mealText.setVisibility(View.GONE);
            holder.moneyLayout.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.mealLayout.setBackgroundResource(0);
        }
    }

    public class PackViewHolder extends RecyclerView.ViewHolder {
        TextView originPriceText;
        RelativeLayout mealLayout;
        RelativeLayout moneyLayout;
        TextView mealText;
        TextView priceText;
        ProgressBar progressBar;

        public PackViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only a strictly positive difference counts, so equal prices show no original price.
     */
    private boolean hasDiscount(Item item) {
        if (item != null) {
            return item.getOriginPrice() - item.getPrice() > 0;
        }
        return false;
    }

    private String formatPrice(Item item) {
        if (item != null) {
            int p = item.getPrice();
            // Whole amounts drop the decimals: 1200 gives "12". Others use two decimals in the
            // default locale with a trailing space: 1250 gives "12.50 ".
            return p % 100 == 0 ? p / 100 + "" : String.format("%.2f ", (float) p / 100);
        }
        return "";
    }

    private String formatOriginPrice(Item item) {
        if (item != null) {
            int p = item.getOriginPrice();
            // Zero or negative original prices give "", which makes the binder skip the
            // struck-through price.
            if (p > 0) {
                return p % 100 == 0 ? p / 100 + "" : String.format("%.2f ", (float) p / 100);
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(items) ? PLACEHOLDER_COUNT : items.size();
    }

    public interface PackSelectListener {
        void onPackSelected(Item item, String price);
    }
}
