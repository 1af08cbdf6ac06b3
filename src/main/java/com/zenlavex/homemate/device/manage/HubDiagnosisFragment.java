/*
 * Shows network troubleshooting tips for a gateway or a MixPad. setArguments reads the
 * diagnosisType int and the Diagnosis. That gives either a gateway binding (type 2) or a MixPad
 * device (type 3). onCreateView fills the four tip lines according to diagnosisType and titles the
 * bar with the gateway's home name, or else the device name.
 */
package com.zenlavex.homemate.device.manage;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * 诊断页
 */
public class HubDiagnosisFragment extends Fragment {

    private NavigationBar navigationBar;//导航栏
    private TextView tip1View;//提示文案1
    private TextView tip2View;//提示文案2
    private TextView tip3View;//提示文案3
    private TextView tip4View;//提示文案4
    private UserGatewayBind userGatewayBind;
    private Device device;
    private int diagnosisType;
    private Diagnosis diagnosis;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hub_diagnosis, container, false);
        navigationBar = (NavigationBar) view.findViewById(R.id.navigationBar);
        tip1View = (TextView) view.findViewById(R.id.tvTip1);
        tip2View = (TextView) view.findViewById(R.id.tvTip2);
        tip3View = (TextView) view.findViewById(R.id.tvTip3);
        tip4View = (TextView) view.findViewById(R.id.tvTip4);
        // diagnosisType comes from its own bundle int, separate from the Diagnosis object's type.
        // Only 2 and 3 set tip text, and any other value, including the default 0, keeps the
        // layout's text.
        switch (diagnosisType) {
            case 2:
                tip1View.setText(R.string.check_net_tip);
                tip2View.setText(R.string.check_net_step1);
                tip3View.setText(R.string.check_net_step2);
                tip4View.setText(R.string.contact_service);
                break;
            case 3:
                tip1View.setText(R.string.check_net_normal_tip);
                tip2View.setText(R.string.check_net_step1);
                tip3View.setText(R.string.check_router_tip);
                tip4View.setText(String.format(getString(R.string.check_wifi_tip), getString(R.string.mixpad)));
                break;

        }
        //设置中心名称
        if (userGatewayBind != null) {
            Gateway gateway = GatewayDao.getInstance().getGateway(userGatewayBind.getUid());
            if (gateway != null) {
                navigationBar.setCenterTitleText(gateway.getHomeName());
            }
        } else {
            if (device != null)
                navigationBar.setCenterTitleText(device.getDeviceName());
        }

        return view;

    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // With null arguments all fields keep their defaults: diagnosisType 0, no gateway binding
        // and no device, so no tips or title are set.
        if (args != null) {
            diagnosis = (Diagnosis) args.getSerializable("diagnosisBean");
            diagnosisType = args.getInt("diagnosisType");
            if (diagnosis != null) {
                // Diagnosis type 2 supplies the gateway binding and type 3 the device from
                // getMixPad. Any other type leaves both null.
                if (diagnosis.getDisgnosisType() == 2) {
                    userGatewayBind = diagnosis.getUserGatewayBind();
                } else if (diagnosis.getDisgnosisType() == 3) {
                    device = diagnosis.getMixPad();
                }
            }
        }
    }


}
