/*
 * Drives the voice skill list against the server that HomeData starts. It signs in for real and
 * waits for the connection, then builds ServiceListActitvity and polls until its adapter has rows.
 * Rows are either ThirdPlatList skills, read by skill name, or group headers, read through
 * toString. The expected list therefore mixes header strings and skill names in the order shown.
 * The clicked row's started intent is then used unchanged to build the skill's page, whose buttons
 * are checked once its text has loaded.
 */
package com.zenlavex.homemate.service;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.user.thirdplatform.ThirdPlatInfoAcitvity;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatList;
import com.zenlavex.homemate.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice skills (Me tab): the skills the server offers (cmd 313 "list"), the account's linked ones
 * first, each group under its title; a skill tapped opens its page, which offers to link an
 * unlinked one (and not to unlink it).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceListActitvityTest {

    @Test
    public void listsTheSkillsLinkedFirstAndOpensOne() throws Exception {
        HomeData.signInAndLoad();
        StandInMain standIn = HomeData.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The list is fetched over a logged-in connection, so the login is sent with the MD5
            // of the seed password. The test waits until ReconnectManager reports connected and
            // logged in before building the screen.
            LoginManager.getInstance(app).login(
                    LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            assertTrue(HomeData.await(() -> ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            ServiceListActitvity skills = Robolectric.buildActivity(ServiceListActitvity.class).setup().get();
            ListView list = (ListView) skills.findViewById(R.id.service_list_lv);
            // The adapter can be unset or empty until the server answers, so the wait checks both
            // before any row is read.
            assertTrue(HomeData.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));

            ListAdapter rows = list.getAdapter();
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < rows.getCount(); i++) {
                Object row = rows.getItem(i);
                // Headers are not ThirdPlatList, so their toString is taken as their text and
                // compared with the title strings in the expected list.
                shown.add(row instanceof ThirdPlatList ? ((ThirdPlatList) row).getSkillName() : row.toString());
            }
            assertEquals(Arrays.asList(app.getString(R.string.third_plat_bind), "Voice Helper",
                    app.getString(R.string.third_plat_un_bind), "Home Speaker"), shown);

            // Index 3 is the skill under the second header; clicking the row view from getView
            // uses the row's own click handling rather than the ListView's item listener.
            rows.getView(3, null, list).performClick();
            Intent opened = shadowOf(skills).getNextStartedActivity();
            assertEquals(ThirdPlatInfoAcitvity.class.getName(), opened.getComponent().getClassName());
            // The skill travels as a serializable extra under the page's key; its client id shows
            // the clicked row, not another, was sent.
            assertEquals("skill-home-speaker", ((ThirdPlatList) opened.getSerializableExtra(
                    ThirdPlatInfoAcitvity.THIRDPLATINFOACITVITY_INFO_KEY)).getClientId());
            ThirdPlatInfoAcitvity page = Robolectric.buildActivity(ThirdPlatInfoAcitvity.class, opened).setup().get();
            // The provider text appears only after the page's data loads, so the button checks
            // wait for it.
            assertTrue(HomeData.await(() -> "Example Audio".contentEquals(
                    ((TextView) page.findViewById(R.id.activity_third_plat_info_pis_tv)).getText())));
            assertTrue(page.findViewById(R.id.activity_third_plat_info_bind_btn).isShown());
            assertFalse(page.findViewById(R.id.activity_third_plat_info_un_bind_btn).isShown());
        } finally {
            // Stopped in finally so a failed assert still frees the server for the next test.
            standIn.stop();
        }
    }
}
