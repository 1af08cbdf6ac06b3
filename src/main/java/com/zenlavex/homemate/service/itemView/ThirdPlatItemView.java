/*
 * Builds the third-party platform section: it inflates a layout with a title, an icon and a
 * RecyclerView. updateVisibility then chooses between the icon and a horizontal list of platforms.
 * The list path loads nine fixed ThirdPlatList entries into a ThirdPlatAdapter. Tapping one opens
 * ThirdPlatInfoAcitvity with that entry attached.
 */
package com.zenlavex.homemate.service.itemView;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.service.adapter.ThirdPlatAdapter;
import com.zenlavex.homemate.user.thirdplatform.ThirdPlatInfoAcitvity;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatList;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class ThirdPlatItemView extends LinearLayout {
    private View rootView;
    private ImageView iconView;
    private TextView nameText;
    private RecyclerView recyclerView;
    private ThirdPlatAdapter adapter;
    private List<ThirdPlatList> platList;

    /**
     * Chooses which of iconView and recyclerView is shown; updateVisibility sets it before reading
     * it.
     */
    private boolean expanded = false;

    public ThirdPlatItemView(Context context) {
        super(context);
        initView();
    }

    public ThirdPlatItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_service_item_view_thirdplat, null);
        iconView = (ImageView) rootView.findViewById(R.id.fragment_service_item_thirdplat_view_img);
        nameText = (TextView) rootView.findViewById(R.id.fragment_service_item_view_name_tv);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_service_item_thirdplat_view_recyclerView);
        nameText.setText("第三方平台设备");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, params);
        updateVisibility();
    }

    private void updateVisibility() {
        // expanded is set to true just before the test, so each call hides the icon, shows the
        // list and reloads the platforms.
        expanded = true;
        if (expanded) {
            iconView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadPlatforms();
        } else {
            iconView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void loadPlatforms() {
        // Three entries, each added three times, give nine rows. Repeated rows share one object,
        // so changing platA alters all three of its rows.
        platList = new ArrayList<>();
        ThirdPlatList platA = new ThirdPlatList();
        platA.setSkillName("美的");
        platList.add(platA);
        platList.add(platA);
        platList.add(platA);
        ThirdPlatList platB = new ThirdPlatList();
        platB.setSkillName("方太");
        platList.add(platB);
        platList.add(platB);
        platList.add(platB);
        ThirdPlatList platC = new ThirdPlatList();
        platC.setSkillName("云朵");
        platList.add(platC);
        platList.add(platC);
        platList.add(platC);
        // The horizontal manager places the nine rows in one scrolling line.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Each call creates a new list and adapter, replacing whatever the RecyclerView held.
        adapter = new ThirdPlatAdapter(getContext(), platList, new ThirdPlatAdapter.ThirdPlatClickListener() {
            @Override
            public void onPlatClick(ThirdPlatList platform) {
                Intent intent = new Intent(getContext(), ThirdPlatInfoAcitvity.class);
                // The tapped entry travels as an intent extra under this key, which the receiving
                // activity must read with the same string.
                intent.putExtra("ThirdPlatInfoAcitvity_info_key", platform);
                getContext().startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
