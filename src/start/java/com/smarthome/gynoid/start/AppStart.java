package com.smarthome.gynoid.start;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs the app under Robolectric, its host. Robolectric creates the Application
 * that the manifest names; this launches LaunchActivity, prints the screen and takes the steps of
 * the system property "steps" (separated by ';', or "@file" with one step a line):
 * click ID, click ID#ROW (a list row), type ID TEXT (TEXT "@FILE": that file's text when the step
 * runs), back, wait MS.
 * Each Activity that a step starts is followed, and the screen is printed after each step.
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
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        private final Deque<Activity> stack = new ArrayDeque<>();

        @Test
        public void start() throws Exception {
            // The person allows what the app asks for, as on a phone's permission dialog.
            Application application = RuntimeEnvironment.getApplication();
            String[] permissions = application.getPackageManager().getPackageInfo(application.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null) {
                shadowOf(application).grantPermissions(permissions);
            }
            open(new Intent().setClassName("com.smarthome.gynoid", LAUNCHER));
            for (String step : steps()) {
                if (stack.isEmpty()) {
                    System.out.println("(no screen left)");
                    return;
                }
                System.out.println("> " + step);
                try {
                    take(step.split(" ", 3));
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

        private void take(String[] step) throws InterruptedException {
            Activity activity = stack.peek();
            switch (step[0]) {
                case "click":
                    String[] target = step[1].split("#");
                    View view = find(activity, target[0]);
                    if (target.length == 1) {
                        // As a tap: a view that takes no clicks hands it to the first parent that does.
                        while (!view.isClickable() && view.getParent() instanceof View) {
                            view = (View) view.getParent();
                        }
                        view.performClick();
                    } else if (view instanceof AdapterView) {
                        int row = Integer.parseInt(target[1]);
                        AdapterView<?> list = (AdapterView<?>) view;
                        View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
                        if (rowView == null) {
                            // A row out of sight: the adapter makes it, as when scrolled to.
                            rowView = list.getAdapter().getView(row, null, list);
                        }
                        if (!list.performItemClick(rowView, row, list.getItemIdAtPosition(row))) {
                            // A row that handles its own clicks: its first view with a listener.
                            clickable(rowView).performClick();
                        }
                    } else if (view instanceof RecyclerView) {
                        RecyclerView list = (RecyclerView) view;
                        int row = Integer.parseInt(target[1]);
                        if (list.findViewHolderForAdapterPosition(row) == null) {
                            list.scrollToPosition(row);
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                        }
                        clickable(list.findViewHolderForAdapterPosition(row).itemView).performClick();
                    } else {
                        // Robolectric's TabHost keeps no clickable tab views: the tab is chosen.
                        ((TabHost) view).setCurrentTab(Integer.parseInt(target[1]));
                    }
                    break;
                case "type":
                    // "@FILE" types the file's text as it is when the step runs (a code from a log).
                    String text = step.length > 2 ? step[2] : "";
                    ((TextView) find(activity, step[1])).setText(text.startsWith("@") ? readText(text.substring(1)) : text);
                    break;
                case "back":
                    activity.onBackPressed();
                    break;
                case "wait":
                    // Real time passes too, so the app's network threads run while its timers wait.
                    for (long left = Long.parseLong(step[1]); left > 0; left -= 50) {
                        Thread.sleep(50);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
                    }
                    break;
                default:
                    System.out.println("unknown step: " + step[0]);
            }
        }

        private static String readText(String file) {
            try {
                return new String(Files.readAllBytes(Paths.get(file)), "UTF-8").trim();
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException("cannot read " + file, e);
            }
        }

        private static View clickable(View view) {
            if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
                return view;
            }
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = clickable(group.getChildAt(i));
                if (child.hasOnClickListeners()) {
                    return child;
                }
            }
            return view;
        }

        private static View find(Activity activity, String name) {
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            if (id == 0) {
                id = activity.getResources().getIdentifier(name, "id", "android");
            }
            View view = id == 0 ? null : activity.findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + name + " on this screen");
            }
            return view;
        }

        /** Runs what is due, follows started Activities, drops finished ones, prints the screen. */
        private void settle() {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = stack.isEmpty() ? null : shadowOf(stack.peek()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("(started outside the app: " + next + ")");
            } else if (next != null) {
                open(next);
                return;
            }
            while (!stack.isEmpty() && stack.peek().isFinishing()) {
                Activity done = stack.pop();
                try {
                    // A screen that finishes hands its result to the one that started it for one.
                    if (!stack.isEmpty()) {
                        shadowOf(stack.peek()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                                shadowOf(done).getResultIntent());
                    }
                } catch (RuntimeException notForResult) {
                    // started without startActivityForResult
                }
                next = stack.isEmpty() ? null : shadowOf(stack.peek()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    open(next);
                    return;
                }
            }
            if (stack.isEmpty()) {
                System.out.println("(no screen left)");
            } else {
                print(stack.peek());
            }
        }

        @SuppressWarnings("unchecked")
        private void open(Intent intent) {
            try {
                Class<? extends Activity> type =
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                stack.push(Robolectric.buildActivity(type, intent).setup().get());
            } catch (Exception | LinkageError e) {
                System.out.println("could not open " + intent.getComponent() + ": " + e);
            }
            settle();
        }

        private static void print(Activity activity) {
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "  ");
        }

        private static void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = view.getId() > 0 ? name(view) : "";
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (!id.isEmpty() || (text != null && text.length() > 0)) {
                System.out.println(indent + id + " " + view.getClass().getSimpleName()
                        + (text == null || text.length() == 0 ? "" : " \"" + text + "\""));
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }

        private static String name(View view) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                return "";
            }
        }
    }
}
