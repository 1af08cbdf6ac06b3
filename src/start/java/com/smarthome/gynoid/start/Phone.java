package com.smarthome.gynoid.start;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone around the app: Wi-Fi connected to a home network, this machine's loopback as the
 * phone's and the gateway's address, the stand-in Wi-Fi device's and Wi-Fi lock's access points in
 * the scan list, and a scanned network joined when the app asks for it or through the Wi-Fi
 * settings; services and jobs that the app starts are created and run; broadcasts as the system sends them; toasts and notifications printed as
 * they show, a notification tapped; the app in front or, after the home key, in the background; a
 * gallery with one photo and a photo cropper answer the app's picture picker; its contacts (a
 * contact the app writes is printed); its vibration (printed when the app cancels it); its home
 * screen, where the app's widgets are placed; a call broadcast (PHONE_STATE) puts the phone in
 * the call state it tells.
 */
final class Phone {
    static final String HOME_SSID = "HomeNet";
    private static final String HOME_BSSID = "02:00:00:00:00:01";
    private static final String DEVICE_BSSID = "02:00:00:00:00:02";
    // the seed's Wi-Fi door lock (extAddr a4c138000043): its own access point, of the device AP's name
    private static final String LOCK_BSSID = "a4:c1:38:00:00:43";
    private static final int LOOPBACK = 0x0100007f; // 127.0.0.1 as DhcpInfo keeps it (little-endian)

    private final Application application;
    private final WifiManager wifi;
    private final JobScheduler jobs;
    private final ConnectivityManager connectivity;
    private final Map<ComponentName, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final Map<Integer, Long> jobsDue = new HashMap<>();
    private Pair<Integer, Boolean> lastJoin;
    private int toastsShown;
    private final Set<Notification> notificationsShown = new HashSet<>();
    private boolean background;
    private int startId;
    private Uri photo;
    private final Contacts contacts;
    private List<String> contactsShown = new ArrayList<>();
    private Launcher launcher;

    Phone(Application application) {
        this.application = application;
        wifi = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        jobs = (JobScheduler) application.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // the phone's shared storage, where the app keeps its pictures, is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // and it has a camera, as Camera.open finds one
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        contacts = Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get();
    }

    /** The phone's home screen, where the app's widgets are placed. */
    Launcher launcher() {
        if (launcher == null) {
            launcher = new Launcher(application);
        }
        return launcher;
    }

    /** A context of the app (an Activity's, a service's) sees the same Wi-Fi and job scheduler as the rest. */
    void share(ContextWrapper context) {
        ShadowContextImpl base = Shadow.extract(context.getBaseContext());
        base.setSystemService(Context.WIFI_SERVICE, wifi);
        base.setSystemService(Context.JOB_SCHEDULER_SERVICE, jobs);
    }

    /** Wi-Fi on, the home network saved and joined, the scan list with it and the Wi-Fi device's access point. */
    void connectWifi() {
        wifi.setWifiEnabled(true);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"" + HOME_SSID + "\"";
        home.preSharedKey = "\"homenet-key\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        int homeId = wifi.addNetwork(home);
        int apName = application.getResources().getIdentifier("ap_other_default_ssid", "string", application.getPackageName());
        shadowOf(wifi).setScanResults(Arrays.asList(scanResult(HOME_SSID, HOME_BSSID, "[WPA2-PSK-CCMP][ESS]"),
                scanResult(application.getString(apName), DEVICE_BSSID, "[ESS]"),
                scanResult(application.getString(apName), LOCK_BSSID, "[ESS]")));
        connect(homeId, HOME_SSID, HOME_BSSID);
    }

