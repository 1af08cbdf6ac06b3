/*
 * Builds data for six preset modes, numbered 1 to 6: go home, leave home, get up, sleep, movie and
 * visitor. It supplies both the selection list and the linkages created for a device. Each lookup
 * maps the mode number to a resource or URL suffix through its own switch, and any number outside
 * 2–6 falls back to the go-home value. createItemList returns one list item per mode, marked
 * selected when a given linkage already has that mode. createConditions and createOutputs build a
 * linkage's conditions and its indexed outputs. isSameName compares names while ignoring
 * punctuation and spaces.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ItemIdUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个性化设置辅助类<br>
 */
public class IndividuationHelper {
    /**
     * 取消选中
     */
    public static final int STATE_UNSELECTED = 0;
    /**
     * 已选中
     */
    public static final int STATE_SELECTED = 1;

    public static final String ADDED_FLAG = "isAdded";


    /**
     * Default description for a mode. It is shown in quotes in the list and used as the spoken
     * text of the TTS output.
     */
    private static String getDefaultDescribe(Context context, int position) {
        int resId = R.string.individuation_default_condition_gohome_desc;
        switch (position) {
            case 2:
                resId = R.string.individuation_default_condition_leavehome_desc;
                break;
            case 3:
                resId = R.string.individuation_default_condition_getup_desc;
                break;
            case 4:
                resId = R.string.individuation_default_condition_sleep_desc;
                break;
            case 5:
                resId = R.string.individuation_default_condition_movie_desc;
                break;
            case 6:
                resId = R.string.individuation_default_condition_visitor_desc;
                break;
        }
        return context.getResources().getString(resId);
    }

    /**
     * Names of the default scenes for a mode. createOutputs looks these names up among the current
     * family's scenes.
     */
    private static String[] getDefaultScenes(Context context, int position) {
        int resId = R.array.individuation_default_scene_gohome;
        switch (position) {
            case 2:
                resId = R.array.individuation_default_scene_leavehome;
                break;
            case 3:
                resId = R.array.individuation_default_scene_getup;
                break;
            case 4:
                resId = R.array.individuation_default_scene_sleep;
                break;
            case 5:
                resId = R.array.individuation_default_scene_movie;
                break;
            case 6:
                resId = R.array.individuation_default_scene_visitor;
                break;
        }
        return context.getResources().getStringArray(resId);
    }


    /**
     * Returns the resource ID of the mode's condition array. Element 0 becomes the list item
     * title, and every element becomes one linkage condition.
     */
    public static int getConditionArrayRes(int position) {
        int resId = R.array.individuation_default_condition_gohome;
        switch (position) {
            case 2:
                resId = R.array.individuation_default_condition_leavehome;
                break;
            case 3:
                resId = R.array.individuation_default_condition_getup;
                break;
            case 4:
                resId = R.array.individuation_default_condition_sleep;
                break;
            case 5:
                resId = R.array.individuation_default_condition_movie;
                break;
            case 6:
                resId = R.array.individuation_default_condition_visitor;
                break;
        }
        return resId;
    }

    /**
     * For example, mode 3 gives the prefix followed by "personal/up?language=" and the current app
     * language.
     */
    public static String buildPersonalUrl(int position) {
        String suffix = "personal/back";
        switch (position) {
            case 2:
                suffix = "personal/out";
                break;
            case 3:
                suffix = "personal/up";
                break;
            case 4:
                suffix = "personal/sleep";
                break;
            case 5:
                suffix = "personal/movie";
                break;
            case 6:
                suffix = "personal/guest";
                break;
        }
        String prefix = "https://app.smarthome.example/mixpad/";
        Context context = ViHomeProApp.getSharedContext();
        String url = prefix + suffix + "?language=" + LanguageUtil.getLanguage(context);
        return url;
    }

