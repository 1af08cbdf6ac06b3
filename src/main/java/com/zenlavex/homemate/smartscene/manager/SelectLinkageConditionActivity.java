/*
 * Lets the user pick one new linkage condition and returns the full updated condition list to the
 * caller. onCreate reads the existing conditions and relation from the intent, records their type
 * codes and their priority-1 subset, and configures the adapter that decides which rows are
 * locked. A tap either opens a sub-screen (timing editor, EP park, family map or member list,
 * device select) or, for types 41 and 42, builds the result directly; when the family has no
 * address, location permission is requested first. Results come back through onActivityResult, and
 * selectedConditionType carries the tapped type across the permission and map round trips.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.MultiplePermissionsReport;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionClassifier;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.scenelinkage.ep.EPParkActivity;
import com.zenlavex.homemate.scenelinkage.familyMember.LinkageFamilyMemberListActivity;
import com.zenlavex.homemate.smartscene.adapter.ConditionListAdapter;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.LinkageConditionUtil;
import com.zenlavex.homemate.util.NumberTextConverter;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加联动条件
 *
 */
public class SelectLinkageConditionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * REQUEST_FAMILY_MAP and REQUEST_FAMILY_MEMBER are used both by the map screen and by the
     * member list. onActivityResult tells the two senders apart by the returned activityName.
     */
    private static final int REQUEST_TIMING = 1;
    private static final int REQUEST_EP_PARK = 2;
    private static final int REQUEST_FAMILY_MAP = 3;
    private static final int REQUEST_FAMILY_MEMBER = 4;
    private static final int REQUEST_DEVICE_SELECT = 5;
    private static final int REQUEST_FAMILY_POSITION = 6;
    private static final int REQUEST_FAMILY_POSITION_ALT = 7;
    private NavigationBar navigationBar;
    private ConditionListAdapter conditionAdapter;
    /**
     * Type codes of the conditions already present, passed to the adapter as the selected types.
     */
    private List<Integer> conditionTypes;
    /**
     * Taken from the first incoming condition. It stays empty when no conditions were passed, and
     * an empty id makes replaceWithLocalConditions do nothing.
     */
    private String linkageId = "";
    private List<LinkageCondition> linkageConditions;
    /**
     * Created only when the linkageConditions extra is present.
     */
    private LinkageConditionClassifier conditionHelper;
    private String conditionRelation;
    /**
     * 0 when the relation is "or", otherwise 1. It goes to the member list and to the condition
     * builder.
     */
    private int priorityLevel;
    // 现有优先条件
    private List<LinkageCondition> priorityConditions;
    // 当前添加条件
    private int selectedConditionType;
    // 已有条件中linkageType为9的条件的值
    private int linkageValue;
    /**
     * These two flags come from the event and complex counts of the priority-1 conditions and are
     * handed to the adapter.
     */
    private boolean hasSceneCondition = false;
    private boolean hasLocalCondition = false;
    private boolean selectComplexCondition = false;
    // 可选条件类型列表
    private List<Integer> presetConditionTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_select_condition);
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        Intent solidIntent = getIntent();
        conditionTypes = new ArrayList<Integer>();
        priorityConditions = new ArrayList<LinkageCondition>();
        conditionRelation = solidIntent.getStringExtra("condition_relation");
        selectComplexCondition = solidIntent.getBooleanExtra("select_complex_condition", false);
        // Any relation other than "or", including null, gives priority 1.
        if ("or".equals(conditionRelation)) {
            priorityLevel = 0;
        } else {
            priorityLevel = 1;
        }
        // When this extra is absent, linkageConditions stays null, conditionHelper is never
        // created and both flags stay false.
        if (solidIntent.hasExtra("linkageConditions")) {
            linkageConditions = (List<LinkageCondition>) solidIntent.getSerializableExtra("linkageConditions");
            if (!CollectionUtils.isEmpty(linkageConditions)) {
                linkageId = linkageConditions.get(0).getLinkageId();
                for (LinkageCondition linkageCondition : linkageConditions) {
                    int conditionType = LinkageConditionHelper.getConditionCode(linkageCondition);
                    conditionTypes.add(conditionType);
                    // If several conditions have linkageType 9, the value of the last one is kept.
                    if (linkageCondition.getLinkageType() == 9) {
                        linkageValue = linkageCondition.getValue();
                    }
                    // Only priority-1 conditions reach the classifier, so hasSceneCondition and
                    // hasLocalCondition reflect only those conditions.
                    if (linkageCondition.getPriorityLevel() == 1) {
                        priorityConditions.add(linkageCondition);
                    }
                }
            }
            conditionHelper = new LinkageConditionClassifier();
            conditionHelper.classify(priorityConditions);
            hasSceneCondition = conditionHelper.countEventConditions() > 0;
            hasLocalCondition = conditionHelper.countComplexConditions() > 0;
        }
        Logger2.getDefaultLogger().d("onCreate()-linkageConditions:" + linkageConditions);
        ListView listView = (ListView) findViewById(R.id.conditionListView);
        listView.setOnItemClickListener(this);
        List<Integer> conditions = buildConditionTypes();

        conditionAdapter = new ConditionListAdapter(getApplicationContext(), conditions);
        conditionAdapter.setSelectedConditionTypes(conditionTypes);
        conditionAdapter.setConditionRelation(conditionRelation);
        conditionAdapter.setHasSceneCondition(hasSceneCondition);
        conditionAdapter.setLinkageValue(linkageValue);
        conditionAdapter.setSelectComplexCondition(selectComplexCondition);
        conditionAdapter.setHasLocalCondition(hasLocalCondition);
        listView.setAdapter(conditionAdapter);
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBarLeftClick(v);
            }
        });
    }

    /**
     * Appends the default linkage types to presetConditionTypes and returns that same list object,
     * which the adapter then holds.
     */
    private List<Integer> buildConditionTypes() {
        if (presetConditionTypes == null) {
            presetConditionTypes = new ArrayList<>();
        }
        presetConditionTypes.addAll(LinkageConditionHelper.getDefaultLinkageTypes());
        return presetConditionTypes;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rapid repeat taps are dropped before any state changes.
        if (ClickUtil.isFastClick()) {
            Logger2.getCommonLogger().w("条件列表不能短时间内多次点击");
            return;
        }
        int conditionType = conditionAdapter.getConditionType(position);
        // -1, -10 and -11 are rows that are not selectable conditions (the log calls them not real
        // conditions), so they return without storing a type.
        if (conditionType == -1) {
            return;
        }
        if (conditionType == -10
                || conditionType == -11) {
            Logger2.getCommonLogger().d("非真实条件，不处理.conditionType:" + conditionType);
            return;
        }
        // 保存当前选择条件类型
        selectedConditionType = conditionType;
        // 判断此条件是否可选中
        boolean isLocked = view.findViewById(R.id.img_condition_locked).getVisibility() == View.VISIBLE;
        if (isLocked) {
            Logger2.getLinkageLogger().d("此条件不可北重复选择");
            return;
        }
        switch (conditionType) {
            case 35:
                openConditionEditor(null);
                break;
            case 37:
                openEPPark();
                break;
            case 38:
            case 39:
            case 41:
            case 42:
                // Types 38, 39, 41 and 42 need a family address. Without one, location permission
                // is requested and onPermissionsChecked continues to the map. With one, 41 and 42
                // finish at once with no member choice, while 38 and 39 go to the member list.
                Family family = FamilyDao.getInstance().findById(familyId);
                if (family != null) {
                    if (TextUtils.isEmpty(FamilyManager.getFamilyAddressText(family))) {
                        mHMPermissionRequester.requestLocationPermission();
                    } else {
                        if (conditionType == 42
                                || conditionType == 41) {
                            // 直接保存而无需选择成员
                            handleSelectedResult(null, conditionType, "");
                        } else {// 选择家庭成员
                            openFamilyMemberList();
                        }
                    }
                } else {
                    Logger2.getCommonLogger().e("获取不到当前家庭信息.familyId" + familyId);
                }
                break;
            case 51: // 选择设备
                openDeviceSelect();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report, boolean fromSystemSetting) {
        if (report != null && CollectionUtils.isNotEmpty(report.getGrantedPermissionResponses())) {
            Logger2.getCommonLogger().d("mSelectConditionType:" + selectedConditionType);
            if (selectedConditionType == 38
                    || selectedConditionType == 39
                    || selectedConditionType == 41
                    || selectedConditionType == 42) {
                openFamilyMap();
            }
        }
    }

    /**
     * Loads the map screen class by name and switches to the overseas variant when the device
     * locale is not Chinese. The request code carries the pending type: 39 gives
     * REQUEST_FAMILY_MEMBER, 41 gives REQUEST_FAMILY_POSITION, 42 gives
     * REQUEST_FAMILY_POSITION_ALT, and anything else (38) gives REQUEST_FAMILY_MAP. If the class
     * lookup fails, the exception is printed and nothing opens.
     */
    private void openFamilyMap() {
        Family family = FamilyDao.getInstance().findById(familyId);
        try {
            Class familyMapActivityClass = Class.forName("com.zenlavex.homemate.user.family.position.FamilyMapActivity");
            if (!DeviceUtils3.isZhLocale()) {// 海外版本
                familyMapActivityClass = Class.forName("com.zenlavex.homemate.user.family.location.OverseaFamilyMapActivity");
            }
            Intent intent = new Intent(this, familyMapActivityClass);
            // When the family is not found, the map opens without the family extra.
            if (family != null) {
                intent.putExtra("family", family);
            }
            int requestCode = REQUEST_FAMILY_MAP;
            if (selectedConditionType == 39) {
                requestCode = REQUEST_FAMILY_MEMBER;
            } else if (selectedConditionType == 41) {
                requestCode = REQUEST_FAMILY_POSITION;
            } else if (selectedConditionType == 42) {
                requestCode = REQUEST_FAMILY_POSITION_ALT;
            }

            IntentUtil.startActivityForResultWithSource(this, intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到家庭成员选择页
     */
    private void openFamilyMemberList() {
        // The current conditions, priority, relation and pending type are all handed on. The
        // request code is REQUEST_FAMILY_MAP for type 38 and REQUEST_FAMILY_MEMBER otherwise, and
        // onActivityResult maps these back to 38 or 39.
        Intent intent = new Intent(this, LinkageFamilyMemberListActivity.class);
        intent.putExtra("linkageConditions", (Serializable) linkageConditions);
        intent.putExtra("priority_level", priorityLevel);
        intent.putExtra("condition_relation", conditionRelation);
        intent.putExtra("IntelligentSceneConditionType", selectedConditionType);
        startActivityForResult(intent, selectedConditionType == 38 ? REQUEST_FAMILY_MAP : REQUEST_FAMILY_MEMBER);
    }

    /**
     * The device screen gets the current list and flags and returns a finished list, which
     * onActivityResult forwards as is.
     */
    private void openDeviceSelect() {
        Intent deviceIntent = new Intent(SelectLinkageConditionActivity.this, SelectConditionDeviceActivity.class);
        deviceIntent.putExtra("linkageConditions", (Serializable) linkageConditions);
        deviceIntent.putExtra("condition_relation", conditionRelation);
        deviceIntent.putExtra("select_complex_condition", selectComplexCondition);
        startActivityForResult(deviceIntent, REQUEST_DEVICE_SELECT);
    }

    /**
     * 用本地数据库中相同的条件替换新生成的条件
     */
    private void replaceWithLocalConditions() {
        // Replaces newly built conditions with equal ones already stored for the same linkage. It
        // runs only when linkageId is set and the list is non-empty.
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        if (!TextUtils.isEmpty(linkageId)
                && !CollectionUtils.isEmpty(linkageConditions)) {
            // 从数据库获取数据
            List<LinkageCondition> localLinkageConditions = linkageConditionDao.listByLinkageId(linkageId);
            LinkageCondition selectedCondition;
            LinkageCondition localCondition;
            for (int i = 0; i < linkageConditions.size(); i++) {
                selectedCondition = linkageConditions.get(i);
                // Conditions with linkageType 1, 2 or 9 are never replaced and stay as built.
                if (selectedCondition.getLinkageType() == 1
                        || selectedCondition.getLinkageType() == 2
                        || selectedCondition.getLinkageType() == 9) {
                    continue;
                }
                // The first stored match wins, and it takes the same index, so the order of the
                // list is kept.
                for (LinkageCondition local : localLinkageConditions) {
                    if (LinkageCondition.isEqualByLocal(selectedCondition, local)) {
                        localCondition = local;
                        Logger2.getLinkageLogger().i("新生成的linkageCondition：" + selectedCondition);
                        Logger2.getLinkageLogger().i("替换为本地的linkageCondition：" + local);
                        linkageConditions.set(i, localCondition);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 处理选择的条件
     *
     * @param conditionType 条件类型
     * @param jsonData      条件数据
     * @param timeArgs      时间数据，顺序为：week,hour,min
     */
    public void handleSelectedResult(Device device, int conditionType, String jsonData, int... timeArgs) {
        // Malformed jsonData is logged and treated as absent, which leaves jsonObject null.
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                jsonObject = new JSONObject(jsonData);
            } catch (JSONException e) {
                Logger2.getLinkageLogger().exception(e);
            }
        }
        // For 38 and 39 the member screen already returns a complete condition list under the key
        // "jsonData", and that list replaces linkageConditions wholesale. Every other type is
        // merged into the existing list by LinkageConditionUtil, using the priority, the relation,
        // the parsed JSON and timeArgs (week, hour, minute for type 35).
        if (conditionType == 38
                || conditionType == 39// 家庭成员选择
        ) {
            JSONArray jsonArray = jsonObject.optJSONArray("jsonData");
            linkageConditions = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<LinkageCondition>>() {
            }.getType());
        } else {
            linkageConditions = LinkageConditionUtil.buildLinkageConditions(device, linkageConditions,
                    conditionType, priorityLevel, conditionRelation, jsonObject, timeArgs);
        }
        Logger2.getSceneLogger().i("select likageCondition Device result = " + linkageConditions + "\njsonObject:" + jsonObject);
        // Runs after the list is rebuilt, so the replacement compares against the final list.
        replaceWithLocalConditions();
        finishWithResult(device, conditionType);
    }

    /**
     * Returns the list, the chosen type and, when a device is given, its uid. Every call to
     * handleSelectedResult in this class passes a null device, so uid is never added from here.
     */
    private void finishWithResult(Device device, int conditionType) {
        Intent resIntent = new Intent();
        resIntent.putExtra("linkageConditions", (Serializable) linkageConditions);
        resIntent.putExtra("linkageConditionAction", conditionType);
        if (device != null) {
            resIntent.putExtra("uid", device.getUid());
        }
        setResult(RESULT_OK, resIntent);
        finish();
    }

    /**
     * 打开时间选择编辑器
     */
    private void openConditionEditor(LinkageCondition linkageCondition) {
        // Called with null from the list tap. The timing screen's result comes back through
        // REQUEST_TIMING and is handled as type 35.
        IntentUtil.startTimingCreateForCondition(this, linkageCondition, REQUEST_TIMING);
    }

    private void openEPPark() {
        Intent intent = new Intent(this, EPParkActivity.class);
        IntentUtil.startActivityForResultWithSource(this, intent, REQUEST_EP_PARK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TIMING) {
                if (data != null) {
                    // The timing's week, hour and minute are passed in that order, matching the
                    // timeArgs order handleSelectedResult expects.
                    Timing timing = (Timing) data.getSerializableExtra("timing");
                    if (timing != null) {
                        int type = 35;
                        handleSelectedResult(null, type, "", timing.getWeek(), timing.getHour(), timing.getMinute());
                    }
                }
            } else if (requestCode == REQUEST_EP_PARK) {
                if (data != null) {
                    String conditionJson = data.getStringExtra("linkage_condition");
                    if (!TextUtils.isEmpty(conditionJson)) {
                        handleSelectedResult(null, 37, conditionJson);
                    }
                }
            } else if (requestCode == REQUEST_FAMILY_MAP
                    || requestCode == REQUEST_FAMILY_MEMBER) {
                // The map screen returns activityName and status. A missing status reads as -1,
                // and any value other than 0 stops processing.
                String activityName = data.getStringExtra("activityName");
                int status = data.getIntExtra("status", -1);
                // 从家庭区域地图页过来
                if (NumberTextConverter.equalsNonNull(activityName, "com.zenlavex.homemate.user.family.position.FamilyMapActivity")) {
                    if (status == 0) {// 有设置位置信息
                        Family family = FamilyDao.getInstance().findById(familyId);
                        if (family != null) {
                            if (TextUtils.isEmpty(FamilyManager.getFamilyAddressText(family))) {
                                Logger2.getCommonLogger().e("没有设置家庭位置信息.familyId:" + familyId);
                            } else {
                                // Once the address is confirmed, the flow continues to the member
                                // list, which later returns through this same branch.
                                openFamilyMemberList();
                            }
                        } else {
                            Logger2.getCommonLogger().e("获取不到家庭信息.familyId:" + familyId);
                        }
                    } else {
                        Logger2.getCommonLogger().d("没有设置家庭位置信息，不做任何处理");
                        return;
                    }
                } else {// 从家庭成员选择页过来
                    // An empty or missing jsonData is ignored, and the screen stays open.
                    String jsonData = data.getStringExtra("jsonData");
                    if (!TextUtils.isEmpty(jsonData)) {
                        // REQUEST_FAMILY_MAP maps to 38 and REQUEST_FAMILY_MEMBER to 39, mirroring
                        // openFamilyMemberList.
                        handleSelectedResult(null, requestCode == REQUEST_FAMILY_MAP ?
                                38 : 39, jsonData);
                    }
                }
            } else if (requestCode == REQUEST_DEVICE_SELECT) {// 选择设备条件
                // The device result is forwarded without handleSelectedResult, so no local
                // replacement happens and no linkageConditionAction extra is set.
                Intent intent = new Intent();
                linkageConditions = (List<LinkageCondition>) data.getSerializableExtra("linkageConditions");
                intent.putExtra("linkageConditions", (Serializable) linkageConditions);
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == REQUEST_FAMILY_POSITION || requestCode == REQUEST_FAMILY_POSITION_ALT) {
                int status = data.getIntExtra("status", -1);
                // 从家庭区域地图页过来
                if (status == 0) {// 有设置位置信息
                    Family family = FamilyDao.getInstance().findById(familyId);
                    if (family != null) {
                        if (TextUtils.isEmpty(FamilyManager.getFamilyAddressText(family))) {
                            Logger2.getCommonLogger().e("没有设置家庭位置信息.familyId:" + familyId);
                        } else {
                            handleSelectedResult(null, requestCode == REQUEST_FAMILY_POSITION ?
                                    41 : 42, "");
                        }
                    } else {
                        Logger2.getCommonLogger().e("获取不到家庭信息.familyId:" + familyId);
                    }
                } else {
                    Logger2.getCommonLogger().d("没有设置家庭位置信息，不做任何处理");
                    return;
                }
            }
        }
    }
}
