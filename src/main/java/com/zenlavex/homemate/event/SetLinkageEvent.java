/*
 * Carries the outcome of saving one linkage: its id, name, type, update time and uid are set at
 * construction, then the condition relation, the condition and output maps, a delete map and an
 * exit list are filled in later by setters. The six list getters each read one fixed key of one
 * map through getList, so they return an empty list instead of null when a map was never set or
 * lacks that key. The map getters themselves return the raw maps, which stay null until their
 * setters run.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Result of set linkage (cmd 165), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class SetLinkageEvent extends BaseEvent {
    private long updateTime;
    private String linkageId;
    private String linkageName;
    private int type;
    private String conditionRelation;
    private Map<String, List<LinkageOutput>> linkageOutputMap;
    private Map<String, List<LinkageCondition>> linkageConditionMap;
    /**
     * Holds failures for both kinds of deletion, under "linkageConditionDeleteList" and
     * "linkageOutputDeleteList".
     */
    private Map<String, List<LinkageFail>> deleteMap;
    private List<String> exitList;

    /**
     * Leaves conditionRelation, the three maps and exitList null; they only get values when their
     * setters are called afterwards.
     */
    public SetLinkageEvent(int cmd, long serial, int result, String uid, long updateTime, String linkageId, String linkageName, int type) {
        super(cmd, serial, uid, result);
        this.updateTime = updateTime;
        this.linkageId = linkageId;
        this.linkageName = linkageName;
        this.type = type;
    }

    public String getConditionRelation() {
        return conditionRelation;
    }

    public void setConditionRelation(String conditionRelation) {
        this.conditionRelation = conditionRelation;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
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

    public Map<String, List<LinkageFail>> getDeleteMap() {
        return deleteMap;
    }

    public void setDeleteMap(Map<String, List<LinkageFail>> deleteMap) {
        this.deleteMap = deleteMap;
    }

    public List<String> getExitList() {
        return exitList;
    }

    public void setExitList(List<String> exitList) {
        this.exitList = exitList;
    }

    public List<LinkageCondition> getLinkageConditionAddList() {
        return getList(linkageConditionMap, "linkageConditionAddList");
    }

    public List<LinkageCondition> getLinkageConditionModifyList() {
        return getList(linkageConditionMap, "linkageConditionModifyList");
    }

    /**
     * Reads deleteMap, not linkageConditionMap, so it yields LinkageFail entries rather than
     * LinkageCondition ones.
     */
    public List<LinkageFail> getLinkageConditionDeleteList() {
        return getList(deleteMap, "linkageConditionDeleteList");
    }

    public List<LinkageOutput> getLinkageOutputAddList() {
        return getList(linkageOutputMap, "linkageOutputAddList");
    }

    public List<LinkageOutput> getLinkageOutputModifyList() {
        return getList(linkageOutputMap, "linkageOutputModifyList");
    }

    public List<LinkageFail> getLinkageOutputDeleteList() {
        return getList(deleteMap, "linkageOutputDeleteList");
    }

    /**
     * The list stored under key, or a new empty list when there is none.
     */
    private static <T> List<T> getList(Map<String, List<T>> map, String key) {
        // A null map and a missing key both end up as null here; for example, with deleteMap never
        // set, getLinkageOutputDeleteList reaches this line with map null and gets list null.
        List<T> list = map == null ? null : map.get(key);
        // The empty fallback is a new ArrayList on each call and is not stored in the map, so
        // items added to it are lost; a list found in the map is returned as is, and edits to it
        // do reach the map.
        return list == null ? new ArrayList<T>(1) : list;
    }

    @Override
    public String toString() {
        return "SetLinkageEvent{" +
                "updateTime=" + updateTime +
                ", linkageId=" + linkageId +
                ", linkageName=" + linkageName +
                ", type=" + type +
                ", conditionRelation=" + conditionRelation +
                ", linkageOutputMap=" + linkageOutputMap +
                ", linkageConditionMap=" + linkageConditionMap +
                ", deleteMap=" + deleteMap +
                ", exitList=" + exitList +
                "} " + super.toString();
    }
}
