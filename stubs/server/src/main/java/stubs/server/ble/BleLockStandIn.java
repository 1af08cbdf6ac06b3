/*
 * Stand-in for a Bluetooth (T1) door lock in range of the phone, for the app running under
 * Robolectric: it advertises as the lock the app scans for (a name with "DOORLOCK", the nRF UART
 * service in its scan record) through ShadowBluetoothLeScanner, takes the app's GATT connection
 * through ShadowBluetoothDevice / ShadowBluetoothGatt (the nRF UART service: the app writes to RX,
 * the lock notifies on TX) and answers each command frame the app's BleCommandBuilder writes, with
 * frames made and read by the app's own code (BleCommandBuilder's framing, AesCrypto, CRC32 of
 * BleChecksum). Each answer comes from the request and what the lock holds: its identity (ZigBee
 * MAC, model, versions), its key, its users (id, what identifies them, their passcodes, when they
 * changed), the Wi-Fi networks it sees and the one it joined. install() also gives the phone what
 * a lock needs of it: Bluetooth LE, the radio on and location on. It puts two locks in range: a new
 * one, not bound to anyone (ADDRESS), and the seed's "Front door lock" (FRONT_DOOR_ADDRESS), with
 * the key, ZigBee MAC and users that the seed gives it at the cloud.
 */
