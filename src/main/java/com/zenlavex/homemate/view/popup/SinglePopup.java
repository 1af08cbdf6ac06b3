/*
 * Shows a bottom popup with a single-column picker, tracks the chosen text, and reports confirm or
 * cancel to an ITimeListener. Callers use one of the showView overloads, which inflate the layout
 * and fill the PickerView. The door variant first turns a list of bind ids into display names
 * through DoorUserBindDao and keeps the ids for later. Picker selections update mTempText through
 * onSelect, and confirm hands that text, or in door mode the bind id at the selected index, to the
 * listener.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.PickerView;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单项选择弹出框
 */
public class SinglePopup extends CommonPopup implements View.OnClickListener, PickerView.onSelectListener {
    private static final String TAG = SinglePopup.class.getSimpleName();
    private PickerView pickViewTemp;
    private ITimeListener iTimeListener;
    private TextView titleView;
    private View wheel_ll;
    public static final int DOOR_TYPE=1;
    private int type;
    private Context context;
    private Device device;
    /**
     * Bind ids passed to the door variant, kept in the same order as the names shown, so a picker
     * index maps back to its id.
     */
    private List<String> extraList = new ArrayList<>();
    /**
     * PickerView：选择的文本
     */
    private String mTempText;

    /**
     * Only stores the context and listener; no view exists until showView runs.
     */
    public SinglePopup(Context mCommonPopupContext, ITimeListener iTimeListener) {
        this.mCommonPopupContext = mCommonPopupContext;
        this.iTimeListener = iTimeListener;
    }

    /**
     * Builds one display name per bind id in input order, so the result lines up index for index
     * with extraList; returns null for a null or empty input.
     */
    private List<String> getDoorNameList(List<String> extraList) {
        this.extraList = extraList;
        List<String> doorNameList = null;
        if (!CollectionUtils.isEmpty(extraList)) {
            doorNameList = new ArrayList<>();
            for (String bindId : extraList) {
                DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByBindId(bindId);
                if (doorUserBind != null) {
                    String doorName = doorUserBind.getName();
                    // A bind with no name is labelled with a fixed prefix plus a lock number built
                    // from its authorized id.
                    if (TextUtils.isEmpty(doorName)) {
                        Context context = ViHomeProApp.getAppContext();
                        doorName = context.getString(R.string.linkage_action_no) + "(" + context.getString(R.string.lock_number) + doorUserBind.getAuthorizedId() + ")";
                    }
                    doorNameList.add(doorName);
                } else {
                    // Uses the context field set by showView, so this method must only run after
                    // that assignment.
                    doorNameList.add(context.getString(R.string.no_admin));
                }
            }
        }
        return doorNameList;
    }


    public void showView(Context context, String title, List<String> datas, Device device, int type) {
        this.type = type;
        this.context = context;
        this.device = device;
        // In door mode the caller passes bind ids, which are swapped for names here before
        // display.
        if (type == DOOR_TYPE) {
            datas = getDoorNameList(datas);
        }
        showView(title, datas);
    }

    public void showView(String title, List<String> datas) {
        View contentView = LayoutInflater.from(mCommonPopupContext).inflate(
                R.layout.popup_select_single, null);
        wheel_ll = contentView.findViewById(R.id.wheel_ll);
        titleView = (TextView) contentView.findViewById(com.danale.sdk.R.id.title);
        titleView.setText(title);
        pickViewTemp = (PickerView) contentView.findViewById(R.id.pickViewTemp);
        // The list must hold at least one item, since entry 0 becomes the default selection and
        // the initial mTempText.
        pickViewTemp.setData(datas, 3);
        pickViewTemp.setOnSelectListener(this);
        pickViewTemp.setSelected(0);
        mTempText = datas.get(0);
        TextView confirm_tv = (TextView) contentView.findViewById(R.id.confirm_tv);
        TextView cancel_tv = (TextView) contentView.findViewById(R.id.cancel_tv);
        confirm_tv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
        // A non-empty configured font colour recolours both buttons; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        String fontColor = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(fontColor)) {
            cancel_tv.setTextColor(Color.parseColor(fontColor));
            confirm_tv.setTextColor(Color.parseColor(fontColor));
        }
        // Tapping v1 closes the popup without notifying the listener.
        contentView.findViewById(R.id.v1).setOnClickListener(this);
        show(mCommonPopupContext, contentView, true);
    }

    /**
     * 设置选中的文本
     */
    public void setSelectText(String text) {
        // Depends on pickViewTemp, which exists only after showView has run.
        mTempText = text;
        pickViewTemp.setSelected(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
                dismissPopupDelay();
                if (iTimeListener != null) {
                    // The picker shows names, so the index is used to look up the bind id. For
                    // example, with extraList ["a","b"] and index 1 the listener receives "b". If
                    // the index is out of range, the displayed text is sent instead.
                    if (type == DOOR_TYPE) {
                        int selectedIndex = pickViewTemp.getmCurrentSelected();
                        if (extraList != null && extraList.size() > selectedIndex) {
                            mTempText = extraList.get(selectedIndex);
                        }
                    }
                    iTimeListener.onTempSelect(mTempText);
                }
                break;
            case R.id.cancel_tv:
                wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
                dismissPopupDelay();
                if (iTimeListener != null) {
                    iTimeListener.onCancle();
                }
                break;
            case R.id.v1:
                dismissPopupDelay();
                break;
        }
    }

    /**
     * Re-applies the gallery's current position as its selection when a fling ends.
     */
    public void onEndFling(TosGallery gallery) {
        gallery.setSelection(gallery.getSelectedItemPosition());

    }

    @Override
    public void onSelect(String text) {
        // Keeps the latest picker text so that confirm can report it.
        mTempText = text;
    }

    /**
     * Receives the popup's result. onTempSelect gets the chosen text or bind id, and onCancle
     * fires only from the cancel button.
     */
    public interface ITimeListener {
        void onTempSelect(String text);

        void onCancle();
    }
}
