package com.zenlavex.homemate.scenelinkage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.SmartScene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.model.ActivateLinkageRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The linkages (automations) of the current family (the personal page's "device_linkage" entry),
 * in LinkageAdapter's rows in sequence order, read again on every resume. A row's switch
 * pauses or activates its linkage (command 167); the list is read again once the server answers.
 * A row opens the editor with its linkage, the bar's right button opens it to add one.
 */
public class LinkageActivity extends BaseActivity implements View.OnClickListener {

    private LinkageDao linkageDao;
    private LinkageAdapter adapter;
    private ActivateLinkageRequest activateLinkageRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_linkage);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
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
        List<Linkage> linkages = linkageDao.findByFamilyId(FamilyManager.getCurrentFamilyId());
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
        } else if (tag instanceof Linkage) {
            openEditor((Linkage) tag);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBarRightClick(View v) {
        openEditor(null);
    }

    private void openEditor(Linkage linkage) {
        Intent intent = new Intent(this, LinkageEditActivity.class);
        if (linkage != null) {
            intent.putExtra("linkage", linkage);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (activateLinkageRequest != null) {
            activateLinkageRequest.cancel();
        }
        super.onDestroy();
    }
}
