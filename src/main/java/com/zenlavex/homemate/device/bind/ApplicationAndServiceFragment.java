/*
 * Shows two entries, music and voice call, and highlights the one that the bound action belongs
 * to, showing that action's description under it. The voice call entry and its divider appear only
 * when LowSystemVersionUtil accepts the inherited device. Tapping music first checks the music
 * service status, from MusicStatusCache or else from a network query, and opens
 * SelectMusicActionFragment only when the status is 1; other known statuses show a toast instead.
 * Tapping voice call opens SelectVoiceCallActionFragment directly. Both pickers get this
 * fragment's own arguments bundle with the device added.
 */
package com.zenlavex.homemate.device.bind;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.List;

public class ApplicationAndServiceFragment extends NewBaseFragment {

    @BindView(R.id.nar)
    NavigationBar nar;
    @BindView(R.id.ctl_music)
    ConstraintLayout ctlMusic;
    @BindView(R.id.tv_music_title)
    TextView tvMusicTitle;
    @BindView(R.id.tv_music_value)
    TextView tvMusicValue;
    @BindView(R.id.ctl_voice_call)
    ConstraintLayout ctlVoiceCall;
    @BindView(R.id.tv_voice_call_title)
    TextView tvVoiceCallTitle;
    @BindView(R.id.tv_voice_call_value)
    TextView tvVoiceCallValue;
    @BindView(R.id.fragment_application_and_service_line_01)
    View line01;

    /**
     * The currently bound action, read from the arguments on first view creation; when it is null,
     * neither entry is highlighted by refreshViews.
     */
    private Action action;


