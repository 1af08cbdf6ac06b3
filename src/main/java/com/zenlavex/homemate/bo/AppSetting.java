/*
 * Holds app-wide settings as a serializable bean on BaseBo: colors, start-screen seconds, three
 * on/off switches kept as ints, several authorization keys and a free-form keyParam string. Two
 * further keys have no field of their own; getTaobaoAuth and getColourlifeAuth read them out of
 * keyParam, which is expected to hold JSON object text, through the private parseTime helper.
 * toString lists every own field and then appends BaseBo's text, which includes the parsed create
 * and update times.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:APP 设置相关 （启动页，启动时间，注册方式）
 */

public class AppSetting extends BaseBo {

    //disable 关闭，enable 启用
    public final static transient int ENABLE = 1;
    /**
     * Together with ENABLE above, these are the 1 and 0 values documented for scanBarEnable,
     * smsRegisterEnable and emailRegisterEnable; the setters accept any int, so other values are
     * stored as given.
     */
    public final static transient int DISABLE = 0;


    // 数据库表字段
    /**
     * id
     */
    public final static transient String ID = "id";

    /**
     * factoryId
     */
    public final static transient String FACTORY_ID = "factoryId";

    /**
     * 平台
     */
    public final static transient String PLATFORM = "platform";
    /**
     * APP背景主题色
     */
    public final static transient String BG_COLOR = "bgColor";
    /**
     * app字体颜色
     */
    public final static transient String FONT_COLOR = "fontColor";
    /**
     * topicColor导航、分割线...
     */
    public final static transient String TOPIC_COLOR = "topicColor";
    /**
     * securityBgColor 安防背景
     */
    public final static transient String SECURITY_BG_COLOR = "securityBgColor";

    /**
     * 启动页停留时间（秒）
     */
    public final static transient String START_SEC = "startSec";

    /**
     * 扫码是否启用:0禁用 1启用
     */
    public final static transient String SCAN_BAR_ENABLE = "scanBarEnable";

    /**
     * 短信注册方式是否启用:0禁用 1启用
     */
    public final static transient String SMS_REGISTER_ENABLE = "smsRegisterEnable";

    /**
     * 邮箱注册方式是否启用:0禁用 1启用
     */
    public final static transient String EMAIL_REGISTER_ENABLE = "emailRegisterEnable";

    /**
     * QQ授权key
     */
    public final static transient String QQ_AUTH = "qqAuth";

    /**
     * 微信授权key
     */
    public final static transient String WECHAT_AUTH = "wechatAuth";

    /**
     * 微博授权key
     */
    public final static transient String WEIBO_AUTH = "weiboAuth";

    public final static transient String XIAOF_AUTHORITY = "xiaoFAuthority";

    /**
     * 地图thirdKey
     */
    public final static transient String A_MAP_KEY = "aMapKey";

    /**
     * 达拉 核心id ；
     */
    public final static transient String DALA_CORE_CODE = "daLaCoreCode";

    /**
     * key_param
     */
    public final static transient String KEY_PARAM = "keyParam";

    /**
     * COLOURLIFE_AUTH and TAOBAO_AUTH name no field of this class; they are JSON member names
     * looked up inside keyParam.
     */
    public final static transient String COLOURLIFE_AUTH = "colorLifeAuthKey";

    public final static transient String TAOBAO_AUTH = "taobaoAppKey";
    /**
     * Own fields start null or zero, so the int switches read as DISABLE until a setter runs.
     */
    private String id;

    private String factoryId;

    private String platform;

    private String bgColor;

    private String fontColor;

    private String topicColor;

    private String securityBgColor;

    private int startSec;

    private int scanBarEnable;

    private int smsRegisterEnable;

    private int emailRegisterEnable;

    private String qqAuth;

    private String wechatAuth;

    private String weiboAuth;

    private String xiaoFAuthority;

    private String aMapKey;

    private String daLaCoreCode;

    /**
     * Raw text stored as given; it is parsed anew on each call to getTaobaoAuth or
     * getColourlifeAuth, not when set, so a bad value shows up only at read time.
     */
    private String keyParam;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getTopicColor() {
        return topicColor;
    }

    public void setTopicColor(String topicColor) {
        this.topicColor = topicColor;
    }

    public String getSecurityBgColor() {
        return securityBgColor;
    }

    public void setSecurityBgColor(String securityBgColor) {
        this.securityBgColor = securityBgColor;
    }

    public int getStartSec() {
        return startSec;
    }

