/*
 * Works out what to add, modify and delete when a new set of binds replaces the locally stored
 * set, and leaves matching and applying items to subclasses. diffBinds reads the new set from a
 * SceneBindDiff, compares it with the local list and writes the three results back into that same
 * SceneBindDiff, logging each stage through the diff logger. Matching first uses the elements'
 * equals and then BindWrapper's equality for what is left.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 逻辑场景绑定-比较器.
 */

public abstract class SceneBindComparator<E> {

    protected <T> boolean isNotEmpty(List<T> list) {
        return list != null && !list.isEmpty();
    }

    protected <T> void logList(String tag, List<T> list) {
        if (!CollectionUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                Logger2.getDiffLogger().logDebug(tag + ":" + list.get(i));
            }
        }
    }

    /**
     * Only the empty string counts; null gives false.
     */
    protected boolean isEmptyString(String str) {
        return "".equals(str);
    }


    /**
     * 场景的联动关联差异.
     *
     * @param localBinds 本地联动关联.
     */
    protected <T> void diffBinds(SceneBindDiff<T> binds, List<T> localBinds) {
        binds.clearCurrent();//清空当次处理的列表.
        List<T> linkageBinds = binds.getAllBinds();
        if (CollectionUtils.isEmpty(localBinds)) {//从未绑定过
            if (!CollectionUtils.isEmpty(linkageBinds)) {//从未绑定过，则全部添加
                binds.getAddList().addAll(linkageBinds);
            }
        } else {//之前绑定过
            logList("LinkageOutput", linkageBinds);
            logList("LocalOutput", localBinds);
            // Both sides are non-empty here; items equal under equals on both sides count as
            // unchanged and go into none of the three results.
            if (!CollectionUtils.isEmpty(linkageBinds)) {
                List<T> localBindClones = new ArrayList<>(localBinds);
                List<T> sceneBindClones = new ArrayList<>(linkageBinds);

                //linkageBinds中保留localBinds中存在的元素
                List<T> resultList1 = new ArrayList<>(linkageBinds);
                resultList1.retainAll(localBindClones);
                //重复元素：没有ID的放回差集，有ID的保留后者并把前者放回差集
                List<T> replacedBinds = new ArrayList<>();
                List<T> uniqueBinds = new ArrayList<>();
                // Resolves repeats inside the common part. A repeat with no ID goes back to the
                // new side as an extra add, while a repeat with an ID replaces the earlier copy,
                // which then goes back instead. For new binds X1 and X2, both equal to a local X
                // and both with IDs, X2 stays as unchanged and X1 becomes an add.
                for (T bind : resultList1) {
                    if (!uniqueBinds.contains(bind)) {
                        uniqueBinds.add(bind);
                        continue;
                    }
                    // bindId stays empty for element types other than the four checked, so their
                    // repeats take the no-ID path.
                    String bindId = "";
                    if (bind instanceof LinkageOutput) {
                        bindId = ((LinkageOutput) bind).getLinkageOutputId();
                    } else if (bind instanceof LinkageCondition) {
                        bindId = ((LinkageCondition) bind).getLinkageConditionId();
                    } else if (bind instanceof SceneBind) {
                        bindId = ((SceneBind) bind).getSceneBindId();
                    } else if (bind instanceof GroupMember) {
                        bindId = ((GroupMember) bind).getGroupMemberId();
                    }
                    if (TextUtils.isEmpty(bindId)) {
                        replacedBinds.add(bind);
                        continue;
                    }
                    T existBind = uniqueBinds.get(uniqueBinds.indexOf(bind));
                    uniqueBinds.remove(existBind);
                    uniqueBinds.add(bind);
                    replacedBinds.add(existBind);
                }
                resultList1.clear();
                resultList1.addAll(uniqueBinds);
                //去掉并集元素，剩下的是差集
                localBindClones.removeAll(resultList1);
                // removeAll drops every element equal to a common one, repeats included, which is
                // why replacedBinds is added back to the new side right after.
                sceneBindClones.removeAll(resultList1);
                sceneBindClones.addAll(replacedBinds);
                logList("LocalOutput和LinkageOutput并集", resultList1);
                logList("LocalOutput差集", localBindClones);
                if (CollectionUtils.isEmpty(localBindClones)) {
                    if (!CollectionUtils.isEmpty(sceneBindClones)) {
                        binds.getAddList().addAll(sceneBindClones);
                    }
                } else {
                    if (CollectionUtils.isEmpty(sceneBindClones)) {
                        binds.getDeleteList().addAll(localBindClones);
                    } else {
                        // Both sides still hold items that equals did not match, and BindWrapper's
                        // equality pairs them up. Matched pairs become modifications carrying the
                        // new side's element, unmatched new items become adds and unmatched local
                        // items become deletes. For local [A, B] and new [A, C], where only
                        // BindWrapper matches B with C, the result is modify [C] with nothing
                        // added or deleted.
                        List<BindWrapper<T>> localBidClones2 = new ArrayList<>();
                        List<BindWrapper<T>> sceneBidClones2 = new ArrayList<>();
                        List<BindWrapper<T>> resultList2 = new ArrayList<>();
                        logAndWrap("localOutputs差集", localBindClones, localBidClones2);
                        logAndWrap("linkageOutputs差集", sceneBindClones, sceneBidClones2);
                        resultList2.addAll(sceneBidClones2);
                        //交集
                        resultList2.retainAll(localBidClones2);
                        //去掉交集（localBindClones和sceneBindClones的差集分别是新增和删除的一部分）
                        localBidClones2.removeAll(resultList2);
                        sceneBidClones2.removeAll(resultList2);
                        //localBindClones和sceneBindClones差集
                        logList("localBindClones差集", localBidClones2);
                        logList("sceneBindClones差集", sceneBidClones2);
                        logList("localBindClones和sceneBindClones交集", resultList2);

                        unwrapAll("增加", binds.getAddList(), sceneBidClones2);
                        unwrapAll("修改", binds.getModifyList(), resultList2);
                        unwrapAll("删除", binds.getDeleteList(), localBidClones2);
                    }
                }
            } else {//清空数据视为删除
                binds.getDeleteList().addAll(localBinds);
            }
        }
        logList("增加", binds.getAddList());
        logList("修改", binds.getModifyList());
        logList("删除", binds.getDeleteList());
    }

    private <T> void logAndWrap(String tag, List<T> list, List<BindWrapper<T>> wrapList) {
        for (int i = 0; i < list.size(); i++) {
            T t = list.get(i);
            Logger2.getDiffLogger().logDebug(tag + ":" + t);
            wrapList.add(new BindWrapper<>(t));
        }
    }

    /**
     * Appends each unwrapped element to unwrapList in wrapper order.
     */
    private <T> void unwrapAll(String tag, List<T> unwrapList, List<BindWrapper<T>> wrapList) {
        for (int i = 0; i < wrapList.size(); i++) {
            unwrapList.add(wrapList.get(i).unwrap());
        }
    }


    /**
     * 查找相同联动关联的下标.
     *
     * @param e     联动关联.
     * @param binds local数据.
     * @return index.
     */
    protected abstract int indexOfMatch(E e, List<E> binds);


    /**
     * 查找相同联动关联，如果有则删除并返回，否则返回null.
     *
     * @param e     联动关联.
     * @param binds local数据.
     * @return E.
     */
    protected E removeMatch(E e, List<E> binds) {
        // Returns null for a null item, a null or empty list, or a negative index from
        // indexOfMatch. On a match the element is removed from the caller's list, so repeated
        // calls consume matches one at a time.
        if (e != null && binds != null && !binds.isEmpty()) {
            int index = indexOfMatch(e, binds);
            if (index >= 0) {
                return binds.remove(index);
            }
        }
        return null;
    }

    public abstract void addItem(E e);

    public abstract void updateItems(List<E> binds1, List<E> binds2);

    public abstract void deleteItems(List<E> binds);

}
