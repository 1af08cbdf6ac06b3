/*
 * Shows a checklist of preset rooms built from resource arrays and adds the chosen ones in one
 * request through an AddRoomsModel. Selected rooms are taken from RoomSelectAdapter when the
 * navigation bar's right action is clicked. On success each returned room gets a default image
 * index matched by room type and saved through RoomDao, then the activity finishes with RESULT_OK.
 * A custom-room button opens AddOrModifyRoomActivity with this screen's extras, and a successful
 * result there closes this screen too.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.AddRoomsEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.AddRoomsModel;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BatchAddRoomActivity extends BaseActivity {

    private ListView listView;

    private NavigationBar navigationBar;

    private RoomSelectAdapter adapter;

    private AddRoomsModel presenter;

    /**
     * Parallel by index with roomTypes: buildDefaultRooms pairs entry i of both arrays.
     */
    private String[] roomNames;

    private int[] roomTypes;

    /**
     * Parallel by index with roomTypes; updateRoomImages uses entry i as the image index for type
     * i.
     */
    private int[] roomImageIndexes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_add_room_layout);
        roomNames = getResources().getStringArray(R.array.room_array);
        roomTypes = getResources().getIntArray(R.array.room_type_array);
        roomImageIndexes = getResources().getIntArray(R.array.room_img_index_array);
        listView = (ListView)findViewById(R.id.lVBatchRoom);
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        // The click is handled in this class's onClick override.
        findViewById(R.id.customIv).setOnClickListener(this);
        // The arrays must be loaded first, because buildDefaultRooms reads them.
        adapter = new RoomSelectAdapter(this, buildDefaultRooms(), navigationBar);
        listView.setAdapter(adapter);
        initPresenter();

        // 默认图片不全时在后台初始化默认图库
        if(!RoomImageUtil.hasAllRoomImages()) {
            ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                @Override
                public void run() {
                    RoomImageUtil.initDefaultGallery();
                }
            });
        }else{
            Logger2.getCommLogger().logWarn("");
        }
    }

    private void initPresenter(){
        presenter = new AddRoomsModel(){

            @Override
            public void onAddRoomsResult(BaseEvent baseEvent) {
                // The progress bar started in onBarRightClick is stopped on every result. A
                // success acts only when the event is an AddRoomsEvent, and a failure shows the
                // error code and keeps the screen open.
                navigationBar.cancelLoadProgressBar();
                if(baseEvent.isSuccess()){
                    if(baseEvent instanceof AddRoomsEvent){
                        AddRoomsEvent addRoomsEvent=(AddRoomsEvent)baseEvent;
                        List<Room> rooms = addRoomsEvent.getRooms();
                        updateRoomImages(rooms);
                        setResult(RESULT_OK);
                        finish();
                    }
                }else{
                    ToastUtil.showErrorCode(baseEvent.getResult());
                }
            }

        };
    }

    private void updateRoomImages(List<Room>rooms){
        if(!CollectionUtils.isEmpty((Collection) rooms)){
            for(Room room:rooms){
                // Arrays of different lengths skip the image update for all rooms.
                if(roomTypes != null && roomImageIndexes != null && roomTypes.length == roomImageIndexes.length){
                    int length = roomTypes.length;
                    for(int i=0;i<length;i++){
                        // With types {1, 2} and indexes {5, 7}, a returned room of type 2 gets
                        // imgUrl "7", which is also written to the database by room id.
                        if(roomTypes[i] == room.getRoomType()){
                            room.setImgUrl(roomImageIndexes[i] + "");
                            RoomDao.getInstance().updateImgUrl(room.getImgUrl(), room.getRoomId());
                        }
                    }
                }
            }
        }
    }

    private List<Room> buildDefaultRooms(){
        List<Room> rooms = new ArrayList<>();
        // Arrays of different lengths give an empty list.
        if(roomNames != null && roomTypes != null && roomNames.length == roomTypes.length){
            int length = roomNames.length;
            for(int i=0;i<length;i++){
                Room room = new Room();
                // The id is the position, "0", "1" and so on, used only for the local list.
                room.setRoomId(i +"");
                room.setRoomType(roomTypes[i]);
                room.setRoomName(roomNames[i]);
                rooms.add(room);
            }
        }
        return rooms;
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        List<Room> rooms = adapter.copySelectedRooms();
        // Nothing is sent when no room is selected. Otherwise the progress bar runs until
        // onAddRoomsResult.
        if(!CollectionUtils.isEmpty((Collection) rooms)){
            String familyId = getIntent().getStringExtra("it_floor_id");
            //进行添加房间操作
            presenter.addRooms(userName,familyId,rooms);
            navigationBar.showLoadProgressBar();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.customIv:
                // Selection is cleared before the custom room screen opens.
                adapter.clearSelection();
                Intent intent=new Intent(this,AddOrModifyRoomActivity.class);
                intent.putExtra("family_id_key",getIntent().getStringExtra("family_id_key"));
                intent.putExtra("it_floor_id",getIntent().getStringExtra("it_floor_id"));
                // Floor, sequence and edit type are passed through unchanged; a missing edit type
                // is sent as 0.
                intent.putExtra("it_sequence",getIntent().getIntExtra("it_sequence",0));
                intent.putExtra("it_edit_type",getIntent().getIntExtra("it_edit_type",0));
                startActivityForResult(intent,100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On any return the right action colour is reset: theme colour when rooms are selected,
        // grey when none are.
        if(adapter!=null&&navigationBar!=null){
            List<Room> rooms = adapter.copySelectedRooms();
            int enableColor = ThemeDrawableFactory.getInstance().getFontColor();
            int disableColor =getResources().getColor(R.color.gray_shallow);
            navigationBar.setRightTextColor(rooms.size()>0?enableColor:disableColor);
        }
        // Request 100 is the custom room screen; a successful add there also closes this screen
        // with RESULT_OK.
        if(requestCode==100&&resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
