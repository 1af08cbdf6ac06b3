/*
 * Shows a one-tap list of security modes for a family and returns the tapped one to the caller.
 * The intent's setting type picks one of two lists. The common list has three items. The MixPad
 * list has four, starting with a security-card entry. Each item is built by createSecurityItem,
 * and each list is backed by a different adapter. The item passed in as the current order becomes
 * the adapter's initial selection. A tap marks the item, puts it in the result under the same key
 * it was read from, and finishes at once.
 */
package com.zenlavex.homemate.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.smartscene.adapter.SecurityActionAdapter;
import com.zenlavex.homemate.smartscene.adapter.SecurityActionAdapter2;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSecurityActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private ListView securityListView;
    private SecurityActionAdapter2 securityAdapter;
    /**
     * Shared by both list setups and by onItemClick; its order is the list order, so a tapped
     * position indexes it directly.
     */
    private List<SecurityModelItem> securityItems = new ArrayList<>();
    /**
     * The default is replaced in initData by the intent extra; when that extra is absent the value
     * becomes null, which the equals checks treat as the common type.
     */
    private String settingType = "security_setting_type_common";
    private SecurityActionAdapter mixpadAdapter;
    /**
     * Starts as the caller's current choice, possibly null, and becomes the tapped item; it is the
     * only value returned.
     */
    private SecurityModelItem selectedItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_security);
        initViews();
        initData();
    }

    private void initViews() {
        securityListView = (ListView) findViewById(R.id.lv_security_model);
    }

    private void initData() {
        selectedItem = (SecurityModelItem) getIntent().getSerializableExtra("security_order");
        settingType = getIntent().getStringExtra("security_setting_type");
        if ("security_setting_type_mixpad".equals(settingType)) {
            setupMixpadItems();
        } else {
            setupCommonItems();
        }
        securityListView.setOnItemClickListener(this);
    }

    private void setupCommonItems() {
        SecurityModelItem outHomeItem = createSecurityItem(familyId, "outside security", false);
        SecurityModelItem homeItem = createSecurityItem(familyId, "inside security", false);
        SecurityModelItem cancelItem = createSecurityItem(familyId, "cancel security", false);

        securityItems.add(outHomeItem);
        securityItems.add(homeItem);
        securityItems.add(cancelItem);

        securityAdapter = new SecurityActionAdapter2(this, securityItems, selectedItem);
        securityListView.setAdapter(securityAdapter);
    }

    private void setupMixpadItems() {
        SecurityModelItem deviceItem = createSecurityItem(familyId, "security card", true);
        SecurityModelItem outHomeItem = createSecurityItem(familyId, "outside security", true);
        SecurityModelItem homeItem = createSecurityItem(familyId, "inside security", true);
        SecurityModelItem cancelItem = createSecurityItem(familyId, "cancel security", true);

        securityItems.add(deviceItem);
        securityItems.add(outHomeItem);
        securityItems.add(homeItem);
        securityItems.add(cancelItem);

        mixpadAdapter = new SecurityActionAdapter(this, securityItems, selectedItem);
        securityListView.setAdapter(mixpadAdapter);
    }
    /**
     * 创建一个SecurityModelItem对象
     * @param familyId 家庭id
     * @param securityOrder 安全命令
     * @param isMixpadSetting 是否为MixPad特定设置
     * @return SecurityModelItem对象
     */
    private SecurityModelItem createSecurityItem(String familyId, String securityOrder, boolean isMixpadSetting) {
        // Matches the order text exactly; any other text, including null, falls to the disarm
        // branch. Only the away and at-home entries get a security id, looked up by family with
        // type 1 and 0 respectively. Only away gets a nonzero delay, 600. For example, "outside
        // security" in the MixPad list gets the go-out icon and delay 600.
        SecurityModelItem item = new SecurityModelItem();
        item.setFamilyId(familyId);
        item.setSecurityOrder(securityOrder);

        if (securityOrder!= null && securityOrder.equals("security card")) { // 绑定安全设备
            item.setSecurityName(getString(R.string.main_bottom_tab_security));
            item.setSecurityModelIconRes(R.drawable.icon_bind_security);
            item.setSecurityTips(getString(R.string.mixpad_bind_security_tips));
            item.setDelayTime(0);
        } else if (securityOrder!= null && securityOrder.equals("outside security")) { // 外出安全
            item.setSecurityName(getString(R.string.outhome_security));
            item.setSecurityId(SecurityDao.getInstance().findByFamilyAndType(familyId, 1).getSecurityId());
            item.setSecurityModelIconRes(isMixpadSetting? R.drawable.icon_security_goout : R.drawable.icon_outs);
            item.setDelayTime(600);
        } else if (securityOrder!= null && securityOrder.equals("inside security")) { // 在家安全
            item.setSecurityName(getString(R.string.inhome_security));
            item.setSecurityId(SecurityDao.getInstance().findByFamilyAndType(familyId, 0).getSecurityId());
            item.setSecurityModelIconRes(isMixpadSetting? R.drawable.icon_security_home : R.drawable.icon_inhomes);
            item.setDelayTime(0);
        } else { // 撤防
            item.setSecurityName(getString(R.string.cancel_security));
            item.setSecurityModelIconRes(isMixpadSetting? R.drawable.icon_security_removal : R.drawable.icon_disarm);
            item.setDelayTime(0);
        }

        return item;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter to update is chosen by the same settingType test as in initData, because
        // only that adapter was created and the other field is still null.
        selectedItem = securityItems.get(position);
        if ("security_setting_type_mixpad".equals(settingType)) {
            mixpadAdapter.setSelectedItem(selectedItem);
            mixpadAdapter.notifyDataSetChanged();
        } else {
            securityAdapter.setSelectedItem(selectedItem);
            securityAdapter.notifyDataSetChanged();
        }
        Intent data = new Intent();
        data.putExtra("security_order",selectedItem);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

}
