/*
 * Helpers for smart-scene linkages: they build a MixPad trigger condition, pick a key condition
 * from a set of MixPad conditions, sort conditions and reorder outputs. MixPad conditions carry
 * linkageType 8 and use keyNo as a priority, where the smaller number wins. createMixPadCondition
 * produces such conditions, and selectKeyCondition and sortByKeyNo rank them by keyNo and then by
 * createTime. groupOutputsByDelay works on outputs on its own, reordering each run of equal delay
 * so that TTS commands come first, alarm commands next and the rest last. All methods are static
 * and keep no state.
 */
package com.zenlavex.homemate.smartscene.manager;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.ControlCommands;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LinkageConditions {

    /**
     * 是否为mp3或Tts的指控指令
     */
    public static boolean isMusicOrTtsCommand(String command) {
        // True only when the command equals one of the two command strings; any other text returns
        // false.
        return StringUtil.isEqual(command, "tts play") ||
                StringUtil.isEqual(command, "song control");
    }

    /**
     * 创建MixPad条件
     *
     * @param authorizedId fromId
     */
    public static LinkageCondition createMixPadCondition(Linkage mLinkage, Device mixPadFrom,
                                                         String authorizedId, int keyOn) {
        LinkageCondition condition = new LinkageCondition();
        condition.setAuthorizedId(authorizedId);
        // A null device only logs a warning; the condition is still returned, with its device id
        // left unset.
        if (mixPadFrom != null) {
            condition.setDeviceId(mixPadFrom.getDeviceId());
        } else {
            Logger2.getCommLogger().logWarn("MixPad device is null.");
        }
        // Uid is always an empty string and condition always 0; only authorizedId, device id,
        // keyNo and linkage id vary per call.
        condition.setUid("");
        // keyOn becomes keyNo, which selectKeyCondition and sortByKeyNo treat as a priority: the
        // smaller number ranks first.
        condition.setKeyNo(keyOn);
        // Type 8 is the value selectKeyCondition filters on; conditions with any other type are
        // ignored there.
        condition.setLinkageType(8);//mixPad条件
        condition.setCondition(0);
        if (mLinkage != null) {
            condition.setLinkageId(mLinkage.getLinkageId());
        }
        return condition;
    }

    /**
     * 根据触发条件中的条件类型和createTime选择出关键条件上来。
     *
     * @param conditions 触发条件
     */
    public static LinkageCondition selectKeyCondition(List<LinkageCondition> conditions) {
        // An empty list, or one with no type-8 condition, yields null.
        if (CollectionUtils.isNotEmpty(conditions)) {
            int t = 0;//子条件的个数
            int highestType = -1;//当前最高优先级条件mixPad条件的类型
            LinkageCondition highestCondition = null;//当前最高优先级的mixPad条件
            long highestCreateTime = 0;//当前最高优先级条件的createTime
            List<LinkageCondition> subConditions = new ArrayList<LinkageCondition>(conditions.size());
            for (LinkageCondition condition : conditions) {
                //只比较条件中的mixPad条件
                if (condition.getLinkageType() == 8) {
                    t++;
                    subConditions.add(condition);
                    int checkType = condition.getKeyNo();
                    long createTime = condition.getCreateTime();
                    // Lower keyNo wins, and on equal keyNo the smaller createTime wins. When both
                    // are equal the first one seen is kept, because the comparison is strict.
                    // Example: (keyNo 2, t 100), (1, 300), (1, 200) makes the third the winner.
                    if (highestType == -1 || highestType > checkType //当前条件的优先级大于前面出现的条件则需要更新
                            || (highestType == checkType//当优先级相同时则createTime较小的条件优先级较在前面出现的条件大
                            && highestCreateTime > createTime)) {
                        highestType = checkType;
                        highestCreateTime = createTime;
                        highestCondition = condition;
                    }
                }
            }
            // t is above 0 exactly when a winner was found, so highestCondition is non-null here.
            // The winner's sub-condition list gets every type-8 condition in input order,
            // including the winner itself, which changes the caller's object.
            if (t > 0) {
                highestCondition.setSubLinkageConditions(subConditions);
            }
            return highestCondition;
        }
        return null;
    }

    /**
     * 根据按键号（优先级）及createTime对条件排序
     *
     * @param list 条件
     */
    public static List<LinkageCondition> sortByKeyNo(List<LinkageCondition> list) {
        // Sorts the caller's list in place and returns the same reference: ascending keyNo, then
        // ascending createTime, with 0 only when both are equal. Example: (2,5), (1,9), (1,3)
        // becomes (1,3), (1,9), (2,5).
        Collections.sort(list, new Comparator<LinkageCondition>() {
            @Override
            public int compare(LinkageCondition lhs, LinkageCondition rhs) {
                int g = lhs.getKeyNo() - rhs.getKeyNo();
                if (g > 0) {
                    return 1;
                } else if (g == 0) {
                    long g1 = lhs.getCreateTime() - rhs.getCreateTime();
                    if (g1 > 0) {
                        return 1;
                    } else if (g1 == 0) {
                        return 0;
                    }
                }
                // Reached when lhs has the smaller keyNo, or the same keyNo and the smaller
                // createTime.
                return -1;
            }
        });
        return list;
    }

    /**
     * 将延迟时间相同的控制指令重新排序,Tts先执行，报警指令其次，然后普通指令
     * 主要为了在同一控制指令有Tts，报警指令，普通指令时执行的顺序
     */
    public static List<LinkageOutput> groupOutputsByDelay(List<LinkageOutput> outputs) {
        // A null or empty list comes back unchanged; otherwise a new list is built and the input
        // is left as it was.
        if (CollectionUtils.isNotEmpty(outputs)) {
            int size = outputs.size();
            int delayTime = 0;
            List<LinkageOutput> temp = new ArrayList<LinkageOutput>(size);
            List<LinkageOutput> orderly = new ArrayList<LinkageOutput>();
            List<LinkageOutput> ttsOutput = new ArrayList<LinkageOutput>();
            List<LinkageOutput> alarmOutput = new ArrayList<LinkageOutput>();
            // A run is formed only by neighbouring outputs with the same delay. The list is not
            // sorted by delay, so equal delays separated by a different one stay in separate runs.
            for (int i = 0; i < size; i++) {
                LinkageOutput linkageOutput = outputs.get(i);
                delayTime = linkageOutput.getDelayTime();
                String command = linkageOutput.getCommand();
                // The alarm test comes before the TTS test, so a command accepted by
                // isAlarmCommand goes to the alarm bucket whatever its text.
                if (ControlCommands.isAlarmCommand(command)) {//报警指令
                    alarmOutput.add(linkageOutput);
                } else if (StringUtil.isEqual(command, "tts play")) {//Tts指令
                    ttsOutput.add(linkageOutput);
                } else {
                    //非Tts指令也非报警指令——普通指令
                    orderly.add(linkageOutput);
                }
                // The last element always flushes the current run. Example: delays/kinds [0 plain
                // A, 0 tts B, 5 alarm C, 5 tts D] give [B, A, D, C].
                if (i == (size - 1)) {
                    temp.addAll(ttsOutput);
                    temp.addAll(alarmOutput);
                    temp.addAll(orderly);
                } else {
                    LinkageOutput next = outputs.get(i + 1);
                    int nextDelayTime = next.getDelayTime();
                    // A change of delay flushes the run in TTS, alarm, plain order, keeping each
                    // bucket's input order. The buckets are then cleared so the next run starts
                    // empty.
                    if (nextDelayTime != delayTime) {
                        //下一个指令的延时与当前指令延时不同了
                        //将前面收集到的Tts指令，报警指令与普通指令重新替换掉原来的顺序
                        temp.addAll(ttsOutput);
                        temp.addAll(alarmOutput);
                        temp.addAll(orderly);
                        ttsOutput.clear();
                        alarmOutput.clear();
                        orderly.clear();
                    }
                }
            }
            ttsOutput.clear();
            alarmOutput.clear();
            orderly.clear();
            return temp;
        }
        return outputs;
    }
}
