/*
 * Maps between message categories and the infoType ids they contain, and reads the JSON fields
 * carried by a MessageCommon. describeInfoTypes turns a category into an id array through
 * getInfoTypes and joins it with DeviceUtils. getInfoTypeCategory is the reverse lookup from one
 * id to its category, so the two switches must list the same ids. parseLinkInfo reads the params
 * JSON into a LinkInfo, and isRuleMatch reads the rule JSON of infoType 47 messages, using
 * isBlankOrNullText to skip absent fields.
 */
package com.zenlavex.homemate.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.message.LinkInfo;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtils {
    /**
     * Literal text that isBlankOrNullText treats like an empty value, for fields holding the word
     * null instead of being missing.
     */
    private static final String NULL_TEXT = "null";

    /**
     * 描述各类消息类型的类型id集
     *
     * @param messageCategory 消息分类
     * @return 返回消息id集
     */
    public static String describeInfoTypes(int messageCategory) {
        // An unknown category yields an empty array, which is passed to joinIds as is.
        int[] ids = getInfoTypes(messageCategory);
        return DeviceUtils.joinIds(ids);
    }

    /**
     * 将消息分类值转换为对应的id集
     *
     * @param messageCategory 消息分类
     * @return 返回消息id集
     */
    private static int[] getInfoTypes(int messageCategory) {
        List<Integer> list = new ArrayList<Integer>();
        // Each case lists the ids that getInfoTypeCategory maps back to the same category; for
        // example, category 3 gives only 25. A category without a case leaves the list empty.
        switch (messageCategory) {

            case 1:
                list.add(19);
                break;
            case 2:
                list.add(8);
                list.add(14);
                list.add(15);
                list.add(22);
                list.add(47);
                list.add(52);
                break;
            case 3:
                list.add(25);
                break;
            case 4:
                list.add(5);
                list.add(12);
                list.add(13);
                list.add(20);
                list.add(30);
                list.add(40);
                list.add(41);
                list.add(42);
                list.add(43);
                list.add(44);
                list.add(45);
                list.add(51);
                break;
            case 5:
                list.add(0);
                list.add(1);
                list.add(3);
                list.add(4);
                list.add(10);
                list.add(11);
                list.add(24);
                break;

        }

        // Copies the boxed list into a primitive array in insertion order; for category 1 the
        // result is {19}.
        int size = list.size();
        int[] ids = new int[size];
        for (int i = 0; i < size; i++) {
            ids[i] = list.get(i);
        }
        return ids;
    }

    /**
     * 解析link消息的内容
     *
     * @param message 消息
     * @return 返回link信息，解析失败返回null
     */
    public static LinkInfo parseLinkInfo(MessageCommon message) {
        if (message != null) {
            String params = message.getParams();
            // A null message or empty params skips parsing and returns null.
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);

                    LinkInfo linkInfo = new LinkInfo();
                    // optString yields an empty string for a missing key, so a link without a
                    // title still parses; only text that is not a JSON object reaches the catch
                    // and returns null.
                    linkInfo.setTitle(jsonObject.optString("title"));
                    linkInfo.setImageUrl(jsonObject.optString("imageUrl"));
                    linkInfo.setUrl(jsonObject.optString("url"));
                    return linkInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 解析类型为47的消息的rule,判断是否适配本地app
     *
     * @param message    消息
     * @param appVersion app版本号
     * @return true rule中的系统或版本不适配本地app；其他类型的消息、无rule或解析失败返回false
     */
    public static boolean isRuleMatch(MessageCommon message, String appVersion) {
        if (message != null) {
            int infoType = message.getInfoType();
            // Only infoType 47 is checked against a rule; any other type, or an empty rule,
            // returns false.
            if (infoType == 47) {
                String rule = message.getRule();
                if (!TextUtils.isEmpty(rule)) {
                    // Both flags start true, so an absent, empty or null-text os or ver field
                    // places no limit.
                    boolean systemMatch = true;
                    boolean versionMatch = true;
                    try {
                        // 判断os,是安卓还是IOS
                        // os【系统类型】	在这个数组里的系统，才可以看到这条信息
                        JSONObject jsonObject = new JSONObject(rule);
                        String os = jsonObject.optString("os");
                        String version = jsonObject.optString("ver");
                        if (!isBlankOrNullText(os)) {
                            // When os holds an array, optString returns its JSON text, which is
                            // parsed back here; a value that is not array text throws
                            // JSONException, and the method returns false.
                            JSONArray osArray = new JSONArray(os);
                            Gson gson = new Gson();
                            List<String> systemTypes = gson.fromJson(osArray.toString(), new TypeToken<List<String>>() {
                            }.getType());
                            // An empty list keeps systemMatch true; a non-empty list must contain
                            // Android, compared ignoring case.
                            if (CollectionUtils.isNotEmpty(systemTypes)) {
                                // 遍历系统列表，判断是否包含Android
                                systemMatch = false;
                                for (String system : systemTypes) {
                                    Logger2.getCommonLogger().logInfo("system type = " + system);
                                    if ("Android".equalsIgnoreCase(system)) {
                                        systemMatch = true;
                                    }
                                }
                            }
                        }
                        //ver【版本】	为空时不判断版本，在数组中的版本可以看到这条消息，不在这个数组里即便是这个系统，也不可以看到这条消息
                        if (!isBlankOrNullText(version)) {
                            JSONArray versionArray = new JSONArray(version);
                            Gson gson = new Gson();
                            List<String> versionTypes = gson.fromJson(versionArray.toString(), new TypeToken<List<String>>() {
                            }.getType());
                            if (CollectionUtils.isNotEmpty(versionTypes)) {
                                // 遍历版本列表，判断本地版本是否满足要求
                                versionMatch = false;
                                for (String versionType : versionTypes) {
                                    Logger2.getCommonLogger().logInfo("support version = " + versionType);
                                    // Versions must equal appVersion exactly as strings; for
                                    // example, a list holding 3.0 does not accept 3.0.0.
                                    if (appVersion.equals(versionType)) {
                                        versionMatch = true;
                                    }
                                }

                            }
                        }
                        // Returns true when the rule excludes this app. Example: os ["iOS"] makes
                        // systemMatch false and the result true; os ["android"] with ver ["2.1"]
                        // and appVersion 2.1 sets both flags and returns false.
                        return !(systemMatch && versionMatch);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 检查文本是否为空或为"null"
     *
     * @param text 要检查的文本
     * @return 文本为空或为"null"时返回true，否则返回false
     */
    public static boolean isBlankOrNullText(String text) {
        // Also true for null, since TextUtils.isEmpty counts null as empty; the comparison with
        // the null text is case-sensitive.
        return TextUtils.isEmpty(text) || NULL_TEXT.equals(text);
    }


    /**
     * 根据消息类型确定消息的分类
     *
     * @param infoType 消息类型
     * @return 消息分类
     */
    public static int getInfoTypeCategory(int infoType) {
        // Stays -1 for any infoType that no case lists, such as 2.
        int category = -1;
        // Reverse of getInfoTypes: for example, 47 gives category 2 and 24 gives category 5.
        switch (infoType) {
            case 19:
                category = 1;
                break;
            case 8:
            case 14:
            case 15:
            case 22:
            case 47:
            case 52:
                category = 2;
                break;
            case 25:
                category = 3;
                break;
            case 5:
            case 12:
            case 13:
            case 20:
            case 30:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 51:
                category = 4;
                break;
            case 0:
            case 1:
            case 3:
            case 4:
            case 10:
            case 11:
            case 24:
                category = 5;
                break;
        }
        return category;
    }
}
