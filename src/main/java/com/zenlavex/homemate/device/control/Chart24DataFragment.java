/*
 * Shows one sensor's hourly readings in a horizontal RecyclerView, one adapter page per day.
 * onCreateView fills the adapter from the local store. onViewCreated then scrolls to the last
 * page, registers for property reports and starts a SensorAverageQuery. The query's answer
 * replaces the data, falling back to the store, and scrolls to the end again. The host set through
 * setPayloadListener gets the wait state and every report; only a host set before the view is
 * created sees setLoading(true). onDestroyView removes the registration and cancels the query.
 */
package com.zenlavex.homemate.device.control;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.api.DataQueryFacade;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.device.control.chart.SensorHourChartAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.SensorAverageQuery;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.List;

/**
 * Hourly chart of a sensor's readings, one page per day, latest day last (arguments: "device" and
 * "dataType": 5 light, 6 temperature, 7 humidity). The readings are asked from the server when
 * the page opens (the host's setLoading shows the wait) and the stored ones are shown meanwhile;
 * the device's live reports are handed to the host (onPayloadReceived).
 */
public class Chart24DataFragment extends Fragment implements com.zenlavex.homemate.control.listener.PayloadListener {

    /**
     * Host of the chart: the device's reports and the wait for the readings.
     */
    public interface PayloadListener {
        /**
         * Gets every property report, of any device, since onPayload does not filter. p0 arrives
         * as sourceType and p1 to p5 as value1 to value5; uid, cmd and on are dropped.
         */
        void onPayloadReceived(String deviceId, int sourceType, int value1, int value2, int value3, int value4,
                               int value5, PayloadData payloadData);

        /**
         * Called with true when the query starts and with false on its answer, even if the
         * fragment is no longer added.
         */
        void setLoading(boolean isLoading);
    }

    /**
     * May stay null; every use checks it first.
     */
    private PayloadListener payloadListener;
    private Device device;
    private int dataType;
    private SensorHourChartAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Kept so that onDestroyView can cancel a query still running.
     */
    private SensorAverageQuery query;

    public void setPayloadListener(PayloadListener payloadListener) {
        this.payloadListener = payloadListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
        // Without a "dataType" argument, 5 is used.
        dataType = getArguments().getInt("dataType", 5);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Starts from the stored readings, which are null when there is no device.
        adapter = new SensorHourChartAdapter(getActivity(), loadStoredData(), dataType, null);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLastDay();
        PropertyReportManager.getInstance(getActivity().getApplicationContext()).addPayloadListener(this);
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // the temperature unit may have changed in the settings: the days are drawn again in it
        adapter.setData(null);
    }

    private List<SensorHourData> loadStoredData() {
        // Without a device there is no stored list, and requestData sends no query.
        if (device == null) {
            return null;
        }
        return DataQueryFacade.querySensorHourData(FamilyManager.getCurrentFamilyId(), device.getDeviceId(), dataType);
    }

    private void requestData() {
        if (device == null) {
            return;
        }
        if (payloadListener != null) {
            payloadListener.setLoading(true);
        }
        query = new SensorAverageQuery(getActivity().getApplicationContext());
        query.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // The wait is ended before the isAdded check, so the host's loading state clears
                // even after the fragment has left.
                if (payloadListener != null) {
                    payloadListener.setLoading(false);
                }
                if (!isAdded()) {
                    return;
                }
                // A result of another event type, or one with a null list, falls back to the
                // stored readings.
                List<SensorHourData> data = baseEvent instanceof SensorAverageEvent
                        ? ((SensorAverageEvent) baseEvent).getDataList() : null;
                adapter.setData(data != null ? data : loadStoredData());
                showLastDay();
            }
        });
        query.querySensorAverage(device.getUid(), FamilyManager.getCurrentFamilyId(), device.getDeviceId(), dataType);
    }

    private void showLastDay() {
        // Jumps to the newest day. An empty adapter is skipped because position -1 does not exist.
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onPayload(String uid, String deviceId, int cmd, int on, int p0, int p1, int p2, int p3, int p4, int p5, PayloadData payloadData) {
        if (payloadListener != null) {
            // Hands every report on, with no check against this fragment's device.
            payloadListener.onPayloadReceived(deviceId, p0, p1, p2, p3, p4, p5, payloadData);
        }
    }

    @Override
    public void onDestroyView() {
        // The listener registered in onViewCreated is removed here, before the view goes.
        PropertyReportManager.getInstance(getActivity().getApplicationContext()).removePayloadListener(this);
        if (query != null) {
            query.cancelQuery();
        }
        super.onDestroyView();
    }
}
