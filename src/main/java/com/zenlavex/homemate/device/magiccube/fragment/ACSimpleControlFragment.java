/*
 * Shows the learned keys of a simple remote as a grid, with IrKeyAdapter turning key presses into
 * callbacks on the host activity. Arguments supply the remote data, action mode and the selected
 * action. The grid is rebuilt whenever the action or the remote data changes. In action mode the
 * adapter also shows which key is selected.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.hzy.tvmao.KKACManagerV2;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.device.magiccube.keyevent.IrControlListener;
import com.zenlavex.homemate.device.magiccube.keyevent.IrKeyListener;
import com.smarthome.gynoid.R;

import java.util.ArrayList;

public class ACSimpleControlFragment extends Fragment implements IrControlListener {

    private IrKeyListener host;
    private GridView gridView;
    private IrKeyAdapter adapter;
    protected Action action;
    private IrData irData;
    private int currentIndex = 0;
    /**
     * Set up from the same remote data as the grid, keys included, each time setupGridAdapter
     * builds a new adapter.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();

    protected boolean isAction = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_allone_gridview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupGridAdapter();
    }

    private void bindViews(View view) {
        gridView = (GridView) view.findViewById(R.id.moreKeyGridView);
        gridView.setVisibility(View.VISIBLE);
        // getArguments must be non-null; is_action defaults to false when absent.
        irData = (IrData) getArguments().getSerializable("all_one_data");
        isAction = getArguments().getBoolean("is_action", false);
        action = (Action) getArguments().getSerializable("action");
    }

    /**
     * Does nothing when there is no remote data or no key list. host is already set, because
     * onAttach runs before onViewCreated. A new adapter is created each time, so selection and
     * show-selection flags are set again.
     */
    private void setupGridAdapter() {
        if (irData != null) {
            ArrayList<IrData.IrKey> keys = irData.keys;
            if (keys != null) {
                adapter = new IrKeyAdapter(getActivity(), keys, irData.fre, host, false);
                adapter.setSelectedAction(action);
                adapter.setShowSelection(isAction);
                gridView.setAdapter(adapter);
                acManager.initIRData(irData.rid, irData.exts, irData.keys);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onIrDataSelected(IrData irData) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement IrKeyListener or attaching throws.
            host = (IrKeyListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onActionSelected(Action action) {
        // Rebuilds the grid so the new selection is highlighted.
        this.action = action;
        setupGridAdapter();
    }

    public void setIrData(IrData data) {
        irData = data;
        setupGridAdapter();
    }
}
