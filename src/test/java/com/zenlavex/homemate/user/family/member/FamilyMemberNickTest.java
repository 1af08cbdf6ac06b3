/*
 * Walks a nickname edit from FamilyMemberDetailsActivity to FamilyMemberNickModifyActivity and
 * back, using only the intents that Robolectric records. The intent started by the details screen
 * is reused to build the nick screen. The nick screen's result intent is then delivered back to
 * the details screen with receiveResult. The server's reply comes from calling handleResult on the
 * FamilyMemberModel held in the nick screen's private modifyCallback field, and that call must
 * follow the save click.
 */
package com.zenlavex.homemate.user.family.member;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyMemberModel;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.user.family.member.nick.FamilyMemberNickModifyActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.smarthome.gynoid.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member's nickname, from the member's details: the nick screen sends only a changed nick, and
 * the nick the server accepted is shown back on the details.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberNickTest {

    /**
     * Runs once before the test, so the activities below are built after
     * LoginActivityTest.pointAtClosedPort has done its setup.
     */
    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        LoginActivityTest.pointAtClosedPort();
    }

    @Test
    public void changedNickIsSentAndShown() throws Exception {
        FamilyMember member = new FamilyMember();
        member.setFamilyUserId("fu-1");
        member.setUserId("user-2");
        member.setFamilyId("fam-1");
        member.setNicknameInFamily("Ann");
        // The extras name the member and its family; the creator given (user-1) is a different
        // user from the member (user-2).
        Intent detailsIntent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberDetailsActivity.class)
                .putExtra("family_member_key", member).putExtra("family_id_key", "fam-1")
                .putExtra("family_creator_id_key", "user-1").putExtra("family_usertype", 0);
        FamilyMemberDetailsActivity details = Robolectric.buildActivity(FamilyMemberDetailsActivity.class, detailsIntent)
                .setup().get();
        // ClickUtil is reset right before the tap so its state from earlier clicks does not bear
        // on this one.
        ClickUtil.reset();
        // The tap only records the started intent; the nick screen is then built from that intent
        // by hand.
        details.findViewById(R.id.user_nick_layout).performClick();
        Intent nickIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(FamilyMemberNickModifyActivity.class.getName(), nickIntent.getComponent().getClassName());

        // Saving with the nick left as Ann finishes the screen with RESULT_CANCELED and no result
        // intent is checked.
        FamilyMemberNickModifyActivity same = Robolectric.buildActivity(FamilyMemberNickModifyActivity.class, nickIntent)
                .setup().get();
        same.findViewById(R.id.saveButton).performClick();
        assertTrue(same.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());

        // A second, separate instance is built from the same intent, so the cancelled one above
        // leaves nothing behind.
        FamilyMemberNickModifyActivity nick = Robolectric.buildActivity(FamilyMemberNickModifyActivity.class, nickIntent)
                .setup().get();
        ((TextView) nick.findViewById(R.id.input_family_nickname_edit)).setText("Grandma");
        // The save click comes first so the model is waiting for a reply when handleResult is
        // called.
        nick.findViewById(R.id.saveButton).performClick();
        // modifyCallback is private, so it is read by reflection; handing it a BaseEvent with
        // result 0 makes the screen finish with RESULT_OK.
        Field model = FamilyMemberNickModifyActivity.class.getDeclaredField("modifyCallback");
        model.setAccessible(true);
        ((FamilyMemberModel) model.get(nick)).handleResult(new BaseEvent(1, 1L, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        Intent result = shadowOf(nick).getResultIntent();
        // The accepted nick travels back in the familyUserNick extra of the result intent.
        assertEquals("Grandma", result.getStringExtra("familyUserNick"));

        // Delivering that result intent to the details screen, as its onActivityResult would get
        // it, makes the details show Grandma.
        shadowOf(details).receiveResult(nickIntent, Activity.RESULT_OK, result);
        assertEquals("Grandma", ((TextView) details.findViewById(R.id.userNicknameText)).getText().toString());
    }
}
