/*
 * Drives the personal-centre settings screens under Robolectric. Each test builds an activity with
 * setup(), taps views by resource id, and then checks one of four things: which marks are visible,
 * what was saved to preferences, which intents were started, or how the views are nested. Started
 * screens are not launched for real. The test reads each recorded intent and builds the next
 * activity from it.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.prefs.LanguagePrefs;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicServiceActivity;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.smarthome.gynoid.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The settings pages of the personal centre: language, about, app services, store, music service. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        LoginActivityTest.pointAtClosedPort();
    }

    /** A language row is marked when chosen, and saving stores its code. */
    @Test
    public void chosenLanguageIsSaved() {
        // setup() takes the activity through create, start and resume, so its rows exist and
        // accept clicks.
        LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_set_language_fr).performClick();
        // Choosing French must show its check mark. The English mark must then not be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_set_language_fr).getVisibility());
        assertFalse(activity.findViewById(R.id.iv_set_language_en).getVisibility() == View.VISIBLE);

        // ClickUtil is reset just before the save tap, as before every tap in these tests that
        // must reach its listener.
        ClickUtil.reset();
        // The bar's right-button handler is called directly with the navigation bar view, not
        // through a click on one of its children.
        activity.onBarRightClick(activity.findViewById(R.id.navigationBar));
        // Reading the code back from LanguagePrefs for the application shows that the choice was
        // stored, not merely marked on screen.
        assertEquals("fr", LanguagePrefs.getLanguage(RuntimeEnvironment.getApplication()));
    }

    /**
     * About (with the app's version from its manifest), app services, the store and the music
     * service open with their starters' extras.
     */
    @Test
    public void settingsPagesOpen() {
        // StoreActivity takes its title and URL from these extras. The URL points at port 1 on
        // loopback.
        Intent store = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)
                .putExtra("webTitle", "Store").putExtra("webURL", "http://127.0.0.1:1/store");
        // The music page gets a Device with an id and uid, a status of 1 and an expiry time of 0
        // as a long.
        Device mixpad = new Device();
        mixpad.setDeviceId("mixpad-1");
        mixpad.setUid("uid-1");
        Intent music = new Intent(RuntimeEnvironment.getApplication(), MusicServiceActivity.class)
                .putExtra("device", mixpad).putExtra("MUSIC_STATUS", 1).putExtra("MUSIC_EXPIRE_TIME", 0L);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Every screen gets the same two checks: it is not finishing after setup, and it has a
        // content view. The class name labels any failure.
        for (Activity activity : new Activity[]{
                about,
                Robolectric.buildActivity(AppServiceActivity.class).setup().get(),
                Robolectric.buildActivity(StoreActivity.class, store).setup().get(),
                Robolectric.buildActivity(MusicServiceActivity.class, music).setup().get()}) {
            assertFalse(activity.getClass().getSimpleName(), activity.isFinishing());
            assertNotNull(activity.findViewById(android.R.id.content));
        }
        // The expected text must match the version of the build under test, so changing the app
        // version means changing this string.
        assertEquals("V4.1.0.313", ((TextView) about.findViewById(R.id.versionTextView)).getText().toString());
    }

    /** Me -> Help center (or Online store): back, close, title and spinner share one bar over the page. */
    @Test
    public void storePageKeepsItsButtonsAndTitleInOneBar() {
        Intent help = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)
                .putExtra("webTitle", "Help center").putExtra("webURL", "http://127.0.0.1:1/help");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, help).setup().get();
        // Runs the main-thread work that was queued during setup before the bar is inspected.
        shadowOf(getMainLooper()).idle();
        // The title's parent is taken as the bar. Back, close and the spinner must have that exact
        // parent, not a nested or sibling layout.
        View bar = (View) store.findViewById(R.id.title_text).getParent();
        for (int id : new int[]{R.id.back_image_icon, R.id.close_image_icon, R.id.load_progress_icon}) {
            assertSame(bar, store.findViewById(id).getParent());
        }
        // The bar must be exactly as tall as the bar_height dimension, converted to pixels.
        assertEquals(store.getResources().getDimensionPixelSize(R.dimen.bar_height), bar.getHeight());
    }

    /** The account page's third-party row lists the services; an unbound one opens its binding page. */
    @Test
    public void thirdPartyBindingOpensFromAccountPage() {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        ClickUtil.reset();
        // The shadow records the started intent instead of launching it, so the next screen is
        // built from that same intent.
        user.findViewById(R.id.userThirdLayout).performClick();
        Intent thirdIntent = shadowOf(user).getNextStartedActivity();
        assertEquals(UserThirdActivity.class.getName(), thirdIntent.getComponent().getClassName());

        UserThirdActivity third = Robolectric.buildActivity(UserThirdActivity.class, thirdIntent).setup().get();
        // Taps the row with id qqRelativeLayout on the third-party page.
        third.findViewById(R.id.qqRelativeLayout).performClick();
        Intent info = shadowOf(third).getNextStartedActivity();
        assertEquals(UserThirdInfoActivity.class.getName(), info.getComponent().getClassName());
        // That row sends register_type 2 and no third_account extra, which is the path for a
        // service with no bound account.
        assertEquals(2, info.getIntExtra("register_type", -1));
        assertNull(info.getSerializableExtra("third_account"));
        // The binding page must accept that intent and must not finish itself during setup.
        assertFalse(Robolectric.buildActivity(UserThirdInfoActivity.class, info).setup().get().isFinishing());
    }
}
