/*
 * Lets the user tick which devices of one family are checked. Depending on the select type in the
 * intent, the result is either saved as a member's device permissions or returned to the caller as
 * a device list. onCreate loads the intent extras into deviceCheckedMap, roomIds and
 * currentFamilyId, and then initViews builds the floor and room filter tabs and the device list.
 * Picking a floor, room or product sets selectedFloor, selectedRoom or selectedProduct and calls
 * refreshDeviceList, which requeries the devices and redraws the shared adapter against the same
 * selectedDevices list. Each checkbox tap updates selectedDevices and deviceCheckedMap together.
 * The button then sends the changed permissions through AuthorityUserModel or returns the inverted
 * selection through finishWithResult.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityInfo;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppProductTypeLanguageDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.bind.adapter.DeviceListAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityUserEvent;
import com.zenlavex.homemate.model.family.AuthroityDeviceModel;
import com.zenlavex.homemate.model.family.AuthorityUserModel;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.RoomUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**家庭权限设备设置页面
 */
public class DeviceAuthoritySettingActivity extends BaseActivity implements DeviceListAdapter.DeviceCheckListener {
    public static final int REQUEST_CODE = 101;

    NavigationBar navigationBar;
    DeviceFilterMenu filterMenu;
    private List<Floor> floors;
    private List<Room> rooms;
    private Floor selectedFloor;
    private String currentFamilyId;
    private ListView roomListView;
    private FilterItemAdapter<Floor> floorAdapter;
    private FilterItemAdapter<Room> roomAdapter;
    private FilterItemAdapter<AuthroityDeviceModel> productAdapter;
    private List<AuthroityDeviceModel> products;
    private AuthroityDeviceModel selectedProduct;
    private Room selectedRoom;
    /**
     * Cleared when the family has exactly one floor. The floor tab is then left out, so the room
     * tab moves to index 0 in tabTitles and tabViews.
     */
    private boolean showFloorTab = true;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();
    /**
     * Passed on every DeviceListAdapter create and refresh. This class only hands it along and
     * never reads it.
     */
    private LinkedHashMap<String, List<Device>> deviceGroups = new LinkedHashMap();
    private DeviceListAdapter deviceListAdapter;
    /**
     * Devices currently checked, shared with the adapter to draw check states. It is seeded by
     * collectSelectedDevices and changed only by toggleDeviceCheck, so it keeps its contents when
     * the filters change.
     */
    private ArrayList<Device> selectedDevices = new ArrayList<>();
    /**
     * 权限列表
     */
    private ArrayList<AuthorityDevice> authorityDevices;
    private String userId;
    private AuthorityUserModel authorityModel;
    private RelativeLayout deviceListLayout;
    private LinearLayout emptyView;
    private Button saveButton;

