/*
 * Robolectric tests that build the family member list and the invite screen from intents, then
 * check their layout, how their tick boxes behave and how the invite screen reacts to server
 * results. Each test builds its own activities. The two helpers read private fields by reflection
 * and search a view tree for an exact text. The invite-flow test hands results straight to the
 * model the presenter keeps in its inviteListener field, so it needs no network reply and depends
 * on that field layout.
 */
package com.zenlavex.homemate.user.family.invite;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.InviteFamilyEvent;
import com.zenlavex.homemate.model.family.InviteFamilyModel;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.smarthome.gynoid.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inviting a member from the member list: the invite goes out for the typed account; the
 * server's answer is confirmed, or its refusal shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyInviteTest {

    /**
     * Runs once before any test in this class and reuses the login test's class setup, so every
     * activity here is built under the same conditions.
     */
    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        // Delegates entirely to the login test, so any change to that setup applies here as well.
        LoginActivityTest.pointAtClosedPort();
    }

    /**
     * getDeclaredField looks only at the owner's own class. A field inherited from a superclass
     * throws NoSuchFieldException rather than being found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Depth-first search that returns true at the first TextView whose text, after toString,
     * equals the given text exactly. A view that is neither a TextView nor a ViewGroup, or a group
     * with no children, yields false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The member list's bar (title, back, Add) heads the page, and its members scroll in the ScrollView. */
    @Test
    public void memberListOpensUnderItsBar() {
        Intent members = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberActivity.class)
                .putExtra("family_id_key", "fam-1").putExtra("family_creator_id_key", "user-1")
                .putExtra("family_usertype", 0);
        FamilyMemberActivity list = Robolectric.buildActivity(FamilyMemberActivity.class, members).setup().get();
        // The first child of android.R.id.content is the root of the inflated layout, so that
        // root's child 0 is the topmost view on the page.
        ViewGroup root = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.id.bar, root.getChildAt(0).getId());
        // The check is on the list's parent, not the list, which shows the members sit inside the
        // ScrollView rather than beside it.
        assertEquals(R.id.scv_familyy_member, ((View) list.findViewById(R.id.lv_family_member).getParent()).getId());
    }

    /** The creator invites an administrator: the room, device and scene access rows go, as an admin is given them all. */
    @Test
    public void adminInviteHidesTheAccessRows() {
        // The current user id equals the creator extra below, which is how the screen is opened as
        // the creator.
        UserAccountStore.setCurrentUserId2(RuntimeEnvironment.getApplication(), "user-1");
        Intent inviteIntent = new Intent(RuntimeEnvironment.getApplication(), FamilyInviteActivity.class)
                .putExtra("family_id_key", "fam-1").putExtra("family_creator_id_key", "user-1");
        FamilyInviteActivity invite = Robolectric.buildActivity(FamilyInviteActivity.class, inviteIntent).setup().get();
        // isShown is false when any ancestor is hidden, so the later false checks also pass if a
        // container around the rows is hidden.
        assertTrue(invite.findViewById(R.id.room_authority_layout).isShown());
        invite.findViewById(R.id.admin_select_layout).performClick();
        assertFalse(invite.findViewById(R.id.room_authority_layout).isShown());
        assertFalse(invite.findViewById(R.id.scene_authority_layout).isShown());
    }

    /** The Administrator and Member rows each hold the tick box that a tap on the row ticks. */
    @Test
    public void roleTickBoxesSitInTheirRows() {
        UserAccountStore.setCurrentUserId2(RuntimeEnvironment.getApplication(), "user-1");
        Intent inviteIntent = new Intent(RuntimeEnvironment.getApplication(), FamilyInviteActivity.class)
                .putExtra("family_id_key", "fam-1").putExtra("family_creator_id_key", "user-1");
        FamilyInviteActivity invite = Robolectric.buildActivity(FamilyInviteActivity.class, inviteIntent).setup().get();
        View adminRow = invite.findViewById(R.id.admin_select_layout);
        CheckBox adminBox = invite.findViewById(R.id.admin_select_checkbox);
        // assertSame on the parent proves the box is a direct child of its row, not merely
        // somewhere below it.
        assertSame(adminRow, adminBox.getParent());
        assertSame(invite.findViewById(R.id.member_select_layout), invite.findViewById(R.id.member_select_checkbox).getParent());
        // The click goes to the row, not the box, so the box is ticked only if the row's own click
        // handler ticks it.
        adminRow.performClick();
        assertTrue(adminBox.isChecked());
    }

    /**
     * Follows the whole path: the bar action on the list starts the invite screen, an account is
     * typed and sent, and two results are handed directly to the model. The first must end in a
     * toast, the second in a confirmation dialog.
     */
    @Test
    public void inviteFromMemberListIsConfirmedOrRefused() throws Exception {
        Intent members = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberActivity.class)
                .putExtra("family_id_key", "fam-1").putExtra("family_creator_id_key", "user-1")
                .putExtra("family_usertype", 0);
        FamilyMemberActivity list = Robolectric.buildActivity(FamilyMemberActivity.class, members).setup().get();
        // A null view is passed, so the handler must not depend on its argument.
        list.onBarRightClick(null);
        // The started intent is reused as-is to build the invite screen, so the extras checked
        // here are exactly what that screen receives.
        Intent inviteIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(FamilyInviteActivity.class.getName(), inviteIntent.getComponent().getClassName());
        assertEquals("fam-1", inviteIntent.getStringExtra("family_id_key"));

        FamilyInviteActivity invite = Robolectric.buildActivity(FamilyInviteActivity.class, inviteIntent).setup().get();
        ((TextView) invite.findViewById(R.id.accountEditText)).setText("ann@example.com");
        invite.findViewById(R.id.send_invite_text).performClick();
        // Two reflective hops: the activity's presenter, then that presenter's inviteListener,
        // cast to the model that handles server results.
        InviteFamilyModel model = (InviteFamilyModel) field(field(invite, "presenter"), "inviteListener");

        // An event whose third argument is 33 must produce the family_invite_exist toast.
        model.handleResult(new BaseEvent(1, 1L, 33));
        assertEquals(invite.getString(R.string.family_invite_exist), LoginActivityTest.toastText());

        // An event with 0 as its third argument, wrapped with the account and name, must open the
        // sent dialog.
        model.handleResult(new InviteFamilyEvent(new BaseEvent(1, 1L, 0), "ann@example.com", "Ann"));
        Dialog sent = ShadowDialog.getLatestDialog();
        assertTrue(sent.isShowing());
        assertTrue(hasText(sent.getWindow().getDecorView(),
                invite.getString(R.string.family_invite_send, " Ann(ann@example.com) ")));
    }
}
