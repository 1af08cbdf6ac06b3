/*
 * Wraps the add-service layout in a LinearLayout, adding it at full width and content height. The
 * button's clicks go to the listener passed to the code constructor.
 */
package com.zenlavex.homemate.service.itemView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.smarthome.gynoid.R;

public class AddSericeView extends LinearLayout {
    private View rootView;
    private Button addButton;
    private OnClickListener clickListener;

    public AddSericeView(Context context, OnClickListener clickListener) {
        super(context);
        // Stored before initView runs, because initView wires the button only when this field is
        // already set.
        this.clickListener = clickListener;
        initView();
    }

    public AddSericeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // When built from XML, the view has no listener, so the button gets no click handler.
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_service_add_service_view, null);
        addButton = (Button) rootView.findViewById(R.id.fragment_service_add_service_view_btn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
        if (clickListener != null) {
            addButton.setOnClickListener(clickListener);
        }
    }
}