    /** The phone knows where it is (its last GPS fix), as the app's location look-ups expect. */
    void locate() {
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static ScanResult scanResult(String ssid, String bssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = -50;
        result.frequency = 2412;
        return result;
    }

    private void connect(int networkId, String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setRssi(-50);
        shadowOf(info).setMacAddress("02:00:00:00:00:00");
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        } catch (java.net.UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(wifi).setConnectionInfo(info);
        // each network joined hands out this machine's loopback (Robolectric's connect() puts its own DhcpInfo there)
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = LOOPBACK;
        dhcp.gateway = LOOPBACK;
        dhcp.serverAddress = LOOPBACK;
        dhcp.dns1 = LOOPBACK;
        dhcp.netmask = 0x000000ff;
        shadowOf(wifi).setDhcpInfo(dhcp);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Network active = connectivity.getActiveNetwork();
        if (active != null) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(connectivity).setNetworkCapabilities(active, capabilities);
        }
        // the network change, as the system tells it (the connectivity one is sticky)
        application.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI));
        application.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network).putExtra(WifiManager.EXTRA_BSSID, bssid)
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info));
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            callback.onAvailable(active);
        }
    }

    /** The phone's turn between the app's: services, jobs, a network to join, new toasts. */
    void poll() {
        Intent intent;
        // stops before each start, as the app stops a service and starts it again to run it afresh
        // (ViCenterService's MoonService): the two queues do not tell their order
        do {
            while ((intent = shadowOf(application).getNextStoppedService()) != null) {
                stopService(intent.getComponent());
            }
            intent = shadowOf(application).getNextStartedService();
            if (intent != null) {
                startService(intent);
            }
        } while (intent != null);
        for (ComponentName name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                stopService(name);
            }
        }
        runJobs();
        join();
        List<Toast> toasts = shadowOf(application).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            System.out.println("(toast) " + (text != null ? text : texts(toast.getView())));
        }
        if (shadowOf((Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE)).isCancelled()) {
            System.out.println("(the phone's vibration is cancelled)");
            ReflectionHelpers.setStaticField(ShadowVibrator.class, "cancelled", false);
        }
        List<String> contactsNow = contacts.list();
        for (String contact : contactsNow) {
            if (!contactsShown.contains(contact)) {
                System.out.println("(contacts) " + contact);
            }
        }
        contactsShown = contactsNow;
        for (StatusBarNotification posted : shadowOf(notifications()).getActiveNotifications()) {
            if (notificationsShown.add(posted.getNotification())) {
                Bundle extras = posted.getNotification().extras;
                System.out.println("(notification) " + extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The person taps the app's N-th notification (from 0): its intent is sent; one that cancels itself goes. */
    void tapNotification(int n) {
        StatusBarNotification[] posted = shadowOf(notifications()).getActiveNotifications();
        if (n >= posted.length) {
            throw new IllegalArgumentException("no notification " + n + " (" + posted.length + " shown)");
        }
        Notification notification = posted[n].getNotification();
        try {
            notification.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            notifications().cancel(posted[n].getTag(), posted[n].getId());
        }
    }

    /** The app in the background (the home key) or in front: its process's importance, as ActivityManager tells it. */
    void background(boolean away) {
        if (away == background) {
            return;
        }
        background = away;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                application.getPackageName(), Process.myPid(), new String[]{application.getPackageName()});
        process.importance = away ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        System.out.println(away ? "(home: the app is in the background)" : "(the app is in front)");
    }

    boolean isBackground() {
        return background;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder result = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                result.append(result.length() > 0 && !text.isEmpty() ? " " : "").append(text);
            }
        }
        return result.toString();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName name = intent.getComponent();
        if (name == null) {
            ResolveInfo resolved = application.getPackageManager().resolveService(intent, 0);
            name = resolved == null ? null : new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
        }
        if (name == null || !name.getPackageName().equals(application.getPackageName())) {
            System.out.println("(no service of the app for " + intent + ")");
            return;
        }
        try {
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name.getClassName()), intent);
                share(service.get());
                service.create();
                services.put(name, service);
                System.out.println("(service " + name.getShortClassName() + " runs)");
            }
            // the running services afresh, as the phone hands out a new list each time (the app empties the one it gets)
            running();
            service.withIntent(intent).startCommand(0, ++startId);
        } catch (Exception | LinkageError e) {
            System.out.println("(service " + name.getShortClassName() + " failed: " + e + ")");
        }
    }

    private void stopService(ComponentName name) {
        ServiceController<? extends Service> service = services.remove(name);
        if (service != null) {
            service.destroy();
            System.out.println("(service " + name.getShortClassName() + " stops)");
            running();
        }
    }

    /** The services that run, as ActivityManager.getRunningServices tells them. */
    private void running() {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (ComponentName name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = name;
            info.started = true;
            info.process = application.getPackageName();
            infos.add(info);
        }
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    /** A scheduled job runs at once, a periodic one again after its interval; a one-off one is done after it. */
    @SuppressWarnings("unchecked")
    private void runJobs() {
        for (JobInfo job : jobs.getAllPendingJobs()) {
            Long due = jobsDue.get(job.getId());
            long now = SystemClock.uptimeMillis();
            if (due != null && due > now) {
                continue;
            }
            jobsDue.put(job.getId(), job.isPeriodic() ? now + job.getIntervalMillis() : Long.MAX_VALUE);
            System.out.println("(job " + job.getId() + " runs: " + job.getService().getShortClassName() + ")");
            try {
                ServiceController<? extends JobService> service = Robolectric.buildService(
                        (Class<? extends JobService>) Class.forName(job.getService().getClassName()));
                share(service.get());
                JobParameters parameters = new JobParameters(null, null, job.getId(), job.getExtras(),
                        job.getTransientExtras(), job.getClipData(), job.getClipGrantFlags(), false, false, false,
                        null, null, connectivity.getActiveNetwork());
                if (!service.create().get().onStartJob(parameters)) {
                    service.destroy();
                }
            } catch (Exception | LinkageError e) {
                System.out.println("(job " + job.getId() + " failed: " + e + ")");
            }
            if (!job.isPeriodic()) {
                jobs.cancel(job.getId());
                jobsDue.remove(job.getId());
            }
        }
    }

    /** The phone's Wi-Fi settings: the first scanned network of that SSID or BSSID is saved (once) and joined. */
    void joinFromSettings(String name) {
        for (ScanResult result : wifi.getScanResults()) {
            if (result.SSID.equals(name) || result.BSSID.equalsIgnoreCase(name)) {
                int id = -1;
                for (WifiConfiguration saved : wifi.getConfiguredNetworks()) {
                    id = ("\"" + result.SSID + "\"").equals(saved.SSID) ? saved.networkId : id;
                }
                if (id < 0) {
                    WifiConfiguration config = new WifiConfiguration();
                    config.SSID = "\"" + result.SSID + "\"";
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    id = wifi.addNetwork(config);
                }
                System.out.println("(Wi-Fi joins " + result.SSID + ", " + result.BSSID + ")");
                connect(id, result.SSID, result.BSSID);
                return;
            }
        }
        System.out.println("(Wi-Fi: no network " + name + " in reach)");
    }

    /** The app asked to join a saved network (enableNetwork): one in the scan list is joined. */
    private void join() {
        Pair<Integer, Boolean> asked = shadowOf(wifi).getLastEnabledNetwork();
        if (asked == null || asked == lastJoin || !asked.second) {
            return;
        }
        lastJoin = asked;
        WifiConfiguration config = shadowOf(wifi).getWifiConfiguration(asked.first);
        String ssid = config == null || config.SSID == null ? "" : config.SSID.replace("\"", "");
        for (ScanResult result : wifi.getScanResults()) {
            if (result.SSID.equals(ssid)) {
                System.out.println("(Wi-Fi joins " + ssid + ")");
                connect(asked.first, ssid, result.BSSID);
                return;
            }
        }
        System.out.println("(Wi-Fi: no network " + ssid + " in reach)");
    }

    /**
     * The phone's own apps that hand a result back: the gallery gives its photo (GET_CONTENT or PICK
     * of an image), the cropper writes the picture it is given into the file named by EXTRA_OUTPUT;
     * null (the person comes straight back) for any other app.
     */
    Intent answer(Intent intent) {
        boolean image = intent.getType() != null && intent.getType().startsWith("image/");
        try {
            if (image && (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction()))) {
                return new Intent().setData(photo());
            }
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if ("com.android.camera.action.CROP".equals(intent.getAction()) && output != null) {
                File cropped = new File(output.getPath());
                cropped.getParentFile().mkdirs();
                Files.copy(file(intent.getData()).toPath(), cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return new Intent().setData(output);
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("(the photo app failed: " + e + ")");
        }
        return null;
    }

    /** The gallery's one photo, a plain 64 x 64 picture in the phone's media store. */
    private Uri photo() throws IOException {
        if (photo == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.png");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            photo = application.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(90, 140, 200));
            File file = file(photo);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return photo;
    }

    /** The file of a picture of the media store. */
    private File file(Uri picture) {
        try (Cursor cursor = application.getContentResolver().query(picture, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return new File(cursor.getString(0));
        }
    }

    /**
     * broadcast ACTION [key=value ...]: sent as the system sends it; int:N gives a number, ints:N,M
     * numbers. A call's PHONE_STATE (state=RINGING, OFFHOOK or IDLE, incoming_number) first puts the
     * phone in that call state, as the system's telephony does.
     */
    void broadcast(String[] words) {
        Intent intent = new Intent(words[0]);
        for (int i = 1; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            String value = pair.length > 1 ? pair[1] : "";
            if (value.startsWith("ints:")) {
                String[] parts = value.substring(5).split(",");
                int[] numbers = new int[parts.length];
                for (int j = 0; j < parts.length; j++) {
                    numbers[j] = Integer.parseInt(parts[j]);
                }
                intent.putExtra(pair[0], numbers);
            } else if (value.startsWith("int:")) {
                intent.putExtra(pair[0], Integer.parseInt(value.substring(4)));
            } else {
                intent.putExtra(pair[0], value);
            }
        }
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            int callState = TelephonyManager.EXTRA_STATE_RINGING.equals(state) ? TelephonyManager.CALL_STATE_RINGING
                    : TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) ? TelephonyManager.CALL_STATE_OFFHOOK
                    : TelephonyManager.CALL_STATE_IDLE;
            shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE))
                    .setCallState(callState, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
            System.out.println("(call state " + (state == null ? TelephonyManager.EXTRA_STATE_IDLE : state) + ")");
        }
        application.sendBroadcast(intent);
    }
}
