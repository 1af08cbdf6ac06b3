/*
 * Shows the channels stored for deviceId through a CustomChannelAdapter that shares the channels
 * list, and adds a channel when SelectChannelActivity returns a name. loadChannels reads the store
 * again into that same list and notifies the adapter. It runs once on create and again after each
 * save, so the screen matches what is stored.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.dao.CustomChannelDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The common channels of a TV or set-top box remote ("device" extra): the channels kept for it,
 * in channel-number order. The right bar button picks a channel of the user's place
 * (SelectChannelActivity), which is added with the next channel number.
 */
public class CommonChannelListActivity extends BaseControlActivity {

    /**
     * Request code used to match the channel pick in onActivityResult.
     */
    private static final int REQUEST_SELECT_CHANNEL = 1;

    /**
     * The adapter holds this same list. It has to be changed in place, with clear and addAll, and
     * never replaced, or the adapter would keep showing the old list.
     */
    private final List<CustomChannel> channels = new ArrayList<>();
    private CustomChannelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_light);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(getString(R.string.civ_common_channel));
            // the bar binds a right listener only once its right item is shown
            navigationBar.setRightText(getString(R.string.add), -1);
            navigationBar.setBarRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(CommonChannelListActivity.this, SelectChannelActivity.class),
                            REQUEST_SELECT_CHANNEL);
                }
            });
        }
        ListView listView = new ListView(this);
        adapter = new CustomChannelAdapter(this, channels, R.layout.item_select_channel);
        listView.setAdapter(adapter);
        ((ViewGroup) findViewById(R.id.fragment_container)).addView(listView);
        loadChannels();
    }

    private void loadChannels() {
        channels.clear();
        // Reads the channels stored for this remote's deviceId.
        channels.addAll(CustomChannelDao.getInstance().getStbChannels(deviceId));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing result Intent adds nothing.
        if (requestCode == REQUEST_SELECT_CHANNEL && resultCode == Activity.RESULT_OK && data != null) {
            String channelName = data.getStringExtra("channel_name");
            // An empty or missing name adds nothing.
            if (!TextUtils.isEmpty(channelName)) {
                // The new number is one above the highest stored number, and at least 1. For
                // example, with channels 1, 2 and 5 it is 6, and with no channels it is 1.
                int number = 1;
                for (CustomChannel channel : channels) {
                    number = Math.max(number, channel.getChannel() + 1);
                }
                CustomChannel channel = new CustomChannel();
                // A random UUID makes each add a new record, so a name already in the list can be
                // added again as a second channel.
                channel.setStbChannelId(UUID.randomUUID().toString());
                channel.setDeviceId(deviceId);
                channel.setChannelName(channelName);
                channel.setChannel(number);
                // The sequence is set equal to the channel number.
                channel.setSequence(number);
                CustomChannelDao.getInstance().saveCustomChannel(channel);
                // The list is read back from the store rather than appended to, so it shows the
                // stored record.
                loadChannels();
            }
        }
    }
}
