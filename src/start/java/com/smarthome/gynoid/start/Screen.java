package com.smarthome.gynoid.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What shows on the phone's screen: the top Activity's window with the dialogs and pop-ups over
 * it, as the window manager holds them; views are found there topmost window first, and taken by
 * a finger: touch down and up (a tap), a long press, a swipe; the back key.
 */
final class Screen {
    private Screen() {
    }

    /**
     * Runs what is due on the main thread, as the looper's idle() does, with up to a second of frames:
     * each frame asked for moves the clock on by one, so an animation that repeats for good would hold idle() for good.
     */
    static void idle() {
        runDue(SystemClock.uptimeMillis() + 1000);
    }

    /** Lets ms pass, running what comes due, as the looper's idleFor() does, with up to a second of frames past it. */
    static void idleFor(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        long next;
        while ((next = looper.getNextScheduledTaskTime().toMillis()) != 0 && next <= end
                && SystemClock.uptimeMillis() < end + 1000) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(next - SystemClock.uptimeMillis()));
            runDue(end + 1000);
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        runDue(end + 1000);
    }

    private static void runDue(long until) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle() && SystemClock.uptimeMillis() < until) {
            looper.runOneTask();
        }
    }

    /** The windows of the top Activity (the first of activities), bottom to top: its own, then its dialogs and pop-ups. */
    static List<View> windows(List<Activity> activities) {
        Activity top = activities.get(0);
        List<View> decors = new ArrayList<>();
        for (Activity activity : activities) {
            decors.add(activity.getWindow().getDecorView());
        }
        List<View> windows = new ArrayList<>();
        windows.add(top.getWindow().getDecorView());
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Activity owner = owner(root);
            if (root.getVisibility() == View.VISIBLE && !decors.contains(root)
                    && (owner == top || !activities.contains(owner))) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** The Activity whose context a dialog or pop-up window was made with. */
    private static Activity owner(View root) {
        Context context = root.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A destroyed Activity's windows leave the screen (its dialogs leak, as a phone logs it). */
    static void removeWindows(Activity activity) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root == activity.getWindow().peekDecorView() || owner(root) == activity) {
                WindowManagerGlobal.getInstance().removeView(root, true);
            }
        }
    }

    /**
     * Robolectric records a PopupWindow that the app shows without putting it on the screen: the
     * latest one is put there as PopupWindow itself does it, over the top Activity.
     */
    static void showPopups(Activity top) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (top == null || popup == null || !popup.isShowing() || popup.getContentView() == null
                || popup.getContentView().getRootView().isAttachedToWindow()) {
            return;
        }
        WindowManager.LayoutParams params = ReflectionHelpers.callInstanceMethod(popup, "createPopupLayoutParams",
                ClassParameter.from(IBinder.class, top.getWindow().getDecorView().getWindowToken()));
        Shadow.directlyOn(popup, PopupWindow.class, "invokePopup",
                ClassParameter.from(WindowManager.LayoutParams.class, params));
    }

    /** How a window over the Activity is marked: the dialog's class (or its DialogFragment's), or a pop-up. */
    static String name(View window, Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == window) {
                Object fragment = dialogFragment(activity, dialog);
                return "dialog " + (fragment != null ? fragment : dialog).getClass().getName();
            }
        }
        int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
        return type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW ? "pop-up" : "window";
    }

    private static Object dialogFragment(Activity activity, Dialog dialog) {
        List<Object> fragments = new ArrayList<Object>(activity.getFragmentManager().getFragments());
        if (activity instanceof FragmentActivity) {
            fragments.addAll(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        }
        for (int i = 0; i < fragments.size(); i++) {
            Object fragment = fragments.get(i);
            if (fragment instanceof android.support.v4.app.Fragment) {
                android.support.v4.app.Fragment f = (android.support.v4.app.Fragment) fragment;
                if (f instanceof android.support.v4.app.DialogFragment
                        && ((android.support.v4.app.DialogFragment) f).getDialog() == dialog) {
                    return f;
                }
                if (f.isAdded()) {
                    fragments.addAll(f.getChildFragmentManager().getFragments());
                }
            } else if (fragment instanceof android.app.Fragment) {
                android.app.Fragment f = (android.app.Fragment) fragment;
                if (f instanceof android.app.DialogFragment && ((android.app.DialogFragment) f).getDialog() == dialog) {
                    return f;
                }
                if (f.isAdded()) {
                    fragments.addAll(f.getChildFragmentManager().getFragments());
                }
            }
        }
        return null;
    }

    /** Draws each window as a phone's frame does, so that scrolls in progress (a pager turning to a page) move on. */
    static void draw(List<View> windows) {
        for (View window : windows) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /**
     * The view that a step names, topmost window first: ID (a view's id), text:LABEL (the view
     * that shows that text), edit:N (the N-th editable field of the topmost window, from 0),
     * LIST#N (row N of a list; a tab host itself), OUTER/ID (the view ID inside the view OUTER,
     * where rows repeat an id; OUTER may be a row, LIST#N). A view on the screen comes before one
     * that is scrolled away or hidden.
     */
    static View find(List<View> windows, String name) {
        if (!name.startsWith("text:") && !name.startsWith("edit:") && name.contains("/")) {
            View outer = find(windows, name.substring(0, name.lastIndexOf('/')));
            return find(Collections.singletonList(outer), name.substring(name.lastIndexOf('/') + 1));
        }
        if (!name.startsWith("text:") && name.contains("#")) {
            View view = find(windows, name.split("#")[0]);
            return view instanceof TabHost ? view : row(view, Integer.parseInt(name.substring(name.indexOf('#') + 1)));
        }
        List<View> found = new ArrayList<>();
        if (name.startsWith("edit:")) {
            collect(windows.get(windows.size() - 1), "edit:", 0, found);
            int n = Integer.parseInt(name.substring(5));
            if (n < found.size()) {
                return found.get(n);
            }
            throw new IllegalArgumentException("no editable field " + n + " on this screen (" + found.size() + ")");
        }
        Context context = windows.get(0).getContext();
        int id = 0;
        if (!name.startsWith("text:")) {
            id = context.getResources().getIdentifier(name, "id", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier(name, "id", "android");
            }
            if (id == 0) {
                throw new IllegalArgumentException("no view " + name + " on this screen");
            }
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            collect(windows.get(i), name, id, found);
        }
        for (View view : found) {
            if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                return view;
            }
        }
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no view " + name + " on this screen");
        }
        return found.get(0);
    }

    private static void collect(View view, String name, int id, List<View> found) {
        boolean match;
        if (name.equals("edit:")) {
            match = view instanceof EditText && view.isShown();
        } else if (name.startsWith("text:")) {
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            match = text != null && text.toString().trim().equals(name.substring(5).trim());
        } else {
            match = view.getId() == id;
        }
        if (match) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), name, id, found);
            }
        }
    }

    /** Row N of a list (an AdapterView or RecyclerView), scrolled to when out of sight. */
    static View row(View view, int row) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            if (row < list.getFirstVisiblePosition() || row > list.getLastVisiblePosition()) {
                list.setSelection(row);
                idleFor(50);
            }
            View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
            if (rowView == null) {
                throw new IllegalArgumentException("no row " + row);
            }
            return rowView;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            if (list.findViewHolderForAdapterPosition(row) == null) {
                list.scrollToPosition(row);
                idleFor(50);
            }
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
            if (holder == null) {
                throw new IllegalArgumentException("no row " + row);
            }
            return holder.itemView;
        }
        throw new IllegalArgumentException("not a list: " + view.getClass().getSimpleName());
    }

    /**
     * A tap: touch down and up at the view's centre, then the click that this gives. A view out of
     * the screen's reach, like a disabled one, takes nothing.
     */
    static void tap(View view, String name) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (!view.isEnabled() || !target.isEnabled()) {
            System.out.println("(" + name + " is disabled: no tap)");
            return;
        }
        if (!touch(view, 0, 0, 50)) {
            System.out.println("(not on the screen: no tap)");
        }
    }

    /**
     * Whether a window above the view's own takes every touch, as a dialog does: one that is
     * focusable and touch-modal, so that a finger outside it reaches no window below.
     */
    static boolean covered(List<View> windows, View view) {
        View root = view.getRootView();
        if (!windows.contains(root)) {
            return false;
        }
        int passing = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        for (int i = windows.size() - 1; windows.get(i) != root; i--) {
            if ((((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).flags & passing) == 0) {
                return true;
            }
        }
        return false;
    }

    /** A long press: touch down, held past the long-press time, and up. */
    static void longTap(View view, String name) {
        View target = view;
        while (!target.isLongClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (!view.isEnabled() || !target.isEnabled()) {
            System.out.println("(" + name + " is disabled: no tap)");
            return;
        }
        if (!touch(view, 0, 0, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100)) {
            System.out.println("(not on the screen: no tap)");
        }
    }

    /** A swipe from the view's centre: left or right over most of its width, up or down over a third of the screen. */
    static void swipe(View view, String direction) {
        int across = view.getWidth() * 4 / 5;
        int along = view.getRootView().getHeight() / 3;
        float dx = direction.equals("left") ? -across : direction.equals("right") ? across : 0;
        float dy = direction.equals("up") ? -along : direction.equals("down") ? along : 0;
        if (dx == 0 && dy == 0) {
            throw new IllegalArgumentException("swipe left, right, up or down");
        }
        if (!touch(view, dx, dy, 0)) {
            System.out.println("(not on the screen: no swipe)");
        }
    }

    /**
     * Touch down at the centre of the view's part on the screen, a move by dx, dy in steps of a
     * frame (or a hold), and up; given to the view's window, as the phone's touch screen does.
     * False when no part of the view is on the screen.
     */
    private static boolean touch(View view, float dx, float dy, long holdMs) {
        Rect visible = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(visible)) {
            return false;
        }
        View root = view.getRootView();
        float x = visible.exactCenterX();
        float y = visible.exactCenterY();
        long down = SystemClock.uptimeMillis();
        send(root, down, MotionEvent.ACTION_DOWN, x, y);
        if (dx != 0 || dy != 0) {
            for (int i = 1; i <= 10; i++) {
                idleFor(16);
                send(root, down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
            }
        } else {
            idleFor(holdMs);
        }
        send(root, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        // the click and the tap listeners' answers come after the finger lifts
        idleFor(ViewConfiguration.getDoubleTapTimeout() + 50);
        return true;
    }

    private static void send(View root, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The back key, pressed and let go, on a window. */
    static void backKey(View root) {
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE
                || view.getParent() instanceof ViewPager && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = view.getId() > 0 ? name(view) : "";
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (!id.isEmpty() || (text != null && text.length() > 0)) {
            System.out.println(indent + id + " " + view.getClass().getSimpleName()
                    + (text == null || text.length() == 0 ? "" : " \"" + text + "\"")
                    + (view instanceof Checkable && ((Checkable) view).isChecked() ? " (checked)" : "")
                    + (view.isEnabled() ? "" : " (disabled)"));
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
