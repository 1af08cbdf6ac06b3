/*
 * Shows a grid of device classifications in a popup, each with a badge counting its selected
 * devices, and reports the user's pick. showAt builds the entries from a MixPadSelectionState: an
 * entry for -1 first, then each of types 0 to 6 that has devices or is not reported unused. The
 * adapter highlights the entry whose classification equals the value passed to showAt. Tapping an
 * entry dismisses the popup and hands the item, read back from the row tag, to the listener;
 * tapping the bottom view reports a cancel and dismisses. Without a listener, taps only close the
 * popup.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.popup.CommonPopup;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class ClassificationPopup extends CommonPopup implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Rebuilt on each showAt call.
     */
    private View rootView;
    private ClassificationListener listener;
    /**
     * Set by showAt and read by the adapter to decide whether the -1 entry shows its badge.
     */
    private MixPadSelectionState presenter;

    public ClassificationPopup(Activity context) {
        // Stores the activity in CommonPopup's field; it is later used for inflating, for strings
        // and for show.
        mCommonPopupContext = context;
    }

    /**
     * 设置要展示在哪里
     *
     * @param view
     * @param presenter
     */
    public void showAt(View view, MixPadSelectionState presenter, int classification) {
        this.presenter = presenter;
        // A fresh layout and adapter are built on every showAt, so the counts reflect the state
        // when the popup opens and do not change while it is shown.
        rootView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.layout_select_mixpad_device_classification, null);
        GridView gv_mixpad_device_classification = (GridView) rootView.findViewById(R.id.gv_mixpad_device_classification);
        gv_mixpad_device_classification.setOnItemClickListener(this);
        gv_mixpad_device_classification.setAdapter(new ClassificationAdapter(buildItems(presenter),classification));
        View bottomView = rootView.findViewById(R.id.view_bottom);
        bottomView.setOnClickListener(this);
        show(mCommonPopupContext, rootView, view, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is dismissed before the listener runs, so the listener sees it already closed.
        dismiss();
        // The item comes from the tag set in getView rather than from the adapter by position,
        // because the adapter's getItem returns null.
        MixpadDeviceClassificationItem item = (MixpadDeviceClassificationItem) view.getTag(R.id.tag_mixpadDeviceClassificationItem);
        Logger2.getCommLogger().logDebug((Object) ("Select " + item));
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bottom view has this listener registered here; any other id falls through with
        // no effect.
        switch (v.getId()) {
            case R.id.view_bottom:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
        }
    }

    /**
     * 构造分类预览，表示这个分类下已做选择的设备数量
     *
     * @param presenter
     * @return
     */
    private List<MixpadDeviceClassificationItem> buildItems(MixPadSelectionState presenter) {
        List<MixpadDeviceClassificationItem> items = new ArrayList<>();
        // -1 表示全部分类
        MixpadDeviceClassificationItem all = createItem(-1);
        items.add(all);
        // Covers the seven types that createItem names, 0 through 6.
        for (int type = 0; type < 7; type++) {
            List<DeviceItem> deviceItems = presenter.getItemsByType(type);
            MixpadDeviceClassificationItem item = createItem(type);
            // A type is listed if it has at least one device item or the state reports it as in
            // use; for example, type 3 with no items but isTypeUnused(3) false still appears, with
            // a count that can be 0.
            if (CollectionUtils.isNotEmpty(deviceItems) || !presenter.isTypeUnused(item.getClassification())) {
                // The count comes from the selected devices of that type, not from deviceItems, so
                // it shows how many are checked rather than how many exist.
                List<Device> typeDevices = presenter.getSelectedDevicesByType(item.getClassification());
                item.setSelectedDeviceNumber(typeDevices.size());
                items.add(item);
            }
        }
        return items;
    }

    private MixpadDeviceClassificationItem createItem(int type) {
        MixpadDeviceClassificationItem item = new MixpadDeviceClassificationItem();
        item.setClassification(type);
        // Only -1 to 6 are mapped; for any other type no name or icon is set here.
        switch (type) {
            case -1:
                item.setName(mCommonPopupContext.getString(R.string.all));
                item.setIconResId(R.drawable.icon_all_black);
                break;

            case 0:
                item.setName(mCommonPopupContext.getString(R.string.light));
                item.setIconResId(R.drawable.icon_light_black);
                break;

            case 1:
                item.setName(mCommonPopupContext.getString(R.string.device_type_OUTLET_2));
                item.setIconResId(R.drawable.icon_socket_black);
                break;

            case 2:
                item.setName(mCommonPopupContext.getString(R.string.rf_curtain_name));
                item.setIconResId(R.drawable.icon_curtain_black);
                break;

            case 3:
                item.setName(mCommonPopupContext.getString(R.string.device_type_AC_5));
                item.setIconResId(R.drawable.icon_ac_black);
                break;

            case 4:
                item.setName(mCommonPopupContext.getString(R.string.fresh_air));
                item.setIconResId(R.drawable.icon_newtrend_black);
                break;

            case 5:
                item.setName(mCommonPopupContext.getString(R.string.floor_heating));
                item.setIconResId(R.drawable.icon_heating_black);
                break;

            case 6:
                item.setName(mCommonPopupContext.getString(R.string.relay));
                item.setIconResId(R.drawable.icon_relay_black);
                break;
        }
        return item;
    }


    public void setListener(ClassificationListener listener) {
        this.listener = listener;
    }

    /**
     * Reports how the popup ended: onItemSelected with the tapped entry, or onCancel when the
     * bottom view is tapped.
     */
    public interface ClassificationListener {
        void onItemSelected(MixpadDeviceClassificationItem item);

        void onCancel();
    }

    /**
     * MixPad设备分类集合
     */
    class ClassificationAdapter extends BaseAdapter {

        private List<MixpadDeviceClassificationItem> items = new ArrayList<>();
        /**
         * The classification passed to showAt; the entry with the same value gets the selected
         * background.
         */
        private int classification;

        public ClassificationAdapter(List<MixpadDeviceClassificationItem> items,int classification) {
            this.items = items;
            this.classification = classification;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, so callers must read entries from the row tag set in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call and ignores convertView, so no holder is kept.
            View view = View.inflate(parent.getContext(), R.layout.item_select_mixpad_device_classification, null);
            MixpadDeviceClassificationItem item = items.get(position);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(item.getName());
            // The icon is drawn above the text as the top compound drawable.
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconResId(), 0, 0);
            int selectedDeviceNumber = item.getSelectedDeviceNumber();
            TextView iv_device_number = (TextView) view.findViewById(R.id.iv_device_number);
            // The -1 entry shows an empty badge, visible only while the state has any selected
            // device; other entries show their number, for example "2" for two selected lights,
            // and hide the badge at 0.
            if (item.getClassification() == -1) {
                iv_device_number.setText("");
                if (presenter != null && CollectionUtils.isNotEmpty(presenter.getSelectedDevices())) {
                    iv_device_number.setVisibility(View.VISIBLE);
                } else {
                    iv_device_number.setVisibility(View.GONE);
                }
            } else {
                if (selectedDeviceNumber > 0) {
                    iv_device_number.setVisibility(View.VISIBLE);
                    iv_device_number.setText(selectedDeviceNumber + "");
                } else {
                    iv_device_number.setVisibility(View.GONE);
                }
            }
            // This tag is what onItemClick reads back.
            view.setTag(R.id.tag_mixpadDeviceClassificationItem, item);
            view.setBackgroundResource(classification == item.getClassification()?R.drawable.gridview_item_bg_selected:R.drawable.gridview_item_selector);
            return view;
        }
    }
}
