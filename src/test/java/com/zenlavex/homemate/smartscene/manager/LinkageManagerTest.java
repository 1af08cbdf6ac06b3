/*
 * Checks two LinkageManager rules without a server: timeout codes reach the bind-state hook, and
 * near-identical linkage objects collapse in a HashSet. The first test uses an anonymous subclass
 * whose hooks are empty except the bind-state hook, which records each code and exit list. The
 * second builds conditions, outputs and scene binds through three small factories and checks that
 * a HashSet keeps one of each pair, which needs equals and hashCode to agree.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * LinkageBinder's 40 s timeout hands LinkageManager a 10322 with no result; the listener gets the
 * code and an empty exit list for an add and for a set alike.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkageManagerTest {

    @Test
    public void timeoutWithoutAResultReachesTheListener() {
        // Filled in call order by the hook below, so index 0 belongs to the add call and index 1
        // to the set call.
        final List<Integer> codes = new ArrayList<>();
        final List<List<String>> exits = new ArrayList<>();
        LinkageManager manager = new LinkageManager(RuntimeEnvironment.getApplication(), null) {
            @Override
            protected void onBindResultChanged(int resultCode, LinkageBindResult result) {
            }

            @Override
            protected void onOutputsChanged(List<LinkageOutput> outputs) {
            }

            @Override
            protected void onConditionsChanged(List<LinkageCondition> conditions) {
            }

            @Override
            protected void onBindStateChanged(int resultCode, List<SceneBindInfo> statusList, List<String> exitList,
                                              LinkageBindResult result) {
                codes.add(resultCode);
                exits.add(exitList);
            }

            @Override
            public void onBindResult(String mainDeviceId, int bindType) {
            }

            @Override
            public void onLinkageBindResult(String mainDeviceId, boolean success, int mainDeviceType,
                                            List<LinkageOutput> bindLinkages, List<BindFail> validBindFails) {
            }
        };
        // Both calls pass null as the result, so the hook has to work without one; the exit lists
        // asserted below must also be non-null, since isEmpty would throw on null.
        manager.onAddResult(10322, null);
        manager.onSetResult(10322, null);
        assertEquals(2, codes.size());
        assertEquals(10322, (int) codes.get(0));
        assertEquals(10322, (int) codes.get(1));
        assertTrue(exits.get(0).isEmpty());
        assertTrue(exits.get(1).isEmpty());
    }

    /** Conditions, outputs and scene binds that equals() matches are one key in a hash set. */
    @Test
    public void equalConditionsOutputsAndBindsAreOneKey() {
        LinkageCondition condition = condition(1000L);
        LinkageCondition later = condition(2000L);
        // The two conditions differ only in create time, so equality leaves that field out.
        assertEquals(later, condition);
        assertEquals(1, new HashSet<>(Arrays.asList(condition, later)).size());

        LinkageOutput group = output("o1", "d1", LinkageOutput.LINKAGE_OUTPUT_GROUP);
        LinkageOutput sameGroup = output("o2", "d2", LinkageOutput.LINKAGE_OUTPUT_GROUP);
        // Both are group outputs with tag id g1, so differing output and device ids still give one
        // key.
        assertEquals(1, new HashSet<>(Arrays.asList(group, sameGroup)).size());
        LinkageOutput saved = output("o3", "d3", LinkageOutput.LINKAGE_OUTPUT_NORMAL);
        LinkageOutput unsaved = output("", "d3", LinkageOutput.LINKAGE_OUTPUT_NORMAL);
        // The unsaved output has an empty id, yet it matches the saved one on device d3 with the
        // same tag and command.
        assertEquals(1, new HashSet<>(Arrays.asList(saved, unsaved)).size());

        SceneBind notice = notice("b1");
        SceneBind sameNotice = notice("b2");
        assertEquals(1, new HashSet<>(Arrays.asList(notice, sameNotice)).size());
        // Switching both binds to the group tag with the same command must keep them one key, so
        // the match holds beyond the notification command too.
        notice.setCommand("on");
        sameNotice.setCommand("on");
        notice.setSceneBindTag(SceneBind.SCENE_BIND_GROUP);
        sameNotice.setSceneBindTag(SceneBind.SCENE_BIND_GROUP);
        assertEquals(1, new HashSet<>(Arrays.asList(notice, sameNotice)).size());
    }

    private static LinkageCondition condition(long createTime) {
        LinkageCondition condition = new LinkageCondition();
        condition.setLinkageConditionId("c1");
        condition.setLinkageId("l1");
        condition.setDeviceId("d1");
        condition.setCreateTime(createTime);
        return condition;
    }

    /**
     * Tag id g1 and command on are fixed, so outputs made here differ only in the id, device and
     * tag passed in.
     */
    private static LinkageOutput output(String id, String deviceId, int tag) {
        LinkageOutput output = new LinkageOutput();
        output.setLinkageOutputId(id);
        output.setDeviceId(deviceId);
        output.setOutPutTag(tag);
        output.setOutPutTagId("g1");
        output.setCommand("on");
        return output;
    }

    /**
     * Binds made here share command and action name and differ only in their bind id.
     */
    private static SceneBind notice(String bindId) {
        SceneBind bind = new SceneBind();
        bind.setSceneBindId(bindId);
        bind.setCommand("custom notification");
        bind.setActionName("Door opened");
        return bind;
    }
}