    /**
     * Checked state keyed by device id, or by group id for type 6 authority records. A device with
     * no key had no record and counts as checked in collectSelectedDevices.
     */
    private HashMap<String, Boolean> deviceCheckedMap = new HashMap<>();
    private List<Device> filteredDevices;
    /**
     * Holds the first, unfiltered device load. finishWithResult inverts against this list, so
     * devices hidden by a later filter still take part.
     */
    private List<Device> allDevices;
    private DeviceDao dataManager;
    /**
     * 返回的数据
     */
    private ArrayList<Device> resultDevices = new ArrayList<>();
    /**
     * 需排除的设备类型
     * @see DeviceUtils#getSpecialTypeIds()
     */
    private List<Integer> excludedTypes;
    /**
     * 需排除的房间列表
     */
    private ArrayList<String> roomIds;
    /**
     * Read once in onCreate. It also chooses the button label and what the button does.
     */
    private int selectType = 0;//设备选择类型，2：保存权限，其他：选择设备后返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_authority_setting_activity);
        selectType = getIntent().getIntExtra("room_authroity_select_type_type", 0);
        // In save mode the extra holds AuthorityDevice records, and isAuthorized == 1 becomes each
        // record's initial checked state.
        if (selectType == 2) {
            Serializable serializable = getIntent().getSerializableExtra("family_authroity_device_list_key");
            if (serializable != null) {
                authorityDevices = (ArrayList<AuthorityDevice>) serializable;
                if (authorityDevices.size() > 0) {
                    for (AuthorityDevice authorityDevice : authorityDevices) {
                        if (authorityDevice != null) {
                            // Type 1 records are keyed by deviceId and type 6 records by groupId.
                            // Records of any other type leave no entry, so their devices start
                            // checked.
                            if (authorityDevice.getAuthorityType() == 1) {
                                deviceCheckedMap.put(authorityDevice.deviceId, authorityDevice.isAuthorized == 1);
                            } else if (authorityDevice.getAuthorityType() == 6) {
                                deviceCheckedMap.put(authorityDevice.groupId, authorityDevice.isAuthorized == 1);
                            }
                        }
                    }
                }
            }
        } else {
            //传入设备列表
            Serializable deviceList = getIntent().getSerializableExtra("family_authroity_device_list_key");
            if (deviceList != null) {
                // In select mode the same extra holds the list this screen returned last time,
                // which is the unchecked devices. Each one is marked unchecked here, and the list
                // is kept as the base that finishWithResult edits.
                resultDevices = (ArrayList<Device>) deviceList;
                if (resultDevices != null && resultDevices.size() > 0) {
                    for (Device device : resultDevices) {
                        if (device != null) {
                            deviceCheckedMap.put(device.getDeviceId(), false);
                        }
                    }
                }
            }
        }
        //传入排除的房间列表
        Serializable roomList = getIntent().getSerializableExtra("family_authroity_room_list_key");
        // Rooms listed here are dropped from the room tab and from the room-set device queries.
        if (roomList != null) {
            roomIds = (ArrayList<String>) roomList;
        }
        //用户id
        userId = getIntent().getStringExtra("userId");
        //获取传递过来的家庭id
        currentFamilyId = getIntent().getStringExtra("family_id_key");
        // Nothing can be loaded without a family id, so the screen closes before initViews runs.
        if (StringUtil.isEmpty(currentFamilyId)) {
            finish();
            return;
        }
        // Device types to leave out of every query and out of buildDeviceTypeSql.
        excludedTypes = DeviceUtils.getSpecialTypeIds();
        initViews();
    }

    /**
     * Order matters here. roomListView must exist before refreshRoomList, and
     * collectSelectedDevices must seed selectedDevices before DeviceListAdapter is created with
     * that list.
     */
    private void initViews() {
        dataManager = DeviceDao.getInstance();
        floors = FloorDao.getInstance().getFloors(currentFamilyId);
        // Example: floors [F1] gives showFloorTab false and selectedFloor F1, so the menu shows
        // only the room tab with F1's rooms. With zero or two or more floors, selectedFloor stays
        // null until the user picks one.
        if (floors != null && floors.size() == 1) {//只有一个楼层时，不显示楼层这个Tab
            showFloorTab = false;
            selectedFloor = floors.get(0);
        }
        if (showFloorTab) {
            tabTitles.add(getString(R.string.family_device_authority_type_floor));
        }
        tabTitles.add(getString(R.string.family_device_authority_type_room));
        filterMenu = (DeviceFilterMenu) findViewById(R.id.dropDownMenu);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        ListView floorListView = new ListView(this);
        floorListView.setDividerHeight(0);
        floorAdapter = new FilterItemAdapter<>(this, floors);
        floorListView.setAdapter(floorAdapter);
        roomListView = new ListView(this);
        roomListView.setDividerHeight(0);
        // This runs before any floor pick, so the rooms come from selectedFloor, which is null
        // unless the family has a single floor.
        refreshRoomList();
        // Product entries get their own adapter and click handling, and selectedProduct narrows
        // refreshDeviceList by device type.
        products = loadProductTypes();
        ListView productListView = new ListView(this);
        productListView.setDividerHeight(0);
        productAdapter = new FilterItemAdapter<>(this, products);
        productListView.setAdapter(productAdapter);
        if (showFloorTab) {
            tabViews.add(floorListView);
        }
        tabViews.add(roomListView);
        floorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is highlighted even if the floor list turns out to be empty.
                floorAdapter.setSelectedPosition(position);
                if (floors != null && floors.size() > 0) {
                    Floor floor = floors.get(position);
                    if (floor != null) {
                        // This listener only fires when the floor tab exists, so the room tab is
                        // at index 1 at that point.
                        if (selectedRoom != null) {//如果已经选择了Room，那么选择楼层后重置Room对应视图
                            selectedRoom = null;
                            resetTabSelection(1);
                        }

                        selectedFloor = floor;
                        filterMenu.setTabText(floor.getFloorName());
                        // Passing true also reloads the room tab so it lists only this floor's
                        // rooms.
                        refreshDeviceList(true);
                    }
                }
                filterMenu.closeMenu();
            }
        });
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                roomAdapter.setSelectedPosition(position);
                if (rooms != null && rooms.size() > 0) {
                    Room room = rooms.get(position);
                    if (room != null) {
                        selectedRoom = room;
                        filterMenu.setTabText(room.getRoomName());
                        // Passing false because the floor is unchanged, so the room list can stay
                        // as it is.
                        refreshDeviceList(false);
                    }
                }
                filterMenu.closeMenu();
            }
        });
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                productAdapter.setSelectedPosition(position);
                if (products != null && products.size() > 0) {
                    AuthroityDeviceModel product = products.get(position);
                    if (product != null) {
                        selectedProduct = product;
                        filterMenu.setTabText(product.getProductName());
                        refreshDeviceList(false);
                    }
                }
                filterMenu.closeMenu();
            }
        });

        // The first load covers every room of the family, minus the excluded room ids and device
        // types.
        List<String> roomIdList = RoomDao.getInstance().listRoomIdsByFamily(currentFamilyId);
        filteredDevices = RoomFloorUtils.getDevicesByRooms(familyId, roomIdList, null, roomIds, excludedTypes, false, true, true, true);
        allDevices = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(filteredDevices)) {
            allDevices.addAll(filteredDevices);
        }
        // Devices with a false entry in deviceCheckedMap stay unchecked, and every other device
        // starts checked.
        collectSelectedDevices(filteredDevices);

        // This view becomes the menu's content area below the tabs.
        View showListView = getLayoutInflater().inflate(R.layout.device_authority_devicelist_activity, null);
        ListView deviceListView = (ListView) showListView.findViewById(R.id.devices_lv);
        deviceListLayout = (RelativeLayout) showListView.findViewById(R.id.show_list_layout);
        emptyView = (LinearLayout) showListView.findViewById(R.id.emptyView);
        TextView deviceCount = (TextView) showListView.findViewById(R.id.device_count);
        deviceCount.setVisibility(View.GONE);
        saveButton = (Button) showListView.findViewById(R.id.save_btn);
        // In save mode the button label is "save". In every other mode it is "confirm", and the
        // button returns the selection instead.
        if (selectType == 2) {
            saveButton.setText(mContext.getResources().getString(R.string.save));
        } else {//选择设备后返回，按钮为确认
            saveButton.setText(mContext.getResources().getString(R.string.confirm));
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectType == 2) {
                    saveAuthority();
                } else {
                    finishWithResult();
                }
            }
        });
        if (filteredDevices != null && filteredDevices.size() > 0) {
            deviceListLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The adapter is created only when the first load has devices. Later filter changes
            // refresh this same instance.
            deviceListAdapter = new DeviceListAdapter(this, filteredDevices, selectedDevices, null, "allRoom", deviceGroups, this, 2);
            deviceListAdapter.setShowTip(false);
            deviceListView.setAdapter(deviceListAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            deviceListLayout.setVisibility(View.GONE);
        }
        // Tab titles and tab views are matched by index, so both lists were filled in the same
        // floor-then-room order.
        filterMenu.setDeviceFilterMenu(tabTitles, tabViews, showListView);
    }

    /**
     * Builds the product filter entries from the local product-type tables for the app's factory
     * id, current language and version code. If the current language yields no types, it falls
     * back to English, and each type's name record is looked up with the same fallback. A type is
     * skipped when it has no name record, an empty product name or an empty device type. A
     * non-empty custom name replaces the localized name.
     */
    public List<AuthroityDeviceModel> loadProductTypes() {
        List<AuthroityDeviceModel> productList = new ArrayList<>();
        AppProductTypeDao productTypeDao = new AppProductTypeDao();
        List<AppProductType> productTypes = productTypeDao.listByFactoryAndVerCode(AppConstants.FACTORY_ID, DeviceUtils3.getLanguage(mAppContext), AppUtils.getVersionCode(mAppContext), 1);
        //按当前语言查询无数据时尝试使用英文
        if (CollectionUtils.isEmpty((Collection) productTypes)) {
            productTypes = productTypeDao.listByFactoryAndVerCode(AppConstants.FACTORY_ID, DeviceUtils3.getEnglishCode(), AppUtils.getVersionCode(mAppContext), 1);
        }
        AppProductTypeLanguageDao languageDao = new AppProductTypeLanguageDao();
        for (AppProductType productType : productTypes) {
            AppProductTypeLanguage language = languageDao.findByProductNameAndLanguage(productType.getProductNameId(), DeviceUtils3.getLanguage(mAppContext));
            //按当前语言查询无数据时尝试使用英文
            if (language == null) {
                language = languageDao.findByProductNameAndLanguage(productType.getProductNameId(), DeviceUtils3.getEnglishCode());
            }
            if (language == null || TextUtils.isEmpty(language.getProductName())
                    || StringUtil.isEmpty(language.getDeviceType())) {
                continue;
            }

            AuthroityDeviceModel product = new AuthroityDeviceModel();
            if (!StringUtil.isEmpty(productType.getCustomName())) {
                product.setProductName(productType.getCustomName());
            } else {
                product.setProductName(language.getProductName());
            }
            product.setId(language.getId());
            product.setDeviceType(language.getDeviceType());
            productList.add(product);
        }

        return productList;
    }

    /**
     * Adds to selectedDevices without clearing it first. Example: map {A:false, B:true} with
     * devices A, B and C adds B and C, because A is false, B is true and C has no entry.
     */
    public void collectSelectedDevices(List<Device> devices) {
        if (devices != null && devices.size() > 0) {
            for (Device device : devices) {
                if (device != null) {//已有记录的设备按记录选择
                    if (deviceCheckedMap.containsKey(device.getDeviceId())) {
                        if (deviceCheckedMap.get(device.getDeviceId())) {
                            selectedDevices.add(device);
                        }
                    } else {//无记录的设备默认选中
                        selectedDevices.add(device);
                    }
                }
            }
        }
    }

    /**
     * Returns one AuthorityInfo for each record whose checked state now differs from its stored
     * isAuthorized flag, so an untouched screen sends an empty list. Records are matched by
     * deviceId, and one with an empty deviceId is passed over.
     */
    public List<AuthorityInfo> buildModifiedAuthorities() {
        List<AuthorityInfo> modifiedAuthorities = new ArrayList<>();
        if(authorityDevices != null && authorityDevices.size() >0) {
            for(AuthorityDevice authorityDevice : authorityDevices){
                if(authorityDevice != null) {//deviceCheckedMap.get(deviceId)不可能为空
                    String deviceId = authorityDevice.deviceId;
                    // Example: stored isAuthorized 1 with map false gives true != false, so an
                    // entry with enabled false is added. Stored 0 with map false adds nothing.
                    if(!StringUtil.isEmpty(deviceId) && deviceCheckedMap.containsKey(deviceId) && (authorityDevice.isAuthorized == 1) != deviceCheckedMap.get(deviceId)){
                        AuthorityInfo authorityInfo = new AuthorityInfo();
                        authorityInfo.setCode(deviceId);
                        authorityInfo.setCode2(authorityDevice.getObjId());
                        // The record's authority type is sent as the level, next to the device id
                        // in code and the object id in code2.
                        authorityInfo.setLevel(authorityDevice.authorityType);//设置类型
                        authorityInfo.setEnabled(deviceCheckedMap.get(deviceId));
                        modifiedAuthorities.add(authorityInfo);
                    }
                }
            }
        }
        return modifiedAuthorities;
    }

    /**
     * 通过设备选择完成的结果
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        //实现反选功能
        if (allDevices != null && allDevices.size() > 0) {
            boolean isSelected;
            for (Device tempDevice : allDevices) {
                if (tempDevice != null) {
                    isSelected = false;
                    for (Device device : selectedDevices) {
                        // Checked devices are matched by id, so a different Device instance with
                        // the same id still counts as selected.
                        if (device != null && device.getDeviceId().equals(tempDevice.getDeviceId())) {
                            isSelected = true;
                        }
                    }
                    if (!isSelected) {
                        if (!resultDevices.contains(tempDevice)) {
                            resultDevices.add(tempDevice);
                        }
                    } else {
                        if (resultDevices.contains(tempDevice)) {
                            resultDevices.remove(tempDevice);
                        }
                    }
                }
            }
        }
        // The list goes back under the same key it was read from, so the caller can pass it in
        // again next time.
        bundle.putSerializable("family_authroity_device_list_key", resultDevices);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Resets the specified tab selection and its associated adapter.
     *
     * @param tabPosition The position of the tab to reset.
     *                    <p/>
     *                    This method resets the text of the specified tab and updates
     *                    the respective adapter's selected position to -1.
     */
    public void resetTabSelection(int tabPosition) {
        filterMenu.resetTabText(tabTitles, tabPosition);
        // Case 0 is the floor adapter, 1 the room adapter and 2 the product adapter. Clearing the
        // position to -1 removes the highlight.
        switch (tabPosition) {
            case 0:
                floorAdapter.setSelectedPosition(-1);
                floorAdapter.notifyDataSetChanged();
                break;
            case 1:
                roomAdapter.setSelectedPosition(-1);
                roomAdapter.notifyDataSetChanged();
                break;
            case 2:
                productAdapter.setSelectedPosition(-1);
                productAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The first back press only closes an open filter menu, and the second one leaves the
        // screen.
        if (filterMenu.isShowing()) {
            filterMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a comma-separated, single-quoted id list for use in SQL. Ids that are empty, or that
     * RoomUtils.isDeviceInRoom reports for the family, are not quoted themselves. If any such id
     * occurs, the family's quoted room ids from RoomUtils are appended instead, once. Example:
     * [d1, d2] with neither one in a room gives 'd1','d2'. A null or empty list gives an empty
     * string.
     */
    public String buildDeviceIdSql(List<String> deviceIds) {
        StringBuffer roomIdSql = new StringBuffer();
        if (deviceIds != null && deviceIds.size() > 0) {
            List<String> realDeviceIds = new ArrayList<>();
            boolean existRooms = false;
            for (String deviceId : deviceIds) {
                if (!TextUtils.isEmpty(deviceId) && !RoomUtils.isDeviceInRoom(deviceId, currentFamilyId)) {
                    realDeviceIds.add(deviceId);
                } else {
                    existRooms = true;
                }
            }

            if (realDeviceIds.size() > 0) {
                for (int i = 0; i < realDeviceIds.size(); i++) {
                    String deviceId = realDeviceIds.get(i);
                    // Only the first quoted id goes in without a leading comma.
                    if (i == 0) {
                        roomIdSql.append("'" + deviceId + "'");
                    } else {
                        roomIdSql.append(",'" + deviceId + "'");
                    }
                }
            }

            if (existRooms) {
                String roomIds = RoomUtils.getRoomIdsQuoted(currentFamilyId);
                // The comma before the room ids is needed only when device ids already precede
                // them.
                if (realDeviceIds.size() > 0) {
                    roomIdSql.append(",");
                    roomIdSql.append(roomIds);
                } else {
                    roomIdSql.append(roomIds);
                }


            }
        }
        return roomIdSql.toString();
    }

    /**
     * Turns a comma-separated type string into quoted values for SQL. Each piece is parsed as an
     * int only to test it against excludedTypes, and the raw piece is what gets quoted. An
     * unparsable piece counts as type 0 for that test. Example: "1,2" with excluded [2] gives '1'.
     * Empty input returns null, and an empty string is returned when every type is excluded.
     */
    public String buildDeviceTypeSql(String deviceTypes) {
        if (!StringUtil.isEmpty(deviceTypes)) {
            String[] typesArr = deviceTypes.split(",");
            int size = typesArr.length;
            Logger2.getCommonLogger().info("deviceTyps:" + deviceTypes + ",size:" + size);
            if (size > 0) {
                int deviceType = 0;
                StringBuffer deviceTypesBuffer = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    String type = typesArr[i];
                    try {
                        deviceType = Integer.parseInt(type);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                        deviceType = 0;
                    }
                    if(excludedTypes != null && excludedTypes.contains(deviceType)){//排除设备不加入
                        continue;
                    }
                    if (deviceTypesBuffer.length() > 0) {
                        deviceTypesBuffer.append(",");
                    }
                    deviceTypesBuffer.append("'" + type + "'");
                }
                return deviceTypesBuffer.toString();
            }
        }
        return null;
    }

    /**
     * Requeries devices for the current filters in priority order. A chosen room comes first, then
     * every room of the selected floor, then every family room when only a product is chosen. The
     * product's device types narrow each query. With no floor, room or product selected, the
     * result is null and the empty view shows.
     */
    private void refreshDeviceList(boolean shouldRefreshRoom) {
        List<Device> devices = null;
        String deviceTypesStr = null;
        if (selectedProduct != null) {
            deviceTypesStr = buildDeviceTypeSql(selectedProduct.getDeviceType());
            Logger2.getCommonLogger().info("deviceTypeSql:" + deviceTypesStr);
        }
        if (selectedFloor != null) {
            if(selectedRoom != null && !StringUtil.isEmpty(selectedRoom.getRoomId())) {
                devices = RoomFloorUtils.getRoomDevices(familyId, selectedRoom.getRoomId(), deviceTypesStr, excludedTypes,false,true,true,true);
            } else {
                List<String> filterRoomIds = RoomDao.getInstance().listRoomIdsByFloor(selectedFloor.getFloorId());
                devices = RoomFloorUtils.getDevicesByRooms(familyId,filterRoomIds,deviceTypesStr,roomIds,excludedTypes,false,true,true,true);
            }
        } else if(selectedRoom != null && !StringUtil.isEmpty(selectedRoom.getRoomId())) {
            devices = RoomFloorUtils.getRoomDevices(familyId, selectedRoom.getRoomId(), deviceTypesStr, excludedTypes,false,true,true,true);
        } else if(selectedProduct != null) {
            // This local list shadows the roomIds field, which is why the excluded list is reached
            // through the outer instance on the next line.
            List<String> roomIds = RoomDao.getInstance().listRoomIdsByFamily(currentFamilyId);
            devices = RoomFloorUtils.getDevicesByRooms(familyId, roomIds, deviceTypesStr,DeviceAuthoritySettingActivity.this.roomIds,excludedTypes,false,true,true,true);
        }
        // Replacing filteredDevices makes later checkbox taps refresh against the filtered list,
        // while selectedDevices keeps the picks made under earlier filters.
        filteredDevices = devices;
        if (filteredDevices != null && filteredDevices.size() > 0) {
            deviceListLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            deviceListAdapter.refresh(true, filteredDevices, selectedDevices, null,
                    "allRoom", deviceGroups);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            deviceListLayout.setVisibility(View.GONE);
        }
        if (shouldRefreshRoom) {
            refreshRoomList();
        }
    }

    /**
     * 获取当前楼层下的房间
     */
    public void refreshRoomList() {
        // selectedFloor is still null here when the family has several floors and none has been
        // picked yet.
        rooms = RoomManagerDao.getInstance().getRoomsForFloor(selectedFloor, currentFamilyId);
        if (rooms != null && rooms.size() > 0) {
            int i = 0;
            Room item = null;
            for (; i < rooms.size(); i++) {
                item = rooms.get(i);
                // Excluded rooms are removed in place. Stepping i back keeps the loop from
                // skipping the item that slides into the removed slot.
                if (item != null && !StringUtil.isEmpty(item.getRoomId()) && roomIds != null && roomIds.contains(item.getRoomId())) {
                    rooms.remove(item);
                    i--;
                }
            }
        }
        // The adapter is created on the first call from initViews. Later calls only swap its list.
        if (roomAdapter == null) {
            roomAdapter = new FilterItemAdapter<>(this, rooms);
            roomListView.setAdapter(roomAdapter);
        } else {
            roomAdapter.setItems(rooms);
        }

    }

    @Override
    public void onMainDeviceClick(View view, Device device) {
        Logger2.getActionLogger().debug("点击主设备:"+device.getDeviceName());
        // Main and sub device rows differ only in which checkbox id toggleDeviceCheck clicks.
        toggleDeviceCheck(view, device, R.id.cbDevice);
    }

    @Override
    public void onSubDeviceClick(View view, Device device) {
        Logger2.getActionLogger().debug("点击子设备："+ device.getDeviceName());
        toggleDeviceCheck(view, device, R.id.cbSubDevice);
    }

    /**
     * Clicks the row's checkbox so the view flips, then flips the device in selectedDevices by id
     * and records the new state in deviceCheckedMap. buildModifiedAuthorities later compares those
     * map entries with the stored flags. The adapter is then redrawn with the current
     * filteredDevices so the visible filter stays in place.
     */
    private void toggleDeviceCheck(View view, Device device, int resId) {
        CheckBox cb = (CheckBox) view.findViewById(resId);
        cb.performClick();
        int count = selectedDevices.size();
        int index = -1;
        String deviceId = device.getDeviceId();
        // This is a linear search by id, because the row's Device may be a different instance from
        // the one held in selectedDevices.
        for (int i = 0; i < count; i++) {
            if (deviceId.equals(selectedDevices.get(i).getDeviceId())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            selectedDevices.remove(index);
            //放入map
            deviceCheckedMap.put(device.getDeviceId(), false);
        } else {
            //放入map
            deviceCheckedMap.put(device.getDeviceId(), true);
            selectedDevices.add(device);
        }
        deviceListAdapter.refresh(false, filteredDevices, selectedDevices, null, "allRoom", deviceGroups);
    }
    /**
     * 保存权限
     */
    public void saveAuthority() {
        // The model is created once and reused for later taps. Its callback closes the dialog and
        // finishes with a toast only on a successful ModifyAuthroityUserEvent, so on failure the
        // screen stays open with the choices intact.
        if (authorityModel == null) {
            authorityModel = new AuthorityUserModel() {

                @Override
                public void handleResult(BaseEvent event) {
                    dismissDialog();
                    if (event != null && ((ModifyAuthroityUserEvent) event).isSuccess()) {
                        finish();
                        ToastUtil.showToastResId(R.string.operation_success);
                    }
                }
            };
        }
        showDialog();
        // Only the records whose checked state changed are sent for this user and family.
        authorityModel.modifyAuthorityDevices(userId, currentFamilyId, buildModifiedAuthorities());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending from saveAuthority when the screen goes away.
        if(authorityModel != null){
            authorityModel.cancelRequest();
        }
    }
}