package stubs.server.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.ble.core.FrameCmd;
import com.zenlavex.homemate.ble.device.BleChecksum;
import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.ble.device.ByteConverter;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.protocol.AesCrypto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class BleLockStandIn {

    public static final String ADDRESS = "D4:36:39:27:00:01";
    public static final String NAME = "DOORLOCK-T1";
    /** The lock's ZigBee MAC, the uid the app binds it under. */
    public static final String ZIGBEE_MAC = "00158d0000270001";
    /** A lock model that the app syncs users with (DeviceTypeHelper.isSpecialUid). */
    public static final String MODEL = "cbf2ad4b5fd24f568ecabec7f07b0531";
    /**
     * The seed's "Front door lock", bound in demo's home: its Bluetooth address (the device's
     * blueExtAddr and its gateway's uid), the key (that gateway's password), its ZigBee MAC (the
     * device's extAddr), its model and a name without "DOORLOCK", so a search for a new lock passes it by.
     */
    public static final String FRONT_DOOR_ADDRESS = "A4:C1:38:00:00:26";
    public static final String FRONT_DOOR_KEY = "5eed7ec0a4c13826";
    public static final String FRONT_DOOR_MAC = "00124b0000000026";
    public static final String FRONT_DOOR_NAME = "FRONTDOOR-T1";
    public static final String FRONT_DOOR_MODEL = "lock-standin";

    /** The nRF UART service and its characteristics, as the app's BleUartManager names them. */
    static final UUID SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID RX = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID TX = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Bits of a user's identify: how the user opens the lock. */
    public static final int BY_PASSWORD = 1;
    public static final int BY_FINGERPRINT = 2;
    public static final int BY_CARD = 4;
    /** 0xa3 (and cmd 6 nwkStatus) status: the lock joined the Wi-Fi (19), not yet (20), or could not (21: wrong password). */
    private static final int JOINED = 19;
    private static final int NOT_JOINED = 20;
    private static final int JOIN_FAILED = 21;
    private static final int NO_SUCH_USER = 26;
    private static final int UNSUPPORTED = 1;
    /** 0xa1 status: one press of the finger read; 0 ends the enrolment with the fingerprint kept. */
    private static final int PRESS_READ = 48;
    /** Presses a new fingerprint takes (0xa1 cur_sum_nbr), a press every PRESS_MS. */
    private static final int PRESSES = 3;
    private static final long PRESS_MS = 1500;
    private static final int PACKET = 20;
    /** A link the app leaves without a command this long is closed by the lock, to save its battery. */
    private static final long IDLE_MS = 15000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** A lock user: id, how it opens the lock, its passcodes, its fingerprints and when it last changed. */
    public static final class User {
        public final int id;
        public int identify;
        public final List<String> passcodes = new ArrayList<String>();
        public int fingerprints;
        public long changed;

        User(int id, int identify, long changed) {
            this.id = id;
            this.identify = identify;
            this.fingerprints = (identify & BY_FINGERPRINT) != 0 ? 1 : 0;
            this.changed = changed;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String address;
    private final String name;
    private final String zigbeeMac;
    private final String model;
    private final Map<Integer, User> users = new TreeMap<Integer, User>();
    /** The Wi-Fi networks in the lock's reach: ssid -> {seq, rssi, enc (1 open), password}. */
    private final Map<String, Object[]> networks = new LinkedHashMap<String, Object[]>();
    private final String privateKey;
    private String joinedSsid;
    private long clock = System.currentTimeMillis() / 1000;
    /** The last request's serial and the frame that answered it (a resent request is answered again). */
    private int lastSerial = -1;
    private byte[] lastReply;

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            BluetoothGatt link = gatt;
            if (link != null && shadowOf(link).isConnected()) {
                log("idle: closing the link");
                shadowOf(link).notifyDisconnection(address);
            }
        }
    };

    public BleLockStandIn() {
        this(ADDRESS, NAME, ZIGBEE_MAC, MODEL, String.format("%016x", new SecureRandom().nextLong()));
        // Out of the box: the owner (user 1, by passcode) and one fingerprint user.
        User owner = new User(1, BY_PASSWORD, clock - 3600);
        owner.passcodes.add("135790");
        users.put(1, owner);
        users.put(2, new User(2, BY_FINGERPRINT, clock - 1800));
    }

    private BleLockStandIn(String address, String name, String zigbeeMac, String model, String privateKey) {
        this.address = address;
        this.name = name;
        this.zigbeeMac = zigbeeMac;
        this.model = model;
        this.privateKey = privateKey;
        networks.put("Home-WiFi", new Object[]{1, 70, 4, "homewifi1"});
        networks.put("Guest", new Object[]{2, 40, 1, ""});
    }

    /** The seed's Front door lock, with the seed's users: the owner (1, passcode and fingerprint) and the guest (2, card). */
    private static BleLockStandIn frontDoor() {
        BleLockStandIn lock = new BleLockStandIn(FRONT_DOOR_ADDRESS, FRONT_DOOR_NAME, FRONT_DOOR_MAC, FRONT_DOOR_MODEL,
                FRONT_DOOR_KEY);
        User owner = new User(1, BY_PASSWORD | BY_FINGERPRINT, lock.clock - 3600);
        owner.passcodes.add("246810");
        lock.users.put(1, owner);
        lock.users.put(2, new User(2, BY_CARD, lock.clock - 1800));
        return lock;
    }

    /**
     * Puts the locks in range of the phone: Bluetooth LE on with location, each lock's
     * advertisement in the LE scanner and its GATT server behind its device. Gives the new lock.
     */
    public static BleLockStandIn install(Application application) {
        BleLockStandIn lock = new BleLockStandIn();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        LocationManager location = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        lock.inRange(adapter);
        frontDoor().inRange(adapter);
        return lock;
    }

    private void inRange(BluetoothAdapter adapter) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                accept(gatt);
            }
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, advertisement(), -55, System.nanoTime()));
    }

    /** Flags, the complete local name and the 128-bit UUID of the UART service. */
    private ScanRecord advertisement() {
        byte[] name = this.name.getBytes(UTF8);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        record.write(name.length + 1);
        record.write(0x09);
        record.write(name, 0, name.length);
        record.write(17);
        record.write(0x07);
        java.nio.ByteBuffer uuid = java.nio.ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        record.write(uuid.array(), 0, 16);
        return ScanRecord.parseFromBytes(record.toByteArray());
    }

    /** A connection the app opened: the lock's service, and the link up shortly after. */
    private synchronized void accept(BluetoothGatt newGatt) {
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        gatt = newGatt;
        tx = notify;
        app = shadow.getGattCallback();
        received.reset();
        shadow.setGattCallback(new Link(app));
        main.post(new Runnable() {
            @Override
            public void run() {
                shadow.notifyConnection(address);
            }
        });
        stayAwake();
    }

    private void stayAwake() {
        main.removeCallbacks(idle);
        main.postDelayed(idle, IDLE_MS);
    }

    /** The GATT callback between the radio and the app's: the lock reads what the app writes to RX. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (RX.equals(characteristic.getUuid())) {
                receive(characteristic.getValue());
            }
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            app.onReadRemoteRssi(gatt, rssi, status);
        }
    }

    /** Bytes written to RX: whole frames (head 0xAA 0x55, length at 2-3, little-endian) are handled. */
    private synchronized void receive(byte[] packet) {
        stayAwake();
        received.write(packet, 0, packet.length);
        byte[] buffer = received.toByteArray();
        int start = 0;
        while (buffer.length - start >= 4) {
            if ((buffer[start] & 0xff) != 0xAA || (buffer[start + 1] & 0xff) != 0x55) {
                start++;
                continue;
            }
            int length = ByteConverter.readIntLittleEndian(buffer, start + 2, 2);
            if (buffer.length - start < length) {
                break;
            }
            handleFrame(Arrays.copyOfRange(buffer, start, start + length));
            start += length;
        }
        received.reset();
        received.write(buffer, start, buffer.length - start);
    }

    private void handleFrame(byte[] frame) {
        int n = frame.length;
        long crc = ((frame[n - 4] & 0xffL) << 24) | ((frame[n - 3] & 0xffL) << 16) | ((frame[n - 2] & 0xffL) << 8) | (frame[n - 1] & 0xffL);
        if (n < 13 || crc != BleChecksum.calculate(Arrays.copyOfRange(frame, 0, n - 4))) {
            log("dropped a frame with a bad CRC");
            return;
        }
        int serial = ByteConverter.readIntLittleEndian(frame, 6, 2);
        boolean ack = (frame[8] & 0x40) != 0;
        if (serial == lastSerial && lastReply != null) {
            notifyApp(lastReply);
            return;
        }
        try {
            boolean ownKey = (frame[8] & 0x20) != 0;
            byte[] payload = AesCrypto.decrypt(Arrays.copyOfRange(frame, 9, n - 4),
                    ownKey ? StringUtil.toKey(privateKey) : "", !ownKey);
            JSONObject request = new JSONObject(new String(payload, UTF8));
            if (ack) {
                // The app's acknowledgement of a report: nothing to answer.
                return;
            }
            JSONObject reply = new JSONObject();
            int cmd = request.optInt("cmd");
            reply.put("status", answer(cmd, request, reply));
            log("cmd " + cmd + " " + request + " -> " + reply);
            lastSerial = serial;
            lastReply = frame(cmd, serial, FrameCmd.ACK_REQUIRE_CLEAR, FrameCmd.ACK_FLAG_SET, reply);
            notifyApp(lastReply);
            if (reply.optInt("status") == 0 && (cmd == 13 || cmd == 15 || cmd == 6 && reply.optInt("paried") == 1)) {
                later(cmd, request);
            } else if (reply.optInt("status") == 0 && cmd == 10 && request.optString("userData").isEmpty()) {
                press(users.get(request.optInt("type")), 1);
            }
        } catch (Exception e) {
            log("could not read a frame: " + e);
        }
    }

    /** Fills the reply to one command and gives its status (0 done). */
    private int answer(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        switch (cmd) {
            case 1: // the lock's key
                reply.put("privateKey", privateKey);
                return 0;
            case 2: // wrong passcodes so far and when the keypad opens again
                reply.put("failCount", 0);
                reply.put("recoverTime", 0);
                return 0;
            case 3: // verify
            case 9: // sync
            case 170: // status: open for commands
                return 0;
            case 4:
                reply.put("modelID", model);
                reply.put("zigbeeMAC", zigbeeMac);
                reply.put("zigbeeVersion", "v1.0.2");
                reply.put("bleVersion", "v2.1.0");
                reply.put("hardwareVersion", "v1.0");
                reply.put("mcuVerion", "v1.6.3");
                return 0;
            case 5: // join (0) or leave the ZigBee network: no hub in reach
                return 0;
            case 6: // network status: a lock with Wi-Fi is its own gateway (paried 1), whose uid follows in 0xa3
                reply.put("nwkStatus", joinedSsid != null ? JOINED : NOT_JOINED);
                reply.put("paried", networks.isEmpty() ? 0 : 1);
                return 0;
            case 7:
            case 12: {
                User user = users.get(request.optInt("userId"));
                if (user == null) {
                    return NO_SUCH_USER;
                }
                reply.put("userId", user.id);
                reply.put("timestamp", user.changed);
                if (cmd == 12) {
                    users.remove(user.id);
                    clock = Math.max(clock + 1, System.currentTimeMillis() / 1000);
                }
                return 0;
            }
            case 8: // the phone's time
                clock = Math.max(clock, request.optLong("time"));
                reply.put("timestamp", latestChange());
                return 0;
            case 10: { // userData a passcode for the user named in type; none: enrol a fingerprint, in 0xa1 reports
                User user = users.get(request.optInt("type"));
                if (user == null) {
                    return NO_SUCH_USER;
                }
                String passcode = request.optString("userData");
                if (passcode.isEmpty()) {
                    reply.put("valid_nbr", user.fingerprints);
                } else {
                    user.passcodes.add(passcode);
                    user.identify |= BY_PASSWORD;
                    user.changed = tick();
                    reply.put("valid_nbr", user.passcodes.size());
                }
                reply.put("timestamp", user.changed);
                return 0;
            }
            case 13: // start the Wi-Fi scan; the networks follow as 0xa2 reports
                return 0;
            case 14: { // a new user: the lowest free id
                int id = 1;
                while (users.containsKey(id)) {
                    id++;
                }
                User user = new User(id, 0, tick());
                users.put(id, user);
                reply.put("userId", id);
                reply.put("timestamp", user.changed);
                return 0;
            }
            case 15: // Wi-Fi: param is the network's seq, value its password
                return network(request.optInt("param")) != null ? 0 : UNSUPPORTED;
            case 17: { // the users changed after timestamp
                long since = request.optLong("timestamp");
                JSONArray data = new JSONArray();
                for (User user : users.values()) {
                    if (user.changed > since) {
                        data.put(new JSONObject().put("id", user.id).put("identify", user.identify));
                    }
                }
                reply.put("data", data);
                reply.put("timestamp", latestChange());
                return 0;
            }
            case 90: // the records after time: this lock keeps none
                reply.put("bleLockRecords", new JSONArray());
                return 0;
            default:
                return UNSUPPORTED;
        }
    }

    private long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis() / 1000);
        return clock;
    }

    private long latestChange() {
        long latest = 0;
        for (User user : users.values()) {
            latest = Math.max(latest, user.changed);
        }
        return latest;
    }

    private Object[] network(int seq) {
        for (Object[] network : networks.values()) {
            if ((Integer) network[0] == seq) {
                return network;
            }
        }
        return null;
    }

    /** The Wi-Fi scan (13), join (15) and status (6) take the lock a few seconds; their reports follow then. */
    private void later(final int cmd, final JSONObject request) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (BleLockStandIn.this) {
                        if (cmd == 13) {
                            reportNetworks();
                        } else if (cmd == 6) {
                            report(0xa3, new JSONObject().put("status", joinedSsid != null ? JOINED : NOT_JOINED)
                                    .put("uid", zigbeeMac).put("versionId", 1));
                        } else {
                            reportJoin(request);
                        }
                    }
                } catch (Exception e) {
                    log("could not report: " + e);
                }
            }
        }, cmd == 6 ? 1000 : cmd == 13 ? 2000 : 3000);
    }

    /**
     * 0xa1: the finger's press count of PRESSES read (status PRESS_READ), one report a press; after
     * the last, the fingerprint is kept on the user and the final report (status 0) carries when.
     */
    private void press(final User user, final int count) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (BleLockStandIn.this) {
                        JSONObject report = new JSONObject().put("cur_valid_nbr", Math.min(count, PRESSES))
                                .put("cur_sum_nbr", PRESSES);
                        if (count <= PRESSES) {
                            report(0xa1, report.put("status", PRESS_READ));
                            press(user, count + 1);
                        } else {
                            user.identify |= BY_FINGERPRINT;
                            user.fingerprints++;
                            user.changed = tick();
                            report(0xa1, report.put("status", 0).put("timestamp", user.changed));
                        }
                    }
                } catch (Exception e) {
                    log("could not report: " + e);
                }
            }
        }, PRESS_MS);
    }

    /** 0xa2: one report per network the lock sees. */
    private void reportNetworks() throws Exception {
        for (Map.Entry<String, Object[]> network : networks.entrySet()) {
            JSONObject report = new JSONObject();
            report.put("seq", network.getValue()[0]);
            report.put("ssid", network.getKey());
            report.put("rssi", network.getValue()[1]);
            report.put("enc", network.getValue()[2]);
            report(0xa2, report);
        }
    }

    /** 0xa3: joined the network of the seq with the password sent, as the ZigBee MAC's hub; or not. */
    private void reportJoin(JSONObject request) throws Exception {
        String ssid = null;
        for (Map.Entry<String, Object[]> network : networks.entrySet()) {
            if ((Integer) network.getValue()[0] == request.optInt("param")) {
                ssid = network.getKey();
            }
        }
        Object[] network = networks.get(ssid);
        boolean open = (Integer) network[2] == 1;
        boolean joined = open || network[3].equals(request.optString("value"));
        if (joined) {
            joinedSsid = ssid;
        }
        JSONObject report = new JSONObject();
        report.put("status", joined ? JOINED : JOIN_FAILED);
        report.put("uid", joined ? zigbeeMac : "");
        report.put("versionId", 1);
        report(0xa3, report);
    }

    private void report(int cmd, JSONObject report) throws Exception {
        int serial = 0x8000 + (int) (tick() % 0x7fff);
        report.put("cmd", cmd);
        report.put("serial", serial);
        if (!report.has("timestamp")) {
            report.put("timestamp", clock);
        }
        log("report " + report);
        notifyApp(frame(cmd, serial, FrameCmd.ACK_REQUIRE_SET, FrameCmd.ACK_FLAG_CLEAR, report));
    }

    /** A frame as the app's BleCommandBuilder makes one (its header, cipher and CRC). */
    private static byte[] frame(int cmd, int serial, int ackRequire, int ackFlag, JSONObject json) throws Exception {
        json.put("cmd", cmd);
        json.put("serial", serial);
        Method build = BleCommandBuilder.class.getDeclaredMethod("buildFrame", FrameCmd.class, int.class, byte[].class);
        build.setAccessible(true);
        return (byte[]) build.invoke(null, new FrameCmd(cmd, ackRequire, ackFlag, 0), serial, json.toString().getBytes(UTF8));
    }

    /** Notifies the frame on TX in packets of 20 bytes, on the main thread as the radio's callbacks come. */
    private void notifyApp(final byte[] frame) {
        final BluetoothGatt to = gatt;
        final BluetoothGattCallback callback = app;
        final BluetoothGattCharacteristic characteristic = tx;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (to != gatt || !shadowOf(to).isConnected()) {
                    return;
                }
                for (int i = 0; i < frame.length; i += PACKET) {
                    callback.onCharacteristicChanged(to, characteristic,
                            Arrays.copyOfRange(frame, i, Math.min(frame.length, i + PACKET)));
                }
            }
        });
    }

    private void log(String line) {
        System.out.println("ble-lock " + address + ": " + line);
    }

    /** The lock's users by id (a copy). */
    public synchronized List<User> users() {
        return new ArrayList<User>(users.values());
    }

    /** Numbers the networks the lock sees anew, 1 up in the order given, and reports them again (as after a scan of its own). */
    public synchronized void renumberNetworks(String... ssids) throws Exception {
        for (int i = 0; i < ssids.length; i++) {
            networks.get(ssids[i])[0] = i + 1;
        }
        reportNetworks();
    }

    /** The Wi-Fi the lock joined, or null. */
    public synchronized String joinedSsid() {
        return joinedSsid;
    }
}
