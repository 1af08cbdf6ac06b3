/*
 * Lets a user pick which rooms of a family a member may see, where a checked row means visible.
 * The intent carries the opposite: the ids of rooms kept from the member. onCreate loads the
 * family's rooms and checks every room not in that list. Pressing save either returns the
 * unchecked rooms at once or, for select type 2, sends one modifyAuthorityRoom request per changed
 * room and finishes once every answer is in. pendingSaves and saveFailed are shared between the
 * sending loop and the model's callback.
 */
package com.zenlavex.homemate.user.family.authority.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.AuthorityRoomModel;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of a family (family_id_key) that a member may see, checked in a list; those of
 * family_authroity_room_list_key (ids of the rooms kept from the member, isAuthorized 0) start
 * unchecked, as the device screen takes that list. Select type 1 (a new member's invite) hands the
 * unchecked rooms back (family_authroity_room_list_key, the Room list, sent as not authorized);
 * select type 2 (a member of the family, userId) saves each room whose check changed, and then
 * hands the unchecked room ids back.
 */
public class RoomAuthoritySettingActivity extends BaseActivity {

    private static final int SELECT_TYPE_SAVE = 2;

    private ListView roomListView;
    private List<Room> rooms;
    /**
     * Ids of rooms unchecked at the start; compared with the rows again at save time to find
     * changes.
     */
    private List<String> initialRoomIds;
    private int selectType;
    private String memberUserId;
    private String authorityFamilyId;
    private AuthorityRoomModel authorityRoomModel;
    /**
     * Requests sent and not yet answered; handleResult counts it down.
     */
    private int pendingSaves;
    private boolean saveFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_select);
        ((NavigationBar) findViewById(R.id.navigationBar)).setCenterTitleText(getString(R.string.family_authority_room));
        Intent intent = getIntent();
        authorityFamilyId = intent.getStringExtra("family_id_key");
        memberUserId = intent.getStringExtra("userId");
        selectType = intent.getIntExtra("room_authroity_select_type_type", 1);
        Serializable selected = intent.getSerializableExtra("family_authroity_room_list_key");
        initialRoomIds = new ArrayList<>();
        // An extra that is not a List counts as no kept rooms, so every room starts checked; null
        // items are skipped and the others are turned into strings.
        if (selected instanceof List) {
            for (Object id : (List<?>) selected) {
                if (id != null) {
                    initialRoomIds.add(String.valueOf(id));
                }
            }
        }
        findViewById(R.id.save_btn).setOnClickListener(this);
        rooms = RoomDao.getInstance().listRoomsByFamily(authorityFamilyId);
        // A null result becomes an empty list, which shows the empty view.
        if (rooms == null) {
            rooms = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        for (Room room : rooms) {
            names.add(room.getRoomName());
        }
        roomListView = (ListView) findViewById(R.id.authority_lv);
        roomListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        roomListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < rooms.size(); i++) {
            // Row positions follow the rooms list, so row i of the ListView is rooms.get(i).
            roomListView.setItemChecked(i, !initialRoomIds.contains(rooms.get(i).getRoomId()));
        }
        findViewById(R.id.emptyView).setVisibility(rooms.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.save_btn) {
            return;
        }
        if (selectType == SELECT_TYPE_SAVE) {
            saveAuthority();
        } else {
            // Type 1 returns the unchecked rows as Room objects, while type 2 returns their ids.
            ArrayList<Room> keptRooms = new ArrayList<>();
            for (int i = 0; i < rooms.size(); i++) {
                if (!roomListView.isItemChecked(i)) {
                    keptRooms.add(rooms.get(i));
                }
            }
            Intent data = new Intent();
            data.putExtra("family_authroity_room_list_key", keptRooms);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * One request a changed room (authority 1 granted, 0 taken back); the screen closes when all
     * have answered, unless one failed.
     */
    private void saveAuthority() {
        if (authorityRoomModel == null) {
            authorityRoomModel = new AuthorityRoomModel() {
                @Override
                public void handleResult(BaseEvent event) {
                    // Each answer counts down; a failure is remembered and its code shown, with 1
                    // used when there is no event.
                    pendingSaves--;
                    if (event == null || event.getResult() != 0) {
                        saveFailed = true;
                        ToastUtil.showErrorCode(event == null ? 1 : event.getResult());
                    }
                    // The dialog closes only after the last answer; after any failure the screen
                    // stays open so the user can retry.
                    if (pendingSaves <= 0) {
                        dismissDialog();
                        if (!saveFailed) {
                            finishWithKeptIds();
                        }
                    }
                }
            };
        }
        // Reset on each save press, so an earlier failure does not block a later attempt.
        saveFailed = false;
        pendingSaves = 0;
        for (int i = 0; i < rooms.size(); i++) {
            String roomId = rooms.get(i).getRoomId();
            boolean checked = roomListView.isItemChecked(i);
            // A room started checked exactly when its id was absent from the kept list, so checked
            // equal to contains means the state changed. For example, a kept room that is now
            // checked gives true == true and sends authority 1.
            if (checked == initialRoomIds.contains(roomId)) {
                pendingSaves++;
                authorityRoomModel.modifyAuthorityRoom(memberUserId, authorityFamilyId, roomId, checked ? 1 : 0);
            }
        }
        // With no changes, the screen finishes at once without a dialog.
        if (pendingSaves == 0) {
            finishWithKeptIds();
        } else {
            showDialog();
        }
    }

    /**
     * For type 2 the result is the ids of the rooms now unchecked, the same form as the list
     * received.
     */
    private void finishWithKeptIds() {
        ArrayList<String> keptIds = new ArrayList<>();
        for (int i = 0; i < rooms.size(); i++) {
            if (!roomListView.isItemChecked(i)) {
                keptIds.add(rooms.get(i).getRoomId());
            }
        }
        Intent data = new Intent();
        data.putExtra("family_authroity_room_list_key", keptIds);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authorityRoomModel != null) {
            // Cancels the model's request when the screen is destroyed.
            authorityRoomModel.cancelRequest();
        }
    }
}
