/*
 * Shows one third-party platform's details and, once bound, the devices it lists. The platform
 * arrives as a serialized ThirdPlatList extra, and every query goes to ThirdPlatInfoPresenter with
 * its client id. Each onResume with network asks for info; the presenter calls back into
 * setViewInfo, which fills the header, stores the bind URL and flag, and switches between the
 * unbound layout (description and bind button) and the bound layout (device list, sync and
 * unbind), the latter also requesting a refreshed device list. Lists delivered through
 * setListAdapter fill the adapter, and presenter toasts are filtered so a repeated message is not
 * shown twice within two seconds.
 */
package com.zenlavex.homemate.user.thirdplatform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.user.thirdplatform.adapter.ThirdPlatDeviceListAdapter;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatInfo;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatInfoType;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatList;
import com.zenlavex.homemate.user.thirdplatform.logic.ThirdPlatInfoPresenter;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方平台具体信息界面
 */

public class ThirdPlatInfoAcitvity extends BaseActivity {
    /**
     * Intent extra key whose value must be a serialized ThirdPlatList; its client id is passed to
     * every presenter call.
     */
    public static final String THIRDPLATINFOACITVITY_INFO_KEY = "ThirdPlatInfoAcitvity_info_key";
    private ListView listView;
    private NavigationBar bar;
    private ThirdPlatInfoPresenter presenter;
    private ImageView iconImg;
    private TextView nameTv;
    private TextView pisTv;
    private TextView contentTv;
    private Button unBindBtn;
    private View emptyView;
    private View contentView;
    private Button bindBtn;
    private Button synBtn;
    private View unbindBtnView;
    private ThirdPlatList data;
    private boolean isBinder;
    /**
     * Starts empty and is replaced by the login URL from each info result; tapping bind before any
     * result passes the empty string, which ThirdPlatAuthorizeActivity answers with its
     * empty-argument toast.
     */
    private String bindUrl = "";
    private List<ThirdPlatInfoType> infoTypeList;
    private ThirdPlatDeviceListAdapter adapter;
    /**
     * lastShowTime, lastShowMsg and TOAST_DURATION let customShowToast suppress a repeated message
     * within 2000 ms.
     */
    private long lastShowTime = 0;
    private String lastShowMsg = null, curShowMsg = null;
    private final int TOAST_DURATION = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_plat_info);
        // finish() only requests closing; the rest of onCreate, including initView, still runs.
        if (getIntent().getExtras() != null) {
            data = (ThirdPlatList) getIntent().getSerializableExtra(THIRDPLATINFOACITVITY_INFO_KEY);
        } else {
            finish();
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries on every resume, including on return from the authorization page, so the bind
        // state is reloaded then; with no network only a toast is shown.
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.showToast(getString(R.string.SOCKET_DISCONNECT));
        } else {
            quertAction();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        bar = (NavigationBar) findViewById(R.id.nb);
        iconImg = (ImageView) findViewById(R.id.activity_third_plat_info_img);
        nameTv = (TextView) findViewById(R.id.activity_third_plat_info_name_tv);
        pisTv = (TextView) findViewById(R.id.activity_third_plat_info_pis_tv);
        contentTv = (TextView) findViewById(R.id.activity_third_plat_info_content_tv);
        contentView = findViewById(R.id.activity_third_plat_info_content_view);
        emptyView = findViewById(R.id.activity_third_plat_empty_view);
        listView = (ListView) findViewById(R.id.activity_third_plat_info_listview);
        unBindBtn = (Button) findViewById(R.id.activity_third_plat_info_un_bind_btn);
        unbindBtnView = findViewById(R.id.activity_third_plat_info_un_bind_view);
        bindBtn = (Button) findViewById(R.id.activity_third_plat_info_bind_btn);
        synBtn = (Button) findViewById(R.id.activity_third_plat_info_syn_btn);
        unBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogFragmentTwoButton diglog = new DialogFragmentTwoButton();
                diglog.setContent(getString(R.string.third_plat_info_unbind_pis));
                diglog.setLeftTextColor(getResources().getColor(R.color.black));
                diglog.setRightTextColor(getResources().getColor(R.color.red));
                diglog.setTitle(getString(R.string.tips));
                diglog.setLeftButtonText(getString(R.string.cancel));
                diglog.setRightButtonText(getString(R.string.auth_unbind));
                diglog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(View v) {
                        diglog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(View v) {
                        // Asks the presenter to unbind using the client id of the platform passed
                        // in the extra.
                        presenter.unBindThirdPlatAction(data.getClientId());
                        diglog.dismiss();
                    }
                });
                diglog.show(getFragmentManager(), true);
            }
        });
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThirdPlatInfoAcitvity.this, ThirdPlatAuthorizeActivity.class);
                // Passes bindUrl from the latest info result, or the empty string if none has
                // arrived.
                intent.putExtra(ThirdPlatAuthorizeActivity.thirdplatauthorizeactivity_url, bindUrl);
                startActivity(intent);
            }
        });

        synBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps and taps while the navigation bar's progress indicator
                // shows, which the log treats as a sync in progress.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (bar.isLoadProgressBarShowing()) {
                    Logger2.getPlatformLogger().logInfo("正在同步中，不处理...");
                    return;
                }
                if (!NetworkUtil.isNetworkConnected(ThirdPlatInfoAcitvity.this)) {
                    ToastUtil.showToast(getString(R.string.third_plat_snyc_fail_msg));
                } else {
                    // Turns on the presenter's toast flag before this user-started query; the
                    // query from onResume does not set it.
                    presenter.setShowToast(true);
                    quertAction();
                }
            }
        });
        presenter = new ThirdPlatInfoPresenter(this, new ThirdPlatInfoPresenter.ThirdPlatInfoPresenterCallBack() {
            @Override
            public void showBar() {
                showDialogNow();
            }

            @Override
            public void cancelBar() {
                dismissDialog();
            }

            @Override
            public void setInfoView(ThirdPlatInfo thirdPlatInfo) {
                setViewInfo(thirdPlatInfo);
            }

            @Override
            public void setBindResult(int errorCode) {
                // Code 0 means success and triggers a new query to reload the bind state; any
                // other code only shows the failure toast.
                if (errorCode == 0) {
                    ToastUtil.showToast(getString(R.string.third_plat_bind_suc_msg));
                    quertAction();
                } else {
                    ToastUtil.showToast(getString(R.string.third_plat_bind_fail_msg));
                }
            }

            @Override
            public void setListAdapter(List<ThirdPlatInfoType> list) {
                // A non-empty list replaces the items; null or empty keeps the previous items and
                // shows the empty view. notifyDataSetChanged runs in both cases.
                if (list != null && list.size() > 0) {
                    infoTypeList.clear();
                    infoTypeList.addAll(list);
                    isShowEmptyView(false);
                } else {
                    isShowEmptyView(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void showToast(String msg) {
                // Presenter messages go through the repeat filter in customShowToast.
                customShowToast(ThirdPlatInfoAcitvity.this, msg);
            }

            @Override
            public boolean isBinder() {
                // Lets the presenter read the flag stored by the latest setViewInfo.
                return isBinder;
            }
        });
        // Creates infoTypeList and the adapter used by setListAdapter; the first query is only
        // issued from onResume, after this has run.
        setListViewAdapter();
    }

    /**
     * 设置设备的adapter
     */
    private void setListViewAdapter() {
        infoTypeList = new ArrayList<>();
        adapter = new ThirdPlatDeviceListAdapter(this, infoTypeList);
        listView.setAdapter(adapter);
    }

    /**
     * Example: "A" at 0 ms is shown, "A" at 1500 ms is suppressed since 1500 is not over 2000, and
     * "A" at 2500 ms is shown. lastShowTime moves only when a toast is shown, so suppressed
     * repeats do not extend the window. A different message is shown at once and restarts the
     * window.
     */
    private void customShowToast(Context context, String msg) {
        curShowMsg = msg;
        long curTime = System.currentTimeMillis();
        // msg must be non-null, as equals is called on it.
        if (curShowMsg.equals(lastShowMsg)) {
            if (curTime - lastShowTime > TOAST_DURATION) {
                ToastUtil.showToast(msg);
                lastShowTime = curTime;
                lastShowMsg = curShowMsg;
            }
        } else {
            ToastUtil.showToast(msg);
            lastShowTime = curTime;
            lastShowMsg = curShowMsg;
        }
    }

    /**
     * 查询绑定第三方平台
     */
    private void quertAction() {
        presenter.queryInfoAction(data.getClientId());
    }

    /**
     * 同步数据
     */
    private void refreshAction() {
        // Asks for the full device list; called from setViewStatus each time the bound layout is
        // applied.
        presenter.refreshAllList(data.getClientId());
    }

    /**
     * 设置是否绑定了
     *
     * @param flag
     */
    private void setBinder(int flag) {
        // Flag 0 means bound; any other value means not bound.
        isBinder = flag == 0;
    }

    /**
     * 根据绑定状态设置界面
     */
    private void setViewStatus() {
        // Bound shows the list, unbind and sync, hides the description and bind button, and
        // refreshes the devices. Unbound is the reverse and also hides the empty view, since the
        // list is not shown.
        if (isBinder) {
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            unbindBtnView.setVisibility(View.VISIBLE);
            bindBtn.setVisibility(View.GONE);
            synBtn.setVisibility(View.VISIBLE);
            refreshAction();
        } else {
            isShowEmptyView(false);
            contentView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            unbindBtnView.setVisibility(View.GONE);
            bindBtn.setVisibility(View.VISIBLE);
            synBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示空页面
     *
     * @param isShow 是否显示
     */
    private void isShowEmptyView(boolean isShow) {
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置界面数据
     *
     * @param thirdPlatInfo
     */
    private void setViewInfo(ThirdPlatInfo thirdPlatInfo) {
        // Null info leaves the screen unchanged.
        if (thirdPlatInfo == null) {
            return;
        }
        // Passes a placeholder drawable along with the logo URL.
        ImageLoader.getInstance().displayImage(thirdPlatInfo.getLogoUrl(), iconImg, R.drawable.bg_head_portrait_normal);
        nameTv.setText(thirdPlatInfo.getSkillName());
        pisTv.setText(thirdPlatInfo.getCompany());
        contentTv.setText(thirdPlatInfo.getSkillProfile());
        bindUrl = thirdPlatInfo.getLoginArgUrl();
        // 绑定状态 0为绑定
        thirdPlatInfo.setFlag(thirdPlatInfo.getFlag());
        // The flag must be stored before setViewStatus reads it to pick the layout.
        setBinder(thirdPlatInfo.getFlag());
        setViewStatus();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The presenter is released before the base class tears down the activity.
            presenter.onDestory();
        }
        super.onDestroy();
    }
}