    public static List<HMItem> createItemList(Context context, List<Linkage> distributedLinkageList) {
        boolean hasLinkage = CollectionUtils.isNotEmpty(distributedLinkageList);
        List<HMItem> hmItemList = new ArrayList<>(5);
        // 模式1~6：回家、离家、起床、睡眠、影院、访客
        for (int i = 1; i <= 6; i++) {
            HMItem hmItem = createItem(context, i);
            // The item ID is the mode number as text, for example "3".
            hmItem.setId(i + "");
            hmItem.setSelected(false);

            // The item is selected when any non-null linkage reports this mode. The inner loop
            // stops at the first match, and null entries are skipped.
            if (hasLinkage) {
                for (Linkage linkage : distributedLinkageList) {
                    if (null != linkage) {
                        if (linkage.getMode() == i) {
                            hmItem.setSelected(true);
                            break;
                        }
                    }
                }
            }
            hmItemList.add(hmItem);
        }
        return hmItemList;
    }

    /**
     * Title comes from element 0 of the mode's condition array. The description is wrapped in
     * double quotes, and DescribeAdapter keeps the closing quote when it shortens the text.
     */
    private static HMItem createItem(Context context, int position) {
        HMItem hmItem = new HMItem();
        String[] conditionArray = context.getResources().getStringArray(getConditionArrayRes(position));
        hmItem.setTitle(conditionArray[0]);
        String defaultDesc = getDefaultDescribe(context, position);
        defaultDesc = "\"" + defaultDesc + "\"";
        hmItem.setDescribe(defaultDesc);
        return hmItem;
    }


    public static List<LinkageCondition> createConditions(Context context, Device device, int position) {
        List<LinkageCondition> linkageConditions = new ArrayList<>(10);

        int conditionRes = getConditionArrayRes(position);
        if (conditionRes != -1) {
            String[] conditions = context.getResources().getStringArray(conditionRes);
            int index = 0;
            // Each array string becomes one condition. It gets a key number equal to its array
            // index, linkage type 8, condition 0, the device's ID, and the string itself as the
            // authorized ID. For example, a three-element array yields key numbers 0, 1 and 2.
            for (String condition : conditions) {
                LinkageCondition linkageCondition = new LinkageCondition();
                linkageCondition.setKeyNo(index);
                linkageCondition.setLinkageType(8);
                linkageCondition.setCondition(0);
                linkageCondition.setDeviceId(device.getDeviceId());
                linkageCondition.setAuthorizedId(condition);
                linkageCondition.setUid("");

                linkageConditions.add(linkageCondition);
                index++;
            }
        }
        return linkageConditions;
    }

    /**
     * Output indexes are consecutive. The TTS output is 0, modes 1 and 2 add a security command at
     * 1, and scene outputs follow. For example, mode 1 with two matching scenes gives indexes 0–3,
     * and mode 3 with two scenes gives 0–2.
     */
    public static List<LinkageOutput> createOutputs(Context context, Device device, int position) {
        List<LinkageOutput> linkageOutputs = new ArrayList<>(10);
        LinkageOutput ttsOutput = createTtsOutput(device.getDeviceId(), getDefaultDescribe(context, position));
        ttsOutput.setIndex(0);
        linkageOutputs.add(ttsOutput);

        if (position == 1) {
            // The command output's device ID is the current family ID, passed through the
            // parameter named sceneId.
            LinkageOutput commandOutput1 = createCommandOutput(FamilyManager.getCurrentFamilyId(), "inside security");
            commandOutput1.setIndex(1);
            linkageOutputs.add(commandOutput1);
        } else if (position == 2) {
            LinkageOutput commandOutput2 = createCommandOutput(FamilyManager.getCurrentFamilyId(), "outside security");
            commandOutput2.setIndex(1);
            linkageOutputs.add(commandOutput2);
        }

        SceneDao2 sceneDao2 = new SceneDao2();
        // Scenes are matched by the current family and the mode's default scene names. When none
        // match, the outputs hold only the TTS output and any security command.
        List<Scene> sceneList = sceneDao2.findByFamilyAndNames(FamilyManager.getCurrentFamilyId(), getDefaultScenes(context, position));
        if (CollectionUtils.isNotEmpty(sceneList)) {
            // Scene indexes continue after the outputs already added, so they never collide with 0
            // or 1.
            int index = linkageOutputs.size();
            for (int i = 0; i < sceneList.size(); i++) {
                LinkageOutput linkageOutput = createSceneOutput(sceneList.get(i));
                linkageOutput.setIndex(index);
                linkageOutputs.add(linkageOutput);
                index++;
            }
        }
        return linkageOutputs;
    }

