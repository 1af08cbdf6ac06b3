/*
 * Describes one bottom navigation tab configured per factory. It holds the tab's id, display order
 * and version code, plus the icon URL and font color for the unselected and selected states, and a
 * viewId. The ID_* constants hold fixed tab ids, and the other string constants are field key
 * names. getSelectedFontColor is the one accessor with logic: it overrides the stored color for
 * one build type.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.AppUtils;

/**
 * 底部tab.
 */

public class AppNaviTab extends BaseBo {

    private static final long serialVersionUID = 6769260426930334695L;
    /**
     * Key strings spelled exactly like the fields they name.
     */
    public static final transient String NAVI_TAB_ID = "naviTabId";
    public static final transient String FACTORY_ID = "factoryId";
    public static final transient String SEQUENCE = "sequence";
    public static final transient String VER_CODE = "verCode";
    public static final transient String DEFAULT_ICON_URL = "defaultIconUrl";
    public static final transient String SELECTED_ICON_URL = "selectedIconUrl";
    public static final transient String DEFAULT_FONT_COLOR = "defaultFontColor";
    public static final transient String SELECTED_FONT_COLOR = "selectedFontColor";
    public static final transient String VIEW_ID = "viewId";
    /**
     * Fixed tab id values; ID_STORE_DEFAULT is "store", without the _default suffix the others
     * carry, so compare against the constant rather than building the string.
     */
    public static final transient String ID_HOME_DEFAULT = "home_default";
    public static final transient String ID_SCENE_DEFAULT = "scene_default";
    public static final transient String ID_VOICE_DEFAULT = "voice_default";
    public static final transient String ID_STORE_DEFAULT = "store";
    public static final transient String ID_SECURE_DEFAULT = "secure_default";
    public static final transient String ID_SERVICE_DEFAULT = "service_default";
    public static final transient String ID_MY_DEFAULT = "my_default";
    public static final transient int VIEW_ID_TYPE_COUNT = 2;

    private String naviTabId;//底部tab的唯一聚合id
    private String factoryId;//厂商Id
    private int sequence;//排序
    private int verCode;//版本号
    private String defaultIconUrl;//未选中url
    private String selectedIconUrl;//选中url
    /**
     * Colors are held as plain strings; the override in getSelectedFontColor returns a "#RRGGBB"
     * string.
     */
    private String defaultFontColor;//非选中字体颜色
    private String selectedFontColor;//选中字体颜色
    private String viewId;

    public String getNaviTabId() {
        return naviTabId;
    }

    public void setNaviTabId(String naviTabId) {
        this.naviTabId = naviTabId;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getDefaultIconUrl() {
        return defaultIconUrl;
    }

    public void setDefaultIconUrl(String defaultIconUrl) {
        this.defaultIconUrl = defaultIconUrl;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
    }

    public String getDefaultFontColor() {
        return defaultFontColor;
    }

    public void setDefaultFontColor(String defaultFontColor) {
        this.defaultFontColor = defaultFontColor;
    }

    /**
     * The build check comes first, so on such builds setSelectedFontColor has no visible effect.
     * Other builds get the stored value, which is null if never set.
     */
    public String getSelectedFontColor() {
        // ZhiJia365 builds always get "#F18F00" (their orange theme), whatever selectedFontColor holds.
        if (AppUtils.isZhiJiaBuild()) {
            return "#F18F00";
        } else {
            return selectedFontColor;
        }
    }

    /**
     * Always stores the value, even on builds where the getter ignores it.
     */
    public void setSelectedFontColor(String selectedFontColor) {
        this.selectedFontColor = selectedFontColor;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    /**
     * Prints the raw selectedFontColor field rather than the getter, so on the overriding build
     * the text can show a different color than callers receive; BaseBo's text is appended.
     */
    @Override
    public String toString() {
        return "AppNaviTab{" +
                "naviTabId='" + naviTabId + '\'' +
                ", factoryId='" + factoryId + '\'' +
                ", sequence=" + sequence +
                ", verCode=" + verCode +
                ", defaultIconUrl='" + defaultIconUrl + '\'' +
                ", selectedIconUrl='" + selectedIconUrl + '\'' +
                ", defaultFontColor='" + defaultFontColor + '\'' +
                ", selectedFontColor='" + selectedFontColor + '\'' +
                ", viewId='" + viewId + '\'' +
                "} " + super.toString();
    }
}
