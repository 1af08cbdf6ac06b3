/*
 * Inflates the camera cloud service card layout, sets its name text to a fixed label and adds it
 * filling this LinearLayout; both constructors run the same setup.
 */
package com.zenlavex.homemate.service.itemView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smarthome.gynoid.R;

public class CameraCloudServiceView extends LinearLayout {
    private View rootView;
    private TextView nameText;

    public CameraCloudServiceView(Context context) {
        super(context);
        initView();
    }

    public CameraCloudServiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated with no root, so the layout's own root parameters are dropped and the
        // MATCH_PARENT parameters passed to addView apply instead.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_service_item_view_camera_cloud, null);
        nameText = (TextView) rootView.findViewById(R.id.fragment_service_item_view_name_tv);
        nameText.setText("摄像机云服务");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }
}
