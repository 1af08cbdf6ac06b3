/*
 * Holds the outcome of saving a linkage: the linkage itself plus three maps from fixed string keys
 * to lists of outputs, conditions and deleted items, with one typed getter per key. Every list
 * getter goes through getLinkageByKey, so a missing map, a missing key or a null value yields an
 * empty list instead of null. Keys follow one pattern: the success list is named like
 * "linkageOutputAddList" and the failure list adds the suffix "Fail". Whatever fills the maps must
 * use exactly these strings.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联动绑定结果.
 */
public class LinkageBindResult implements Serializable {
    /**
     * 联动.
     */
    private Linkage linkage;
    /**
     * 联动输出关联.
     */
    private Map<String, List<LinkageOutput>> linkageOutputMap;
    /**
     * 联动触发关联.
     */
    private Map<String, List<LinkageCondition>> linkageConditionMap;
    /**
     * 删除的联动关联结果.
     */
    private Map<String, List<LinkageFail>> deleteMap;

    /**
     * List of strings kept only for callers; nothing else in this class reads or fills it, and it
     * stays null until setExitList is called.
     */
    private List<String> exitList;

    public LinkageBindResult() {
    }

    /**
     * The linkage and the exit list are left null here; use the setters if they are needed.
     */
    public LinkageBindResult(Map<String, List<LinkageOutput>> linkageOutputMap, Map<String, List<LinkageCondition>> linkageConditionMap, Map<String, List<LinkageFail>> deleteMap) {
        this.linkageOutputMap = linkageOutputMap;
        this.linkageConditionMap = linkageConditionMap;
        this.deleteMap = deleteMap;
    }

    /**
     * 获取成功删除的联动触发列表.
     */
    public List<LinkageFail> getLinkageConditionDeleteList() {
        return getLinkageByKey("linkageConditionDeleteList", deleteMap);
    }

    /**
     * 获取成功删除的联动输出列表.
     */
    public List<LinkageFail> getLinkageOutputDeleteList() {
        return getLinkageByKey("linkageOutputDeleteList", deleteMap);
    }

    /**
     * 获取删除失败的联动触发列表
     */
    public List<LinkageFail> getLinkageConditionDeleteFailList() {
        return getLinkageByKey("linkageConditionDeleteListFail", deleteMap);
    }

    public List<String> getExitList() {
        return exitList;
    }

    public void setExitList(List<String> exitList) {
        this.exitList = exitList;
    }

    /**
     * Returns the list stored under key itself, so changes to it show in the map. When the map is
     * empty, the key is absent or it maps to null, a new empty list is returned and not put back
     * into the map, so items added to it are lost. For example, with deleteMap holding only
     * "linkageOutputDeleteList", asking for "linkageConditionDeleteList" gives a fresh empty list.
     */
    public <T> List<T> getLinkageByKey(String key, Map<String, List<T>> map) {
        List<T> list = null;
        if (!CollectionUtils.isEmpty(map) && map.containsKey(key)) {
            list = map.get(key);
        }
        // Covers both a skipped lookup and a key stored with a null value.
        if (list == null) {
            list = new ArrayList<T>(1);
        }
        return list;
    }

    /**
     * 获取删除失败的联动输出列表
     */
    public List<LinkageFail> getLinkageOutputDeleteFailList() {
        return getLinkageByKey("linkageOutputDeleteListFail", deleteMap);
    }

    public Map<String, List<LinkageOutput>> getLinkageOutputMap() {
        return linkageOutputMap;
    }

    public void setLinkageOutputMap(Map<String, List<LinkageOutput>> linkageOutputMap) {
        this.linkageOutputMap = linkageOutputMap;
    }

    public Map<String, List<LinkageCondition>> getLinkageConditionMap() {
        return linkageConditionMap;
    }

    public void setLinkageConditionMap(Map<String, List<LinkageCondition>> linkageConditionMap) {
        this.linkageConditionMap = linkageConditionMap;
    }

    /**
     * 获取添加成功的联动触发列表
     */
    public List<LinkageCondition> getLinkageConditionAddList() {
        return getLinkageByKey("linkageConditionAddList", linkageConditionMap);
    }

    /**
     * 获取添加失败的联动触发列表
     */
    public List<LinkageCondition> getLinkageConditionAddFailList() {
        return getLinkageByKey("linkageConditionAddListFail", linkageConditionMap);
    }

    public List<LinkageCondition> getLinkageConditionModifyList() {
        return getLinkageByKey("linkageConditionModifyList", linkageConditionMap);
    }

    public List<LinkageCondition> getLinkageConditionModifyFailList() {
        return getLinkageByKey("linkageConditionModifyListFail", linkageConditionMap);
    }

    /**
     * 获取添加成功的联动输出列表
     */
    public List<LinkageOutput> getLinkageOutputAddList() {
        return getLinkageByKey("linkageOutputAddList", linkageOutputMap);
    }

    /**
     * 获取添加失败的联动输出列表
     */
    public List<LinkageOutput> getLinkageOutputAddFailList() {
        return getLinkageByKey("linkageOutputAddListFail", linkageOutputMap);
    }

    public List<LinkageOutput> getLinkageOutputModifyList() {
        return getLinkageByKey("linkageOutputModifyList", linkageOutputMap);
    }

    public List<LinkageOutput> getLinkageOutputModifyFailList() {
        return getLinkageByKey("linkageOutputModifyListFail", linkageOutputMap);
    }

    /**
     * deleteMap has no getter of its own; it is read only through the four delete-list getters.
     */
    public void setDeleteMap(Map<String, List<LinkageFail>> deleteMap) {
        this.deleteMap = deleteMap;
    }

    public Linkage getLinkage() {
        return linkage;
    }

    public void setLinkage(Linkage linkage) {
        this.linkage = linkage;
    }
}
