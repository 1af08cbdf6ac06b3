/*
 * Backs a ListView of message rows, keeping the messages in adapter order and drawing each one as
 * either a plain message row or a system upgrade card. updateMessages merges a batch, appending it
 * or inserting it at the head for history. It drops messages that MessageUtils.isRuleMatch flags
 * for the app version, then recomputes the first and last sequence numbers that getFirstSequence
 * and getLastSequence report. getView picks the layout from the message's info type, looks up the
 * device by id, and hides a row's time when it formats the same as the row above. Upgrade cards
 * carry their LinkInfo as a view tag and open StoreActivity on tap when a link is present.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.message.LinkInfo;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.HopeMusic.util.CommonUtil;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.UploadAdvClick;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter {
    private final String TAG = MessageListAdapter.class.getSimpleName();
    private List<MessageCommon> messages;
    private Context context;
    /**
     * Holds the formatted time of the row above the one being bound. getView writes it and both
     * bind methods read it, so its value only matters during a getView call for a position above
     * 0.
     */
    private String lastDateString;
    /**
     * Both sequence fields are -1 while the list is empty. Otherwise they hold the classified or
     * global sequence of the last and first rows, chosen by messageType.
     */
    private int lastSequence;
    private int firstSequence;
    private CommonMessageType messageType;

    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_SYSTEM_UPGRADE = 1;
    private static final int TYPE_OTHER = 2;


    public MessageListAdapter(Context context, List<MessageCommon> messages, CommonMessageType messageType) {
        this.messages = new ArrayList<MessageCommon>();
        this.lastSequence = -1;
        this.firstSequence = -1;
        this.messageType = messageType;
        this.messages.clear();
        // The context argument is passed through because the context field is only assigned at the
        // end of the constructor.
        addMessages(messages, context, false);
        lastSequence = findLastSequence(this.messages);
        firstSequence = findFirstSequence(this.messages);
        this.context = context;
    }

    public void updateMessages(List<MessageCommon> addMessages, boolean isHistory, boolean reset) {
        // With reset true and isHistory false, the list ends up holding only the new batch, minus
        // the filtered messages.
        if (reset) {
            messages.clear();
        }
        addMessages(addMessages, context, isHistory);
        // Both sequences are recomputed after every merge, so they always describe the current
        // first and last rows.
        lastSequence = findLastSequence(messages);
        firstSequence = findFirstSequence(messages);
        notifyDataSetChanged();
    }

    /**
     * 获取最后一条数据的sequence
     */
    private int findLastSequence(List<MessageCommon> messages) {
        int sequence = -1;
        // Types whose index is greater than MESSAGE_ALL's use getClassifiedSequence. A null type,
        // MESSAGE_ALL itself, or a lower index use getSequence. Either way the list's last element
        // is read, whatever order the list is in.
        if (messageType != null && messageType.getMessageTypeIndex() > CommonMessageType.MESSAGE_ALL.getMessageTypeIndex()) {
            if (CollectionUtils.isNotEmpty(messages)) {
                sequence = messages.get(messages.size() - 1).getClassifiedSequence();
            }
        } else {
            if (CollectionUtils.isNotEmpty(messages))
                sequence = messages.get(messages.size() - 1).getSequence();
        }
        return sequence;
    }

    /**
     * 获取第一条数据的sequence
     */
    private int findFirstSequence(List<MessageCommon> messages) {
        int sequence = -1;
        // Uses the same type rule as findLastSequence, applied to element 0.
        if (messageType != null && messageType.getMessageTypeIndex() > CommonMessageType.MESSAGE_ALL.getMessageTypeIndex()) {
            if (CollectionUtils.isNotEmpty(messages)) {
                sequence = messages.get(0).getClassifiedSequence();
            }
        } else {
            if (CollectionUtils.isNotEmpty(messages)) {
                sequence = messages.get(0).getSequence();
            }
        }
        return sequence;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public MessageCommon getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        MessageCommon message = messages.get(position);
        if (message != null) {
            switch (message.getInfoType()) {
                case 47:
                    return TYPE_SYSTEM_UPGRADE;
                default:
                    return TYPE_MESSAGE;
            }
        }
        return TYPE_MESSAGE;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay 2 to cover both type values. ListView only recycles a convertView into a
        // position of the same view type, which is what keeps the tag casts in getView matching.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger2.getCommDebugLogger().logDebug("getView() - position = " + position);
        MessageViewHolder messageHolder = null;
        SystemUpgradeViewHolder systemUpgradeHolder = null;

        int type = getItemViewType(position);
        View view = null;
        // New rows are inflated without a parent and keep their holder as the tag, so later
        // findViewById lookups are skipped when the row is recycled.
        if (convertView == null) {
            if (type == TYPE_SYSTEM_UPGRADE) {
                systemUpgradeHolder = new SystemUpgradeViewHolder();
                view = View.inflate(parent.getContext(), R.layout.message_item_system_upgrade, null);
                systemUpgradeHolder.deviceIcon = (ImageView) view.findViewById(R.id.deviceIconImageView);
                systemUpgradeHolder.deviceName = (TextView) view.findViewById(R.id.deviceNameTextView);
                systemUpgradeHolder.timeText = (TextView) view.findViewById(R.id.messageTimeTextView);
                systemUpgradeHolder.titleText = (TextView) view.findViewById(R.id.tv_message_title);
                systemUpgradeHolder.contentText = (TextView) view.findViewById(R.id.tv_message_content);
                systemUpgradeHolder.upgradeIcon = (ImageView) view.findViewById(R.id.iv_message_upgrade_icon);
                systemUpgradeHolder.layout = (LinearLayout) view.findViewById(R.id.ll_message_layout);
                systemUpgradeHolder.directLayout = (LinearLayout) view.findViewById(R.id.ll_direct);
                view.setTag(systemUpgradeHolder);
            } else {
                messageHolder = new MessageViewHolder();
                view = View.inflate(parent.getContext(), R.layout.message_item, null);
                messageHolder.deviceIcon = (ImageView) view.findViewById(R.id.deviceIconImageView);
                messageHolder.deviceName = (TextView) view.findViewById(R.id.deviceNameTextView);
                messageHolder.contentText = (TextView) view.findViewById(R.id.messageTextView);
                messageHolder.timeText = (TextView) view.findViewById(R.id.messageTimeTextView);
                view.setTag(messageHolder);
            }

        } else {
            if (type == TYPE_SYSTEM_UPGRADE) {
                systemUpgradeHolder = (SystemUpgradeViewHolder) convertView.getTag();
            } else {
                messageHolder = (MessageViewHolder) convertView.getTag();
            }
            view = convertView;
        }
        MessageCommon message = messages.get(position);
        String deviceId = message.getDeviceId();
        // device is null when the id is not in DeviceDao. bindMessageView handles that case, and
        // bindSystemUpgradeView ignores the device.
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        String timeString = TimeUtil.formatTime(message.getTime());
        String content = message.getText();
        // If the previous row's time formats as blank, the earlier lastDateString value is kept.
        // Example: if rows 0 and 1 both format as "10:30", lastDateString is "10:30" while row 1
        // is bound, so row 1 hides its time.
        if (position > 0) {
            String tempTime = TimeUtil.formatTime(messages.get(position - 1).getTime());
            if (!StringUtil.isBlank(tempTime)) {
                lastDateString = tempTime;
            }
        }

        if (type != TYPE_SYSTEM_UPGRADE) {
            bindMessageView(device, messageHolder, message, position, timeString, content);
        } else {
            bindSystemUpgradeView(device, systemUpgradeHolder, position, timeString, message);
        }
        return view;
    }

    private void bindMessageView(Device device, MessageViewHolder messageHolder, MessageCommon message, int position, String timeString, String content) {
        if (device != null) {
            messageHolder.deviceName.setText(device.getDeviceName());
        } else {
            // With no stored device, a new Device carrying only the message's device type is built
            // so that DeviceIconUtil can still choose an icon.
            device = new Device();
            int deviceType = message.getDeviceType();
            device.setDeviceType(deviceType);
            // Device types 44, 45 and 113, and info type 52, are labelled as system messages. Any
            // other message takes its name from the "deviceName" field of its params JSON.
            if (deviceType == 44
                    || deviceType == 45
                    || deviceType == 113
                    || 52 == message.getInfoType()) {
                messageHolder.deviceName.setText(R.string.system_message);
            } else {
                String otherDeviceName = "";
                String params = message.getParams();
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    otherDeviceName = jsonObject.getString("deviceName");
                    messageHolder.deviceName.setText(otherDeviceName);
                } catch (Exception e) {
                    messageHolder.deviceName.setText("");
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }

            }
        }
        // Position 0 always shows its time. A later row hides its time when it equals
        // lastDateString. Both branches set visibility so that a recycled row does not keep an
        // earlier GONE.
        if (position > 0) {
            if (timeString.equals(lastDateString)) {
                messageHolder.timeText.setVisibility(View.GONE);
            } else {
                messageHolder.timeText.setVisibility(View.VISIBLE);
            }
        } else if (position == 0) {
            messageHolder.timeText.setVisibility(View.VISIBLE);
        }
        messageHolder.deviceIcon.setBackgroundDrawable(DeviceIconUtil.getIcon(context, device, message.getInfoType()));
        messageHolder.contentText.setText(content);
        messageHolder.timeText.setText(timeString);
    }

    private void bindSystemUpgradeView(Device device, SystemUpgradeViewHolder systemUpgradeHolder,
                                       int position, String timeString, MessageCommon messageCommon) {
        systemUpgradeHolder.deviceName.setText(R.string.system_message);
        // The device argument is replaced by a new Device of type 45, so the icon depends only on
        // that type and the message's info type.
        device = new Device();
        device.setDeviceType(45);
        if (position > 0) {
            if (timeString.equals(lastDateString)) {
                systemUpgradeHolder.timeText.setVisibility(View.GONE);
            } else {
                systemUpgradeHolder.timeText.setVisibility(View.VISIBLE);
            }
        } else if (position == 0) {
            systemUpgradeHolder.timeText.setVisibility(View.VISIBLE);
        }
        systemUpgradeHolder.deviceIcon.setBackgroundDrawable(DeviceIconUtil.getIcon(context, device, messageCommon.getInfoType()));
        systemUpgradeHolder.timeText.setText(timeString);
        systemUpgradeHolder.contentText.setText(messageCommon.getText());

        LinkInfo linkInfo = MessageUtils.parseLinkInfo(messageCommon);
        // LinkInfo is stored on the layout so the click handler reads the row's current message
        // after recycling. A null LinkInfo clears the old tag.
        systemUpgradeHolder.layout.setTag(linkInfo);
        if (linkInfo != null) {
            systemUpgradeHolder.titleText.setText(linkInfo.getTitle());
            // The image is shown only for a URL that is not blank or null. The arrow layout is
            // shown when linkUrl is non-empty by TextUtils, while the tap handler tests the link
            // with isBlankOrNullText.
            if (MessageUtils.isBlankOrNullText(linkInfo.getImageUrl())) {
                systemUpgradeHolder.upgradeIcon.setVisibility(View.GONE);
            } else {
                systemUpgradeHolder.upgradeIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(linkInfo.getImageUrl(), systemUpgradeHolder.upgradeIcon);
            }
            if (TextUtils.isEmpty(linkInfo.getLinkUrl())) {
                systemUpgradeHolder.directLayout.setVisibility(View.GONE);
            } else {
                systemUpgradeHolder.directLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Without LinkInfo, the title is cleared and both extras are hidden, so nothing
            // carries over from a recycled card.
            systemUpgradeHolder.titleText.setText("");
            systemUpgradeHolder.upgradeIcon.setVisibility(View.GONE);
            systemUpgradeHolder.directLayout.setVisibility(View.GONE);
        }

        // Captured on each bind, and the listener is replaced on each bind, so the uploaded id
        // matches the row's current message.
        final String messageCommonId = messageCommon.getMessageCommonId();
        systemUpgradeHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkInfo linkInfo = (LinkInfo) v.getTag();
                if (linkInfo != null && !MessageUtils.isBlankOrNullText(linkInfo.getLinkUrl())) {
                    Intent intent = new Intent(context, StoreActivity.class);
                    intent.putExtra("webTitle", linkInfo.getTitle());
                    intent.putExtra("webURL", linkInfo.getLinkUrl());
                    context.startActivity(intent);
                    // The click upload runs only when a link was actually opened, after the
                    // activity start.
                    UploadAdvClick.upload(messageCommonId, "mainMessage");
                }
            }
        });
    }

    public int getFirstSequence() {
        return firstSequence;
    }

    public int getLastSequence() {
        return lastSequence;
    }

    private void addMessages(List<MessageCommon> addMessages, Context context, boolean isHistory) {
        // A null or empty batch changes nothing. For history, a batch whose first sequence is
        // higher than its last is reversed in place, which alters the caller's list. Each message
        // is then inserted at index 0, so [5,6,7] and [7,6,5] both give [7,6,5, then the existing
        // rows]. Only the two end elements are compared, so an unsorted batch is reversed or kept
        // as a whole. Non-history batches are appended in the given order.
        if (CollectionUtils.isNotEmpty(addMessages)) {
            if (isHistory && addMessages.get(0).getSequence() > addMessages.get(addMessages.size() - 1).getSequence()) {
                Collections.reverse(addMessages);
            }
            String version = CommonUtil.getVersion(context, false);
            for (MessageCommon message : addMessages) {
                // Messages for which isRuleMatch is true are left out. The check uses the app
                // version from CommonUtil.getVersion.
                boolean isRuleMatch = MessageUtils.isRuleMatch(message, version);
                if (!isRuleMatch) {
                    if (isHistory) {
                        messages.add(0, message);
                    } else {
                        messages.add(message);
                    }
                }
            }
        }
    }

    /**
     * 忽略为null的observer
     *
     * @param observer The object to unregister.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class MessageViewHolder {
        ImageView deviceIcon;
        TextView deviceName;
        TextView contentText;
        TextView timeText;
    }

    /**
     * Holds the upgrade card's views, looked up once when the card is inflated and reused whenever
     * the row is recycled.
     */
    class SystemUpgradeViewHolder {
        TextView titleText;
        ImageView deviceIcon;
        TextView deviceName;
        TextView contentText;
        TextView timeText;
        ImageView upgradeIcon;
        LinearLayout layout;
        LinearLayout directLayout;
    }
}
