package com.zenlavex.homemate.device.manage.add;

import android.os.Bundle;

import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.GatewayBindRequest;

/**
 * Adds an unbound hub found on the local network (the AddHubBean under "addHubBean"): shows its
 * name and model, and the next button binds it to the current family; success opens the main
 * screen.
 */
public class AddUnbindHubActivity extends BaseAddUnbindDeviceActivity {

    private AddHubBean addHubBean;
    private GatewayBindRequest bindRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addHubBean = (AddHubBean) getIntent().getSerializableExtra("addHubBean");
        if (addHubBean == null) {
            finish();
            return;
        }
        setProductInfo(addHubBean.getHubName(), addHubBean.getModel());
        bindRequest = new GatewayBindRequest(mAppContext) {
            @Override
            public void onBindResult(String uid, long serial, int result) {
                dismissDialog();
                onAddDeviceResult(result);
            }
        };
    }

    @Override
    protected void addDevice() {
        bindRequest.startBind(addHubBean.getUid(), FamilyManager.getCurrentFamilyId());
    }

    @Override
    protected void onDestroy() {
        if (bindRequest != null) {
            bindRequest.cancel();
        }
        super.onDestroy();
    }
}
