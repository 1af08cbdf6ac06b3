package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.smarthome.gynoid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A lock member's name, as the member screen opens it for a new member: the name rule and the
 * save that needs the cloud session.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockMemberNameActivityTest {

    /** A new member needs a name before "add"; without a signed-in server session the save stops with a toast. */
    @Test
    public void newMemberNameAndSaveWithoutSession() {
        Device device = new Device();
        device.setDeviceId("lock-1");
        device.setUid("hub000000001");
        device.setDeviceType(130);
        device.setExtAddr("00158d0000000001");
        device.setBlueExtAddr("AA:BB:CC:DD:EE:FF");
        DeviceDao.getInstance().saveDevice(device);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleLockMemberNameActivity.class);
        intent.putExtra("device", device);
        BleLockMemberNameActivity activity = Robolectric.buildActivity(BleLockMemberNameActivity.class, intent).setup().get();

        Button save = (Button) activity.findViewById(R.id.saveButton);
        EditText name = (EditText) activity.findViewById(R.id.userNicknameEditText);
        assertEquals(activity.getString(R.string.add), save.getText().toString());
        name.setText("");
        assertFalse(save.isEnabled());
        name.setText("Bob");
        assertTrue(save.isEnabled());

        save.performClick();
        TextView toastText = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast_tv);
        assertEquals(activity.getString(R.string.network_canot_work), toastText.getText().toString());
    }
}
