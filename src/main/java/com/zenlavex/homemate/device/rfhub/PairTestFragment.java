/*
 * Runs the RF pairing test step. It sends a pairing command to the device, then asks the user in a
 * two-button dialog whether the device responded. From there it either opens the device's control
 * screen through MatchBrandActivity or steps back to choose again. loadArguments supplies the
 * device, brand and bundle that later calls reuse, and it must run after onCreateView because it
 * writes to the navigation bar and match button. For the "OEM_ATM" build with brand id "25",
 * pairing takes two confirmed rounds tracked by hasMatched and hasMatchedTwice; other cases take
 * one, and both ways back call syncDeviceInfo before navigating.
 */
package com.zenlavex.homemate.device.rfhub;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * 设备测试
 */
public class PairTestFragment extends BaseFragment {
    private static final String TAG = "PairTestFragment";
    /**
     * Kept across onCreateView calls, so the layout is inflated once and reused when the view is
     * rebuilt.
     */
    private View rootView;
    private NavigationBar navigationBar;
    private Button matchButton;
    private Bundle pairBundle;
    private DeviceBrand brand;
    private AlertDialog dialog;
    /**
     * Set after the first successful command. Together with hasMatchedTwice it records the round
     * of the two-step flow, and it picks the next command sent: 0 before, 1 after.
     */
    private boolean hasMatched;
    private boolean hasMatchedTwice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rf_match, container, false);
        }
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        String fontColor = AppSettingUtil.getFontColor();
        // A configured font colour must be a string that Color.parseColor accepts; with none set,
        // the cancel text falls back to the green resource.
        if (!TextUtils.isEmpty(fontColor))
            navigationBar.setLeftText(context.getString(R.string.cancel), Color.parseColor(fontColor));
        else
            navigationBar.setLeftText(context.getString(R.string.cancel), context.getResources().getColor(R.color.green));
        navigationBar.setRightTextVisibility(View.GONE);
        navigationBar.setBarLeftListener(this);

        matchButton = (Button) rootView.findViewById(R.id.btn_match);
        matchButton.setOnClickListener(this);
        // Both flags are reset whenever the view is created, so coming back to this step restarts
        // the pairing rounds.
        hasMatched = false;
        hasMatchedTwice = false;
        // Preset here and set again in loadArguments, once the brand is known.
        if (AppConstants.OEM_NAME.equals("OEM_ATM")) {
            matchButton.setText("ON");
        }
        return rootView;
    }

    @Override
    public void onBarLeftClick(View view) {
        navigateToMatch();
    }

    /**
     * Shared by the bar's cancel text and the left_tv click. It registers the device, then jumps
     * to step 0 for "OEM_POWERMATE" and goes back two steps otherwise, handing the same bundle
     * back.
     */
    private void navigateToMatch() {
        syncDeviceInfo();
        // The cast to MatchBrandActivity is attempted only while attached; the host must be that
        // activity.
        if (isAdded()) {
            if (AppConstants.OEM_NAME.equals("OEM_POWERMATE")) {
                ((MatchBrandActivity) getActivity()).goToStep(pairBundle, device, 0);
            } else {
                ((MatchBrandActivity) getActivity()).goBackSteps(pairBundle, device, 2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.btn_match) {
            if (id == R.id.left_tv) {
                navigateToMatch();
            }
        } else {
            //发送配置码
            if (canMatchAtm()) {
                // Worked flow for the two-round case: the first tap sends 0, and on success
                // hasMatched becomes true. After the user confirms, the button reads OFF and the
                // next tap sends 1; on that success hasMatchedTwice becomes true. Every other case
                // always sends -2.
                sendMatchCommand(hasMatched ? 1 : 0);
            } else {
                sendMatchCommand(-2);
            }
        }
    }

    private void sendMatchCommand(final int cmd) {
        // The network check runs only while attached; a detached fragment skips it and still
        // sends.
        if (isAdded()) {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtil.showToast(getString(R.string.net_not_connect));
                return;
            }
        }

        // Taps that come too close together are dropped, so the same command isn't sent twice.
        if (!ClickUtil.isFastDoubleClick()) {
            showDialog();
            HomeApi.controlDevice(userName, device.getUid(), device.getDeviceId(), "rf control"
                    , cmd, 0, 0, 0, 0, new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent result) {
                            // A reply that arrives after the fragment is detached is ignored,
                            // including the dismissDialog call.
                            if (isAdded()) {
                                dismissDialog();
                                if (result.getResult() == 0) {
                                    // Closes a match dialog left from an earlier round before
                                    // showMatchDialog replaces the field.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // This check runs before hasMatched is set, so one success
                                    // advances only one flag. The first sets hasMatched, the
                                    // second sets hasMatchedTwice, and later ones change nothing.
                                    if (hasMatched == true && hasMatchedTwice == false) {
                                        hasMatchedTwice = true;
                                    }
                                    if (hasMatched == false) {
                                        hasMatched = true;
                                    }
                                    showMatchDialog();
                                } else {
                                    // Any non-zero result is shown by its error code. The flags
                                    // stay unchanged, so a retry resends the same command.
                                    ToastUtil.showErrorCode(result.getResult());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * True only for the "OEM_ATM" build with a brand whose id is "25"; with no brand it is false.
     */
    private boolean canMatchAtm() {
        return AppConstants.OEM_NAME.equals("OEM_ATM") && brand != null
                && brand.getBrandId().equals("25");
    }

    private void showMatchDialog() {
        // The window is fetched before show(); the same window is later used to set the content
        // and find the buttons.
        dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_two_button, null);
        Button btnMatched = (Button) view.findViewById(R.id.matchedButton);
        Button btnGoMatch = (Button) view.findViewById(R.id.goMatchButton);
        String color = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(color)) {
            btnMatched.setTextColor(Color.parseColor(color));
            btnGoMatch.setTextColor(Color.parseColor(color));
        }
        if (canMatchAtm()) {
            // After the first success the confirm button offers the next step; after the second it
            // reads as the final choice.
            if (hasMatched == true && hasMatchedTwice == false) {
                btnMatched.setText(R.string.matched_select_next);
            } else {
                btnMatched.setText(R.string.matched_select);
            }
        }
        if (AppConstants.OEM_NAME.equals("OEM_AoKe") && brand != null && brand.getBrandType() == 1) {
            btnGoMatch.setText(R.string.curtain_not_matched);
        }
        dialog.setView(activity.getLayoutInflater().inflate(R.layout.dialog_two_button, null));
        dialog.show();
        // Content, gravity and the 270×300 dp size are applied after show(), because AlertDialog
        // installs its own layout when first shown. The styled view replaces that layout, and the
        // listeners below are found in this replaced content.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(DisplayUtil.dp2px(activity, 270.0F), DisplayUtil.dp2px(activity, 300.0F));
        window.findViewById(R.id.matchedButton).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                if (isAdded()) {
                    // In the two-round case, confirming the first success only relabels the match
                    // button to OFF and waits for a second send. Confirming the second opens the
                    // control screen; all other cases open it at once.
                    if (canMatchAtm()) {
                        if (hasMatched == true && hasMatchedTwice == false) {
                            matchButton.setText("OFF");
                        } else if (hasMatched == true && hasMatchedTwice == true) {
                            ((MatchBrandActivity) getActivity()).openControl(device);
                        }
                    } else {
                        ((MatchBrandActivity) getActivity()).openControl(device);
                    }
                }
            }
        });
        window.findViewById(R.id.goMatchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Registers the device before going back, as navigateToMatch does. "OEM_AoKe" with
                // brand type 1 steps back once instead of two steps.
                syncDeviceInfo();
                if (isAdded()) {
                    if (AppConstants.OEM_NAME.equals("OEM_POWERMATE")) {
                        ((MatchBrandActivity) getActivity()).goToStep(pairBundle, device, 0);
                    } else if (AppConstants.OEM_NAME.equals("OEM_AoKe") && brand != null && brand.getBrandType() == 1) {
                        ((MatchBrandActivity) getActivity()).goBack(pairBundle, device);
                    } else {
                        ((MatchBrandActivity) getActivity()).goBackSteps(pairBundle, device, 2);
                    }
                }

            }
        });
    }

    /**
     * Sends the device's uid, id, extended address and type to HomeApi.addRemoteDevice. The result
     * is ignored and navigation does not wait for it; with no device nothing is sent.
     */
    private void syncDeviceInfo() {
        if (device != null) {
            HomeApi.addRemoteDevice(userName, device.getUid(), device.getDeviceId(), device.getExtAddr(), device.getDeviceType(), new ExtendedResultListener() {
                @Override
                public void onResultReturn(BaseEvent result) {
                }
            });
        }
    }

    @Override
    public void loadArguments(Bundle bundle) {
        if (bundle != null) {
            pairBundle = bundle;
            // The bundle itself is kept so it can be handed back to MatchBrandActivity when
            // navigating.
            device = (Device) bundle.getSerializable("device");
            brand = (DeviceBrand) bundle.getSerializable("brand");
            if (brand != null) {
                String brandName = brand.getBrandName();
                // For "OEM_ChuangMing" and "OEM_AoKe", a brand whose name equals the
                // curtain_ruixiang string is titled with the rf_curtain string instead.
                if ((AppConstants.OEM_NAME.equals("OEM_ChuangMing") || AppConstants.OEM_NAME.equals("OEM_AoKe"))
                        && !StringUtil.isEmpty(brandName)) {

                    if (brandName.equals(getActivity().getResources().getString(R.string.curtain_ruixiang))) {
                        brandName = getActivity().getResources().getString(R.string.rf_curtain);
                    }
                }
                navigationBar.setCenterTitleText(brandName);
            }

            // The button reads ON in the two-round case and shows the pairing string otherwise.
            if (canMatchAtm()) {
                matchButton.setText("ON");
            } else {
                matchButton.setText(getString(R.string.pairing));
            }
        }
    }
}
