/*
 * Holder for a section title row: bind casts the item to TitleItem and shows its title in a single
 * text view.
 */
package com.zenlavex.homemate.group.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.group.multitype.item.TitleItem;
import com.smarthome.gynoid.R;

public class TypeViewHolder extends BaseViewHolder {

    TextView typeNameText;

    public TypeViewHolder(View itemView) {
        super(itemView);
        this.typeNameText = (TextView) itemView.findViewById(R.id.tv_type_name);
    }

    @Override
    public void bind(Object item) {
        typeNameText.setText(((TitleItem) item).getTitle());
    }
}
