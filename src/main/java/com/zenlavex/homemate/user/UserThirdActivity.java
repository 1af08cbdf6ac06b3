/*
 * Lists the signed-in user's linked external accounts, one row per register type (1, 2, 3, 8 and
 * 9), and opens UserThirdInfoActivity for the row that is tapped. onCreate hides, once, every row
 * whose type ThirdAuthHelper.hasAuthorized rejects. Each onResume first resets every row to the
 * "no" text with an empty tag. It then fills names and tags from the active ThirdAccount records,
 * so a row's tag holds its account while linked and null otherwise. onClick passes that tag on
 * together with the row's type.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.hmapi.ThirdAuthHelper;
import com.smarthome.gynoid.R;

import java.io.Serializable;

public class UserThirdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Four views are filled by ButterKnife.bind through the generated binding; initViews looks up
     * the rest by id.
     */
    @BindView(R.id.colourLifeRelativeLayout)
    RelativeLayout colourLifeRelativeLayout;
    private RelativeLayout weChatLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout sinaLayout;
    @BindView(R.id.taobaoRelativeLayout)
    RelativeLayout taobaoRelativeLayout;
    private TextView weChatNickNameTextView;
    private TextView qqNickNameTextView;
    private TextView sinaNickNameTextView;
    @BindView(R.id.colourLifeNickNameTextView)
    TextView colourLifeNickNameTextView;
    @BindView(R.id.taobaoNickNameTextView)
    TextView taobaoNickNameTextView;
    private TextView authTipsTextView;

    private ThirdAccountDao thirdAccountDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_third);
        // Must run before initViews, which may hide the two ButterKnife-bound rows, and before
        // initListeners, which sets their click handlers.
        ButterKnife.bind(this);
        initViews();
        initListeners();
    }

    private void initListeners() {
        weChatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        taobaoRelativeLayout.setOnClickListener(this);
        colourLifeRelativeLayout.setOnClickListener(this);
        // Created in onCreate so it exists before the first onResume reads it in refreshNickNames.
        thirdAccountDao = new ThirdAccountDao();
    }

    private void initViews() {
        weChatLayout = (RelativeLayout) findViewById(R.id.weChatRelativeLayout);
        qqLayout = (RelativeLayout) findViewById(R.id.qqRelativeLayout);
        sinaLayout = (RelativeLayout) findViewById(R.id.sinaRelativeLayout);
        weChatNickNameTextView = (TextView) findViewById(R.id.weChatNickNameTextView);
        qqNickNameTextView = (TextView) findViewById(R.id.qqNickNameTextView);
        sinaNickNameTextView = (TextView) findViewById(R.id.sinaNickNameTextView);
        authTipsTextView = (TextView) findViewById(R.id.thirdAuthTipsTextView);
        // Each row stays visible only if hasAuthorized returns true for its register type. A
        // hidden row is still filled in refreshNickNames but cannot be tapped.
        if (!ThirdAuthHelper.hasAuthorized(mContext, userId, 1)) {
            weChatLayout.setVisibility(View.GONE);
        }
        if (!ThirdAuthHelper.hasAuthorized(mContext, userId, 2)) {
            qqLayout.setVisibility(View.GONE);
        }
        if (!ThirdAuthHelper.hasAuthorized(mContext, userId, 3)) {
            sinaLayout.setVisibility(View.GONE);
        }
        if (!ThirdAuthHelper.hasAuthorized(mContext, userId, 8)) {
            taobaoRelativeLayout.setVisibility(View.GONE);
        }
        if (!ThirdAuthHelper.hasAuthorized(mContext, userId, 9)) {
            colourLifeRelativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshNickNames();
    }

    /**
     * Runs on every resume, so changes made in UserThirdInfoActivity show when the user returns.
     */
    private void refreshNickNames() {
        // Clearing every row first makes a type with no active account show the "no" text and a
        // null tag, rather than keeping what an earlier pass set.
        weChatNickNameTextView.setText(R.string.user_phone_no);
        weChatLayout.setTag(null);
        qqNickNameTextView.setText(R.string.user_phone_no);
        qqLayout.setTag(null);
        sinaNickNameTextView.setText(R.string.user_phone_no);
        sinaLayout.setTag(null);
        taobaoNickNameTextView.setText(R.string.user_phone_no);
        taobaoRelativeLayout.setTag(null);
        colourLifeNickNameTextView.setText(R.string.user_phone_no);
        colourLifeRelativeLayout.setTag(null);
        // Formats the tips string with the app name as its only argument.
        String authTips = String.format(getResources().getString(R.string.auth_login_tips), getString(com.danale.cloud.R.string.app_name));
        authTipsTextView.setText(authTips);
        // If two active accounts share a type, the later one in the list wins both name and tag.
        // Accounts of any other type are ignored.
        for (ThirdAccount thirdAccount : thirdAccountDao.listActiveByUserId(userId)) {
            if (thirdAccount.getRegisterType() == 1) {
                weChatNickNameTextView.setText(thirdAccount.getThirdUserName());
                weChatLayout.setTag(thirdAccount);
            } else if (thirdAccount.getRegisterType() == 2) {
                qqNickNameTextView.setText(thirdAccount.getThirdUserName());
                qqLayout.setTag(thirdAccount);
            } else if (thirdAccount.getRegisterType() == 3) {
                sinaNickNameTextView.setText(thirdAccount.getThirdUserName());
                sinaLayout.setTag(thirdAccount);
            } else if (thirdAccount.getRegisterType() == 8) {
                taobaoNickNameTextView.setText(thirdAccount.getThirdUserName());
                taobaoRelativeLayout.setTag(thirdAccount);
            } else if (thirdAccount.getRegisterType() == 9) {
                colourLifeNickNameTextView.setText(thirdAccount.getThirdUserName());
                colourLifeRelativeLayout.setTag(thirdAccount);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Defaults to 1, so a view with none of the five ids opens the screen as type 1.
        int registerType = 1;
        switch (v.getId()) {
            case R.id.weChatRelativeLayout:
                registerType = 1;
                break;
            case R.id.qqRelativeLayout:
                registerType = 2;
                break;
            case R.id.sinaRelativeLayout:
                registerType = 3;
                break;
            case R.id.taobaoRelativeLayout:
                registerType = 8;
                break;
            case R.id.colourLifeRelativeLayout:
                registerType = 9;
                break;
            default:
                break;
        }
        Object tag = v.getTag();
        Intent intent = new Intent(mContext, UserThirdInfoActivity.class);
        intent.putExtra("register_type", registerType);
        // The tag is null for an unlinked row, and the info screen reads a missing account as
        // unbound. A non-null tag is always a ThirdAccount, since refreshNickNames sets nothing
        // else.
        intent.putExtra("third_account", (Serializable) tag);
        startActivity(intent);
    }
}
