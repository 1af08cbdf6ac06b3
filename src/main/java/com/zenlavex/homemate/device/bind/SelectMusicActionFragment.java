/*
 * Shows a fixed list of four music actions for the device passed in the fragment arguments. When
 * the user taps one, that Action goes back as the host activity's RESULT_OK result and the
 * activity finishes. createContentView builds the view only once, reads the "device" and "action"
 * arguments, builds the actions and hands them to MusicActionAdapter together with the current
 * action.
 */
package com.zenlavex.homemate.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.bind.adapter.MusicActionAdapter;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class SelectMusicActionFragment extends NewBaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.lv_action)
    ListView lvMusicAction;

    private MusicActionAdapter actionAdapter;

    private List<Action> musicActions = new ArrayList<>();
    private Device device;
    private Action action;


    @Override
    protected View createContentView() {
        // The view and adapter are built only while contentView is null. Any later call returns
        // the existing contentView.
        if (contentView == null) {
            View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_select_music_action, null);
            ButterKnife.bind(this, view);
            // Both arguments are read before loadActions runs, because createAction uses the
            // device's id and uid.
            device = (Device) getArguments().getSerializable("device");
            action = (Action) getArguments().getSerializable("action");
            loadActions();
            actionAdapter = new MusicActionAdapter(getActivity(), musicActions, action);
            lvMusicAction.setAdapter(actionAdapter);
            lvMusicAction.setOnItemClickListener(this);
            return view;
        }
        return contentView;
    }

    /**
     * The order in which the actions are added is the order of the rows in the list. Each row is
     * an Action with type, delay and sDelay all set to 0.
     */
    private void loadActions() {
        Action v1Action = createAction("mixpad card", 0x01, 0, 0, 0, getResources().getString(R.string.music_player));
        Action playPauseAction = createAction("song control", 12, 0, 0, 0, getResources().getString(R.string.play_pause));
        Action nextAction = createAction("song control", 6, 0, 0, 0, getResources().getString(R.string.song_pre));
        Action preAction = createAction("song control", 7, 0, 0, 0, getResources().getString(R.string.song_next));

        musicActions.add(v1Action);
        musicActions.add(playPauseAction);
        musicActions.add(nextAction);
        musicActions.add(preAction);

    }

    private Action createAction(String cmd, int obj, int type, int delay, int sDelay, String name) {
        // Uses an empty device id when device is null. The uid line below still calls the device,
        // and the display name goes into both actionName and name.
        Action action = new Action(device != null ? device.getDeviceId() : "", cmd, obj, type, delay, sDelay, name);
        action.setUid(device.getUid());
        action.setActionName(name);
        action.setName(name);
        return action;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's Action is returned as it is under "action", and the host activity finishes
        // right after setResult.
        Action item = (Action) actionAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("action", item);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
