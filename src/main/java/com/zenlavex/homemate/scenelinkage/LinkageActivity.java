package com.zenlavex.homemate.scenelinkage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.SmartScene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.model.ActivateLinkageRequest;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The linkages (automations) of the current family (the personal page's "device_linkage" entry),
 * in LinkageAdapter's rows in sequence order, read again on every resume. A row's switch
 * pauses or activates its linkage (command 167); the list is read again once the server answers.
 */
public class LinkageActivity extends BaseActivity implements View.OnClickListener {

    private LinkageDao linkageDao;
    private LinkageAdapter adapter;
    private ActivateLinkageRequest activateLinkageRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // "Add" opens the editor with no linkage; a row opens it with its linkage.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button addButton = new Button(this);
        addButton.setId(R.id.add);
        addButton.setText(R.string.add);
        addButton.setOnClickListener(this);
        root.addView(addButton);
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        linkageDao = new LinkageDao();
        adapter = new LinkageAdapter(this, new ArrayList<SmartScene>(), this);
        recyclerView.setAdapter(adapter);
        activateLinkageRequest = new ActivateLinkageRequest(mAppContext) {
            @Override
            public void onActivateLinkageResult(String uid, long serial, int result) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                dismissDialog();
                if (result != 0) {
                    ToastUtil.showErrorCode(result);
                }
                refreshLinkages();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshLinkages();
    }

    private void refreshLinkages() {
        List<Linkage> linkages = linkageDao.findByFamilyId(FamilyManager2.getCurrentFamilyId());
        List<SmartScene> smartScenes = new ArrayList<SmartScene>();
        for (Linkage linkage : linkages) {
            SmartScene smartScene = new SmartScene();
            smartScene.linkage = linkage;
            smartScenes.add(smartScene);
        }
        adapter.updateSmartScenes(smartScenes);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.tag_linkage);
        if (v instanceof SwitchButton && tag instanceof Linkage) {
            Linkage linkage = (Linkage) tag;
            // isPause 0 is on, so a tap asks for the other state.
            int isPause = linkage.getIsPause() == 0 ? 1 : 0;
            Logger2.getSceneLogger().i("linkage " + linkage.getLinkageId() + " isPause:" + isPause);
            showDialog();
            // setLinkagePause hands its arguments on in buildActivateLinkage's order: uid, userName, linkageId.
            activateLinkageRequest.setLinkagePause(linkage.getUid(), userName, linkage.getLinkageId(), isPause);
        } else if (tag instanceof Linkage || v.getId() == R.id.add) {
            Intent intent = new Intent(this, LinkageEditActivity.class);
            if (tag instanceof Linkage) {
                intent.putExtra("linkage", (Linkage) tag);
            }
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onDestroy() {
        if (activateLinkageRequest != null) {
            activateLinkageRequest.cancel();
        }
        super.onDestroy();
    }
}
