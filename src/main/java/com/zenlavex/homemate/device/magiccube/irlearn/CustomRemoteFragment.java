/*
 * Shows a device's custom IR keys in a grid, or an empty view with an add button when there are
 * none. After the views are found, refreshViewState chooses between the grid and the empty view.
 * While learning, it also sets up the host activity's right-hand title text as a sort entry.
 * refreshAdapter then binds the key list to a KKIrAdapter. Both steps rerun on a learn refresh,
 * but a saved action only refreshes the adapter. The host is cast to RemoteLearnActivity while
 * learning and to BaseControlActivity when adding a key.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.manage.edit.SortBtnSequenceActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.smarthome.gynoid.R;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class CustomRemoteFragment extends BaseLearnFragment {
    /**
     * Created lazily in refreshAdapter and refreshed in place afterwards.
     */
    protected KKIrAdapter adapter;
    protected GridView keyGrid;
    private View emptyView;
    private Button addKeyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_custom_remote, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views must be found before refreshAdapter, which sets the adapter on keyGrid.
        findViews(view);
        super.onViewCreated(view, savedInstanceState);
        refreshAdapter();
    }

    private void findViews(View view) {
        keyGrid = (GridView) view.findViewById(R.id.moreKeyGridView);
        emptyView = view.findViewById(R.id.emptyView);
        addKeyButton = (Button) view.findViewById(R.id.btnAddKey);

        addKeyButton.setOnClickListener(this);

        refreshViewState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddKey: {

                //此时是添加，所以跳转到单独的按钮页面
                openEditScreen();

                break;


            }
            // This id is the activity's title text. This fragment is registered as its listener in
            // refreshViewState only when there are at least two keys. The click opens the sort
            // screen with the device data.
            case R.id.right_tv: {
                    Intent intent = new Intent(getActivity(), SortBtnSequenceActivity.class);
                    intent.putExtra("all_one_data", kkDevice);
                    intent.putExtra("device", device);
                    startActivity(intent);
            }


        }
    }

    private void refreshViewState() {
        //只有当学习时并且确实存在自定义按钮时显示编辑按钮
        if (kkIrs != null && kkIrs.size() > 0) {
            if (startLearn) {
                //只有当有键值时才有mRightTextColor
                ((RemoteLearnActivity) getActivity()).setRightTextClickListener(kkIrs.size() >= 2 ? CustomRemoteFragment.this : null);
                ((RemoteLearnActivity) getActivity()).
                        setRightText(kkIrs.size() >= 2 ? getResources().getString(R.string.sort_text) : "");
                ((RemoteLearnActivity) getActivity()).setRightTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
            }
            emptyView.setVisibility(View.GONE);
            keyGrid.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.VISIBLE);
            keyGrid.setVisibility(View.GONE);
            // The add button is hidden in action mode, or when the current user is not in a
            // family. INVISIBLE keeps its layout space.
            if (actionMode || !FamilyManager.isCurrentUserInFamily()) {
                addKeyButton.setVisibility(View.INVISIBLE);
            }
            // Clears any sort entry left from an earlier refresh that had keys.
            if (startLearn) {
                ((RemoteLearnActivity) getActivity()).setRightTextClickListener((View.OnClickListener) null);
                ((RemoteLearnActivity) getActivity()).setRightText("");
            }
        }

    }

    private void refreshAdapter() {
        Logger2.getCommLogger().logDebug((Object) ("irKeys:" + kkIrs));
        if (adapter == null) {
            adapter = new KKIrAdapter(getActivity(), kkIrs, startLearn, irKeyListener, irKeyClickListener, device);
            adapter.setAction(selectedAction);
            adapter.setActionMode(actionMode);
            keyGrid.setAdapter(adapter);
        } else {
            adapter.setAction(selectedAction);
            adapter.setActionMode(actionMode);
            adapter.refresh(kkIrs, startLearn);
            // Sets the adapter again only when the grid is not already holding this one.
            if (keyGrid.getAdapter() != adapter) {
                keyGrid.setAdapter(adapter);
            }
        }
    }

    private void openEditScreen() {
        Intent intent = new Intent(getActivity(), EditIrButtonActivity.class);
        intent.putExtra("device", ((BaseControlActivity) getActivity()).getDevice());
        // Integer.parseInt throws NumberFormatException if the IR device id is not a decimal
        // integer.
        intent.putExtra("is_start_learn", Integer.parseInt(device.getIrDeviceId()));
        // Operation type 0 is the add case, per the comment in onClick.
        intent.putExtra("operation_type", 0);
        startActivity(intent);
    }

    @Override
    public void onLearnRefresh(KKDevice allone, boolean isStartLearn) {
        // The base call rebuilds kkIrs first. The views are then updated before the adapter so the
        // empty view and the title text match the new list.
        super.onLearnRefresh(allone, isStartLearn);
        startLearn = isStartLearn;
        refreshViewState();
        refreshAdapter();
    }

    @Override
    public void onActionSaved(Action action) {
        // Only the adapter's action highlight depends on the saved action, so the view state is
        // left as it is.
        super.onActionSaved(action);
        refreshAdapter();
    }
}
