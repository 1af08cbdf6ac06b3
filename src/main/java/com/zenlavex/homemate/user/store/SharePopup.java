/*
 * Shows a bottom-anchored share sheet over an activity and reports which share target the user
 * tapped. The constructor inflates the layout and wires every option to this class's onClick,
 * hiding the two WeChat options when WeChat is not installed. show() then builds the PopupWindow
 * and dims the activity window. A tap on any option, including cancel, dismisses the popup, and
 * the dismiss listener puts the window back to full opacity, so each dimming from show() is undone
 * when that popup closes.
 */
package com.zenlavex.homemate.user.store;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.util.AppUtils;
import com.smarthome.gynoid.R;

public class SharePopup implements View.OnClickListener {

    /**
     * Type codes passed to ShareTypeListener, from 1 to 4; the cancel button has no code and only
     * closes the popup.
     */
    public static final int TYPE_WEIXIN = 0X1;
    public static final int TYPE_FRIEND = 0X2;
    public static final int TYPE_LINK = 0X3;
    public static final int TYPE_MORE = 0X4;

    private LayoutInflater inflater;
    private View contentView;
    private Activity activity;
    private ShareTypeListener listener;
    /**
     * Null until show() is called; each show() replaces it with a new window, and onClick
     * dismisses the one last shown.
     */
    private PopupWindow popupWindow;

    public SharePopup(Activity activity, ShareTypeListener listener) {
        this.activity = activity;
        // initView makes this object the click listener before listener is assigned; clicks can
        // only arrive once the popup is shown, by which point the field is set.
        initView(activity);
        this.listener = listener;
    }

    private void initView(Activity activity) {
        inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.share_dialog, null);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches unconsumed, so they still reach the option views
                // inside the sheet.
                return false;
            }
        });

        TextView tvWeixin = (TextView) contentView.findViewById(R.id.tv_share_weixin);
        TextView tvFriend = (TextView) contentView.findViewById(R.id.tv_share_friend);
        TextView tvLink = (TextView) contentView.findViewById(R.id.tv_share_link);
        TextView tvMore = (TextView) contentView.findViewById(R.id.tv_share_more);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        tvWeixin.setOnClickListener(this);
        tvFriend.setOnClickListener(this);
        tvLink.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Both the chat and friends options are hidden together when WeChat is absent, leaving
        // only link, more and cancel.
        if (!AppUtils.isWeChatInstalled(activity)) {
            tvWeixin.setVisibility(View.GONE);
            tvFriend.setVisibility(View.GONE);
        }

    }

    public void show() {
        // The last argument makes the popup focusable so it takes key input; it spans the full
        // width and its height fits the layout.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomDialog);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 0.6 dims the whole activity window behind the sheet; WindowAlphaResetListener sets it
        // back to 1 when the popup is dismissed.
        setWindowAlpha(0.6f);
        popupWindow.setOnDismissListener(new WindowAlphaResetListener());
    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // Alpha runs from 0 (transparent) to 1 (opaque) and applies to the whole activity window,
        // not just the popup.
        attributes.alpha = alpha;
        activity.getWindow().setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {        // 添加按键事件
        // Maps the tapped view id to a type code; the cancel view falls to default, so the
        // listener is not called for it.
        switch (v.getId()) {
            case R.id.tv_share_friend:
                listener.onShareTypeSelected(TYPE_FRIEND);
                break;
            case R.id.tv_share_link:
                listener.onShareTypeSelected(TYPE_LINK);
                break;
            case R.id.tv_share_more:
                listener.onShareTypeSelected(TYPE_MORE);
                break;
            case R.id.tv_share_weixin:
                listener.onShareTypeSelected(TYPE_WEIXIN);
                break;
            default:
                break;
        }
        // Guards against a click arriving before show() has created the window.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface ShareTypeListener {
        void onShareTypeSelected(int type);
    }

    /**
     * 恢复成不透明
     */
    class WindowAlphaResetListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
        }
    }
}
