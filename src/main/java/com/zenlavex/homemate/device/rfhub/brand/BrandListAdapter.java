/*
 * Shows a list of device brands as rows in a RecyclerView and reports taps to an optional
 * listener. The adapter keeps its own copy of the brand list, which the constructor and
 * updateBrands fill. Each bound row shows a display name worked out from the brand name and the
 * current OEM setting, and hides the divider on the last row. The click handler looks the brand up
 * again by the row's bound position and passes it to the listener.
 */
package com.zenlavex.homemate.device.rfhub.brand;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class BrandListAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list and never replaces it, so it is never null; callers' lists are
     * copied in rather than kept.
     */
    private List<DeviceBrand> brands = new ArrayList<DeviceBrand>();
    private Context context;
    private OnBrandClickListener brandClickListener;

    /**
     * A null list leaves the adapter empty rather than failing.
     */
    public BrandListAdapter(Context context, List<DeviceBrand> brands) {
        this.context = context;
        if (brands != null) {
            this.brands.clear();
            this.brands.addAll(brands);
        }
    }

    /**
     * A null argument is ignored, so the old rows stay and no refresh is triggered; otherwise the
     * contents are replaced and the whole list redraws.
     */
    public void updateBrands(List<DeviceBrand> brands) {
        if (brands != null) {
            this.brands.clear();
            this.brands.addAll(brands);
            notifyDataSetChanged();
        }
    }

    public void setOnBrandClickListener(OnBrandClickListener brandClickListener) {
        this.brandClickListener = brandClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBrandViewHolder(parent, viewType);
    }

    public BrandViewHolder createBrandViewHolder(ViewGroup parent, int viewType) {
        return new BrandViewHolder(LayoutInflater.from(context).inflate(R.layout
                .item_select_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBrandViewHolder((BrandViewHolder) holder, position);
    }

    /**
     * The display name starts as the brand name, and each OEM check below may replace it with a
     * localized string.
     */
    public void bindBrandViewHolder(BrandViewHolder holder, final int position) {
        DeviceBrand brand = brands.get(position);
        String brandName = brand.getBrandName();
        // For this OEM, a brand whose name matches the curtain_aoke string is shown under the
        // generic rf_curtain label; an empty name keeps its own text.
        if (AppConstants.OEM_NAME.equals("OEM_AoKe")) {
            if (!StringUtil.isEmpty(brandName)&&brandName.equals(context.getResources().getString(R.string.curtain_aoke))) {
                brandName = context.getResources().getString(R.string.rf_curtain);
            }
        }
        if (AppConstants.OEM_NAME.equals("OEM_ChuangMing")) {
            if (!StringUtil.isEmpty(brandName)&&brandName.equals(context.getResources().getString(R.string.curtain_ruixiang))) {
                brandName = context.getResources().getString(R.string.rf_curtain);
            }
        }
        // For this OEM the name comes from the brand's device type, not its brand name; types
        // other than 34, 42, 105 and 106 keep the original name.
        if(AppConstants.OEM_NAME.equals("OEM_Vti")){
            int deviceType = brand.getDeviceType();
            if (deviceType == 34) {
                brandName = context.getResources().getString(R.string.oem_vti_rf_curtain);
            } else if (deviceType == 42) {
                brandName = context.getResources().getString(R.string.oem_vti_rf_roller);
            } else if (deviceType == 105) {
                brandName = context.getResources().getString(R.string.oem_vti_rf_sliding);
            } else if (deviceType == 106) {
                brandName = context.getResources().getString(R.string.oem_vti_rf_vertical_blinds);
            }
        }
        holder.nameView.setText(brandName);
        // Only the last row hides its divider; with 5 items, position 4 is GONE and positions 0 to
        // 3 are VISIBLE.
        holder.bottomLine.setVisibility(position == (getItemCount() - 1) ? View.GONE : View
                .VISIBLE);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is silently dropped when no listener has been set.
                if (brandClickListener != null) {
                    brandClickListener.onBrandClick(v, brands.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return brands != null ? brands.size() : 0;
    }

    protected static class BrandViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        LineView bottomLine;

        public BrandViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.deviceBrandTextView);
            bottomLine = (LineView) itemView.findViewById(R.id.bottom_line);
        }
    }

    public interface OnBrandClickListener {
        void onBrandClick(View view, DeviceBrand deviceBrand);
    }
}
