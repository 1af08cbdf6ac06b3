package com.smarthome.gynoid.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs the app under Robolectric, its host. Robolectric creates the Application
 * that the manifest names; this launches LaunchActivity, prints the screen and takes the steps of
 * the system property "steps" (separated by ';', or "@file" with one step a line): click ID,
 * click ID#ROW (a list row), click text:LABEL, longclick ID, swipe ID left|right|up|down,
 * type ID TEXT (TEXT "@FILE": that file's text when the step runs), type edit:N TEXT, back, home,
 * click notification:N, wait MS, launch, broadcast ACTION [key=value ...], widget PROVIDER (placed
 * on the home screen), click widget:N#ROW.
 * It does what the phone does around the app: Activities start, pause, stop, hand on results and
 * finish as on a phone; dialogs and pop-ups show over them (see Screen); services, jobs, Wi-Fi,
 * toasts and notifications are the Phone's.
 */
public final class AppStart {
    static final String APPLICATION = "com.zenlavex.homemate.common.ViHomeProApp";
    static final String LAUNCHER = "com.zenlavex.homemate.common.launch.LaunchActivity";

    public static void main(String[] args) {
        for (String name : new String[]{APPLICATION, LAUNCHER}) {
            try {
                Class.forName(name, false, AppStart.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("not built yet: " + name);
                System.exit(1);
            }
        }
        // bindService creates and binds the app's own service, as the phone does.
        System.setProperty("robolectric.bindRealServices", "true");
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    // A phone's screen (411 x 891 dp), so that a list shows its rows as on a phone.
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w411dp-h891dp")
    public static class Run {
        /** An Activity on the back stack: its controller, whether it is stopped, the intent that asked for its result. */
        private static final class Entry {
            final ActivityController<? extends Activity> controller;
            final Activity activity;
            final Intent forResult;
            boolean stopped;

            Entry(ActivityController<? extends Activity> controller, Intent forResult) {
                this.controller = controller;
                this.activity = controller.get();
                this.forResult = forResult;
            }
        }

        private final Deque<Entry> stack = new ArrayDeque<>();
        private Application application;
        private Phone phone;

        @Test
        public void start() throws Exception {
            // The person allows what the app asks for, as on a phone's permission dialog.
            application = RuntimeEnvironment.getApplication();
            String[] permissions = application.getPackageManager().getPackageInfo(application.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null) {
                shadowOf(application).grantPermissions(permissions);
            }
            phone = new Phone(application);
            phone.connectWifi();
            phone.locate();
            // A Bluetooth lock in range of the phone (stand-in, stubs/server/.../ble).
            stubs.server.ble.BleLockStandIn.install(application);
            launch();
            settle();
            for (String step : steps()) {
                System.out.println("> " + step);
                try {
                    take(step.split(" ", 2));
                } catch (RuntimeException e) {
                    System.out.println("step failed: " + e);
                }
                settle();
            }
        }

        private static List<String> steps() throws Exception {
            String steps = System.getProperty("steps", "").trim();
            List<String> lines = steps.startsWith("@")
                    ? Files.readAllLines(Paths.get(steps.substring(1))) : Arrays.asList(steps.split(";"));
            List<String> result = new ArrayList<>();
            for (String line : lines) {
                if (!line.trim().isEmpty()) {
                    result.add(line.trim());
                }
            }
            return result;
        }

        private static String readText(String file) {
            try {
                return new String(Files.readAllBytes(Paths.get(file)), "UTF-8").trim();
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException("cannot read " + file, e);
            }
        }

        private void take(String[] step) throws InterruptedException {
            String rest = step.length > 1 ? step[1].trim() : "";
            switch (step[0]) {
                case "click":
                    if (rest.startsWith("notification:")) {
                        phone.tapNotification(Integer.parseInt(rest.substring(13)));
                        break;
                    }
                    if (rest.startsWith("widget:")) {
                        phone.launcher().tap(rest);
                        break;
                    }
                    View view = reach(rest);
                    if (view == null) {
                        break;
                    }
                    if (view instanceof TabHost && rest.contains("#")) {
                        // Robolectric's TabHost keeps no clickable tab views: the tab is chosen.
                        ((TabHost) view).setCurrentTab(Integer.parseInt(rest.substring(rest.indexOf('#') + 1)));
                    } else {
                        Screen.tap(view, rest);
                    }
                    break;
                case "longclick":
                    View pressed = reach(rest);
                    if (pressed != null) {
                        Screen.longTap(pressed, rest);
                    }
                    break;
                case "swipe":
                    int space = rest.lastIndexOf(' ');
                    View swiped = reach(rest.substring(0, space));
                    if (swiped != null) {
                        Screen.swipe(swiped, rest.substring(space + 1));
                    }
                    break;
                case "type":
                    String[] target = rest.split(" ", 2);
                    String text = target.length > 1 ? target[1] : "";
                    // "@FILE" types the file's text as it is when the step runs (a code from a log).
                    ((TextView) find(target[0])).setText(text.startsWith("@") ? readText(text.substring(1)) : text);
                    break;
                case "back":
                    // The back key goes to the topmost window: a dialog or pop-up, else the Activity.
                    List<View> windows = windows();
                    Screen.backKey(windows.get(windows.size() - 1));
                    break;
                case "wait":
                    // Real time passes too, so the app's network threads run while its timers wait.
                    for (long left = Long.parseLong(rest); left > 0; left -= 50) {
                        Thread.sleep(50);
                        Screen.idleFor(Math.min(50, left));
                        Entry before = stack.peek();
                        while (follow()) {
                            Screen.idle();
                        }
                        if (stack.peek() != before) {
                            print();
                        }
                    }
                    break;
                case "home":
                    home();
                    break;
                case "widget":
                    // A widget is placed on the phone's home screen, as a launcher does it.
                    home();
                    phone.launcher().place(rest);
                    break;
                case "launch":
                    launch();
                    break;
                case "wifi":
                    // The phone's Wi-Fi settings come over the app, join the network, and the person comes back.
                    Entry shown = phone.isBackground() ? null : stack.peek();
                    if (shown != null) {
                        shown.controller.pause().stop();
                    }
                    phone.joinFromSettings(rest);
                    Screen.idle();
                    if (shown != null) {
                        shown.controller.restart().resume();
                    }
                    break;
                case "broadcast":
                    phone.broadcast(rest.split(" "));
                    break;
                default:
                    System.out.println("unknown step: " + step[0]);
            }
        }

        /** The home key: the top Activity is paused and stopped, the app is in the background. */
        private void home() {
            Entry top = stack.peek();
            if (top != null && !top.stopped) {
                top.controller.pause().stop();
                top.stopped = true;
            }
            phone.background(true);
        }

        /** The launcher icon: LaunchActivity in this process, as when the app is opened again. */
        private void launch() {
            if (phone.isBackground() && !stack.isEmpty()) {
                // the app's task comes back to the front as it was left
                phone.background(false);
                stack.peek().controller.restart().resume();
                stack.peek().stopped = false;
                return;
            }
            open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(application.getPackageName(), LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null);
        }

        private List<View> windows() {
            if (stack.isEmpty()) {
                throw new IllegalStateException("no screen");
            }
            List<Activity> activities = new ArrayList<>();
            for (Entry entry : stack) {
                activities.add(entry.activity);
            }
            return Screen.windows(activities);
        }

        /** The view that a finger's step names, or null when a window above its own takes the touch (a dialog). */
        private View reach(String name) {
            View view = find(name);
            if (Screen.covered(windows(), view)) {
                System.out.println("(under a dialog: no tap)");
                return null;
            }
            return view;
        }

        private View find(String name) {
            return Screen.find(windows(), name);
        }

        /** Runs what is due, follows started and finished Activities, prints the screen. */
        private void settle() {
            Screen.idle();
            while (follow()) {
                Screen.idle();
            }
            print();
        }

        /**
         * One turn of the phone: its services, jobs, Wi-Fi and toasts, then an Activity that the app
         * started or one that finished. True when the Activities changed.
         */
        private boolean follow() {
            phone.poll();
            if (!stack.isEmpty()) {
                Screen.draw(windows());
            }
            Screen.showPopups(stack.isEmpty() ? null : stack.peek().activity);
            // Robolectric hands the last started first: Activities started together open in their order
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(application).getNextStartedActivityForResult()) != null; ) {
                shadowOf(application).getNextStartedActivity();
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult next : started) {
                if (next.intent.getComponent() == null
                        || !next.intent.getComponent().getPackageName().equals(application.getPackageName())) {
                    outside(next);
                } else {
                    open(next.intent, next.requestCode >= 0 ? next.intent : null);
                }
            }
            if (!started.isEmpty()) {
                return true;
            }
            for (Entry entry : stack) {
                if (entry.activity.isFinishing()) {
                    close(entry, true);
                    return true;
                }
            }
            return !stack.isEmpty() && turn(stack.peek());
        }

        /**
         * The phone turns as the top Activity asks (setRequestedOrientation: landscape or portrait)
         * where the Activity takes the turn itself (configChanges orientation and screenSize in the
         * manifest): the screen becomes 891 x 411 dp or 411 x 891 dp and the Activity is told.
         */
        private boolean turn(Entry top) {
            int asked = top.activity.getRequestedOrientation();
            boolean landscape = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            boolean portrait = asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            int handled = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE;
            int now = application.getResources().getConfiguration().orientation;
            try {
                ActivityInfo info = application.getPackageManager().getActivityInfo(top.activity.getComponentName(), 0);
                if ((info.configChanges & handled) != handled) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            if (landscape && now != android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                RuntimeEnvironment.setQualifiers("w891dp-h411dp-land");
            } else if (portrait && now != android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                RuntimeEnvironment.setQualifiers("w411dp-h891dp-port");
            } else {
                return false;
            }
            System.out.println("(the phone turns " + (landscape ? "landscape" : "portrait") + ")");
            top.controller.configurationChange();
            return true;
        }

        /**
         * A screen of another app: the phone's gallery or cropper hands its result back (Phone.answer);
         * from any other the person comes straight back, so a result asked for is "cancelled".
         */
        private void outside(ShadowActivity.IntentForResult started) {
            System.out.println("(started outside the app: " + started.intent + ")");
            if (started.requestCode >= 0 && !stack.isEmpty()) {
                Entry top = stack.peek();
                Intent answer = phone.answer(started.intent);
                top.controller.pause().stop().restart();
                shadowOf(top.activity).receiveResult(started.intent,
                        answer != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
                top.controller.resume();
            }
        }

        @SuppressWarnings("unchecked")
        private void open(Intent intent, Intent forResult) {
            Class<? extends Activity> type;
            try {
                type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (Exception | LinkageError e) {
                System.out.println("could not open " + intent.getComponent() + ": " + e);
                return;
            }
            phone.background(false);
            if (reuse(type, intent)) {
                return;
            }
            System.out.println("(opens " + type.getName() + ")");
            Entry below = stack.peek();
            if (below != null && !below.stopped) {
                below.controller.pause();
            }
            try {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, delivered(intent));
                phone.share(controller.get());
                stack.push(new Entry(controller, forResult));
                controller.setup();
            } catch (Exception | LinkageError e) {
                System.out.println("could not open " + intent.getComponent() + ": " + e);
                stack.pop();
                if (below != null && !below.stopped) {
                    below.controller.resume();
                }
                return;
            }
            if (below != null && !below.stopped) {
                below.controller.stop();
                below.stopped = true;
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (Entry entry : stack) {
                    if (entry != stack.peek()) {
                        entry.activity.finish();
                    }
                }
            }
        }

        /**
         * The intent as the phone hands it from one Activity to another: parcelled, so the one
         * started (or given a result) gets copies of the extras, not the sender's own objects.
         */
        private Intent delivered(Intent intent) {
            if (intent == null) {
                return null;
            }
            Parcel parcel = Parcel.obtain();
            try {
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                Intent copy = Intent.CREATOR.createFromParcel(parcel);
                copy.setExtrasClassLoader(application.getClassLoader());
                return copy;
            } finally {
                parcel.recycle();
            }
        }

        /**
         * FLAG_ACTIVITY_CLEAR_TOP, and the launch modes singleTop and singleTask: the Activities
         * above one of that class finish, and it takes the intent (onNewIntent) unless the flag
         * alone asks for a new one.
         */
        private boolean reuse(Class<? extends Activity> type, Intent intent) {
            int launchMode;
            try {
                launchMode = application.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
            } catch (PackageManager.NameNotFoundException e) {
                launchMode = ActivityInfo.LAUNCH_MULTIPLE;
            }
            boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
            boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || launchMode != ActivityInfo.LAUNCH_MULTIPLE;
            Entry found = null;
            for (Entry entry : stack) {
                if (entry.activity.getClass() == type && !entry.activity.isFinishing()
                        && (clearTop || entry == stack.peek())) {
                    found = entry;
                    break;
                }
            }
            if (found == null || (!singleTop && !clearTop)) {
                return false;
            }
            while (stack.peek() != found) {
                stack.peek().activity.finish();
                close(stack.peek(), false);
            }
            if (!singleTop) {
                found.activity.finish();
                return false;
            }
            if (found.stopped) {
                found.controller.restart();
            } else {
                found.controller.pause();
            }
            System.out.println("(back to " + type.getName() + ", with the new intent)");
            found.controller.newIntent(delivered(intent)).resume();
            found.stopped = false;
            return true;
        }

        /**
         * A finishing Activity leaves as on a phone (paused, stopped, destroyed); the one below
         * comes back and takes its result.
         */
        private void close(Entry entry, boolean resumeBelow) {
            System.out.println("(closes " + entry.activity.getClass().getName() + ")");
            boolean top = entry == stack.peek();
            stack.remove(entry);
            if (!entry.stopped) {
                entry.controller.pause();
            }
            Entry below = stack.peek();
            if (top && resumeBelow && below != null && !below.activity.isFinishing()) {
                below.controller.restart();
                if (entry.forResult != null) {
                    shadowOf(below.activity).receiveResult(entry.forResult,
                            shadowOf(entry.activity).getResultCode(), delivered(shadowOf(entry.activity).getResultIntent()));
                }
                below.controller.resume();
                below.stopped = false;
            }
            if (!entry.stopped) {
                entry.controller.stop();
            }
            entry.controller.destroy();
            Screen.removeWindows(entry.activity);
        }

        private void print() {
            if (stack.isEmpty() || phone.isBackground()) {
                System.out.println(stack.isEmpty() ? "(no screen left)" : "== (the phone's home screen: the app is in the background)");
                phone.launcher().print();
                return;
            }
            System.out.println("== " + stack.peek().activity.getClass().getName());
            List<View> windows = windows();
            for (View window : windows) {
                if (window != windows.get(0)) {
                    System.out.println("== [" + Screen.name(window, stack.peek().activity) + "]");
                }
                Screen.print(window, "  ");
            }
        }
    }
}
