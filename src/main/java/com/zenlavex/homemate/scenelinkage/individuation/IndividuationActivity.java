/*
 * On each resume, refreshItems filters the current family's linkages from LinkageDao to those with
 * this device's uid and a mode above zero. It then rebuilds the adapter's rows from them through
 * IndividuationHelper.createItemList. Row taps reach onClick through the HMItem tag on the view,
 * and a row not yet selected starts the add request. That request's callback refreshes the rows,
 * so the added mode shows up. A missing device ends the activity in onCreate.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.api.SceneLinkageApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Personal voice of a device (the store page's personal voice entry, "device" extra): the six
 * modes of IndividuationHelper (go home, leave home, get up, sleep, movie, visitor) in
 * DescribeAdapter's rows, each marked added when the family holds a linkage of this device's uid
 * with that mode. "Add" creates the mode's linkage from IndividuationHelper's conditions (the
 * mode's phrases, any one of which starts it) and outputs.
 */
public class IndividuationActivity extends BaseActivity implements View.OnClickListener {

    private Device device;
    private DescribeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step reads the device's uid, so without a device the screen closes at once.
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            Logger2.getSceneLogger().e("device is null");
            finish();
            return;
        }
        ListView listView = new ListView(this);
        setContentView(listView);
        // The activity is the adapter's click listener, so row taps arrive in onClick.
        adapter = new DescribeAdapter(this, new ArrayList<HMItem>(), this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // device is null only after onCreate called finish; the guard keeps refreshItems from
        // reading it.
        if (device != null) {
            refreshItems();
        }
    }

    private void refreshItems() {
        List<Linkage> modeLinkages = new ArrayList<Linkage>();
        for (Linkage linkage : new LinkageDao().findByFamilyId(FamilyManager.getCurrentFamilyId())) {
            // Linkages with mode 0 or below are skipped, and a device with a null uid matches no
            // linkage.
            if (linkage.getMode() > 0 && device.getUid() != null && device.getUid().equals(linkage.getUid())) {
                modeLinkages.add(linkage);
            }
        }
        adapter.setItems(IndividuationHelper.createItemList(this, modeLinkages));
    }

    @Override
    public void onClick(View v) {
        // Views with no HMItem tag go to BaseActivity's own click handling.
        Object tag = v.getTag(R.id.tag_hmitem);
        if (!(tag instanceof HMItem)) {
            super.onClick(v);
            return;
        }
        HMItem hmItem = (HMItem) tag;
        // A selected row is one already added, so a tap on it does nothing.
        if (hmItem.isSelected()) {
            return;
        }
        // The row's id is the mode number; parseInt throws NumberFormatException if it is not all
        // digits.
        int mode = Integer.parseInt(hmItem.getId());
        showDialog();
        // The linkage is named after the row's title and tied to the device's uid, with the mode
        // and the "or" relation.
        SceneLinkageApi.addLinkageWithDetails(UserAccountStore.getLastLoginUserName(mAppContext),
                FamilyManager.getCurrentFamilyId(), hmItem.getTitle(), device.getUid(), 0, mode, "or",
                IndividuationHelper.createConditions(this, device, mode),
                IndividuationHelper.createOutputs(this, device, mode),
                new ExtendedResultListener.ArrayResultListener() {
                    @Override
                    public void onResult(BaseEvent event, Object[] object) {
                        if (isFinishingOrDestroyed()) {
                            return;
                        }
                        dismissDialog();
                        if (event.getResult() != 0) {
                            ToastUtil.showErrorCode(event.getResult());
                        }
                        // Rows are rebuilt whether or not the add succeeded, so they follow what
                        // LinkageDao holds.
                        refreshItems();
                    }
                });
    }
}
