/*
 * Drives the infrared hub's screens under Robolectric. Each test saves devices through DeviceDao,
 * mostly with save, then opens a screen from an intent that ActivityUtil or an earlier screen
 * produced. It clicks views and reads the next started intent from the shadow activity. Infrared
 * codes are seeded with AllOneStore.saveIrData under a device id. The commands a key sends are
 * caught by recordSentCommands, which swaps a recording map into CommandCache and must be called
 * before the click it should catch. Idling the main looper after builds and clicks lets posted
 * work, such as list loading, finish before assertions read views.
 */
package com.zenlavex.homemate.device.magiccube;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kookong.app.data.BrandList;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.dao.CustomChannelDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.infrared.DeviceSetSelfRemoteActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.infrared.irlearn.STBIrLearnActivity;
import com.zenlavex.homemate.device.infrared.irlearn.TVIrLearnActivity;
import com.zenlavex.homemate.device.magiccube.add.CountryListActivity;
import com.zenlavex.homemate.device.magiccube.add.DeviceBrandListActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteMatchOrCopyActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteNameAddActivity;
import com.zenlavex.homemate.device.magiccube.channel.CommonChannelListActivity;
import com.zenlavex.homemate.device.magiccube.channel.SelectChannelActivity;
import com.zenlavex.homemate.device.magiccube.fragment.ACComplexControlFragment;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.model.base.CommandCache;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.IrKeyUtil;
import com.smarthome.gynoid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Magic Cube (infrared hub) and its remotes: the country the code library needs first, adding
 * a remote, the air conditioner and TV remotes, common channels, and the key-learning screen each
 * kind of remote opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicCubeTest {

    /**
     * The uid that save gives every device. The learned-remote test re-saves its cube and TV under
     * a uid of their own.
     */
    private static final String UID = "cube00000001";

    /**
     * Persists a device of the given type under UID, named D followed by its type (D30 for type
     * 30). It returns the device so a test can change it and save it again, or put it in an
     * intent.
     */
    private static Device save(String deviceId, int deviceType) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid(UID);
        device.setDeviceType(deviceType);
        device.setDeviceName("D" + deviceType);
        DeviceDao.getInstance().saveDevice(device);
        return device;
    }

    /** The screen the home page opens for the device. */
    private static Intent openedFromHome(Device device) {
        // A bare Activity plays the home page, so the started intent is whatever handleDeviceClick
        // picks for this device.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.handleDeviceClick(home, device);
        // Takes the intent off the shadow's queue; a second call would return the following start,
        // not this one.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Each call takes the next queued intent, so calls made after successive starts read those
     * starts in order.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cubeWithoutCountryOpensTheCountryListFirst() {
        // Type 30 opens the hub screen. This test sets no default country code, which is the case
        // being checked.
        Intent intent = openedFromHome(save("cube-1", 30));
        assertEquals(MagicCubeActivity.class.getName(), intent.getComponent().getClassName());
        // Building the cube screen itself redirects: it starts the country list and finishes, with
        // no click needed.
        MagicCubeActivity cube = Robolectric.buildActivity(MagicCubeActivity.class, intent).setup().get();
        Intent next = shadowOf(cube).getNextStartedActivity();
        assertEquals(CountryListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(cube.isFinishing());

        CountryListActivity countries = Robolectric.buildActivity(CountryListActivity.class, next).setup().get();
        // Idle so the list's posted loading finishes before the adapter is counted.
        shadowOf(getMainLooper()).idle();
        assertTrue(((ListView) countries.findViewById(R.id.device_lv)).getAdapter().getCount() > 100);
    }

    @Test
    public void addingATvRemoteGoesThroughMatchOrCopy() {
        // With a country set, the cube screen stays open instead of redirecting to the country
        // list.
        AllOneStore.setDefaultCountryCode("CN");
        MagicCubeActivity cube = Robolectric.buildActivity(MagicCubeActivity.class,
                openedFromHome(save("cube-1", 30))).setup().get();
        // Clicking right_tv on the cube screen starts the add menu.
        cube.findViewById(R.id.right_tv).performClick();
        Intent addIntent = shadowOf(cube).getNextStartedActivity();
        assertEquals(RemoteAddActivity.class.getName(), addIntent.getComponent().getClassName());

        RemoteAddActivity add = Robolectric.buildActivity(RemoteAddActivity.class, addIntent).setup().get();
        add.findViewById(R.id.ll_add_device_tv).performClick();
        Intent matchIntent = shadowOf(add).getNextStartedActivity();
        assertEquals(RemoteMatchOrCopyActivity.class.getName(), matchIntent.getComponent().getClassName());
        // The TV entry passes device type 6, the same type save uses for TVs in the other tests.
        assertEquals(6, matchIntent.getIntExtra("deviceType", -1));

        RemoteMatchOrCopyActivity match = Robolectric.buildActivity(RemoteMatchOrCopyActivity.class, matchIntent).setup().get();
        match.findViewById(R.id.ll_match_remote_control).performClick();
        Intent brands = shadowOf(match).getNextStartedActivity();
        assertEquals(DeviceBrandListActivity.class.getName(), brands.getComponent().getClassName());
        // the code library lists its TV brands (category 2), not its set-top box or AC brands
        DeviceBrandListActivity brandList = Robolectric.buildActivity(DeviceBrandListActivity.class, brands).setup().get();
        shadowOf(getMainLooper()).idle();
        // The brand list is the first child the screen puts into fragment_container.
        ListView list = (ListView) ((ViewGroup) brandList.findViewById(R.id.fragment_container)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Haier", ((BrandList.Brand) list.getAdapter().getItem(1)).ename);

        // The same match screen, clicked again on its copy option, goes straight to naming and
        // finishes itself.
        match.findViewById(R.id.ll_copy_remote_control).performClick();
        Intent copy = shadowOf(match).getNextStartedActivity();
        assertEquals(RemoteNameAddActivity.class.getName(), copy.getComponent().getClassName());
        // Reading with a default of true makes this fail if the extra is absent, so the copy path
        // must set false explicitly.
        assertFalse(copy.getBooleanExtra("is_add_custom_remote_control", true));
        assertTrue(match.isFinishing());
    }

    @Test
    public void brandListShowsTheLetterOverTheFirstBrandOfEachInitial() {
        DeviceBrandListActivity brands = Robolectric.buildActivity(DeviceBrandListActivity.class,
                new Intent().putExtra("device", save("cube-1", 30)).putExtra("deviceType", 6)).setup().get();
        shadowOf(getMainLooper()).idle();
        ListView list = (ListView) ((ViewGroup) brands.findViewById(R.id.fragment_container)).getChildAt(0);
        // Inflates row 0 with no recycled view, as the list would draw it.
        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals(android.view.View.VISIBLE, first.findViewById(R.id.letter_name_layout).getVisibility());
        // Row 0 is the first brand under its initial, so its letter header is shown and reads C.
        assertEquals("C", ((TextView) first.findViewById(R.id.catalog)).getText().toString());
    }

    @Test
    public void remoteOfTheCubesListGetsItsLibraryCodesFirst() throws Exception {
        AllOneStore.setDefaultCountryCode("CN");
        Device cubeDevice = save("cube-1", 30);
        Device tv = save("tv-3", 6);
        // The irDeviceId names the library remote. The TV is saved again with it and with a name
        // used to find its row.
        tv.setIrDeviceId("10031");
        tv.setDeviceName("Seeded TV");
        DeviceDao.getInstance().saveDevice(tv);
        MagicCubeActivity cube = Robolectric.buildActivity(MagicCubeActivity.class,
                new Intent().putExtra("device", cubeDevice)).setup().get();
        ListView remotes = (ListView) ((ViewGroup) cube.findViewById(R.id.fragment_container)).getChildAt(0);
        int row = 0;
        // Scans for the row whose adapter item equals the seeded name rather than assuming a
        // position.
        while (!"Seeded TV".equals(remotes.getAdapter().getItem(row))) {
            row++;
        }
        // Clicks by position with no view; the id passed is the same number as the row.
        remotes.performItemClick(null, row, row);
        Intent opened = HomeData.awaitStarted(RemoteControlActivity.class);
        // Opening the remote stored the library codes for tv-3 under its device id, with rid equal
        // to the irDeviceId 10031.
        assertEquals(10031, AllOneStore.loadIrData("tv-3").rid);

        // Recording starts after the codes are loaded, so only the mute press below is caught.
        List<CommandRequest> sent = recordSentCommands();
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class, opened).setup().get();
        remote.findViewById(R.id.irKeyButtonMute).performClick();
        assertEquals(1, sent.size());
        // The expected pulse is looked up by fid 106 in the stored codes rather than written out,
        // so it follows whatever the library returned.
        assertEquals(IrKeyUtil.findKeyByFid(AllOneStore.loadIrData("tv-3"), 106).pulse,
                sent.get(0).getJsonObject().getString("pluseData"));
    }

    /** A TV copied by learning (company -1) opens from the cube's list on its learned keys, not on the library's TV keys. */
    @Test
    public void learnedRemoteOfTheCubesListOpensItsLearnedKeys() {
        AllOneStore.setDefaultCountryCode("CN");
        Device cubeDevice = save("cube-6", 30);
        // Cube and TV share a uid of their own, and the list is expected to hold exactly that one
        // remote.
        cubeDevice.setUid("cube00000006");
        DeviceDao.getInstance().saveDevice(cubeDevice);
        Device tv = save("tv-6", 6);
        tv.setUid("cube00000006");
        tv.setIrDeviceId("1797578245");
        tv.setCompany("-1");
        DeviceDao.getInstance().saveDevice(tv);
        MagicCubeActivity cube = Robolectric.buildActivity(MagicCubeActivity.class,
                new Intent().putExtra("device", cubeDevice)).setup().get();
        ListView remotes = (ListView) ((ViewGroup) cube.findViewById(R.id.fragment_container)).getChildAt(0);
        assertEquals(1, remotes.getAdapter().getCount());
        remotes.performItemClick(null, 0, 0);
        // The single row starts the learning screen, not RemoteControlActivity.
        assertEquals(RemoteLearnActivity.class.getName(), started(cube));
    }

    @Test
    public void speakerOfALibraryBrandSendsItsNextKeysCode() throws Exception {
        AllOneStore.setDefaultCountryCode("CN");
        DeviceBrandListActivity brands = Robolectric.buildActivity(DeviceBrandListActivity.class,
                new Intent().putExtra("device", save("cube-1", 30)).putExtra("deviceType", 7)).setup().get();
        shadowOf(getMainLooper()).idle();
        ListView list = (ListView) ((ViewGroup) brands.findViewById(R.id.fragment_container)).getChildAt(0);
        // onSelect is called with the first adapter item, bypassing the row's click handling.
        brands.onSelect(list.getAdapter().getItem(0));
        // The codes the selection fetched arrive in the all_one_data extra of the naming screen's
        // intent.
        IrData codes = (IrData) HomeData.awaitStarted(RemoteNameAddActivity.class).getSerializableExtra("all_one_data");
        // Saved under the id of the speaker device created next, so its remote screen reads them.
        AllOneStore.saveIrData(codes, "speaker-1");
        List<CommandRequest> sent = recordSentCommands();
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class,
                openedFromHome(save("speaker-1", 7))).setup().get();
        remote.findViewById(R.id.irKeyButtonNext).performClick();
        // The Next key must send the pulse of the key with fid 206 in those same codes.
        assertEquals(IrKeyUtil.findKeyByFid(codes, 206).pulse, sent.get(0).getJsonObject().getString("pluseData"));
    }

    @Test
    public void airConditionerRemoteSendsTheLibraryCodeOfItsState() throws Exception {
        Device ac = save("ac-1", 5);
        IrData codes = new IrData();
        // Only rid and type are set; the fragment gets these codes through its all_one_data
        // argument, checked by rid.
        codes.rid = 30011;
        codes.type = 1;
        AllOneStore.saveIrData(codes, "ac-1");
        Intent intent = openedFromHome(ac);
        assertEquals(RemoteControlActivity.class.getName(), intent.getComponent().getClassName());
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class, intent).setup().get();
        // For type 5 the first fragment in the support manager is the air conditioner's control
        // fragment.
        Fragment fragment = remote.getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment instanceof ACComplexControlFragment);
        assertEquals(30011, ((IrData) fragment.getArguments().getSerializable("all_one_data")).rid);
        shadowOf(getMainLooper()).idle();
        // power on, then one degree up: each key sends the library's code of the new state
        List<CommandRequest> powerOn = recordSentCommands();
        remote.findViewById(R.id.tv_air_conditioner_power).performClick();
        shadowOf(getMainLooper()).idle();
        // the next key comes later than the screen's guard against double clicks
        Field lastClick = ACComplexControlFragment.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(fragment, 0L);
        // A second recording replaces the first map, so powerOn keeps only the power command and
        // this list gets only the temperature one.
        List<CommandRequest> warmer = recordSentCommands();
        remote.findViewById(R.id.iv_wether_up).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, powerOn.size());
        assertEquals(1, warmer.size());
        assertEquals(38000, warmer.get(0).getJsonObject().getInt("freq"));
        String code = powerOn.get(0).getJsonObject().getString("pluseData");
        assertTrue(code.startsWith("9000,4500,"));
        // Each state has its own code, so the raised temperature must not resend the power-on
        // code.
        assertFalse(code.equals(warmer.get(0).getJsonObject().getString("pluseData")));
    }

    /** The AC remote opened from the home's quick control (its more key) shows the state the quick control last sent. */
    @Test
    public void airConditionerRemoteOpenedFromQuickControlShowsItsState() throws Exception {
        Device ac = save("ac-1", 5);
        // irDeviceId matches the rid of the saved codes.
        ac.setIrDeviceId("30011");
        DeviceDao.getInstance().saveDevice(ac);
        IrData codes = new IrData();
        codes.rid = 30011;
        codes.type = 1;
        AllOneStore.saveIrData(codes, "ac-1");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeAcFastControlFragment quick = quickControl(home, ac);
        // Power first, then mode. Afterwards the mode label must read the warm-wind text.
        quick.getDialog().findViewById(R.id.ll_air_conditioner_power_bg).performClick();
        shadowOf(getMainLooper()).idle();
        quick.getDialog().findViewById(R.id.ll_air_conditioner_model_bg).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(home.getString(R.string.ac_commands_warm_wind), ((TextView) quick.getDialog().findViewById(R.id.ll_air_conditioner_model)).getText().toString());
        // More starts the full remote from the quick control's host activity; that intent builds
        // the remote below.
        quick.getDialog().findViewById(R.id.ivMore).performClick();
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        // The full remote shows 26°C and the label is visible, from the state the quick control
        // last sent.
        assertEquals("26°C", ((TextView) remote.findViewById(R.id.tv_air_conditioner_temperature)).getText().toString());
        assertEquals(android.view.View.VISIBLE, remote.findViewById(R.id.tv_air_conditioner_temperature).getVisibility());
    }

    /** The quick control's more key opens the AC's remote and sends the AC no command. */
    @Test
    public void quickControlsMoreKeySendsNoCommand() throws Exception {
        Device ac = save("ac-1", 5);
        IrData codes = new IrData();
        codes.rid = 30011;
        codes.type = 1;
        AllOneStore.saveIrData(codes, "ac-1");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeAcFastControlFragment quick = quickControl(home, ac);
        // Recording starts after the dialog is shown, so only what the More click sends is
        // counted.
        List<CommandRequest> sent = recordSentCommands();
        quick.getDialog().findViewById(R.id.ivMore).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(RemoteControlActivity.class.getName(), started(home));
        // sent.toString() is the failure message, listing any command that got through.
        assertTrue(sent.toString(), sent.isEmpty());
    }

    /**
     * Shows the quick control on the framework fragment manager of home, with the device as its
     * device argument. executePendingTransactions applies show at once and idling runs its posted
     * work, so the dialog's views can be clicked once this returns.
     */
    private static com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeAcFastControlFragment quickControl(Activity home, Device ac) {
        com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeAcFastControlFragment quick =
                new com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeAcFastControlFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("device", ac);
        quick.setArguments(args);
        quick.show(home.getFragmentManager(), "");
        home.getFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idle();
        return quick;
    }

    @Test
    public void airConditionerKeyPickedForATimerComesBackAsItsAction() throws Exception {
        Device ac = save("ac-1", 5);
        ac.setIrDeviceId("30011");
        DeviceDao.getInstance().saveDevice(ac);
        IrData codes = new IrData();
        codes.rid = 30011;
        codes.type = 1;
        AllOneStore.saveIrData(codes, "ac-1");
        Activity timer = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the AC's remote to pick an action for a timer rather than to control the AC; the
        // remote is built from the intent this starts.
        ActivityUtil.startSelectAction(timer, 1, 0, ac, null);
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class,
                shadowOf(timer).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        List<CommandRequest> sent = recordSentCommands();
        // In this mode the power key changes the picked state and sends nothing.
        remote.findViewById(R.id.tv_air_conditioner_power).performClick();
        shadowOf(getMainLooper()).idle();
        // Back returns RESULT_OK with the picked key as an Action whose command is ir control.
        remote.onBackPressed();
        assertEquals(0, sent.size());
        assertEquals(Activity.RESULT_OK, shadowOf(remote).getResultCode());
        assertEquals("ir control", ((com.zenlavex.homemate.bo.Action) shadowOf(remote).getResultIntent()
                .getSerializableExtra("action")).getCommand());
    }

    @Test
    public void changingASetTopBoxRemoteTriesTheBoxOfItsAreasOperator() throws Exception {
        save("cube-1", 30);
        Device stb = save("stb-3", 32);
        stb.setCompany("1,501,2001,21,CN"); // operator type, operator, area, brand, country
        DeviceDao.getInstance().saveDevice(stb);
        // Called only for its resets: ClickUtil's click time is zeroed so the changeRemote click
        // goes through, and the command cache is replaced.
        recordSentCommands();
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                new Intent().putExtra("device", stb)).setup().get();
        settings.findViewById(R.id.changeRemote).performClick();
        shadowOf(getMainLooper()).idle();
        // The intent carries the candidate library remote ids found for the box's operator and
        // area.
        Intent tryRemote = shadowOf(settings).getNextStartedActivity();
        // Exactly one candidate, 20031, is expected.
        assertEquals(java.util.Arrays.asList(20031), tryRemote.getIntegerArrayListExtra("all_one_remote_ids"));
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class, tryRemote).setup().get();
        Fragment fragment = remote.getSupportFragmentManager().getFragments().get(0);
        // The remote opens on that candidate's codes, passed to its first fragment as
        // all_one_data.
        assertEquals(20031, ((IrData) fragment.getArguments().getSerializable("all_one_data")).rid);
    }

    @Test
    public void changingALearnedRemoteOpensItsLearningScreen() {
        save("cube-1", 30);
        Device tv = save("tv-5", 6);
        tv.setIrDeviceId("1765950000"); // a learned remote's number (its time of adding), no library brand
        tv.setCompany("-1");
        DeviceDao.getInstance().saveDevice(tv);
        // A stored learned key for tv-5 goes with the learned remote.
        KKIr learned = new KKIr();
        learned.setKkIrId("kk-5");
        learned.setDeviceId("tv-5");
        learned.setPluse("9000,4500,560");
        IrDao.getInstance().saveIr(learned);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                new Intent().putExtra("device", tv)).setup().get();
        // For a learned remote, change remote opens the learning screen instead of trying library
        // codes.
        settings.findViewById(R.id.changeRemote).performClick();
        assertEquals(RemoteLearnActivity.class.getName(), started(settings));
    }

    @Test
    public void eachKindOfRemoteLearnsOnItsOwnScreen() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // One host starts each screen in turn, and started reads each start in order.
        ActivityUtil.startIrLearn(settings, 2, save("stb-1", 32));
        assertEquals(STBIrLearnActivity.class.getName(), started(settings));
        // Type 118 goes to the self-made remote screen.
        ActivityUtil.startIrLearn(settings, 2, save("self-1", 118));
        assertEquals(DeviceSetSelfRemoteActivity.class.getName(), started(settings));
        ActivityUtil.startIrLearn(settings, 2, save("tv-1", 6));
        Intent tv = shadowOf(settings).getNextStartedActivity();
        assertEquals(TVIrLearnActivity.class.getName(), tv.getComponent().getClassName());
        TVIrLearnActivity learn = Robolectric.buildActivity(TVIrLearnActivity.class, tv).setup().get();
        // The TV learning screen's keys accept long clicks.
        assertTrue(learn.findViewById(R.id.irButtonPower).isLongClickable());
    }

    @Test
    public void pickedChannelJoinsTheCommonChannelsWithTheNextNumber() {
        Device stb = save("stb-2", 32);
        CustomChannel first = new CustomChannel();
        first.setStbChannelId("ch-1");
        first.setDeviceId("stb-2");
        first.setChannelName("One");
        // The one existing common channel has number 4.
        first.setChannel(4);
        CustomChannelDao.getInstance().saveCustomChannel(first);
        CommonChannelListActivity list = Robolectric.buildActivity(CommonChannelListActivity.class,
                new Intent().putExtra("device", stb)).setup().get();
        list.findViewById(R.id.right_tv).performClick();
        Intent select = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectChannelActivity.class.getName(), select.getComponent().getClassName());

        // receiveResult hands the picked name back as if SelectChannelActivity had finished with
        // RESULT_OK.
        shadowOf(list).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("channel_name", "Two"));
        List<CustomChannel> channels = CustomChannelDao.getInstance().getStbChannels("stb-2");
        assertEquals(2, channels.size());
        assertEquals("Two", channels.get(1).getChannelName());
        // The new channel gets 5, one above the existing 4, and is listed after it.
        assertEquals(5, channels.get(1).getChannel());
    }

    @Test
    public void cancellingTheChannelSearchClosesTheSearchBox() {
        SelectChannelActivity select = Robolectric.buildActivity(SelectChannelActivity.class,
                new Intent().putExtra("device", save("stb-3", 32))).setup().get();
        // Open the search box, type, then cancel: the box must collapse and the text must clear.
        select.findViewById(R.id.searchTextView).performClick();
        ((TextView) select.findViewById(R.id.searchEditText)).setText("CCTV");
        select.findViewById(R.id.cancelSearchTextView).performClick();
        assertEquals(android.view.View.VISIBLE, select.findViewById(R.id.searchBoxCollapsedRelativeLayout).getVisibility());
        assertEquals("", ((TextView) select.findViewById(R.id.searchEditText)).getText().toString());
    }

    /** The commands the app sends from now on (each passes the command cache). */
    private static List<CommandRequest> recordSentCommands() throws Exception {
        // ClickUtil.lastClickTime is static (set on a null target). Zeroing it keeps the click
        // guard from ignoring a click made soon after an earlier one.
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // A CopyOnWriteArrayList can be appended from whichever thread puts into the cache while
        // the test reads it.
        final List<CommandRequest> sent = new CopyOnWriteArrayList<>();
        Field cache = CommandCache.class.getDeclaredField("commandMap");
        cache.setAccessible(true);
        // The static commandMap is replaced by a subclass whose put records each request and then
        // stores it as usual. Entries of the old map are dropped, and a later call replaces this
        // map, so this list stops growing.
        cache.set(null, new ConcurrentHashMap<Long, CommandRequest>() {
            @Override
            public CommandRequest put(Long key, CommandRequest value) {
                sent.add(value);
                return super.put(key, value);
            }
        });
        return sent;
    }

    @Test
    public void tvRemoteSendsALibraryKeyAndRefusesAMissingOne() throws Exception {
        List<CommandRequest> sent = recordSentCommands();
        // the library has the mute key (fid 106) of this TV, not its channel-up key (fid 43)
        IrData codes = new IrData();
        codes.rid = 77;
        codes.fre = 38000;
        IrData.IrKey mute = new IrData.IrKey();
        mute.fid = 106;
        mute.pulse = "9000,4500,560";
        // Only mute is added to keys; channel up has no entry.
        codes.keys.add(mute);
        AllOneStore.saveIrData(codes, "tv-2");
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class,
                openedFromHome(save("tv-2", 6))).setup().get();

        // Channel up has no key in the codes, so nothing is sent and a toast shows the no-learn
        // tip.
        remote.findViewById(R.id.irKeyButtonChannelAdd).performClick();
        assertTrue(sent.isEmpty());
        // The toast uses a custom view, so its text is read from textToast_tv.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.textToast_tv);
        assertEquals(remote.getString(R.string.allone_ation_no_learn_tip), toast.getText().toString());

        remote.findViewById(R.id.irKeyButtonMute).performClick();
        assertEquals(1, sent.size());
        // The sent command carries the device id, the order ir control, freq from codes.fre and
        // the key's pulse as pluseData.
        JSONObject command = sent.get(0).getJsonObject();
        assertEquals("tv-2", command.getString("deviceId"));
        assertEquals("ir control", command.getString("order"));
        assertEquals(38000, command.getInt("freq"));
        assertEquals("9000,4500,560", command.getString("pluseData"));
    }

    @Test
    public void tvRemotePowerKeySendsItsLibraryCode() throws Exception {
        List<CommandRequest> sent = recordSentCommands();
        // power (fid 1) is a key the TV shares with the other remotes, bound by their base page
        IrData codes = new IrData();
        codes.fre = 38000;
        IrData.IrKey power = new IrData.IrKey();
        power.fid = 1;
        power.pulse = "9000,4500,1690";
        codes.keys.add(power);
        AllOneStore.saveIrData(codes, "tv-4");
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class,
                openedFromHome(save("tv-4", 6))).setup().get();

        // Power is bound on the shared base page, yet it must send the TV's own fid 1 pulse.
        remote.findViewById(R.id.irKeyButtonPower).performClick();
        assertEquals(1, sent.size());
        assertEquals("9000,4500,1690", sent.get(0).getJsonObject().getString("pluseData"));
    }
}
