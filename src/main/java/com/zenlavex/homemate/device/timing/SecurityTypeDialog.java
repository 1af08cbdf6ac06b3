/*
 * Shows a bottom popup for choosing among three security modes (out, in home, disarm) and writes
 * the choice into a caller-supplied Action. requestSecurityStatus loads the family's security
 * devices and, through the handler, shows either the no-device dialog or the popup. Each option
 * click looks up the matching security record, sets the action's device ID and command, highlights
 * the chosen option and passes the action to the callback. setAction must be called before an
 * option is clicked, since onClick uses the action without a null check.
 */
package com.zenlavex.homemate.device.timing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.device.timing.item.ActionCallback;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.security.model.SecurityModel;
import com.zenlavex.homemate.security.model.SecurityModelImp;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.PopupWindowUtils;
import com.smarthome.gynoid.R;

import java.util.ArrayList;

public class SecurityTypeDialog implements View.OnClickListener {

    private static final int MSG_SHOW_POPUP = 1;
    private static final int MSG_CHECK_SECURITY = 2;
    private Context context;
    private ActionCallback actionListener;

    private SecurityModel securityManager;
    private String uid;
    private Action action;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the dialog; the load callback may arrive on another thread and the UI work is
     * posted back here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_POPUP) {
                showPopup();
            } else if (msg.what == MSG_CHECK_SECURITY){
                securityManager.showNoDeviceDialog(context);
            }
        }

    };

    private View popupView;
    private PopupWindow popupWindow;
    private TextView outTextView;
    private TextView inHomeTextView;
    private TextView disarmTextView;
    private int topicColor;
    private int normalColor;
    /**
     * Not set in this class; when non-empty it overrides topicColor for the highlighted option.
     */
    protected String customColor;
    /**
     * The first child of the activity's content view, used only as the anchor for showAtLocation.
     */
    private View rootView;

    public SecurityTypeDialog(Activity activity) {
        this.context = activity;
        securityManager = new SecurityModelImp();
        // The current family ID is read once here and stamped onto each action in setAction.
        uid = FamilyManager.getCurrentFamilyId();
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        rootView = contentView.getChildAt(0);
        // Falls back to the green resource when no topic color is stored; a stored string must be
        // in a format Color.parseColor accepts or it throws.
        String topicColorStr = AppSettingUtil.getTopicColor();
        if (topicColorStr != null) {
            topicColor = Color.parseColor(topicColorStr);
        } else {
            topicColor = ContextCompat.getColor(activity, R.color.green);
        }
        normalColor = ContextCompat.getColor(activity, R.color.black);
    }

    public void setAction(Action action) {
        this.action = action;
        // Requires a non-null action, since the family ID is written into it straight away.
        this.action.setUid(uid);
    }

    public void setActionListener(ActionCallback actionListener) {
        this.actionListener = actionListener;
    }

    public void requestSecurityStatus() {
        securityManager.loadSortedDevices(uid, null,
                new SecurityModel.SecurityListCallback() {
                    @Override
                    public void onSecurityListLoaded(boolean hasSecurityDevice,
                                                     ArrayList<Object> securityDevices) {
                        // No security device gives the no-device dialog instead of the popup.
                        if (!hasSecurityDevice) {
                            handler.sendEmptyMessage(MSG_CHECK_SECURITY);
                        } else {
                            handler.sendEmptyMessage(MSG_SHOW_POPUP);
                        }
                    }
                });
    }

    private void showPopup() {

        // The popup and its click listeners are built once and reused on later calls; -1 is
        // MATCH_PARENT for both sides, so the popup fills the screen and clicks on emptyView
        // dismiss it.
        if (popupWindow == null) {
            if (popupView == null) {
                popupView = LayoutInflater.from(context).inflate(R.layout.dialog_select_security_type, null);
            }
            outTextView = (TextView) popupView.findViewById(R.id.out_tv);
            inHomeTextView = (TextView) popupView.findViewById(R.id.inhome_tv);
            disarmTextView = (TextView) popupView.findViewById(R.id.disarm_tv);
            popupView.findViewById(R.id.emptyView).setOnClickListener(this);
            popupView.findViewById(R.id.out_tv).setOnClickListener(this);
            popupView.findViewById(R.id.inhome_tv).setOnClickListener(this);
            popupView.findViewById(R.id.disarm_tv).setOnClickListener(this);
            popupView.findViewById(R.id.dismiss_tv).setOnClickListener(this);
            popupWindow = new PopupWindow(popupView, -1,
                    -1);
            PopupWindowUtils.setupPopupWindowWithAnim(popupWindow,
                    ContextCompat.getDrawable(context, R.color.popup_bg), 2);
        }

        // highlightSelection ends by dismissing the popup, so it must run before showAtLocation;
        // with no action the empty command leaves all colors as they were.
        highlightSelection(action != null ? action.getCommand() : "");
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Colors exactly one of the three options with the custom or topic color and the other two
     * black; a null or unrecognised command leaves colors unchanged. It always dismisses the popup
     * afterwards, so picking an option closes the dialog.
     */
    private void highlightSelection(String command) {
        if (command != null) {
            if (command.equals("inside security")) {

                if (!TextUtils.isEmpty(customColor)) {
                    inHomeTextView.setTextColor(Color.parseColor(customColor));
                } else {
                    inHomeTextView.setTextColor(topicColor);
                }

                outTextView.setTextColor(normalColor);
                disarmTextView.setTextColor(normalColor);
            } else if (command.equals("outside security")) {

                inHomeTextView.setTextColor(normalColor);
                if (!TextUtils.isEmpty(customColor)) {
                    outTextView.setTextColor(Color.parseColor(customColor));
                } else {
                    outTextView.setTextColor(topicColor);
                }

                disarmTextView.setTextColor(normalColor);
            } else if (command.equals("cancel security")) {

                inHomeTextView.setTextColor(normalColor);
                outTextView.setTextColor(normalColor);
                if (!TextUtils.isEmpty(customColor)) {
                    disarmTextView.setTextColor(Color.parseColor(customColor));
                } else {
                    disarmTextView.setTextColor(topicColor);
                }
            }
        }
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emptyView:
            case R.id.dismiss_tv:
                popupWindow.dismiss();
                break;
            case R.id.out_tv:
                // Out maps to the family's security record of type 1 and in-home to type 0; a
                // missing record leaves the device ID empty.
                Security outSecurity = SecurityDao.getInstance().findByFamilyAndType(uid, 1);
                action.setDeviceId(outSecurity != null ? outSecurity.getSecurityId() : "");
                action.setCommand("outside security");
                highlightSelection("outside security");
                break;
            case R.id.inhome_tv:
                Security inHomeSecurity = SecurityDao.getInstance().findByFamilyAndType(uid, 0);
                action.setDeviceId(inHomeSecurity != null ? inHomeSecurity.getSecurityId() : "");
                action.setCommand("inside security");
                highlightSelection("inside security");
                break;
            case R.id.disarm_tv:
                // Disarm has no record lookup and uses a single space as the device ID.
                action.setDeviceId(" ");
                action.setCommand("cancel security");
                highlightSelection("cancel security");
                break;
            default:
                break;
        }
        // The callback fires after every click, including the empty area and the dismiss button,
        // which pass the action unchanged.
        if (actionListener != null) {
            actionListener.onActionChanged(action);
        }
    }
}
