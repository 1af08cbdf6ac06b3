/*
 * Robolectric tests of PushDialogActivity. open() starts the activity with a message under the
 * "infoPushMsg" extra, and message() builds a type-32 message that differs only by its invite id.
 * The first test checks that a dialog is showing, then posts CloseMsgViewEvent on the default
 * EventBus and idles the main looper after each post; only the event with the same invite id
 * finishes the screen. The second test shows that an intent without the extra finishes at create.
 */
package com.zenlavex.homemate.common.infopush;

import android.app.Dialog;
import android.content.Intent;

import com.zenlavex.homemate.model.push.CloseMsgViewEvent;
import com.zenlavex.homemate.model.push.InfoPushMessageFactory;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PushDialogActivity with the message InfoPushPresenter hands it: a dialog, closed by a close event for its own message only. */
@RunWith(RobolectricTestRunner.class)
public class PushDialogActivityTest {

    @Test
    public void showsTheMessageAndClosesOnItsOwnCloseEvent() {
        PushDialogActivity screen = open(message("invite-1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // "invite-2" differs from the shown message only in its invite id, so the screen must stay
        // open.
        EventBus.getDefault().post(new CloseMsgViewEvent(message("invite-2")));
        // Runs whatever the post queued on the main looper before isFinishing is read.
        shadowOf(getMainLooper()).idle();
        assertFalse(screen.isFinishing());

        EventBus.getDefault().post(new CloseMsgViewEvent(message("invite-1")));
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void finishesWithoutAMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushDialogActivity.class);
        // Only create runs here, so the activity has already finished within onCreate.
        assertTrue(Robolectric.buildActivity(PushDialogActivity.class, intent).create().get().isFinishing());
    }

    /** A family invitation answer (type 32), as InfoPushManager makes it from the pushed message. */
    private static InfoPushMsg message(String inviteId) {
        InfoPushMsg raw = new InfoPushMsg();
        raw.setInfoType(32);
        raw.setText("Anna accepted the invitation");
        raw.setJsonData("{\"familyId\":\"family-1\",\"familyName\":\"Home\",\"result\":0}");
        // The factory gives a FamilyInviteResponsePushMsg for type 32, which the next line's cast
        // relies on. The JSON holds no invite id, so the id is set afterwards.
        InfoPushMsg msg = InfoPushMessageFactory.createMessage(raw);
        ((com.zenlavex.homemate.model.family.FamilyInviteResponsePushMsg) msg).setFamilyInviteId(inviteId);
        return msg;
    }

    private static PushDialogActivity open(InfoPushMsg msg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushDialogActivity.class);
        intent.putExtra("infoPushMsg", msg);
        // setup() runs create through resume, so the dialog is up before the test looks for it.
        return Robolectric.buildActivity(PushDialogActivity.class, intent).setup().get();
    }
}
