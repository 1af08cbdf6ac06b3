/*
 * Shows the rooms of one floor in a two-column grid inside the room picker pager and hands a tap
 * back to the hosting SelectRoomActivity. Its floor and preselected room index come from arguments
 * built by newInstance and read in onCreate. Once the view exists, a RoomIdPresenter is asked for
 * that floor's rooms and answers through onRoomListLoaded. onDestroyView tears down the adapter,
 * touch listener and presenter, and the next onCreateView and onViewCreated build them again.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.roomfloor.touch.AbstractItemTapListener;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * description:选择区域显示的item
 */
public class SelectRoomFragment extends Fragment implements RoomSelectContract.OnRoomsLoadedListener {

    private Floor floor;
    private RecyclerView recyclerView;
    private List<Room> rooms;
    private RoomSelectAdapter roomAdapter;
    private AbstractItemTapListener itemClickListener;
    private RecyclerView.ItemDecoration decoration;
    private RoomIdPresenter presenter;
    /**
     * -1 is the default when the argument is missing and means there is no room to scroll to.
     */
    private int selectedIndex = -1;
    private TextView emptyView;

    public SelectRoomFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_room, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rooms_rv);
        emptyView = (TextView) rootView.findViewById(R.id.empty_tv);
        roomAdapter = new RoomSelectAdapter(getActivity(), selectedIndex);
        recyclerView.setAdapter(roomAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        itemClickListener = new AbstractItemTapListener(recyclerView) {
            @Override
            public void onItemTap(RecyclerView.ViewHolder holder) {
                // Taps count only after a non-empty room list has arrived, because rooms stays
                // null until then; a -1 position is a holder no longer bound. The host activity
                // must be a SelectRoomActivity for the cast below.
                if (rooms != null && holder.getAdapterPosition() > -1) {
                    ((SelectRoomActivity) getActivity()).finishWithRooms(rooms, holder.getAdapterPosition());
                }
            }

            @Override
            public void onEmptyAreaTap() {

            }
        };
        recyclerView.addOnItemTouchListener(itemClickListener);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new RoomIdPresenter(getActivity()).setCallback(this);
        // floor must be non-null here, since its id is read directly.
        presenter.onFloorSelected(floor.getFloorId());
    }

    /**
     * The floor and index travel in the arguments Bundle, so readArguments finds them again when
     * the pager recreates the fragment from saved state.
     */
    public static SelectRoomFragment newInstance(Floor floor, int index) {
        SelectRoomFragment fragment = new SelectRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("it_floor", floor);
        bundle.putInt("it_selected_index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readArguments() {
        floor = (Floor) getArguments().getSerializable("it_floor");
        selectedIndex = getArguments().getInt("it_selected_index", -1);
    }

    @Override
    public void onRoomListLoaded(List<Room> roomList) {
        // roomList must not be null. An empty list shows the empty text and leaves any earlier
        // rooms and adapter contents in place.
        if (roomList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            rooms = roomList;
            roomAdapter.setRooms(rooms);
            // For example, a selectedIndex of 4 scrolls item 4 into view, while -1 skips
            // scrolling.
            if (selectedIndex >= 0) {
                recyclerView.getLayoutManager().scrollToPosition(selectedIndex);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (roomAdapter != null) {
            // The adapter and touch listener go with the view, and the presenter is released too;
            // a new one is made in the next onViewCreated.
            roomAdapter.clearCache();
            roomAdapter = null;
        }
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(decoration);
            recyclerView.removeOnItemTouchListener(itemClickListener);
        }
        decoration = null;
        itemClickListener = null;
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }
}
