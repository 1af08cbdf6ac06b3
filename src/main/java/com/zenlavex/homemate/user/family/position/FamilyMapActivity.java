package com.zenlavex.homemate.user.family.position;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * 家庭所在地（国内）：显示家庭已保存的地址，不接入地图。
 * Opened by class name (FamilyMapActivityNames.FAMILY_MAP_ACTIVITY) with the extra "family". It
 * answers RESULT_OK with "activityName" (this class's full name) and "status": 0 when the family
 * has an address and the user confirms it, 1 otherwise.
 */
public class FamilyMapActivity extends BaseActivity {
    private NavigationBar navigationBar;
    private TextView positionView;
    private Family family;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oversea_family_map);
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        positionView = (TextView) findViewById(R.id.tv_position);
        // No location service here, so there is nothing to relocate.
        findViewById(R.id.tv_family_relocation).setVisibility(View.GONE);
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultStatus(1);
                finish();
            }
        });
        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultStatus(0);
                finish();
            }
        });
        family = (Family) getIntent().getSerializableExtra("family");
        if (family == null) {
            Logger2.getCommLogger().logError("Family is null.");
        } else {
            // The row in the database holds the latest position saved by other screens.
            Family databaseFamily = FamilyDao.getInstance().findById(family.getFamilyId());
            if (databaseFamily != null) {
                family = databaseFamily;
            }
        }
        String address = FamilyManager.getFamilyAddressText(family);
        positionView.setText(address);
        navigationBar.getRightTextView().setEnabled(!TextUtils.isEmpty(address));
        setResultStatus(1);
    }

    @Override
    public void onBackPressed() {
        setResultStatus(1);
        super.onBackPressed();
    }

    private void setResultStatus(int resultStatus) {
        Intent intent = new Intent();
        intent.putExtra("activityName", getClass().getName());
        intent.putExtra("status", resultStatus);
        setResult(RESULT_OK, intent);
    }
}
