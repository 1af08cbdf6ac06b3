/*
 * Lets the user pick a room, with one ViewPager page per floor and a tab strip above them, and
 * returns the chosen floor's rooms plus the tapped index as its result. It starts
 * SelectRoomPresenter with the room passed in it_room and registers itself as that presenter's
 * callback. onRoomsLoaded then builds or refreshes the FloorPagerAdapter and moves to the given
 * floor, while onRoomsEmpty hides the pager and tabs. Each SelectRoomFragment calls
 * finishWithRooms when a room is tapped. Back, the left bar action and finishWithRooms close with
 * the top_2_bottom_out animation, while the right bar action opens RoomManagerActivity instead.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerActivity;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desription:选择区域
 */
public class SelectRoomActivity extends BaseActivity implements RoomSelectContract.OnFloorRoomsResultListener,
        ViewPager.OnPageChangeListener {

    private NavigationBar navigationBar;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private FloorPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private SelectRoomPresenter presenter;
    /**
     * floorIndex and roomIndex hold the last values given to onRoomsLoaded, and a roomIndex of -1
     * means no room is preselected.
     */
    private int floorIndex = 0;
    private int roomIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_room);
        StatusBarHelper.setTransparentStatusBar(this);
        initViews();
        initData();
    }


    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        viewPager = (ViewPager) findViewById(R.id.rooms_vp);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_psts);
    }

    private void initData() {
        // Missing default room images are prepared on a worker thread, and the screen does not
        // wait for that to finish.
        if (!RoomImageUtil.hasAllRoomImages()) {
            ExecutorManager.getInstance().submitWorkTask(new Runnable() {
                @Override
                public void run() {
                    RoomImageUtil.initDefaultGallery();
                }
            });
        }
        fragmentManager = getSupportFragmentManager();
        // The caller's room, or null when it_room is absent, is handed to the presenter that has
        // this activity as its callback.
        Room selectedRoom = (Room) getIntent().getSerializableExtra("it_room");
        presenter = new SelectRoomPresenter().setCallback(this);
        presenter.validateRoom(selectedRoom);
        initListeners();
    }

    private void initListeners() {
        // A click anywhere on the navigation bar view is routed to the same handler as the left
        // bar action.
        navigationBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBarLeftClick(v);
            }
        });
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    public void onRoomsLoaded(List<Floor> floors, Room selectedRoom, int floorIndex, int roomIndex) {
        this.floorIndex = floorIndex;
        this.roomIndex = roomIndex;
        // The adapter and tab strip are set up only on the first load. Later calls replace the
        // floor list but keep the floor and room indexes the adapter was built with, and tab
        // visibility stays as first set.
        if (pagerAdapter == null) {
            pagerAdapter = new FloorPagerAdapter(fragmentManager, floors, this.floorIndex, this.roomIndex);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager, this.floorIndex);
            if (null != floors) {
                if (floors.size() > 1) {
                    // Keeps every floor page alive; for example, 3 floors give a limit of 2, so no
                    // floor page is destroyed while swiping.
                    viewPager.setOffscreenPageLimit(floors.size() - 1);
                    tabStrip.setVisibility(View.VISIBLE);
                } else {
                    tabStrip.setVisibility(View.GONE);
                }
            }
        } else {
            pagerAdapter.setFloors(floors);
        }
        // Both paths end by smoothly moving to the stored floor.
        viewPager.setCurrentItem(this.floorIndex, true);
    }

    @Override
    public void onRoomsEmpty() {
        tabStrip.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    public void finishWithRooms(List<Room> rooms, int index) {
        // Copied into an ArrayList so it can go into the Intent as a Serializable extra; a null
        // list gives an empty result list.
        ArrayList<Room> finalRooms = new ArrayList<>();
        if (rooms != null) {
            finalRooms.addAll(rooms);
        }
        Intent intent = new Intent();
        intent.putExtra("it_rooms", finalRooms);
        // The index is the tapped position within this floor's room list.
        intent.putExtra("it_selected_index", index);
        setResult(RESULT_OK, intent);
        finish();
        // Called right after finish, so the closing transition has no enter animation and slides
        // this screen out.
        overridePendingTransition(0, R.anim.top_2_bottom_out);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.top_2_bottom_out);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // This only drops the reference; nothing is cancelled on the presenter here.
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
        overridePendingTransition(0, R.anim.top_2_bottom_out);
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        // The right bar action opens room management and closes this picker without the slide-out
        // animation.
        Intent intent = new Intent(this, RoomManagerActivity.class);
        startActivity(intent);
        finish();
    }
}
