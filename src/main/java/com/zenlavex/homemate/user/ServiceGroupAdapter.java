/*
 * Feeds a RecyclerView from one mixed list: AppServiceLanguage entries become group headers and
 * AppService entries become tappable service items. getItemViewType and getSpanSize both sort an
 * entry by its runtime class. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Item icons load through ImageLoader, using a URL built from the
 * language settings found in the constructor. The click listener must be set before items are
 * bound, because binding is the only place it is attached.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.AppServiceLanguage;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.smarthome.gynoid.R;

import java.util.List;

class ServiceGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list itself, not a copy. An entry that is neither AppServiceLanguage nor
     * AppService gets an item row that is left unbound.
     */
    private List<Object> services;
    private AppSettingLanguage language;
    private Context context;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int TYPE_GROUP = 0;
    private final int TYPE_ITEM = 1;
    private OnItemClickListener itemClickListener;

    public ServiceGroupAdapter(Context context, List<Object> services) {
        this.services = services;
        this.context = context;
        AppSettingLanguageDao languageDao = new AppSettingLanguageDao();
        // Falls back to English settings when none exist for the device language. language can
        // still be null; items are then bound without an icon.
        language = languageDao.findByFactoryAndLanguage(AppConstants.SOURCE, DeviceUtils3.getLanguage(context));
        if (language == null)
            language = languageDao.findByFactoryAndLanguage(AppConstants.SOURCE, DeviceUtils3.getEnglishCode());
    }

    @Override
    public int getItemViewType(int position) {
        if (services.get(position) instanceof AppServiceLanguage) {
            return TYPE_GROUP;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Returns 2 for a header and 1 for anything else. With a span count of 2, a header fills a
     * whole row and services sit two to a row. Nothing in this class calls it; a layout manager's
     * span lookup has to.
     */
    public int getSpanSize(int position) {
        if (services.get(position) instanceof AppServiceLanguage) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two codes, and getItemViewType never
        // returns any other.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_GROUP:
                View groupView = LayoutInflater.from(context).inflate(R.layout.item_service_group, parent, false);
                holder = new GroupViewHolder(groupView);
                break;
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_service_group_item, parent, false);
                holder = new ServiceViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is worked out again from the entry, so the casts below match the holder
        // created for that same type.
        switch (getItemViewType(position)) {
            case TYPE_GROUP:
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                if (services.get(position) instanceof AppServiceLanguage) {
                    AppServiceLanguage serviceLanguage = (AppServiceLanguage) services.get(position);
                    groupHolder.nameText.setText(serviceLanguage.getName());
                    // The header's left bar takes the topic colour. Color.parseColor throws
                    // IllegalArgumentException if that setting is not a colour string such as
                    // "#RRGGBB".
                    int color = Color.parseColor(AppSettingUtil.getTopicColor());
                    groupHolder.leftIcon.setBackgroundColor(color);
                }
                break;
            case TYPE_ITEM:
                final ServiceViewHolder serviceHolder = (ServiceViewHolder) holder;
                if (services.get(position) instanceof AppService) {
                    AppService service = (AppService) services.get(position);
                    serviceHolder.nameText.setText(service.getName());
                    if (language != null) {
                        // Joins the settings' source URL, the SOURCE constant, a "/my/" segment
                        // and the service's icon name, then lower-cases the whole string. For
                        // instance, "base/", "Src" and "Icon.PNG" give "base/src/my/icon.png".
                        String iconUrl = language.getSourceUrl() + AppConstants.SOURCE + "/my/" + service.getIconUrl();
                        ImageLoader.getInstance().displayImage(iconUrl.toLowerCase(), serviceHolder.iconImage);
                    }
                    // Attached only when a listener is already registered. A listener set later
                    // reaches only holders bound after that.
                    if (itemClickListener != null) {
                        serviceHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the position at click time rather than the bound one, so a
                                // holder that has moved reports where it is now. The index counts
                                // header rows too.
                                int position = serviceHolder.getLayoutPosition();
                                itemClickListener.onItemClick(serviceHolder.itemLayout, position);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    //单击事件接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // 注册回调接口
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    /**
     * Holder for header rows: the group name and the coloured bar on its left.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView leftIcon;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_group_name);
            leftIcon = (ImageView) itemView.findViewById(R.id.iv_left);
        }
    }

    /**
     * Holder for service rows. itemLayout, not the whole item view, is the click target.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView iconImage;
        LinearLayout itemLayout;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_group_item);
            nameText = (TextView) itemView.findViewById(R.id.tv_group_item_name);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_group_item);
        }
    }
}
