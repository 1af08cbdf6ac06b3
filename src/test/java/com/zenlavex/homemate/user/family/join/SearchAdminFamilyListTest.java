package com.zenlavex.homemate.user.family.join;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.smarthome.gynoid.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** Searching an admin by e-mail lists the admin's families, each with the admin's e-mail. */
@RunWith(RobolectricTestRunner.class)
public class SearchAdminFamilyListTest {

    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        LoginActivityTest.pointAtClosedPort();
    }

    @Test
    public void emailSearchShowsAdminEmail() {
        SearchAdminFamilyListActivity activity = Robolectric.buildActivity(SearchAdminFamilyListActivity.class)
                .setup().get();
        ((EditText) activity.findViewById(R.id.input_search_admin_acount)).setText("owner@example.com");
        activity.findViewById(R.id.search_image).performClick();

        Family family = new Family();
        family.setFamilyId("fam-9");
        family.setFamilyName("Lake house");
        family.setPhone("13800000000");
        family.setEmail("owner@example.com");
        activity.showSearchResults(Collections.singletonList(family));

        ListView list = (ListView) activity.findViewById(R.id.familysearchList);
        TextView admin = (TextView) list.getAdapter().getView(0, null, new FrameLayout(activity))
                .findViewById(R.id.memberName);
        assertEquals(activity.getString(R.string.family_type_admin) + "owner@example.com", admin.getText().toString());
    }
}
