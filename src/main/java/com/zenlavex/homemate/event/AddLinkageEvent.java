/*
 * Holds the parts of an add-linkage reply. The constructor records only cmd, serial, uid and
 * result, and the setters fill in the linkage, the condition and output maps and the exit list
 * afterward. The four list getters read fixed keys from the two maps through getList, so they
 * return an empty list rather than null when a setter was never called or the key is missing. The
 * map getters themselves can still return null.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Result of add linkage (cmd 164), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class AddLinkageEvent extends BaseEvent {
    private Linkage linkage;
    /**
     * Added outputs sit under "linkageOutputAddList" and rejected ones under
     * "linkageOutputAddListFail"; the map is null until setLinkageOutputMap is called.
     */
    private Map<String, List<LinkageOutput>> linkageOutputMap;
    /**
     * Holds the condition lists under the keys the two condition getters read; the map is null
     * until setLinkageConditionMap is called.
     */
    private Map<String, List<LinkageCondition>> linkageConditionMap;
    private Map<String, List<LinkageFail>> deleteMap;
    private List<String> exitList;

    public AddLinkageEvent(int cmd, long serial, int result, String uid) {
        super(cmd, serial, uid, result);
    }

    public Linkage getLinkage() {
        return linkage;
    }

    public void setLinkage(Linkage linkage) {
        this.linkage = linkage;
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

    public List<String> getExitList() {
        return exitList;
    }

    public void setExitList(List<String> exitList) {
        this.exitList = exitList;
    }

    public List<LinkageCondition> getLinkageConditionAddList() {
        return getList(linkageConditionMap, "linkageConditionAddList");
    }

    public List<LinkageCondition> getLinkageConditionAddFailList() {
        return getList(linkageConditionMap, "linkageConditionAddListFail");
    }

    public List<LinkageOutput> getLinkageOutputAddList() {
        return getList(linkageOutputMap, "linkageOutputAddList");
    }

    public List<LinkageOutput> getLinkageOutputAddFailList() {
        return getList(linkageOutputMap, "linkageOutputAddListFail");
    }

    /**
     * The list stored under key, or a new empty list when there is none.
     */
    private static <T> List<T> getList(Map<String, List<T>> map, String key) {
        // A null map and a missing key lead to the same result.
        List<T> list = map == null ? null : map.get(key);
        // The empty list is new on each call and is not stored in the map, so adding to it changes
        // nothing in this event.
        return list == null ? new ArrayList<T>(1) : list;
    }

    @Override
    public String toString() {
        return "AddLinkageEvent{" +
                "linkage=" + linkage +
                ", linkageOutputMap=" + linkageOutputMap +
                ", linkageConditionMap=" + linkageConditionMap +
                ", deleteMap=" + deleteMap +
                ", exitList=" + exitList +
                "} " + super.toString();
    }
}