    /**
     * The second argument becomes the action name. createOutputs passes the mode's description
     * here, so it is the text to be spoken.
     */
    public static LinkageOutput createTtsOutput(String deviceId, String sceneNo) {
        LinkageOutput linkageOutput = new LinkageOutput();
        linkageOutput.setItemId(ItemIdUtil.nextItemId());
        linkageOutput.setCommand("tts play");
        linkageOutput.setOutputType(0);
        linkageOutput.setDeviceId(deviceId);
        linkageOutput.setActionName(sceneNo);
        linkageOutput.setDelayTime(0);
        return linkageOutput;
    }

    /**
     * Builds a scene-control output. The device ID field holds the scene number, value1 holds the
     * scene ID, and the user name is the last logged-in account.
     */
    private static LinkageOutput createSceneOutput(Scene scene) {
        LinkageOutput output = new LinkageOutput();
        output.setUid("");
        String account = UserAccountStore.getLastLoginUserName(ViHomeProApp.getSharedContext());
        output.setUserName(account);
        output.setLinkageOutputId("");
        output.setItemId(ItemIdUtil.nextItemId());
        output.setDeviceId(scene.getSceneNo());
        output.setDelayTime(0);
        output.setDelFlag(0);
        output.setOutputType(0);
        output.setValue1(scene.getSceneId());
        //1.C->S情景控制指令
        output.setCommand("scene control");
        return output;
    }

    /**
     * Builds a zero-delay output carrying only a command string and a target ID placed in the
     * device ID field.
     */
    public static LinkageOutput createCommandOutput(String sceneId, String command) {
        LinkageOutput output = new LinkageOutput();
        output.setItemId(ItemIdUtil.nextItemId());
        output.setCommand(command);
        output.setDeviceId(sceneId);
        output.setOutputType(0);
        output.setDelayTime(0);
        return output;
    }

    /**
     * Returns false when either name is null or empty. Otherwise it tries an exact match first,
     * then a match after stripping punctuation. For example, "Go Home!" and "GoHome" both become
     * "GoHome" and count as the same.
     */
    public static boolean isSameName(String name1, String name2) {
        if (!TextUtils.isEmpty(name1)
                && !TextUtils.isEmpty(name2)) {
            if (StringUtil.isEqual(name1, name2)) {
                return true;
            } else {
                String realName1 = stripPunctuation(name1);
                String realName2 = stripPunctuation(name2);
                Logger2.getCommLogger().logDebug((Object) ("word1:" + name1 + ",realWord1:" + realName1 + ",word2:" + name2 + ",realWord2:" + realName2));
                return StringUtil.isEqual(realName1, realName2);
            }
        }
        return false;
    }

    public static String stripPunctuation(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Character class of ASCII and CJK punctuation, quotes, brackets and the space
            // character. Each run of these is removed entirely.
            String regEx = "[\\.\\)\\(\\\\\\[\\?\\\\\\\\{\\|\\]\\}'\",，。‘？！、-【】 ·_——……:;：；<>《》‘’“”!]+";
            Pattern p = Pattern.compile(regEx);
            Matcher matcher = p.matcher(str);
            return matcher.replaceAll("").trim();
        }
        // A null or empty input is returned unchanged.
        return str;
    }
}
