/*
 * Backs a list view of devices that were not added, showing each device id with its added state
 * and offering an add button only when no one has added the device. updateDevices swaps the list
 * and redraws it. Rows are recycled through a holder kept in each row view's tag. A tap on the add
 * button hands that row's device id to the listener given at construction.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.danale.entity.DeviceInfoEntity;
import com.danale.sdk.platform.constant.deviceinfo.AddedState;
import com.zenlavex.homemate.view.custom.LineView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddFailAdapter extends BaseAdapter{

	private Context context;
	private List<DeviceInfoEntity> devices;
	private LayoutInflater inflater;
    private OnAddClickListener clickListener;
	public DeviceAddFailAdapter(Context context,List<DeviceInfoEntity> devices, OnAddClickListener clickListener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setDevices(devices);
        this.clickListener = clickListener;
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null list
	 * is kept as the same object, not copied.
	 */
	public void setDevices(List<DeviceInfoEntity> devices){
		if(devices == null){
			this.devices = new ArrayList<DeviceInfoEntity>();
		} else {
			this.devices = devices;
		}
	}
	
	/**
	 * setDevices alone does not redraw; this call adds notifyDataSetChanged so the view reads the
	 * new list.
	 */
	public void updateDevices(List<DeviceInfoEntity> devices){
		setDevices(devices);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes whenever the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder2();
			// The row is inflated with no parent, so the root layout parameters from the item
			// layout are not applied.
			convertView = inflater.inflate(R.layout.add_fail_device_list_item, null);
			viewHolder.tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
			viewHolder.tvDeviceId = (TextView) convertView.findViewById(R.id.tv_deviceid);
			viewHolder.tvAddState = (TextView) convertView.findViewById(R.id.tv_add_state);
			viewHolder.divideLine = (LineView) convertView.findViewById(R.id.divideLine);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder2) convertView.getTag();
		}
		final DeviceInfoEntity info = devices.get(position);
		viewHolder.tvDeviceId.setText(info.getDeviceId());
		// Each known state sets both the button visibility and the text, because a recycled row
		// still shows the previous device's values.
		if (info.getAddedState() == AddedState.SELF_ADDED) {
			viewHolder.tvAdd.setVisibility(View.GONE);
			viewHolder.tvAddState.setText(R.string.device_add_by_yourself);
		} else if (info.getAddedState() == AddedState.OTHER_ADDED) {
			viewHolder.tvAdd.setVisibility(View.GONE);
			viewHolder.tvAddState.setText(context.getString(R.string.DEVICE_HAS_BIND));
		} else if (info.getAddedState() == AddedState.NOT_ADDED) {
			viewHolder.tvAdd.setVisibility(View.VISIBLE);
			viewHolder.tvAddState.setText(R.string.had_not_add);
		}
		// Only the last row hides its divider; the else branch is needed to show the divider again
		// when a recycled former last row moves up.
		if(position == devices.size()-1) {
			viewHolder.divideLine.setVisibility(View.GONE);
		}else{
			viewHolder.divideLine.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind so it captures this row's info, not the info of
		// the device the recycled view showed before.
		viewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                clickListener.onAddClick(info.getDeviceId());
			}
		});
		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is skipped instead of being passed to the superclass.
		if (observer != null) {
		    super.unregisterDataSetObserver(observer);
		}
	}

	class ViewHolder2{
		TextView tvAdd;
		TextView tvDeviceId;
		TextView tvAddState;
		LineView divideLine;
	}

    public interface OnAddClickListener {
        void onAddClick(String deviceId);
    }
}