    public void setStartSec(int startSec) {
        this.startSec = startSec;
    }

    public int getScanBarEnable() {
        return scanBarEnable;
    }

    public void setScanBarEnable(int scanBarEnable) {
        this.scanBarEnable = scanBarEnable;
    }

    public int getSmsRegisterEnable() {
        return smsRegisterEnable;
    }

    public void setSmsRegisterEnable(int smsRegisterEnable) {
        this.smsRegisterEnable = smsRegisterEnable;
    }

    public int getEmailRegisterEnable() {
        return emailRegisterEnable;
    }

    public void setEmailRegisterEnable(int emailRegisterEnable) {
        this.emailRegisterEnable = emailRegisterEnable;
    }

    public String getQqAuth() {
        return qqAuth;
    }

    public void setQqAuth(String qqAuth) {
        this.qqAuth = qqAuth;
    }

    public String getWechatAuth() {
        return wechatAuth;
    }

    public void setWechatAuth(String wechatAuth) {
        this.wechatAuth = wechatAuth;
    }

    public String getWeiboAuth() {
        return weiboAuth;
    }

    public void setWeiboAuth(String weiboAuth) {
        this.weiboAuth = weiboAuth;
    }

    public String getXiaoFAuthority() {
        return xiaoFAuthority;
    }

    public void setXiaoFAuthority(String xiaoFAuthority) {
        this.xiaoFAuthority = xiaoFAuthority;
    }

    public String getaMapKey() {
        return aMapKey;
    }

    public void setaMapKey(String aMapKey) {
        this.aMapKey = aMapKey;
    }

    public String getDaLaCoreCode() {
        return daLaCoreCode;
    }

    public void setDaLaCoreCode(String daLaCoreCode) {
        this.daLaCoreCode = daLaCoreCode;
    }

    public String getKeyParam() {
        return keyParam;
    }

    public void setKeyParam(String keyParam) {
        this.keyParam = keyParam;
    }

    /**
     * Returns the TAOBAO_AUTH member of keyParam, or null when keyParam is empty, lacks that key
     * text or is not valid JSON.
     */
    public String getTaobaoAuth() {
        return parseTime(TAOBAO_AUTH);
    }

    /**
     * Same lookup as getTaobaoAuth, but for the COLOURLIFE_AUTH member of keyParam.
     */
    public String getColourlifeAuth() {
        return parseTime(COLOURLIFE_AUTH);
    }

    // 从 keyParam 的 JSON 中取出 key 对应的值
    private String parseTime(String key) {
        // The contains check runs on the raw text, so a key that appears only inside a value
        // passes it; parsing then finds no such member and optString gives an empty string rather
        // than null. For keyParam {"taobaoAppKey":"abc"}, getTaobaoAuth gets "abc"; for an empty
        // or null keyParam it gets null without parsing.
        if (!TextUtils.isEmpty(keyParam) && keyParam.contains(key)) {
            try {
                JSONObject result = new JSONObject(keyParam);
                String param = result.optString(key);
                return param;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Strings print in single quotes and ints bare, so a null field shows as 'null'. The appended
     * BaseBo text parses the time strings, so a time text that is neither numeric nor contains ':'
     * or '-' makes this method throw.
     */
    @Override
    public String toString() {
        return "AppSetting{" +
                "id='" + id + '\'' +
                ", factoryId='" + factoryId + '\'' +
                ", platform='" + platform + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", fontColor='" + fontColor + '\'' +
                ", topicColor='" + topicColor + '\'' +
                ", securityBgColor='" + securityBgColor + '\'' +
                ", startSec=" + startSec +
                ", scanBarEnable=" + scanBarEnable +
                ", smsRegisterEnable=" + smsRegisterEnable +
                ", emailRegisterEnable=" + emailRegisterEnable +
                ", qqAuth='" + qqAuth + '\'' +
                ", wechatAuth='" + wechatAuth + '\'' +
                ", weiboAuth='" + weiboAuth + '\'' +
                ", xiaoFAuthority='" + xiaoFAuthority + '\'' +
                ", aMapKey='" + aMapKey + '\'' +
                ", daLaCoreCode='" + daLaCoreCode + '\'' +
                ", keyParam='" + keyParam + '\'' +
                "} " + super.toString();
    }

    /**
     * Explicit serial version keeps serialized instances readable after compatible field changes;
     * changing it breaks reading earlier data.
     */
    private final static long serialVersionUID = 1094908997989779272L;
}
