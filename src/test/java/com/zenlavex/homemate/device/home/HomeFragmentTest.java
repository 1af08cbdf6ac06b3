package com.zenlavex.homemate.device.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab of MainActivity: the signed-in family's rooms and devices, and the way to add one. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        // The bottom bar's tabs as GetAppInfo saves them from the server's app info.
        new AppNaviTabDao().saveAll(JsonDataParser.parseAppNaviTabs(new JSONArray()
                .put(new JSONObject().put("naviTabId", "tab1").put("factoryId", AppConstants.APP_SOURCE)
                        .put("sequence", 0).put("verCode", 0).put("viewId", "id|home_default"))));
    }

    @Test
    public void homeTabShowsTheRoomsDevices() throws Exception {
        HomeData.keepRoomImages();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // The skeleton layout leaves the room pager no height, so its pages are laid out here
        // at a phone's size.
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.devicesViewPager);
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, 480, 1600);
            collect(page, texts);
        }
        assertTrue(texts.toString(), texts.contains("Living room") && texts.contains("Ceiling light"));
        activity.findViewById(R.id.addDeviceImageView).performClick();
        assertEquals(DeviceAddListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
