package com.zenlavex.homemate.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

/**
 * Base of the app's fragments: the host and account (user, family) read when attached, the device
 * the screen shows, the host's progress dialog, and the hooks that hosts call (refresh, title-bar,
 * permission and table-reload callbacks).
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * The host activity while attached.
     */
    protected Context context;
    protected Context appContext;
    /**
     * The host activity while attached, under the names the screens read it by.
     */
    protected Activity activity;
    protected Context mContext;
    protected Context hostContext;
    protected Context iconContext;
    protected String userId;
    /**
     * The signed-in user when attached, as userId.
     */
    protected String currentUserId;
    protected String userName;
    protected String familyId;
    /**
     * The current family when attached, as familyId.
     */
    protected String currentFamilyId;
    /**
     * The device the screen shows; subclasses read it from their arguments.
     */
    protected Device device;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        this.activity = activity;
        mContext = activity;
        hostContext = activity;
        iconContext = activity;
        appContext = activity.getApplicationContext();
        userId = UserAccountStore.getCurrentUserId(appContext);
        userName = UserAccountStore.getLastLoginUserName(appContext);
        familyId = FamilyManager.getCurrentFamilyId();
        currentFamilyId = familyId;
        currentUserId = userId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            initData(args);
        }
    }

    /**
     * Called from onCreate with the fragment's arguments, when it has any.
     */
    public void initData(Bundle arguments) {
    }

    /**
     * False once the fragment has left its activity or is being removed.
     */
    protected boolean isAvailable() {
        return getActivity() != null && isAdded() && !isRemoving() && !getActivity().isFinishing();
    }

    /**
     * The fragment is shown and resumed.
     */
    protected boolean isForeground() {
        return isResumed() && isVisible();
    }

    /**
     * The fragment is shown and is the page the user sees (of a pager).
     */
    protected boolean isPageVisible() {
        return isVisible() && getUserVisibleHint();
    }

    /**
     * A root view kept across view re-creation is taken off its former container before
     * onCreateView returns it again.
     */
    protected void setupRootView(View rootView) {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * As setupRootView, for pages that also give the host the app's status bar colour.
     */
    protected void initStatusBar(View rootView) {
        setupRootView(rootView);
        if (getActivity() != null) {
            StatusBarHelper.setDefaultStatusBarColor(getActivity());
        }
    }

    /**
     * Opens the login screen.
     */
    protected void toLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * A fragment that its host shows again (its tab selected in the main screen) hears it in
     * onVisible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        }
    }

    /**
     * The fragment was shown again after being hidden.
     */
    public void onVisible() {
    }

    /**
     * Asked by the host to reload what the fragment shows.
     */
    public void refresh() {
        onRefresh();
    }

    public void onRefresh() {
    }

    /**
     * Redraws the whole page (a main tab) from its data.
     */
    public void refreshPage() {
    }

    /**
     * The security state of the family changed (the security tab redraws it).
     */
    public void refreshSecurityState() {
    }

    /**
     * The fragment's tab was tapped while already selected.
     */
    public void onTabReselected() {
    }

    /**
     * The host's view changed and the fragment should redraw from its data.
     */
    public void onRefreshView() {
    }

    /**
     * Tables were reloaded (forwarded by the host).
     */
    public void onViewEvent(ViewEvent viewEvent) {
    }

    /**
     * New arguments from the host, for a fragment that is reused.
     */
    public void loadArguments(Bundle bundle) {
        setData(bundle);
    }

    public void setData(Bundle bundle) {
    }

    public void showDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog();
        }
    }

    public void showProgressDialog(ProgressDialogFragment.OnCancelClickListener listener, String content) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog(listener, content);
        }
    }

    public void dismissDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void onLeftClick(View v) {
        onBarLeftClick(v);
    }

    public void onBarLeftClick(View v) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void onBarRightClick(View v) {
    }

    public void onPermissionGranted(String permission) {
    }

    public void onPermissionDenied(String permission, boolean isPermanentlyDenied) {
    }
}
