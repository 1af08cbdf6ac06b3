/*
 * Builds the service tab as a RecyclerView whose adapter, ViewListAdapter, gets a fixed list of
 * six item views created on the host activity. The views are added in display order: banner, home
 * security, camera cloud, background music, third-party platforms and the add-service entry. The
 * fragment itself goes to the add-service view, and its onClick opens AppServiceActivity.
 */
package com.zenlavex.homemate.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.service.adapter.ViewListAdapter;
import com.zenlavex.homemate.service.itemView.AddSericeView;
import com.zenlavex.homemate.service.itemView.BackgroundMusicView;
import com.zenlavex.homemate.service.itemView.BannerTopView;
import com.zenlavex.homemate.service.itemView.CameraCloudServiceView;
import com.zenlavex.homemate.service.itemView.HomeSecurityView;
import com.zenlavex.homemate.service.itemView.ThirdPlatItemView;
import com.zenlavex.homemate.user.AppServiceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The service tab of the main screen: the banner, the home security, camera cloud and background
 * music services, the third-party platforms, and the entry that adds a service.
 */
public class ServiceFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole fragment view is this RecyclerView, built in code rather than inflated from a
        // layout.
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The order of additions to this list is the order shown on screen.
        List<View> views = new ArrayList<>();
        views.add(new BannerTopView(getActivity()));
        views.add(new HomeSecurityView(getActivity()));
        views.add(new CameraCloudServiceView(getActivity()));
        views.add(new BackgroundMusicView(getActivity()));
        views.add(new ThirdPlatItemView(getActivity()));
        // The fragment is passed in so that a click on this entry reaches onClick below.
        views.add(new AddSericeView(getActivity(), this));
        recyclerView.setAdapter(new ViewListAdapter(getActivity(), views));
        return recyclerView;
    }

    /**
     * The add-service entry opens the list of the app's services.
     */
    @Override
    public void onClick(View v) {
        // Every click delivered here opens the same screen, whatever v is.
        startActivity(new Intent(getActivity(), AppServiceActivity.class));
    }
}
