package com.zenlavex.homemate.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

/**
 * getBaseActivity casts, so this fragment must be hosted by a BaseFragmentActivity.
 */
public abstract class NewBaseFragment extends BaseFragment{
protected View contentView;
    /**
     * The device the page works on, as the pages name it; set by the page or by parseArguments.
     */
    protected Device selectedDevice;
    protected Device mixpadDevice;
    /**
     * Shared default returned by getAnimation; subclasses override getAnimation to supply others.
     */
    protected static final AnimationConfig defaultAnimation = new AnimationConfig(
            R.anim.slide_top_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in,
            R.anim.slide_top_out);

    protected abstract View createContentView();

    public final BaseFragmentActivity getBaseActivity() {
        return (BaseFragmentActivity) getActivity();
    }

    public boolean isViewAttached() {
        // False while the fragment is being removed and after onDetach has cleared the view.
        return !isRemoving() && contentView != null;
    }

    /**
     * The page's view is there and the page is not being removed.
     */
    protected boolean isViewReady() {
        return isViewAttached() && isAdded();
    }

    /**
     * Reads the page's device from its arguments ("device").
     */
    protected void initFromArguments(Bundle arguments) {
        if (arguments != null && arguments.getSerializable("device") instanceof Device) {
            device = (Device) arguments.getSerializable("device");
        }
    }

    /**
     * As initFromArguments, for the pages of a MixPad.
     */
    protected void parseArguments(Bundle arguments) {
        initFromArguments(arguments);
        mixpadDevice = device;
    }

    /**
     * Hides the host's progress dialog.
     */
    protected void hideLoading() {
        dismissDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that isViewAttached reports false once the fragment has left the activity.
        contentView = null;

    }

    @Override
    protected boolean isAvailable() {
        return super.isAvailable() && getBaseActivity() != null;
    }

    protected boolean isBackInterceptable() {
        return false;
    }

    protected void startFragment(NewBaseFragment fragment) {
        BaseFragmentActivity activity = getBaseActivity();
        if (activity != null) {
            // Navigation from a detached or removing fragment is ignored and only logged.
            if (isViewAttached()) {
                Bundle args = fragment.getArguments();
                // The source class is recorded only when the target already has arguments; an
                // existing value is kept.
                if (args != null && !args.containsKey("intentSourcce")) {
                    args.putString("intentSourcce", getClass().getName());
                    fragment.setArguments(args);
                }
                activity.startFragment(fragment);
            } else {
                Logger2.getCommLogger().logWarn("fragment not attached:" + this);
            }

        } else {
            Logger2.getCommLogger().logWarn("startFragment null:" + this);
        }

    }

    /**
     * The hub of the device this page shows was deleted; the pages that show the hub override it.
     */
    public void handleHubDeleted() {
    }

    /**
     * The page is shown again: the page above it in the host was closed.
     */
    public void onShow() {
    }

    public Object getResult() {
        return null;
    }

    public boolean interceptBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createContentView is called on every onCreateView and must not return null.
        View contentView = createContentView();
        // let the root view accept window insets
        contentView.setFitsSystemWindows(true);
        this.contentView = contentView;
        return this.contentView;
    }

    protected void goBack() {
        // getBaseActivity is null once the fragment is detached, so this needs an attached
        // fragment.
        getBaseActivity().finishCurrent();
    }

    public AnimationConfig getAnimation() {
        return defaultAnimation;
    }

    public static final class AnimationConfig {
        public final int enterAnim;
        public final int exitAnim;
        public final int popEnterAnim;
        public final int popExitAnim;

        /**
         * With two arguments, the second becomes popExitAnim; exitAnim and popEnterAnim are 0.
         */
        public AnimationConfig(int enterAnim, int exitAnim) {
            this(enterAnim, 0, 0, exitAnim);
        }

        public AnimationConfig(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            this.popEnterAnim = popEnterAnim;
            this.popExitAnim = popExitAnim;
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        // The left bar button goes back directly and does not consult interceptBackPressed.
        getBaseActivity().finishCurrent();
    }

    public void onPermissionGranted(String permission) {
        Logger2.getCommLogger().logInfo("permission:" + permission);

    }

    public void onPermissionDenied(String permission, boolean isPermanentlyDenied) {
        Logger2.getCommLogger().logError("permission:" + permission
                + "," + "isPermanentlyDenied:" + isPermanentlyDenied);
    }
}
