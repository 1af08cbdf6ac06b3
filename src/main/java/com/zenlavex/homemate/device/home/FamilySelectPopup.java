package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.security.SecurityUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * Full-screen popup that lists the families. The current family's row is highlighted, and other
 * rows show an unread marker when that family has something pending.
 */
public class FamilySelectPopup extends PopupWindow implements View.OnClickListener {

    private MessageCommonDao deviceStore = MessageCommonDao.getInstance();
    private MessageSecurityDao messageStore = new MessageSecurityDao();
    private Context context;
    private ImageView messageView;
    private ImageView iconView;
    private ListView listView;
    private LayoutInflater inflater;
    private List<Family> families;
    private int selectedIndex;
    private OnFamilySelectListener listener;
    protected String userId;
    private View popupView;
    /**
     * The adapter reads families, selectedIndex and userId from the popup's fields on every bind.
     * Any change to them needs notifyDataSetChanged, as updateFamilies does.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FamilyViewHolder holder;
            // A holder is built only for a freshly inflated row. Recycled rows get their holder
            // back from the default tag.
            if (convertView == null) {
                holder = new FamilyViewHolder();
                convertView = inflater.inflate(R.layout.popup_select_family_item, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.familyIcon);
                holder.messageView = (ImageView) convertView.findViewById(R.id.familyMessage);
                holder.nameView = (TextView) convertView.findViewById(R.id.familyName);
                holder.checkedView = (ImageView) convertView.findViewById(R.id.familyChecked);
                convertView.setTag(holder);
            } else {
                holder = (FamilyViewHolder) convertView.getTag();
            }
            Family family = families.get(position);
            // The family goes under its own tag key so it does not replace the holder stored in
            // the default tag.
            convertView.setTag(R.id.tag_family, family);
            if (!StringUtil.isEmpty(family.getFamilyName())) {
                holder.nameView.setText(family.getFamilyName());
            }
            // Both branches set the background because rows are recycled. Otherwise a reused row
            // could keep the selected highlight.
            if (position == selectedIndex) {
                convertView.setBackgroundDrawable(context.getResources().getDrawable(R.color.home_select_family_list_item_selected));
            } else {
                convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_menu_item_new));
            }
            String picUrl = family.getPic();
            ImageLoader.getInstance().displayImage(picUrl, holder.iconView, R.drawable.icon_house_smal);
            // The current family never shows the marker. Any other family shows it when it has an
            // unread count above zero, an unread security message, or an "isMustShow" security
            // state.
            if (position != selectedIndex) {
                int count = deviceStore.countUnread(userId, family.getFamilyId());
                boolean isMessage = messageStore.hasUnread(family.getFamilyId());
                boolean isHomeArm = (Boolean) SecurityUtils.getSecurityState(family.getFamilyId()).get("isMustShow");
                if (count > 0 || isMessage || isHomeArm) {
                    holder.messageView.setVisibility(View.VISIBLE);
                } else {
                    holder.messageView.setVisibility(View.GONE);
                }
            } else {
                holder.messageView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return families.get(position);
        }

        @Override
        public int getCount() {
            return families.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class FamilyViewHolder {
            private ImageView iconView;
            private ImageView messageView;
            private TextView nameView;
            private ImageView checkedView;
        }
    };
    private Activity activity;

    public FamilySelectPopup(Activity activity, List<Family> families, int selectedIndex) {
        super();
        context = activity;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        // Focusable and outside-touchable, together with a non-null background drawable, let the
        // popup close on Back or on a touch outside it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        this.families = families;
        this.selectedIndex = selectedIndex;
        // The user id is read here and again in updateFamilies. It selects whose unread counts the
        // rows show.
        userId = UserAccountStore.getCurrentUserId(context);
        //初始化窗口布局
        popupView = LayoutInflater.from(context).inflate(R.layout.popup_select_family_layout, null);
        setContentView(popupView);
        initViews();
    }

    /**
     * Returns null for an empty or missing list, or for a position out of range, rather than
     * throwing.
     */
    public Family getFamily(int position) {
        if (CollectionUtils.isNotEmpty(families) && families.size() > position && position >= 0) {
            return families.get(position);
        } else {
            return null;
        }
    }

    private void initViews() {
        listView = (ListView) getContentView().findViewById(R.id.familyList);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The popup closes and the new index is stored before the listener runs. The
                // listener gets the clicked row view and its position.
                dismiss();
                selectedIndex = position;
                if (listener != null) {
                    listener.onFamilySelected(view, position);
                }
            }
        });
        listView.setAdapter(adapter);
        // A negative index means no current family, so the list is not scrolled.
        if (selectedIndex >= 0) {
            listView.setSelection(selectedIndex);
        }
        // Tapping the root layout outside the list closes the popup.
        getContentView().findViewById(R.id.ll_root).setOnClickListener(this);
        //状态栏占位视图，高度设为状态栏高度
        View statusView = getContentView().findViewById(R.id.status_bar_view);
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(activity);
        // The popup is shown with clipping disabled and fills the screen. This spacer, sized to
        // the status bar height, keeps the content below the status bar.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, statusBarHeight);
        statusView.setLayoutParams(layoutParams);
        //初始化弹出后各个控件状态
        iconView = (ImageView) popupView.findViewById(R.id.familyIcon);
        messageView = (ImageView) popupView.findViewById(R.id.familyMessage);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void showPopup(Family family, boolean isMessage) {
        if (family == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(family.getPic(), iconView, R.drawable.icon_house_smal);
        // INVISIBLE keeps the marker's space in the header, whereas rows use GONE.
        messageView.setVisibility(isMessage ? View.VISIBLE : View.INVISIBLE);
        setClippingEnabled(false);
        showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * 更新家庭集合和选中项
     */
    public void updateFamilies(List<Family> families, int selectedIndex) {
        // The list is kept by reference, and the adapter reads it directly.
        this.families = families;
        this.selectedIndex = selectedIndex;
        userId = UserAccountStore.getCurrentUserId(context);
        //更新
        adapter.notifyDataSetChanged();
        // While the popup is dismissed its list is detached and hears no adapter change: it takes
        // the new rows when shown again only if it is laid out again.
        listView.requestLayout();
    }

    public void setOnFamilySelectListener(OnFamilySelectListener listener) {
        this.listener = listener;
    }

    public interface OnFamilySelectListener {
        void onFamilySelected(View view, int position);
    }
}
