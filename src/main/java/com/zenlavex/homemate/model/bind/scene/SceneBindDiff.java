/*
 * Holds one bind type's state across a diff-and-apply cycle: the full new set, the pending add,
 * modify and delete lists, running success lists, and a snapshot of earlier pending lists.
 * SceneBindComparator.diffBinds fills the pending lists; classifyBinds then replaces them with
 * what is still pending after a round and appends what succeeded. resetSceneBind2 copies the
 * pending lists into the snapshot, and the has-changes checks with duplicate set compare against
 * it. Subclasses supply counting, state and the containsBind match.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SceneBindDiff<T> {
    private static final int INITIAL_CAPACITY = 4;
    /**
     * 初始化数据.
     */
    protected List<T> allBinds = new ArrayList<>(INITIAL_CAPACITY);
    /**
     * 待处理数据，每一次调用差异类方法完成后更新.
     */
    protected List<T> addList = new ArrayList<>(INITIAL_CAPACITY);
    /**
     * 处理成功结果，每一次调用差异类方法完成后更新.
     */
    protected List<T> addSuccessList = new ArrayList<>(INITIAL_CAPACITY);
    protected List<T> modifyList = new ArrayList<>(INITIAL_CAPACITY);
    protected List<T> modifySuccessList = new ArrayList<>(INITIAL_CAPACITY);
    protected List<T> deleteList = new ArrayList<>(INITIAL_CAPACITY);
    protected List<T> deleteSuccessList = new ArrayList<>(INITIAL_CAPACITY);
    protected int total;


    //上一次的处理数据(每一次调用差异类方法完成后是还原的).
    /**
     * 上一次的新增数据(每一次调用差异类方法完成后是还原的).
     */
    protected List<T> lastAddList;
    /**
     * 上一次的修改数据(每一次调用差异类方法完成后是还原的).
     */
    protected List<T> lastModifyList;
    /**
     * 上一次的删除数据(每一次调用差异类方法完成后是还原的).
     */
    protected List<T> lastDeleteList;

    /**
     * 初始化上一次的列表.
     * 调用差异类的方法前都要调用此方法
     */
    public void initPrevLists() {
        // The lists are made on first use and then cleared, so the same objects are reused on
        // later calls.
        if (lastAddList == null) {
            lastAddList = new ArrayList<>(INITIAL_CAPACITY);
        }
        if (lastModifyList == null) {
            lastModifyList = new ArrayList<>(INITIAL_CAPACITY);
        }
        if (lastDeleteList == null) {
            lastDeleteList = new ArrayList<>(INITIAL_CAPACITY);
        }
        lastAddList.clear();
        lastModifyList.clear();
        lastDeleteList.clear();
    }

    /**
     * 获取所有默认的列表，用于初始化.
     *
     * @return (所有待处理数据)list.
     */
    public List<T> getAllBinds() {
        return allBinds;
    }

    /**
     * 获取准备新增的列表.
     *
     * @return (待新增数据)list.
     */
    public List<T> getAddList() {
        return addList;
    }

    public List<T> getModifyList() {
        return modifyList;
    }

    public List<T> getDeleteList() {
        return deleteList;
    }

    /**
     * 清空当次处理的列表.
     */
    public void clearCurrent() {
        addList.clear();
        modifyList.clear();
        deleteList.clear();
    }

    /**
     * 绑定关联分类.
     */
    public void classifyBinds(List<T> addSuccessList, List<T> addList, List<T> modifySuccessList,
                              List<T> modifyList, List<T> deleteSuccessList, List<T> deleteList) {
        // The pending lists are cleared before the new contents are copied in, so passing this
        // object's own addList, modifyList or deleteList as an argument leaves that list empty.
        // The success lists are only appended to, so they grow across rounds.
        this.addList.clear();
        this.modifyList.clear();
        this.deleteList.clear();
        this.addList.addAll(addList);
        this.addSuccessList.addAll(addSuccessList);
        this.modifyList.addAll(modifyList);
        this.modifySuccessList.addAll(modifySuccessList);
        this.deleteList.addAll(deleteList);
        this.deleteSuccessList.addAll(deleteSuccessList);

        // The hook gets only this round's successes, not the accumulated success lists.
        onClassified(addSuccessList, modifySuccessList, deleteSuccessList);
        logList("待添加", this.addList);
        logList("成功添加", this.addSuccessList);
        logList("待修改", this.modifyList);
        logList("成功修改", this.modifySuccessList);
        logList("待删除", this.deleteList);
        logList("成功删除", this.deleteSuccessList);
    }

    public void onClassified(List<T> addSuccessList, List<T> modifySuccessList, List<T> deleteSuccessList) {

    }

    public abstract int getBindCount();

    public abstract int countBinds(List<T> binds, boolean segmented);

    public abstract int getBindState();


    protected abstract boolean containsBind(T oldBind, List<T> newBinds);

    protected <T> void logList(String tag, List<T> list) {
        if (!CollectionUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                Logger2.getDiffLogger().logDebug(tag + ":" + list.get(i));
            }
        }
    }

    /**
     * Without duplicate, this reports whether anything is pending to add; with duplicate, the
     * answer is allContained(addList, lastAddList). hasModifyChanges and hasDeleteChanges follow
     * the same rule for their own lists.
     */
    public boolean hasAddChanges(boolean duplicate) {
        boolean isChanged = false;
        if (!duplicate) {
            isChanged = addList != null && !addList.isEmpty();
        } else {
            isChanged = allContained(addList, lastAddList);
        }
        return isChanged;
    }

    public boolean hasModifyChanges(boolean duplicate) {
        boolean isChanged = false;
        if (!duplicate) {
            isChanged = modifyList != null && !modifyList.isEmpty();
        } else {
            isChanged = allContained(modifyList, lastModifyList);
        }
        return isChanged;
    }

    public boolean hasDeleteChanges(boolean duplicate) {
        boolean isChanged = false;
        if (!duplicate) {
            isChanged = deleteList != null && !deleteList.isEmpty();
        } else {
            isChanged = allContained(deleteList, lastDeleteList);
        }
        return isChanged;
    }

    /**
     * Returns a new list with adds first, then modifies, then deletes; the object's own lists are
     * not changed.
     */
    public List<T> collectChanges() {
        List<T> diffList = new ArrayList<>(1);
        if (!CollectionUtils.isEmpty(addList)) {
            diffList.addAll(addList);
        }
        if (!CollectionUtils.isEmpty(modifyList)) {
            diffList.addAll(modifyList);
        }
        if (!CollectionUtils.isEmpty(deleteList)) {
            diffList.addAll(deleteList);
        }
        return diffList;
    }

    /**
     * 所有数据包含于.
     */
    public boolean allContained(List<T> list1, List<T> list2) {
        // Both empty gives false, only list2 empty gives true and only list1 empty gives false.
        // When list1 is longer, the result is true with no element check; otherwise each element
        // of list2 must be found in list1 through containsBind. With list1 [a] and list2 [a, b]
        // the loop stops at b and gives false; with list1 [a, b] and list2 [a] the size test alone
        // gives true.
        boolean isAllContained = false;
        //两个列表都为空
        boolean bothEmpty = CollectionUtils.isEmpty(list1) && CollectionUtils.isEmpty(list2);
        if (bothEmpty) {
            return false;
        }
        //list1不为空，list2为空，则包含于
        if (!CollectionUtils.isEmpty(list1) && CollectionUtils.isEmpty(list2)) {
            return true;
        }
        //list1为空的情况，放后面
        if (CollectionUtils.isEmpty(list1)) {
            return false;
        }
        int size1 = list1.size();
        int size2 = list2.size();
        if (size1 <= size2) {
            for (T linkageOutput : list2) {
                isAllContained = containsBind(linkageOutput, list1);
                if (!isAllContained) {
                    break;
                }
            }
        } else {
            isAllContained = true;
        }
        return isAllContained;
    }

    public void resetSceneBind2() {
        Logger2.getCommDebugLogger().logWarn("resetSceneBind()");
        // The snapshot is cleared first, so it ends up holding exactly the current pending lists
        // as copied by CollectionUtils.deepCopy; later duplicate checks compare against it.
        initPrevLists();
        //初始化最后数据
        lastAddList.addAll(CollectionUtils.deepCopy(addList));
        lastModifyList.addAll(CollectionUtils.deepCopy(modifyList));
        lastDeleteList.addAll(CollectionUtils.deepCopy(deleteList));
    }
}
