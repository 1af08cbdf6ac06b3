/*
 * Backs a list of Kookong brands, one row per brand with its Chinese and English names. Rows are
 * grouped by the upper-cased first letter of each brand's initial. getView asks
 * getSectionForPosition for a row's section and getPositionForSection for that section's first
 * row. It shows the letter header only on that first row, and only when showLetter is set. Tapping
 * a row's brand area hands the Brand to the BrandSelectListener, and setBrandsAndLetter swaps the
 * data and redraws.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.kookong.app.data.BrandList;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌列表适配器
 *
 */

public class BrandAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Never null after construction: setBrands replaces null with an empty list, so getCount
     * returns 0 rather than failing.
     */
    private List<BrandList.Brand> brands;

    private LayoutInflater inflater;

    /**
     * When false, no row shows a letter header, whatever its section.
     */
    private boolean showLetter;

    /**
     * Keeps the caller's list by reference and does not call notifyDataSetChanged; to change data
     * on a list already shown, use setBrandsAndLetter.
     */
    public void setBrands(List<BrandList.Brand> brands) {
        if (brands == null) {
            this.brands = new ArrayList<>();
        } else {
            this.brands = brands;
        }
    }

    private BrandSelectListener listener;

    public void setListener(BrandSelectListener listener) {
        this.listener = listener;
    }

    public BrandAdapter(Context context, List<BrandList.Brand> brands, boolean showLetter, BrandSelectListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.showLetter = showLetter;
        setBrands(brands);
        setListener(listener);
    }

    public void setBrandsAndLetter(List<BrandList.Brand> brands, boolean showLetter) {
        this.showLetter = showLetter;
        setBrands(brands);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.brands.size();
    }

    @Override
    public Object getItem(int position) {
        // A negative position is read as 0, so -1 yields the first brand.
        return this.brands.get(position < 0 ? 0 : position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the brand's brandId, not the row index.
        return this.brands.get(position).brandId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sortlistview_item, null);
            holder = new BrandViewHolder();
            holder.letterLayout = (RelativeLayout) convertView.findViewById(R.id.letter_name_layout);
            holder.brandLayout = (RelativeLayout) convertView.findViewById(R.id.rl_brand_layout);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.nameCn = (TextView) convertView.findViewById(R.id.device_name_zh);
            holder.nameEn = (TextView) convertView.findViewById(R.id.device_name_en);
            convertView.setTag(holder);
        } else {
            holder = (BrandViewHolder) convertView.getTag();
        }
        final BrandList.Brand brand = this.brands.get(position);
        int section = getSectionForPosition(position);
        // A header shows only on the first row of its section. For initials "a", "A", "b" the
        // sections are 65, 65, 66, so rows 0 and 2 get headers and row 1 does not. A row with an
        // empty initial is section 0, and the scan returns -1 for it, so it never gets a header.
        if (position == getPositionForSection(section) && showLetter) {
            holder.letterLayout.setVisibility(View.VISIBLE);
            holder.catalog.setText(brand.initial);
        } else {
            holder.letterLayout.setVisibility(View.GONE);
            holder.catalog.setText("");
        }

        holder.nameCn.setText(brand.cname);

        holder.nameEn.setText(brand.ename);
        // A new click listener is set on each bind, so a recycled view reports the brand of the
        // row it now shows.
        holder.brandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(brand);
            }
        });
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (TextUtils.isEmpty(brands.get(position).initial)) {
            return 0;
        }
        // The section is the char code of the upper-cased first letter: "sony" gives 'S', which is
        // 83, the same value getPositionForSection compares against.
        return brands.get(position).initial.toUpperCase().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // The scan starts at index 0 and returns the first row in the section, or -1 if none.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = brands.get(i).initial;
            if (TextUtils.isEmpty(sortStr)) {
                continue;
            }
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    class BrandViewHolder {
        RelativeLayout letterLayout;
        RelativeLayout brandLayout;
        TextView catalog;
        TextView nameCn;
        TextView nameEn;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Receives the tapped row's item: this adapter passes a BrandList.Brand and CountryAdapter
     * passes a CountryInfo.
     */
    public interface BrandSelectListener {
        void onSelect(Object item);
    }

}
