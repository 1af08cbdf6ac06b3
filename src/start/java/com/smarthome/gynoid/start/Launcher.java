package com.smarthome.gynoid.start;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's home screen and its widgets, as a launcher holds them: a widget of the app is placed
 * (an id bound to its provider; its configure screen opened, else the provider asked for its first
 * update), shown as the provider last drew it, its collections filled with the rows that the app's
 * RemoteViewsService hands out (the system's part), and a row tapped (the collection's click
 * template, filled in by the row).
 */
final class Launcher {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Application application;
    private final AppWidgetManager manager;
    private final List<Integer> placed = new ArrayList<>();
    /** The rows of each collection view, by the RemoteViewsService intent that the widget names. */
    private final Map<Intent, RemoteViewsService.RemoteViewsFactory> factories = new LinkedHashMap<>();
    private int nextId = 1;

    Launcher(Application application) {
        this.application = application;
        manager = AppWidgetManager.getInstance(application);
        // the app's widgets, as the launcher's widget list offers them
        for (AppWidgetProviderInfo info : providers()) {
            shadowOf(manager).addInstalledProvider(info);
        }
    }

    /** The widget providers of the app: receivers of APPWIDGET_UPDATE with their appwidget-provider meta-data. */
    private List<AppWidgetProviderInfo> providers() {
        List<AppWidgetProviderInfo> infos = new ArrayList<>();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(application.getPackageName());
        for (ResolveInfo resolved : application.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
            ActivityInfo receiver = resolved.activityInfo;
            int xml = receiver.metaData == null ? 0 : receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            if (xml == 0) {
                continue;
            }
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(receiver.packageName, receiver.name);
            try (XmlResourceParser parser = application.getResources().getXml(xml)) {
                while (parser.next() != XmlResourceParser.START_TAG) {
                    // to the appwidget-provider element
                }
                info.initialLayout = parser.getAttributeResourceValue(ANDROID, "initialLayout", 0);
                String configure = parser.getAttributeValue(ANDROID, "configure");
                if (configure != null) {
                    info.configure = new ComponentName(receiver.packageName, configure);
                }
                float density = application.getResources().getDisplayMetrics().density;
                info.minWidth = (int) (dp(parser.getAttributeValue(ANDROID, "minWidth")) * density);
                info.minHeight = (int) (dp(parser.getAttributeValue(ANDROID, "minHeight")) * density);
            } catch (Exception e) {
                throw new IllegalStateException("widget provider " + receiver.name + ": " + e, e);
            }
            infos.add(info);
        }
        return infos;
    }

    private static float dp(String value) {
        return value == null ? 0 : Float.parseFloat(value.replaceAll("[^0-9.]", ""));
    }

    /**
     * The person puts a widget of the app on the home screen (its provider's class name, short or
     * full): a new id is bound to the provider; a provider with a configure screen gets it opened
     * (the start follows it as an Activity of the app), another its first update.
     */
    void place(String name) {
        AppWidgetProviderInfo info = null;
        for (AppWidgetProviderInfo candidate : manager.getInstalledProviders()) {
            if (candidate.provider.getClassName().equals(name) || candidate.provider.getShortClassName().endsWith("." + name)) {
                info = candidate;
            }
        }
        if (info == null) {
            throw new IllegalArgumentException("no widget " + name + " in the app");
        }
        int id = nextId++;
        boolean first = manager.getAppWidgetIds(info.provider).length == 0;
        shadowOf(manager).bindAppWidgetId(id, info.provider);
        placed.add(id);
        System.out.println("(widget " + (placed.size() - 1) + " placed: " + info.provider.getShortClassName() + ", id " + id + ")");
        if (first) {
            application.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(info.provider));
        }
        if (info.configure != null) {
            application.startActivity(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            application.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        }
    }

    boolean hasWidgets() {
        return !placed.isEmpty();
    }

    /** Each placed widget as it shows now. */
    void print() {
        for (int n = 0; n < placed.size(); n++) {
            int id = placed.get(n);
            System.out.println("== [widget " + n + ": " + manager.getAppWidgetInfo(id).provider.getShortClassName() + "]");
            View view = show(id);
            if (view == null) {
                System.out.println("  (not drawn by its provider yet)");
            } else {
                Screen.print(view, "  ");
            }
        }
    }

    /** widget:N#ROW: the person taps row ROW of the collection in widget N (from 0). */
    void tap(String target) {
        String[] parts = target.substring("widget:".length()).split("#");
        int n = Integer.parseInt(parts[0]);
        if (n >= placed.size()) {
            throw new IllegalArgumentException("no widget " + n + " (" + placed.size() + " placed)");
        }
        View view = show(placed.get(n));
        AdapterView<?> collection = view == null ? null : collection(view);
        if (collection == null || parts.length < 2) {
            throw new IllegalArgumentException("widget " + n + " has no rows to tap");
        }
        int row = Integer.parseInt(parts[1]);
        View rowView = Screen.row(collection, row);
        collection.performItemClick(rowView, row, collection.getItemIdAtPosition(row));
    }

    /**
     * The widget's view as the provider last drew it, its collection filled and laid out in the
     * widget's size on the home screen.
     */
    private View show(int id) {
        View view = shadowOf(manager).getViewFor(id);
        if (view == null) {
            return null;
        }
        RemoteViews drawn = ReflectionHelpers.getField(
                ReflectionHelpers.<Map<Integer, Object>>getField(shadowOf(manager), "widgetInfos").get(id), "lastRemoteViews");
        for (Object action : ReflectionHelpers.<List<Object>>getField(drawn, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")) {
                View list = view.findViewById(ReflectionHelpers.<Integer>getField(action, "mViewId"));
                if (list instanceof AdapterView) {
                    fill((AdapterView<?>) list, ReflectionHelpers.<Intent>getField(action, "mIntent"));
                }
            }
        }
        AppWidgetProviderInfo info = manager.getAppWidgetInfo(id);
        view.measure(View.MeasureSpec.makeMeasureSpec(info.minWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(info.minHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, info.minWidth, info.minHeight);
        return view;
    }

    private static AdapterView<?> collection(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = collection(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The rows of a collection, as the system hands them from the app's RemoteViewsService: the
     * factory of that intent (made once, as the service is bound once), asked again for its data.
     */
    @SuppressWarnings("unchecked")
    private void fill(AdapterView<?> list, Intent intent) {
        RemoteViewsService.RemoteViewsFactory factory = null;
        for (Map.Entry<Intent, RemoteViewsService.RemoteViewsFactory> entry : factories.entrySet()) {
            if (entry.getKey().filterEquals(intent)) {
                factory = entry.getValue();
            }
        }
        if (factory == null) {
            try {
                Class<? extends RemoteViewsService> type = (Class<? extends RemoteViewsService>) Class.forName(intent.getComponent().getClassName());
                RemoteViewsService service = Robolectric.buildService(type, intent).create().get();
                factory = service.onGetViewFactory(intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            factory.onCreate();
            factories.put(intent, factory);
        }
        factory.onDataSetChanged();
        final RemoteViewsService.RemoteViewsFactory rows = factory;
        ((AdapterView<ListAdapter>) list).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.getCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return rows.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // a collection's row, marked as one so that its fill-in intent is taken
                FrameLayout frame = new FrameLayout(application);
                RemoteViews row = rows.getViewAt(position);
                if (row != null) {
                    row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                    frame.addView(row.apply(application, frame));
                }
                return frame;
            }
        });
    }
}
