/*
 * Covers the family details screen and the pages it leads to, each driven under Robolectric.
 * ownFamily saves a family owned by the given user and makes it current, and details() opens
 * NewFamilyDetailsActivity on it. Most tests then tap a row, take the started intent, build the
 * next activity from it, and feed server replies into private request objects reached through
 * field(). The push-notice tests build a FamilyDeletedPushMsg and let InfoPushPresenter start the
 * notice activity. They then dismiss its dialog and idle the main looper so the follow-up work
 * runs. The QR test decodes the generated bitmap with ZXing and checks the family id in its JSON.
 */
package com.zenlavex.homemate.user.family;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.user.family.location.OverseaFamilyMapActivity;
import com.zenlavex.homemate.user.family.position.FamilyMapActivity;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.infopush.InfoPushPresenter;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyDeletedPushMsg;
import com.zenlavex.homemate.model.family.FamilyInfoModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.zenlavex.homemate.user.family.details.modify.FamilyNameModifyActivity;
import com.zenlavex.homemate.user.family.detailsnew.FamilyLeaveTest;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.smarthome.gynoid.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A family's own pages, from its details: renaming it, its QR code (which the join page reads back
 * to the family id), its place on the map, and the notice shown when the account was taken out
 * of it.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyScreensTest {

    /**
     * Shared one-time setup from LoginActivityTest, run before the first test of this class.
     */
    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        LoginActivityTest.pointAtClosedPort();
    }

    /**
     * Uses getDeclaredField on the object's runtime class, so only fields declared on that class
     * itself are found. An inherited field throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The signed-in userId's own family, the current one. */
    private static Family ownFamily(String userId, String familyId) {
        Application app = RuntimeEnvironment.getApplication();
        // The current user id is set first, so the family saved below belongs to the signed-in
        // account.
        UserAccountStore.setCurrentUserId2(app, userId);
        Family family = new Family();
        family.setFamilyId(familyId);
        family.setFamilyName("Lake house");
        // Sets creator and userid both to userId, with user type 0.
        family.setCreator(userId);
        family.setUserType(0);
        family.setUserid(userId);
        // The family must be stored and made current before details() opens its page.
        FamilyDao.getInstance().saveBo(family);
        FamilyManager.setCurrentFamilyId(familyId);
        return family;
    }

    /**
     * The family travels to the details page as the family_key extra.
     */
    private static NewFamilyDetailsActivity details(Family family) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class)
                .putExtra("family_key", family);
        return Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void renamedFamilyIsShownOnItsDetails() throws Exception {
        NewFamilyDetailsActivity details = details(ownFamily("user-r", "fam-r"));
        ClickUtil.reset();
        details.findViewById(R.id.info_family_name_layout).performClick();
        Intent renameIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(FamilyNameModifyActivity.class.getName(), renameIntent.getComponent().getClassName());

        FamilyNameModifyActivity rename = Robolectric.buildActivity(FamilyNameModifyActivity.class, renameIntent).setup().get();
        Button save = (Button) rename.findViewById(R.id.saveButton);
        // Saving the name while it is still unchanged must finish the page at once.
        save.performClick();
        assertTrue("an unchanged name sends nothing", rename.isFinishing());

        // A fresh activity is built from the same intent, because the first one has already
        // finished.
        rename = Robolectric.buildActivity(FamilyNameModifyActivity.class, renameIntent).setup().get();
        ((TextView) rename.findViewById(R.id.input_family_nickname_edit)).setText("Cabin");
        rename.findViewById(R.id.saveButton).performClick();
        // The reply handler sits two private fields deep: the page's presenter, and then that
        // presenter's request.
        FamilyInfoModel model = (FamilyInfoModel) field(field(rename, "presenter"), "request");
        // A non-zero last argument, 12, gives the generic modify-failure toast and leaves the page
        // open. The following reply with 0 then sets RESULT_OK.
        model.handleResult(new BaseEvent(1, 1L, 12));
        assertEquals(rename.getString(R.string.family_modify_fail), LoginActivityTest.toastText());
        assertFalse(rename.isFinishing());
        model.handleResult(new BaseEvent(1, 1L, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());

        // The rename's result intent is delivered to the details page as if the rename had
        // returned. The page must then show the new name taken from it.
        shadowOf(details).receiveResult(renameIntent, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("Cabin", ((TextView) details.findViewById(R.id.info_family_name)).getText().toString());
    }

    /** An empty name is refused with its hint and leaves no progress spinner over the screen. */
    @Test
    public void emptyFamilyNameLeavesNoSpinner() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyNameModifyActivity.class)
                .putExtra("family_key", ownFamily("user-e", "fam-e"));
        FamilyNameModifyActivity rename = Robolectric.buildActivity(FamilyNameModifyActivity.class, intent).setup().get();
        ((TextView) rename.findViewById(R.id.input_family_nickname_edit)).setText("");
        rename.findViewById(R.id.saveButton).performClick();
        // Advances the main looper two seconds so that any delayed spinner work has run before the
        // fragment lookup.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(rename.getString(R.string.family_modify_hint), LoginActivityTest.toastText());
        // A ProgressDialogFragment left under this tag would cover the screen after the refusal.
        assertNull(rename.getFragmentManager().findFragmentByTag("ProgressDialogFragment"));
    }

    /** The join page, for an account without a home, names its three buttons. */
    @Test
    public void joinPageNamesItsButtons() {
        // Built with no extras. Each of the three buttons must have a non-empty label.
        FamilyJoinActivity join = Robolectric.buildActivity(FamilyJoinActivity.class).setup().get();
        for (int id : new int[]{R.id.create_family, R.id.join_family, R.id.exit_login}) {
            assertFalse(((TextView) join.findViewById(id)).getText().toString().isEmpty());
        }
    }

    @Test
    public void qrCodeHoldsTheFamilyId() throws Exception {
        NewFamilyDetailsActivity details = details(ownFamily("user-q", "fam-q"));
        ClickUtil.reset();
        details.findViewById(R.id.info_family_qrcode_layout).performClick();
        Intent qrIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(FamilyQrCodeActivity.class.getName(), qrIntent.getComponent().getClassName());

        FamilyQrCodeActivity qr = Robolectric.buildActivity(FamilyQrCodeActivity.class, qrIntent).setup().get();
        // The image must hold a BitmapDrawable, or this cast fails.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.createFamilyQRImage)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // getPixels fills ARGB ints row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource expects.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance into black and white for QRCodeReader. decode throws
        // when no code is found, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The decoded text is JSON, and its familyId must be the id of the family shown.
        assertEquals("fam-q", new org.json.JSONObject(text).getString("familyId"));
    }

    /** Taken out of the only family (push infoType 34): the notice deletes it and opens the join page. */
    @Test
    public void removedFromOnlyFamilyOpensJoinPage() throws Exception {
        NewFamilyDetailsActivity home = details(ownFamily("user-x", "fam-x"));
        FamilyDeletedPushMsg push = new FamilyDeletedPushMsg();
        push.setInfoType(34);
        push.setText("You left Lake house");
        push.setJsonData("{\"familyId\":\"fam-x\"}");
        // processData is called after all fields are set and before the message reaches the
        // presenter.
        push.processData();
        new InfoPushPresenter(home).showMessageDialog(push);
        Intent noticeIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(QuitFamilyDialogActivity.class.getName(), noticeIntent.getComponent().getClassName());

        QuitFamilyDialogActivity notice = Robolectric.buildActivity(QuitFamilyDialogActivity.class, noticeIntent).setup().get();
        // The notice shows a dialog when it is created. Dismissing that dialog and idling the
        // looper runs the deletion and navigation checked below.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The family is gone from FamilyDao. With no family left, the join page is the screen that
        // gets started.
        assertNull(FamilyDao.getInstance().findById("fam-x"));
        Intent join = shadowOf(notice).getNextStartedActivity();
        assertEquals(FamilyJoinActivity.class.getName(), join.getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }

    /**
     * The current family deleted (push infoType 33) while another is left: the notice deletes it,
     * signs in again to the other one, and when that sign-in ends it opens the main screen and closes.
     */
    @Test
    public void deletedCurrentFamilyNoticeClosesAfterTheNewSignIn() throws Exception {
        NewFamilyDetailsActivity home = details(ownFamily("user-d", "fam-d1"));
        // A second family for the same user gives the notice somewhere to switch to once fam-d1 is
        // deleted.
        Family other = new Family();
        other.setFamilyId("fam-d2");
        other.setFamilyName("Cabin");
        other.setCreator("user-d");
        other.setUserid("user-d");
        FamilyDao.getInstance().saveBo(other);
        FamilyDeletedPushMsg push = new FamilyDeletedPushMsg();
        push.setInfoType(33);
        push.setText("Lake house was deleted");
        push.setJsonData("{\"familyId\":\"fam-d1\"}");
        push.processData();
        new InfoPushPresenter(home).showMessageDialog(push);
        Intent noticeIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(FamilyDeletedDialogActivity.class.getName(), noticeIntent.getComponent().getClassName());

        FamilyDeletedDialogActivity notice = Robolectric.buildActivity(FamilyDeletedDialogActivity.class, noticeIntent).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FamilyDao.getInstance().findById("fam-d1"));
        // The notice stays open while the new sign-in runs.
        assertFalse(notice.isFinishing());
        // The sign-in goes to a closed port; it ends at the latest with LoginManager's timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        // Only after the sign-in ends is the main screen started and the notice closed.
        assertEquals(MainActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }

    /**
     * The location row takes the tap: the first time it says what the place is for, then, with
     * the location allowed, the map shows the family's saved place.
     */
    @Test
    public void locationRowOpensTheMapWithTheSavedPlace() throws Exception {
        Family family = ownFamily("user-p", "fam-p");
        // The position is JSON with a city and a district. It is saved again so the details page
        // reads it.
        family.setPosition("{\"city\":\"Shenzhen\",\"district\":\"Nanshan\"}");
        FamilyDao.getInstance().saveBo(family);
        // Both location permissions are granted up front, so tapping the row leads to the
        // explanation dialog rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        NewFamilyDetailsActivity details = details(family);
        ClickUtil.reset();
        details.findViewById(R.id.ll_family_position).performClick();
        // The first tap shows an explanation dialog, and the map starts only after its know button
        // is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        FamilyLeaveTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                details.getString(R.string.know)).performClick();
        // HomeData.awaitStarted supplies the intent the map was started with, which is then used
        // to build it.
        FamilyMapActivity map = Robolectric.buildActivity(FamilyMapActivity.class,
                HomeData.awaitStarted(FamilyMapActivity.class)).setup().get();
        // The map shows only the city from the saved position.
        assertEquals("Shenzhen", ((TextView) map.findViewById(R.id.tv_position)).getText().toString());
    }

    /** The saved place and its arrow sit in the location row, which shows and hides them with it. */
    @Test
    public void savedPlaceSitsInTheLocationRow() {
        Family family = ownFamily("user-l", "fam-l");
        family.setPosition("{\"city\":\"Shenzhen\",\"district\":\"Nanshan\"}");
        FamilyDao.getInstance().saveBo(family);
        NewFamilyDetailsActivity details = details(family);
        TextView place = (TextView) details.findViewById(R.id.tv_family_position);
        // The details page joins city and district with one space.
        assertEquals("Shenzhen Nanshan", place.getText().toString());
        View row = details.findViewById(R.id.ll_family_position);
        // The text and its arrow must be direct children of the clickable row, so hiding the row
        // hides them too.
        assertSame(row, place.getParent());
        assertSame(row, details.findViewById(R.id.iv_family_position_arrow).getParent());
    }

    /** The home's name and picture, each with its arrow, sit in the row that opens its page. */
    @Test
    public void nameAndPictureSitInTheirRows() {
        NewFamilyDetailsActivity details = details(ownFamily("user-r", "fam-r"));
        View nameRow = details.findViewById(R.id.info_family_name_layout);
        // Same check for the name row: the name and its arrow must be direct children of the row
        // that opens the rename page.
        assertSame(nameRow, details.findViewById(R.id.info_family_name).getParent());
        assertSame(nameRow, details.findViewById(R.id.info_family_name_arrow).getParent());
        View pictureRow = details.findViewById(R.id.info_family_icon_layout);
        // The picture and its arrow must likewise be direct children of the picture row.
        assertSame(pictureRow, details.findViewById(R.id.info_family_icon).getParent());
        assertSame(pictureRow, details.findViewById(R.id.iv_arrow_icon).getParent());
    }

    /** Outside the China region the location row opens the overseas map; the place found is saved. */
    @Test
    public void overseasFamilySavesItsLocation() throws Exception {
        Family family = ownFamily("user-m", "fam-m");
        // A geofence with latitude, longitude and a radius of 200 is saved with the family before
        // its page opens.
        family.setGeofence("{\"latitude\":\"48.85\",\"longitude\":\"2.35\",\"radius\":200}");
        FamilyDao.getInstance().saveBo(family);
        Account account = new Account();
        account.setUserId("user-m");
        // The account's idc of 500 is the value this test uses for a region outside China.
        account.setIdc(500);
        AccountDao.getInstance().saveBo(account);
        NewFamilyDetailsActivity details = details(family);
        // MultiplePermissionsReport has no public constructor and no public way to add a grant.
        // Both are reached by reflection to build a report with fine location granted.
        Constructor<MultiplePermissionsReport> reportType = MultiplePermissionsReport.class.getDeclaredConstructor();
        reportType.setAccessible(true);
        MultiplePermissionsReport report = reportType.newInstance();
        Method grant = MultiplePermissionsReport.class.getDeclaredMethod("addGrantedPermissionResponse", PermissionGrantedResponse.class);
        grant.setAccessible(true);
        grant.invoke(report, PermissionGrantedResponse.from("android.permission.ACCESS_FINE_LOCATION"));
        // Calling the page's Dexter callback directly skips the real permission request.
        details.onPermissionsChecked(report, false);
        Intent mapIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(OverseaFamilyMapActivity.class.getName(), mapIntent.getComponent().getClassName());

        ActivityController<OverseaFamilyMapActivity> mapScreen = Robolectric.buildActivity(OverseaFamilyMapActivity.class, mapIntent).setup();
        final OverseaFamilyMapActivity map = mapScreen.get();
        // Each poll idles the main looper and then checks whether the map has found an address to
        // save.
        assertTrue(HomeData.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return field(map, "addressInfo") != null;
        }));
        map.findViewById(R.id.right_tv).performClick();
        // Waits until the save has set requestCallback, then answers it with a last argument of 0.
        assertTrue(HomeData.await(() -> field(map, "requestCallback") != null));
        ((FamilyInfoModel) field(map, "requestCallback")).handleResult(new BaseEvent(1, 1L, 0));
        assertTrue(map.isFinishing());
        // The map finishes with status 0 in its result intent.
        assertEquals(0, shadowOf(map).getResultIntent().getIntExtra("status", -1));
        // the finished screen goes away, as on a phone, and stops its save (no late reply reaches the next test)
        mapScreen.destroy();
    }
}
