/*
 * Lists the time zones from a string array resource and, when one is tapped, asks a time-setting
 * presenter to set the camera's time and that zone. The time in seconds and the preselected zone
 * come from the fragment arguments that DanaleSettingActivity builds. The presenter answers
 * through the TimeSettingResult callbacks. Success finishes the hosting activity with RESULT_OK;
 * an error hides the loading state and shows a failure toast.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.camera.danale.setting.TimeSettingModelImpl;
import com.zenlavex.homemate.camera.danale.setting.TimeSettingPresenter;
import com.zenlavex.homemate.camera.danale.setting.TimeSettingPresenterImpl;
import com.zenlavex.homemate.camera.danale.setting.TimeSettingResult;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class DanaleTimeZoneListFragment extends DanaleBaseFragment implements AdapterView.OnItemClickListener, TimeSettingResult {
    private ListView timeZoneListView;
    private PopupTimeZoneAdapter timeZoneAdapter;
    private List<PopupTimeZoneBean> timeZoneBeans = new ArrayList<>();
    private String[] timeZones;
    private TimeSettingPresenter presenter;
    private String selectedTimeZone;
    private long time;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timezone_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // This fragment is the presenter's result callback, so the answers to setTime land in
        // onSetTimeSucc and showError.
        presenter = new TimeSettingPresenterImpl(new TimeSettingModelImpl(), this);
    }

    private void initViews(View view) {
        timeZoneListView = (ListView) view.findViewById(R.id.lv_timezone);
        timeZones = getResources().getStringArray(R.array.time_area);
        PopupTimeZoneBean bean;
        String navtiveTimeZoneId = "";
        for (String timeZone : timeZones) {
            // The first nine characters of each entry serve as its id and the whole entry as its
            // display name. Every entry must be at least nine characters long, or substring
            // throws.
            navtiveTimeZoneId = timeZone.substring(0, 9);
            bean = new PopupTimeZoneBean();
            bean.setTimeZoneId(navtiveTimeZoneId);
            bean.setTimeZoneDisplayName(timeZone);
            timeZoneBeans.add(bean);
        }
        // The preselected zone is read from the "danale_alarminfo_key" argument; null becomes an
        // empty string for the adapter.
        selectedTimeZone = getArguments().getString("danale_alarminfo_key");
        time = getArguments().getLong("danale_time_key");
        timeZoneAdapter = new PopupTimeZoneAdapter(getActivity(), timeZoneBeans, selectedTimeZone == null ? "" : selectedTimeZone);
        timeZoneListView.setAdapter(timeZoneAdapter);
        timeZoneListView.setOnItemClickListener(this);
    }

    @Override
    public void onGetTime(long time) {

    }

    @Override
    public void onGetTimeZone(String timeZone) {

    }

    private void finishWithResult() {
        // Results can arrive after the fragment is detached, when there is no activity to finish.
        if (getActivity() == null) {
            return;
        }
        hideLoading2();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private void showSetTimeError() {
        if (getActivity() == null) {
            return;
        }
        hideLoading2();
        ToastUtil.showToastResId(R.string.set_fail);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        showLoading2();
        PopupTimeZoneBean timeZoneBean = (PopupTimeZoneBean) timeZoneAdapter.getItem(position);
        // Sends the full display name, not the nine-character id, together with the time passed in
        // through the arguments.
        presenter.setTime(device.getDeviceId(), time, timeZoneBean.getTimeZoneDisplayName());
    }

    /**
     * Returns the position of the first option equal to timeZone, and 0 for a null or empty list
     * or no match; TextUtils.equals treats two nulls as equal. For example, ["A","B"] with "B"
     * gives 1, and with "C" gives 0.
     */
    private int indexOfTimeZone(List<String> timeZoneOptions, String timeZone) {
        if (timeZoneOptions == null || timeZoneOptions.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < timeZoneOptions.size(); i++) {
            if (TextUtils.equals(timeZoneOptions.get(i), timeZone)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The presenter's loading hooks do nothing here. The spinner is driven by showLoading2 in
     * onItemClick and hideLoading2 in the result handlers.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String error) {
        showSetTimeError();
    }

    @Override
    public void onSetTimeSucc() {
        finishWithResult();
    }
}
