/*
 * Shows each SmartScene's Linkage as a RecyclerView row with its name, an icon from the first
 * sorted condition, up to three task icons, ellipsis markers and an on/off switch. createHolder
 * inflates a row, and LinkageViewHolder caches its child views in a LinkageViewCache. bindHolder
 * reads the linkage's conditions from LinkageConditionDao and its results through SceneUtil each
 * time a row is bound. The switch and the drag area both carry the Linkage as a tag and send
 * clicks to the one listener given to the constructor. As a drag callback, onItemMoved reorders
 * the list, renumbers and saves every linkage, then reports the new order; onItemSwiped removes a
 * row.
 */
package com.zenlavex.homemate.scenelinkage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageConditionProxy;
import com.zenlavex.homemate.bo.LinkageResult;
import com.zenlavex.homemate.bo.SmartScene;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionSorter;
import com.zenlavex.homemate.scenelinkage.drag.ItemDragCallback;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.LinkageConditionUtil;
import com.zenlavex.homemate.util.SceneUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 第二列的数据的适配器
 */
public class LinkageAdapter extends RecyclerView.Adapter<LinkageAdapter.LinkageViewHolder>
        implements ItemDragCallback.DragCallback {
    /**
     * Payload sent with notifyItemChanged by refreshAllItems; onBindViewHolder here ignores
     * payloads, so the whole row is rebound either way.
     */
    private static final String FRESH_PAYLOAD = "item_fresh";


    /**
     * Called from onItemMoved with the reordered list once the new sequences have been saved.
     */
    public interface OnSmartScenesChangedListener {
        void onSmartScenesChanged(List<SmartScene> smartScenes);
    }

    public interface ViewHolderCallback {
        void onViewHolderChanged(RecyclerView.ViewHolder holder);
    }

    /**
     * Held by reference, not copied: onItemMoved and onItemSwiped reorder and remove entries in
     * the caller's own list.
     */
    private List<SmartScene> smartScenes;
    /**
     * Caps the inline task icons; a linkage with more results shows only this many plus the task
     * ellipsis.
     */
    private static final int MAX_TASK_ICONS = 3;
    /**
     * Shared by the switch and the drag view; a handler can tell them apart by view and read the
     * Linkage from tag R.id.tag_linkage.
     */
    private View.OnClickListener clickListener;
    private ViewHolderCallback viewHolderCallback;
    public OnSmartScenesChangedListener listener;

    private static final int DEFAULT_VIEW_TYPE = 1;
    /**
     * Used in bindHolder to create task ImageViews and to read the icon size dimension.
     */
    private Context context;

    @Override
    public void onBindViewHolder(LinkageAdapter.LinkageViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public LinkageAdapter.LinkageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LinkageAdapter(Context context, List<SmartScene> smartScenes,
                          View.OnClickListener clickListener) {
        this.context = context;
        this.smartScenes = smartScenes;
        this.clickListener = clickListener;
    }


    /**
     * 刷新页面的所有的Item
     */
    public void refreshAllItems() {
        // Notifies each position in turn rather than the whole data set, so positions stay put; a
        // null or empty list notifies nothing.
        if (!CollectionUtils.isEmpty(smartScenes)) {
            int size = smartScenes.size();
            for (int i = 0; i < size; i++) {
                notifyItemChanged(i, FRESH_PAYLOAD);
            }
        }
    }

    public void setViewHolderCallback(ViewHolderCallback viewHolderCallback) {
        this.viewHolderCallback = viewHolderCallback;
    }

    public void setListener(OnSmartScenesChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps in a new list reference and rebinds every row; a null list yields zero rows through
     * getItemCount.
     */
    public void updateSmartScenes(List<SmartScene> smartScenes) {
        this.smartScenes = smartScenes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return smartScenes == null ? 0 : smartScenes.size();
    }

    public LinkageViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drag_linkage_item, parent, false);
        return new LinkageViewHolder(convertView);
    }

    public void bindHolder(LinkageViewHolder holder, int position) {
        LinkageViewCache viewCache = holder.views;
        SmartScene smartScene = smartScenes.get(position);
        // A null scene or linkage returns early, so a recycled row keeps whatever it showed for
        // its previous item.
        if (null == smartScene || null == smartScene.linkage) {
            return;
        }
        Linkage linkage = smartScene.linkage;

        // The conditions are queried again on every bind, on the thread that binds the row.
        List<LinkageCondition> conditions =
                LinkageConditionDao.getInstance().listByLinkageIdAndCommonTypes(linkage.getLinkageId());

        LinkageConditionSorter sorter = new LinkageConditionSorter();
        // The sorter splits the conditions into or- and and-lists according to the linkage's
        // condition relation.
        sorter.sort(linkage.getConditionRelation(), conditions);


        // Conditions sharing a non-empty deviceId count once, while each condition with an empty
        // deviceId counts on its own. For example, or-conditions with device ids A, A, B and ""
        // give orCount 3.
        int conditionCount = 0, andCount = 0, orCount = 0;
        boolean hasOr = CollectionUtils.isNotEmpty(sorter.getOrConditions());
        boolean hasAnd = CollectionUtils.isNotEmpty(sorter.getAndConditions());
        if (hasOr) {
            List<LinkageCondition> orConditions = sorter.getOrConditions();
            List<String> deviceIds = new ArrayList<>();
            for (LinkageCondition orCondition : orConditions) {
                String deviceId = orCondition.getDeviceId();
                // when=button的时候deviceId是空字符串
                if (!TextUtils.isEmpty(deviceId)) {
                    if (!deviceIds.contains(deviceId)) {
                        //如果设备没有包含才计入or条件数
                        orCount++;
                        deviceIds.add(deviceId);
                    }
                } else {
                    orCount++;
                }
            }
        }
        if (hasAnd) {
            List<LinkageCondition> andConditions = sorter.getAndConditions();
            List<String> deviceIds = new ArrayList<>();
            for (LinkageCondition andCondition : andConditions) {
                String deviceId = andCondition.getDeviceId();
                // when=button的时候deviceId是空字符串
                if (!TextUtils.isEmpty(deviceId)) {
                    if (!deviceIds.contains(deviceId)) {
                        andCount++;
                        deviceIds.add(deviceId);
                    }
                } else {
                    andCount++;
                }
            }
        }
        // The total stays 0 unless at least one or-condition was counted. For example, orCount 1
        // and andCount 2 give 3, so the ellipsis shows; and-conditions alone leave 0, so there is
        // no icon and no ellipsis.
        if (orCount > 0) {
            conditionCount = andCount + orCount;
        }
        // The full unsorted condition list travels with the drag view for click handlers.
        viewCache.dragView.setTag(R.id.tag_linkageConditionTypes, conditions);
        // -1 marks "no icon"; the check further down only accepts positive resource ids.
        int resourceIcon = -1;

        // Reaching the icon lookup requires orCount above 0, so the or-list is non-empty and
        // taking its first element is valid.
        if (conditionCount > 0) {
            if (conditionCount > 1) {
                viewCache.conditionEllipsis.setVisibility(View.VISIBLE);
            } else {
                viewCache.conditionEllipsis.setVisibility(View.GONE);
            }
            //使用第一个条件的图标
            LinkageCondition condition = sorter.getOrConditions().get(0);
            LinkageConditionProxy conditionProxy = new LinkageConditionProxy(condition, true);
            resourceIcon = LinkageConditionUtil.getConditionIcon(conditionProxy.getConditionType(), true, conditionProxy.getDevice());
        } else {
            viewCache.conditionEllipsis.setVisibility(View.GONE);
        }

        // An empty name is written out as "" so a recycled row does not keep the previous
        // linkage's name.
        if (!StringUtil.isEmpty(linkage.getLinkageName())) {
            viewCache.nameText.setText(linkage.getLinkageName());
        } else {
            viewCache.nameText.setText("");
        }

        int visibleIcons;
        // For example, five results show three icons plus the task ellipsis, and two results show
        // two icons and no ellipsis.
        List<LinkageResult> linkageResults = SceneUtil.getLinkageResults(linkage);
        //task多于3个时，显示省略图标
        if (linkageResults.size() > MAX_TASK_ICONS) {
            visibleIcons = MAX_TASK_ICONS;
            viewCache.taskEllipsis.setVisibility(View.VISIBLE);
        } else {
            visibleIcons = linkageResults.size();
            viewCache.taskEllipsis.setVisibility(View.GONE);
        }

        if (visibleIcons > 0) {
            viewCache.iconList.setVisibility(View.VISIBLE);
            // Recycled rows still hold the icons from their last bind, so they are cleared before
            // new ones are added.
            viewCache.iconList.removeAllViews();
            for (int i = 0; i < visibleIcons; i++) {
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                ImageView iconView = new ImageView(context);
                iconView.setImageResource(getIconResource(linkageResults.get(i)));

                // Layout margins are in pixels, so this is 10 px whatever the screen density.
                layoutParams.leftMargin = 10;
                // getDimension returns pixels as a float; the cast truncates it, and width and
                // height both use it to make square icons.
                int iconSize = (int) context.getResources().getDimension(
                        R.dimen.linkage_item_security_image_height);
                layoutParams.width = iconSize;
                layoutParams.height = iconSize;
                iconView.setLayoutParams(layoutParams);
                viewCache.iconList.addView(iconView);
            }
        } else {
            viewCache.iconList.setVisibility(View.GONE);
        }

        /**
         * 设置好联动的开关控制
         */
        viewCache.switchButton.setTag(R.id.tag_linkage, linkage);
        // A tap anywhere on the right-hand layout is forwarded as a click on the switch, so the
        // shared clickListener handles both.
        viewCache.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewCache.switchButton.performClick();
            }
        });
        // The switch's content description holds the pause flag as text, e.g. "0" for an active
        // linkage.
        viewCache.switchButton.setContentDescription(linkage.getIsPause() + "");
        viewCache.switchButton.setOnClickListener(clickListener);
        // A pause flag of 0 shows the switch on; any other value shows it off.
        if (linkage.getIsPause() == 0) {
            viewCache.switchButton.setIsOn(true);
        } else {
            viewCache.switchButton.setIsOn(false);
        }
        if (resourceIcon > 0) {
            viewCache.iconImage.setImageResource(resourceIcon);
        } else {
            viewCache.iconImage.setImageDrawable(null);
        }

        // The drag view gets the same Linkage tag and listener as the switch, so a tap on the row
        // reaches the shared handler.
        viewCache.dragView.setTag(R.id.tag_linkage, linkage);
        viewCache.dragView.setOnClickListener(clickListener);
    }



    /**
     * Looked up once per row in the LinkageViewHolder constructor, so binds need no findViewById
     * calls.
     */
    private static class LinkageViewCache {
        private TextView nameText;
        private ImageView iconImage;
        private ImageView arrowImage;
        private SwitchButton switchButton;
        private View bottomView;
        private LinearLayout iconList;
        private View dragView;
        private ImageView conditionEllipsis;
        private ImageView taskEllipsis;
        private RelativeLayout rightLayout;
    }

    public class LinkageViewHolder extends RecyclerView.ViewHolder {

        LinkageViewCache views = new LinkageViewCache();

        public LinkageViewHolder(View itemView) {
            super(itemView);
            views.nameText = (TextView) itemView.findViewById(R.id.nameTextView);
            views.iconImage = (ImageView) itemView.findViewById(R.id.securityDeviceIconImageView);
            views.switchButton = (SwitchButton) itemView.findViewById(R.id.onOffButton);
            views.iconList = (LinearLayout) itemView.findViewById(R.id.task_icon_list);
            views.arrowImage = (ImageView) itemView.findViewById(R.id.linkage_item_arrowImage);
            views.bottomView = itemView.findViewById(R.id.view_bottom);
            views.dragView = itemView.findViewById(R.id.item_drag_linkage);
            views.conditionEllipsis = (ImageView) itemView.findViewById(R.id.img_item_linkage_condition_ellipis);
            views.taskEllipsis = (ImageView) itemView.findViewById(R.id.img_item_linkage_task_ellipis);
            views.rightLayout= (RelativeLayout) itemView.findViewById(R.id.right_layout);
        }

    }

    /**
     * delegate method to get the resource id for a linkageResult
     *
     * @param linkageResult
     * @return the resource id
     */
    public int getIconResource(LinkageResult linkageResult) {
        Logger2.getDebugLogger().logDebug("LinkageResult:" + linkageResult);
        int resId = 0;
        // The command string chooses the icon. For scene control, flag 0 and flag 1 map to fixed
        // drawables, and any other flag falls back to the icon for the result's picture.
        // Automation and custom-notification commands use fixed icons, and anything else,
        // including a null command, goes to DeviceIconUtil.
        if ("scene control".equals(linkageResult.getCommand())) {
            if (linkageResult.getSceneOnOffFlag() == 0) {
                resId = R.drawable.linkage_list_full_off;
            } else if (linkageResult.getSceneOnOffFlag() == 1) {
                resId = R.drawable.home_icon_lamp_off;
            } else {
                resId = SceneIconMapper.getLinkageListIcon(linkageResult.getPic());
            }
        } else if ("automation control".equals(linkageResult.getCommand())) {
            resId = R.drawable.linkage_list_icon_robotization;
        } else if ("custom notification".equals(linkageResult.getCommand())) {
            resId = R.drawable.list_app_notification;
        } else {
            resId = DeviceIconUtil.getLinkageIcon(linkageResult);
        }
        return resId;
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it is moved or an earlier item is
        // removed.
        return position;
    }

    @Override
    public void onItemMoved(int srcPos, int destPos) {
        Logger2.getCommLogger().logDebug("from:" + srcPos + ",to:" + destPos);
        // Equal positions return before anything is saved or reported.
        if (srcPos == destPos) {
            return;
        }
        //1.交换数据
        if (srcPos < destPos) {
            // Adjacent swaps carry the dragged item one step at a time, which matches the single
            // notifyItemMoved below. For example, moving 1 to 4 in [a,b,c,d,e] gives a c b d e,
            // then a c d b e, then a c d e b.
            for (int i = srcPos; i < destPos; i++) {
                Collections.swap(smartScenes, i, i + 1);
            }
        } else {
            for (int i = srcPos; i > destPos; i--) {
                Collections.swap(smartScenes, i, i - 1);
            }
        }
        //2.交换视图
        notifyItemMoved(srcPos, destPos);
        //保存数据
        if (!CollectionUtils.isEmpty(smartScenes)) {
            // Every linkage's sequence is rewritten to its new index and all are saved together,
            // not just the two ends of the move; each entry must carry a linkage here.
            List<Linkage> allLinkages = new ArrayList<>();
            for (int i = 0; i < smartScenes.size(); i++) {
                SmartScene smartScene = smartScenes.get(i);
                Linkage linkage = smartScene.linkage;
                linkage.setSequence(i);
                allLinkages.add(linkage);
            }
            LinkageDao linkageDao = new LinkageDao();
            linkageDao.saveAll(allLinkages);
        }
        if (listener != null) {
            // The listener receives the adapter's live list rather than a copy.
            listener.onSmartScenesChanged(smartScenes);
        }
    }

    @Override
    public void onItemSwiped(int position) {
        // Removes the entry only from the list; nothing is written to the database here.
        smartScenes.remove(position);
        notifyItemRemoved(position);
    }


}