    @Override
    protected View createContentView() {
        View contentView = null;
        // Inflating, binding, reading the arguments and refreshing happen only on the first call;
        // later calls return the cached view unchanged, so refreshViews does not run again.
        if (this.contentView == null) {
            contentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_application_and_service, null);
            ButterKnife.bind(this, contentView);
            Bundle arguments = getArguments();
            action = (Action) arguments.getSerializable("action");
            // The action is read before initFromArguments and refreshViews because refreshViews
            // depends on it.
            initFromArguments(arguments);
            refreshViews();
        } else {
            contentView = this.contentView;
        }
        return contentView;
    }

    private void refreshViews() {
        // Music-type actions (card one or song control) select the music entry and voice-type
        // actions (card two or voice intercom) select the voice call entry; any other action
        // leaves both entries in their layout state.
        if (action != null) {
            if (BindActionUtil.isCardOneOrSongControl(action)) {
                showMusicAction(action);
            } else if (BindActionUtil.isCardTwoOrVoiceIntercom(action)) {
                showVoiceCallAction(action);
            }
        }
        // This check does not depend on the action, and the divider line01 is shown or hidden
        // together with the voice call entry.
        if (LowSystemVersionUtil.isSupportedVersion(device)){
            ctlVoiceCall.setVisibility(View.VISIBLE);
            line01.setVisibility(View.VISIBLE);
        }else {
            ctlVoiceCall.setVisibility(View.GONE);
            line01.setVisibility(View.GONE);
        }
    }

    private void showMusicAction(Action action) {
        updateItemState(tvMusicTitle, tvMusicValue, true);
        updateItemState(tvVoiceCallTitle, tvVoiceCallValue, false);

        String value = action.getActionName();
        tvMusicValue.setText(value);
    }

    private void showVoiceCallAction(Action action) {
        updateItemState(tvMusicTitle, tvMusicValue, false);
        updateItemState(tvVoiceCallTitle, tvVoiceCallValue, true);

        String value = action.getActionName();
        String floorAndRoomName = "";
        String deviceName = "";
        // For a voice intercom, the action name is replaced by the "call" string followed by the
        // target device's floor and room and its name; if the device id is not found, both parts
        // stay empty and the text becomes the call string followed by two spaces.
        if (BindActionUtil.isVoiceIntercom(action)) {
            Device device = DeviceDao.getInstance().getDeviceById(action.getDeviceId());
            if (device != null) {
                floorAndRoomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), familyId);
                deviceName = device.getDeviceName();
            }
            value = getString(R.string.call) + " " + floorAndRoomName + " " + deviceName;
        }
        tvVoiceCallValue.setText(value);
    }

    /**
     * The selected state drives the styling of both texts, and the value text is visible only
     * while its entry is selected.
     */
    private void updateItemState(TextView title, TextView value, boolean state) {
        title.setSelected(state);
        value.setSelected(state);
        if (state) {
            value.setVisibility(View.VISIBLE);
        } else {
            value.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ctl_music)
    public void onClickMusic() {
        queryMusicStatus();
    }

    /**
     * 查询音乐服务器状态
     */
    private void queryMusicStatus() {
        // Nothing happens when there is no device.
        if (device != null) {
            MusicStatus musicStatus = MusicStatusCache.getStatus(device.getUid());
            // A cached status is handled at once, with no progress bar; only a cache miss queries
            // the server.
            if (musicStatus == null) {
                nar.showLoadProgressBar();
                new MusicServiceStatusQueryRequest(device.getUid()).setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
                    @Override
                    public void onSuccess(HttpResult<List<MusicStatus>> httpResult) {
                        // The reply can arrive after the fragment has left, so no views are
                        // touched in that case.
                        if (isDetached() || isRemoving()) {
                            Logger2.getLogger().d("Activity maybe destroy.");
                            return;
                        }
                        nar.cancelLoadProgressBar(true);
                        if (httpResult != null) {
                            MusicServiceStatus queryData = new MusicServiceStatus();
                            queryData.setData(httpResult.getData());
                            // Only entries whose uid matches this device are considered; the first
                            // one with status 0, 1 or 2 is handled and ends the callback. An empty
                            // list, or one with no matching entry, falls through to the "not
                            // enabled" toast. For example, a list with a matching entry of status
                            // 5 also ends at that toast.
                            if(queryData.getErrorCode() == 0){
                                List<MusicStatus> list = queryData.getData();
                                if(CollectionUtils.isNotEmpty(list)){
                                    for(MusicStatus status : list){
                                        if(device.getUid().equals(status.getUid())){
                                            if(handleMusicStatus(status)){
                                                return;
                                            }
                                        }
                                    }
                                }
                                ToastUtil.showToastResId(R.string.no_enable_music_server_mixpad);
                            }else {
                                Logger2.getLogger().e("errorMessage:" + queryData.getErrorMessage());
                            }
                        } else {
                            Logger2.getLogger().d("httpResult is null");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        Logger2.getLogger().d("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + msg);
                        // The progress bar is cancelled only while the fragment is still attached,
                        // but the error toast is shown either way.
                        if (!isDetached() && !isRemoving()) {
                            nar.cancelLoadProgressBar(true);
                        }
                        ToastUtil.showErrorCode(errorCode);
                    }
                }).request();
            } else {
                handleMusicStatus(musicStatus);
            }
        }
    }

    /**
     * Returns true when the status is one of the three known codes and the user got a response
     * (picker or toast); returns false for null or any other code, so the query callback can fall
     * back to its own toast.
     */
    private boolean handleMusicStatus(MusicStatus musicStatus) {
        boolean success = false;
        if(musicStatus != null){
            int musicServiceStatus = musicStatus.getStatus();
            success = true;
            // 1: service active, 2: expired, 0: not enabled
            if (musicServiceStatus == 1) {
                openMusicAction();
            } else if (musicServiceStatus == 2) {
                ToastUtil.showToastResId(R.string.mixpad_music_service_has_expired);
            } else if (musicServiceStatus == 0) {
                ToastUtil.showToastResId(R.string.no_enable_music_server_mixpad);
            } else {
                success = false;
            }
        }
        return success;
    }

    private void openMusicAction() {
        // The fragment's own arguments bundle is reused, so the "action" entry is carried over to
        // the picker and "device" is set from the inherited field.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putSerializable("device", device);
        NewBaseFragment fragment = new SelectMusicActionFragment();
        fragment.setArguments(arguments);
        startFragment(fragment);
    }

    @OnClick(R.id.ctl_voice_call)
    public void onClickVoiceCall(View view) {
        openVoiceCallAction();
    }

    /**
     * Unlike music, no service status check is made before opening the picker.
     */
    private void openVoiceCallAction() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putSerializable("device", device);
        NewBaseFragment fragment = new SelectVoiceCallActionFragment();
        fragment.setArguments(arguments);
        startFragment(fragment);
    }
}
