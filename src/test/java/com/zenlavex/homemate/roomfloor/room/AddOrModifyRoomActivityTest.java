/*
 * Drives AddOrModifyRoomActivity on a room from HomeData's loaded data. The tests open the
 * picture-source sheet, pick a source by clicking its list row, and then check the activity that
 * is started. The first test feeds the gallery's result back and saves, reading the stored picture
 * from RoomDao. The last test checks that DefaultGalleryActivity lays out its grid past the first
 * row. The list helper finds the sheet's ListView inside the dialog's decor view.
 */
package com.zenlavex.homemate.roomfloor.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.roomfloor.room.gallery.DefaultGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A room's picture: the picture source chosen on the room's sheet closes the sheet, and the
 * picture picked there is the room's once it is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AddOrModifyRoomActivityTest {
    /**
     * A room id from the loaded home data, looked up through RoomDao in place of a room built in
     * the test.
     */
    private static final String BEDROOM_ID = "r0000000000000000000000000000002";

    @Test
    public void pictureChosenOnTheSheetIsTheRoomsOnceSaved() throws Exception {
        HomeData.signInAndLoad();
        Room bedroom = RoomDao.getInstance().findRoomById(BEDROOM_ID);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrModifyRoomActivity.class)
                .putExtra("it_edit_type", 11).putExtra("it_room", bedroom);
        AddOrModifyRoomActivity activity = Robolectric.buildActivity(AddOrModifyRoomActivity.class, intent).setup().get();
        activity.findViewById(R.id.room_img_rl).performClick();
        // The sheet is taken from ShadowDialog as the latest dialog shown, since the test holds no
        // reference to it.
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        ListView sources = list(sheet.getWindow().getDecorView());
        // The row is matched by its string resource rather than by position, so a change in the
        // sources' order doesn't change which row is clicked.
        for (int i = 0; i < sources.getAdapter().getCount(); i++) {
            View row = sources.getAdapter().getView(i, null, sources);
            if (activity.getString(R.string.floor_upload_image_from_1).contentEquals(((TextView) row).getText())) {
                sources.performItemClick(row, i, i);
            }
        }
        assertFalse(sheet.isShowing());
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // This stands in for the gallery returning RESULT_OK with the picked picture's path. The
        // same "3" must come back as the room's imgUrl after saving.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("it_room_image_path", "3"));
        activity.findViewById(R.id.save_tv).performClick();
        // The activity finishes only after the save, so waiting for isFinishing makes the RoomDao
        // read below see the update.
        assertTrue(HomeData.await(activity::isFinishing));
        assertEquals("3", RoomDao.getInstance().findRoomById(BEDROOM_ID).getImgUrl());
    }

    /** Take photo on the sheet, once the camera is allowed, hands the camera a file of the app to write the picture into. */
    @Test
    public void takePhotoOpensTheCameraWithTheFileToWrite() throws Exception {
        HomeData.signInAndLoad();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrModifyRoomActivity.class)
                .putExtra("family_id_key", HomeData.FAMILY_ID).putExtra("it_edit_type", 11)
                .putExtra("it_room", RoomDao.getInstance().findRoomById(BEDROOM_ID));
        AddOrModifyRoomActivity activity = Robolectric.buildActivity(AddOrModifyRoomActivity.class, intent).setup().get();
        activity.findViewById(R.id.room_img_rl).performClick();
        ListView sources = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Row 1 is clicked by position, not by its text.
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        // The grant callback is called directly in place of the system's permission dialog, which
        // the test can't answer.
        activity.showPermissionGranted(android.Manifest.permission.CAMERA);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue(camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT) != null);
    }

    /** The default pictures' grid shows its rows one under another, so the second row's pictures are on the screen. */
    @Test
    public void defaultPicturesPastTheFirstRowAreOnTheScreen() throws Exception {
        HomeData.signInAndLoad();
        DefaultGalleryActivity gallery = Robolectric.buildActivity(DefaultGalleryActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) gallery.findViewById(R.id.background_rv);
        // findViewByPosition returns null for a position that was not laid out.
        // getGlobalVisibleRect is false when no part of the view is on screen, so both conditions
        // are needed.
        View fourth = grid.getLayoutManager().findViewByPosition(3);
        assertTrue(fourth != null && fourth.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    /**
     * A depth-first search that returns the first ListView found under view, itself included, or
     * null if there is none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
