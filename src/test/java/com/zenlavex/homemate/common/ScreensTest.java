package com.zenlavex.homemate.common;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.common.log.ReleaseLogConfig;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.view.custom.MyCountdownTextView;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug screen (opened from AboutActivity) and the load screen (opened by MainPresenter). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The load screen starts a real login. Without a server address its host lookup fails at once
     * (no DNS here), and that failure, coming in while the screen is set up, closes it before the
     * results the test hands it. Pointed at a socket that takes connections and never answers,
     * the login stays pending for the test.
     */
    private static final ServerSocket SILENT_HOST = silentHost();

    static {
        System.setProperty("homemate.baseUrl", "http://127.0.0.1:" + SILENT_HOST.getLocalPort() + "/");
    }

    private static ServerSocket silentHost() {
        try {
            return new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void debugScreenShowsTheServerAndSwitchesLogPrinting() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // The layout holds the views under the classes the screen casts them to.
        TextView info = (TextView) debug.findViewById(R.id.tv_info);
        assertTrue(debug.findViewById(R.id.tv_temporary_password_item_countdown) instanceof MyCountdownTextView);
        assertFalse(info.getText().toString().isEmpty());

        View button = new View(debug);
        button.setId(R.id.btn_debug_print_log);
        debug.onClick(button);
        assertTrue(ReleaseLogConfig.isPrintEnabled());
        button.setId(R.id.btn_debug_no_print_log);
        debug.onClick(button);
        assertFalse(ReleaseLogConfig.isPrintEnabled());
    }

    @Test
    public void loadScreenOpensMainOnlyAfterASuccessfulLoginWhenAsked() {
        Application app = RuntimeEnvironment.getApplication();
        LoadDataActivity load = start(true);
        load.onResult(0);
        assertTrue(load.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        load = start(false);
        load.onResult(0);
        assertTrue(load.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        load = start(true);
        load.onResult(1);
        assertTrue(load.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** With the extras MainPresenter gives it on a LoadDataEvent. */
    private static LoadDataActivity start(boolean goToMain) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadDataActivity.class);
        intent.putExtra("uid", "");
        intent.putExtra("goToMain", goToMain);
        intent.putExtra("loadDataType", 0);
        LoadDataActivity load = Robolectric.buildActivity(LoadDataActivity.class, intent).setup().get();
        // The test gives the login results itself.
        LoginManager.getInstance(load).removeLoginListener(load);
        LoginManager.getInstance(load).cancelLogin();
        assertFalse("closed by the login it started", load.isFinishing());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops what the screen started while opening
        }
        return load;
    }
}
