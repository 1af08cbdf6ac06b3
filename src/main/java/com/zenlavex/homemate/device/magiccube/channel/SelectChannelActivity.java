/*
 * Shows the remote-control channel list grouped by channel type, lets the user filter it by name
 * and returns the chosen channel name to the caller. Channels are read from ChannelDao into one
 * list and two per-type maps. The activity creates these collections once and refills them in
 * place, and SelectChannelAdapter reads them by reference. On start and on the refresh button,
 * location permission is checked. The permission callbacks or a LocationResultEvent then call
 * requestChannelsByLocation, which asks ChannelApi for channels for a province and city and
 * reloads the list on success. isLocating marks a forced refresh in progress and is cleared by
 * either request callback or by a failed location result.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.Channel;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.ChannelDao;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.permission.LocationPermissionListener;
import com.zenlavex.homemate.model.location.LocationSettingsHelper;
import com.zenlavex.homemate.prefs.SettingPrefs;
import com.zenlavex.homemate.model.channel.ChannelApi;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LocationPermissionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ViewAnimationUtil;
import com.zenlavex.homemate.view.custom.ClearEditText;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择魔方遥控频道
 */
public class SelectChannelActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private TextView cancelSearchTextView;
    private ClearEditText searchEditText;
    private RelativeLayout searchBoxCollapsedLayout;
    private TextView searchTextView;

    private TextView searchTextView2;
    private ListView deviceListView;
    private SelectChannelAdapter adapter;

    /**
     * Shared with the adapter by reference; loadChannels clears and refills this list instead of
     * replacing it, so assigning a new list to the field would leave the adapter showing the old
     * one.
     */
    private List<Channel> channels;
    /**
     * Maps each channel type to the first channel of that type and is filled only when there is no
     * search text; the adapter uses it to place the type header, while lastChannelsByType marks
     * the rows whose bottom divider is hidden.
     */
    private Map<Integer, Channel> firstChannelsByType;
    private Map<Integer, Channel> lastChannelsByType;
    /**
     * Selected channel name passed in by the caller's intent, possibly null; the adapter ticks the
     * row with this name.
     */
    private String channelName;
    private LocationPermissionListener permissionListener;
    private boolean isLocating;// 正在定位

    /**
     * Created on the first request that reaches the network and reused after that.
     */
    private ChannelApi channelApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_channel);
        registerEvent(this);
        initViews();
        // Must run before initData, because initData hands these collections to the adapter and
        // they are only created here while still null.
        loadChannels("");
        initData();
        initListeners();
        /**
         * 定位权限检查
         */
        requestLocationPermission();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        cancelSearchTextView = (TextView) findViewById(R.id.cancelSearchTextView);
        searchEditText = (ClearEditText) findViewById(R.id.searchEditText);
        searchBoxCollapsedLayout = (RelativeLayout) findViewById(R.id.searchBoxCollapsedRelativeLayout);
        searchTextView = (TextView) findViewById(R.id.searchTextView);
        searchTextView2 = (TextView) findViewById(R.id.searchTextView2);
        deviceListView = (ListView) findViewById(R.id.device_lv);
        deviceListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBarRightClick(View view) {
        // Blocks repeated refresh clicks. isLocating is cleared in the request callbacks or by a
        // failed location result, and a true value forces requestChannelsByLocation to send a
        // request.
        if (!isLocating) {
            isLocating = true;
            Logger2.getLogger().info("点击右边刷新，强制刷新");
            requestLocationPermission();
        } else {
            Logger2.getLogger().info("已经在定位请求数据，不处理重复点击");
        }
    }

    private void initData() {
        channelName = getIntent().getStringExtra("channel_name");
        permissionListener = new LocationPermissionListener(this, getString(R.string.location_permission_no_get_tips), "");
        Logger2.getLogger().debug("select channel name is :" + channelName);
        navigationBar.setCenterTitleText(getString(R.string.tv_select_channel));
        navigationBar.setRightImage(R.drawable.icon_refresh);
        ImageView rightView = navigationBar.getRightImageView();
        LinearLayout.LayoutParams outParams = (LinearLayout.LayoutParams) rightView.getLayoutParams();
        // Layout margins are in pixels, so this is 36 px at any screen density; the cast requires
        // the refresh icon's parent to be a LinearLayout.
        outParams.rightMargin = 36;
        rightView.setLayoutParams(outParams);
        searchEditText.setHint(getString(R.string.tv_search_channel));
        searchTextView2.setText(getString(R.string.tv_search_channel));

        // channels and both maps are already filled by loadChannels at this point, so the first
        // layout shows the full unfiltered list.
        adapter = new SelectChannelAdapter(getApplicationContext(), channels, R.layout.item_select_channel);
        adapter.setSelectedChannelName(channelName);
        adapter.setFirstChannels(firstChannelsByType);
        adapter.setLastChannels(lastChannelsByType);
        adapter.setClickListener(this);
        deviceListView.setAdapter(adapter);
    }

    private void initListeners() {
        searchTextView.setOnClickListener(this);
        cancelSearchTextView.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke reruns the three DAO queries and redraws the list; empty text
                // restores the full list with its type headers.
                onSearchTextChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ViewAnimationUtil.showKeyboard(v);
                } else {
                    ViewAnimationUtil.hideKeyboard(v);
                }
            }
        });
    }

    /**
     * Rebuilds channels in type order 1, 2, 3, filtered by channelName. Example: type lists [A,
     * B], [C], [D, E] with no filter give channels A, B, C, D, E, first {1:A, 2:C, 3:D} and last
     * {1:B, 2:C, 3:E}.
     */
    private void loadChannels(String channelName) {
        if (channels == null) {
            channels = new ArrayList<>();
        }
        if (firstChannelsByType == null) {
            firstChannelsByType = new HashMap<>();
        }
        if (lastChannelsByType == null) {
            lastChannelsByType = new HashMap<>();
        }
        // Clearing before adding keeps entries from an earlier search out of both the new list and
        // the maps.
        channels.clear();
        firstChannelsByType.clear();
        lastChannelsByType.clear();
        addChannelsOfType(1, channelName);
        addChannelsOfType(2, channelName);
        addChannelsOfType(3, channelName);
    }

    /**
     * 添加指定类型的频道
     *
     * @param type            频道类型（1：央视；2：卫视；3：地方台）
     * @param channelNameCond 返回结果需匹配的频道名称
     */
    private void addChannelsOfType(int type, String channelNameCond) {
        List<Channel> channelList = ChannelDao.getInstance().getChannelListByChannelName(type, channelNameCond);
        // With a search term the maps stay empty, so the adapter shows no type headers while the
        // list is filtered.
        if (StringUtil.isEmpty(channelNameCond)) {
            if (!CollectionUtils.isEmpty(channelList)) {
                Channel firstChannel = channelList.get(0);
                Channel lastChannel = channelList.get(channelList.size() - 1);
                // The key is each channel's own type, not the type argument.
                firstChannelsByType.put(firstChannel.getType(), firstChannel);
                lastChannelsByType.put(lastChannel.getType(), lastChannel);
            }
        }
        channels.addAll(channelList);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.searchTextView:
                // 搜索图标点击事件
                toggleSearchBox();
                break;
            case R.id.cancelSearchTextView:
                // 取消搜索
                searchEditText.setText("");
                searchEditText.clearFocus();
                searchBoxCollapsedLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_brand_layout:
                // 选择频道
                Channel channel = (Channel) v.getTag();
                finishWithChannel(channel);
                break;
        }
    }

    /**
     * 当搜索框中文本改变时，重置频道列表
     *
     * @param text 在搜索框中输入的文本内容
     */
    private void onSearchTextChanged(String text) {
        loadChannels(text);
        adapter.notifyDataSetChanged();
    }

    private void toggleSearchBox() {
        // When the box already has focus, this only shows the collapsed box again and keeps both
        // the focus and the typed text.
        if (searchEditText.isFocused()) {
            searchBoxCollapsedLayout.setVisibility(View.VISIBLE);
        } else {
            searchEditText.requestFocus();
            searchBoxCollapsedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 将指定频道填充至返回结果中，并结束当前界面
     *
     * @param channel 需返回的频道对象
     */
    private void finishWithChannel(Channel channel) {
        Intent data = new Intent();
        // A null channel still returns RESULT_OK, just without the channel_name extra.
        if (channel != null) {
            data.putExtra("channel_name", channel.getChannelName());
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void requestLocationPermission() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(permissionListener).withErrorListener(new PermissionErrorListener()).check();
    }

    /**
     * 权限申请通过回调：未开启定位服务时按空地址请求频道，否则启动定位
     */
    @Override
    public void showPermissionGranted(String path) {
        super.showPermissionGranted(path);
        // An empty path skips locating and requests channels with an empty address. A switched-off
        // location service does the same.
        if (!StringUtil.isEmpty(path)) {
            if (!LocationSettingsHelper.isLocationServiceEnabled(mContext)) {
                Logger2.getLogger().warn("未开启定位服务");
                requestChannelsByLocation("", "");
            } else {
                // No request is sent here; channels are requested only when a LocationResultEvent
                // with result 0 reaches onEventMainThread.
                LocationPermissionUtils.startLocationService();
            }
        } else {
            requestChannelsByLocation("", "");
        }
    }

    @Override
    public void showPermissionDenied(String path, boolean forever) {
        // Without permission the channels are still requested, using an empty province and city.
        requestChannelsByLocation("", "");
    }

    private void requestChannelsByLocation(String province, String city) {
        // Null parts become empty so that the replace calls and the comparison with the saved
        // address below do not fail.
        if (city == null) {
            city = "";
        }
        if (province == null) {
            province = "";
        }
        // Removes the province and city suffix characters, so the values are compared and saved
        // without them.
        province = province.replace("省", "");
        city = city.replace("市", "");
        boolean notRequest = false;
        // Expects the saved address as an array of at least two elements, province first and city
        // second.
        String addrs[] = SettingPrefs.getChannel();
        // The network is skipped only when no forced refresh is running, the address equals the
        // saved one and the list already holds channels. For example, a second visit with the same
        // empty address and local data sends nothing.
        if (!isLocating && StringUtil.isEqual(province, addrs[0]) && StringUtil.isEqual(city, addrs[1])) {
            Logger2.getLogger().info("地址位置相同: province = " + province + ",city = " + city);
            if (!CollectionUtils.isEmpty(channels)) {
                Logger2.getLogger().info("本地有数据，不在重新请求");
                notRequest = true;
            }
        }
        if (!notRequest) {
            navigationBar.showLoadProgressBar();
            /**
             * 根据地址请求相应的频道
             */
            SettingPrefs.saveChannel(province, city);
            if (channelApi == null) {
                channelApi = new ChannelApi();
            }
            // The reused instance has cancelRequest called before its province, city and callback
            // are replaced.
            channelApi.cancelRequest();
            channelApi.setProvince(province);
            channelApi.setCity(city);
            channelApi.setCallBack(new HttpCallBack<List<Channel>>() {
                @Override
                public void onSuccess(HttpResult<List<Channel>> result) {
                    navigationBar.cancelLoadProgressBar(true);
                    isLocating = false;
                    // The list is rebuilt from ChannelDao, not from the result payload, and keeps
                    // the current search filter.
                    loadChannels(searchEditText.getText().toString());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(int resultCode, String resultMessage) {
                    navigationBar.cancelLoadProgressBar(true);
                    // On failure the current list stays as it was.
                    isLocating = false;
                    Logger2.getLogger().error("onFail:" + resultMessage);
                }
            });
            channelApi.request();
        }
    }

    /**
     * 定位结果回调
     *
     * @param result
     */
    @Override
    protected void onDestroy() {
        // Pairs with registerEvent in onCreate so that location events are no longer delivered
        // here after destruction.
        unregisterEvent(this);
        super.onDestroy();
    }

    /**
     * getState supplies the province passed to requestChannelsByLocation.
     */
    public void onEventMainThread(LocationResultEvent result) {
        if (result != null) {
            // Only result code 0 triggers a request. Other codes only clear isLocating.
            if (result.getResult() == 0) {
                requestChannelsByLocation(result.getState(), result.getCity());
            } else {
                isLocating = false;
            }
        }
    }

}
