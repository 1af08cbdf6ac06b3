/*
 * Backs a Kookong country list, each row showing the country name and code, with a check image on
 * the row whose code equals selectedCode, ignoring case. Like BrandAdapter, it groups rows by the
 * first letter of each initial and shows a letter header only on the first row of a section, here
 * with no flag to turn headers off. A tap hands the CountryInfo to a
 * BrandAdapter.BrandSelectListener, and setSelectedCode moves the check mark by redrawing.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.kookong.app.data.CountryInfo;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 国家
 *
 */

public class CountryAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Set only in the constructor and kept by reference; there is no setter.
     */
    private List<CountryInfo> countries;
    private LayoutInflater inflater;
    /**
     * Country code of the current choice; when null, no row shows the check image.
     */
    private String selectedCode;
    private BrandAdapter.BrandSelectListener listener;

    public void setListener(BrandAdapter.BrandSelectListener listener) {
        this.listener = listener;
    }

    public CountryAdapter(Context context, List<CountryInfo> countries, String selectedCode, BrandAdapter.BrandSelectListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.selectedCode = selectedCode;
        this.countries = countries;
        setListener(listener);
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position < 0 ? 0 : position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
        // Redraws so the check image moves to the row with the new code.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sortlistview_item, null);
            holder = new CountryViewHolder();
            holder.letterLayout = (RelativeLayout) convertView.findViewById(R.id.letter_name_layout);
            holder.brandLayout = (RelativeLayout) convertView.findViewById(R.id.rl_brand_layout);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.nameZh = (TextView) convertView.findViewById(R.id.device_name_zh);
            holder.nameEn = (TextView) convertView.findViewById(R.id.device_name_en);
            holder.choiceImage = (ImageView) convertView.findViewById(R.id.imageChoice);
            convertView.setTag(holder);
        } else {
            holder = (CountryViewHolder) convertView.getTag();
        }
        final CountryInfo country = countries.get(position);
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.letterLayout.setVisibility(View.VISIBLE);
            holder.catalog.setText(country.getInitial());
        } else {
            holder.letterLayout.setVisibility(View.GONE);
            holder.catalog.setText("");
        }
        // The match ignores case, so a selectedCode of "cn" checks the row with code "CN".
        if (selectedCode != null && country.getCountryCode().equalsIgnoreCase(selectedCode)) {
            holder.choiceImage.setVisibility(View.VISIBLE);
        } else {
            holder.choiceImage.setVisibility(View.GONE);
        }
        holder.nameZh.setText(country.getCountryName());

        // The second text line, which holds the English name in BrandAdapter, shows the country
        // code here.
        holder.nameEn.setText(country.getCountryCode());
        // A new listener on each bind, so a recycled view reports the country it now shows.
        holder.brandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(country);
            }
        });
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (TextUtils.isEmpty(countries.get(position).getInitial())) {
            return 0;
        }
        // The section is the first char as stored, not upper-cased, while getPositionForSection
        // upper-cases before comparing. So an initial "B" gives 66 and the scan can match it, but
        // "b" gives 98, which no upper-cased letter equals; the scan returns -1 and that row shows
        // no header.
        return countries.get(position).getInitial().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = countries.get(i).getInitial();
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

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class CountryViewHolder {
        RelativeLayout letterLayout;
        RelativeLayout brandLayout;
        TextView catalog;
        TextView nameZh;
        TextView nameEn;
        ImageView choiceImage;
    }

}
