/*
 * Maps Scene objects to and from rows of the scene table and runs the scene lookups, batch merges
 * and edits built on it. Rows are read through cursorToScene and written through buildValues, and
 * the base-class hooks fromCursor, saveBo and toContentValues delegate to them so inherited
 * helpers such as queryList, queryFirst and saveAll handle Scene. saveScenes merges a whole batch
 * in one transaction, matching rows by familyId plus sceneNo, and treats delFlag 1 and onOffFlag
 * values 0 and 1 specially. When SceneSortPrefs reports sorted mode it uses getMaxSequence to
 * place new scenes at the end. The methods that open transactions, run raw SQL or update directly
 * hold HomemateDatabaseHelper.TRANSACTION_LOCK while doing so.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.prefs.SceneSortPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.IdValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 情景表操作类
 */
public class SceneDao2 extends BaseDao {

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        // Base-class hook that turns the current cursor row into a Scene via cursorToScene.
        return cursorToScene(cursor);
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        // Base-class hook; the cast means any BaseBo other than a Scene throws ClassCastException
        // here.
        insertScene((Scene) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return buildValues((Scene) baseBo);
    }

    /**
     * 构造方法
     */
    public SceneDao2() {
        // The inherited helpers and the raw SQL in this class that use tableName all target this
        // table name.
        this.tableName = "scene";
    }

    /**
     * 无序模式下，开关标志为0或1的情景放在前面；有序模式下原样返回。
     *
     * @param scenes     情景
     * @param sceneSorted 是否根据sequenceId进行排序
     * @return 排列后的情景列表
     */
    public List<Scene> orderByOnOffFlag(List<Scene> scenes, boolean sceneSorted) {
        // A null or empty list, or sorted mode, returns the very list passed in. Otherwise a new
        // list is built and the input list is left untouched.
        if (scenes != null && scenes.size() > 0 && !sceneSorted) {
            List<Scene> first = new ArrayList<Scene>();
            List<Scene> second = new ArrayList<Scene>();
            // Stable two-way split that drops null entries. For example, flags 2, 1, 2, 0 come out
            // as 1, 0, 2, 2, with each group keeping its input order.
            for (Scene s : scenes) {
                if (s != null) {
                    if (s.getOnOffFlag() == 1
                            || s.getOnOffFlag() == 0) {
                        first.add(s);
                    } else {
                        second.add(s);
                    }
                }
            }
            List<Scene> resultList = new ArrayList<Scene>();
            if (first.size() > 0) {
                resultList.addAll(first);
            }
            if (second.size() > 0) {
                resultList.addAll(second);
            }
            scenes = resultList;
        }
        return scenes;
    }

    /*保存情景列表*/

    /**
     * @param scenes
     * @return updateTime最大值
     */
    public long saveScenes(final List<Scene> scenes) {
        // A null or empty batch returns 0 without opening a transaction.
        if (scenes != null && !scenes.isEmpty()) {
            // The lock is held for the whole transaction, so other holders of TRANSACTION_LOCK
            // wait until the batch is committed or rolled back.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                int size;
                long updateTime = 0;
                try {
                    database.beginTransaction();
                    Cursor cursor = null;
                    Scene scene;
                    String sceneNo;
                    size = scenes.size();
                    for (int i = 0; i < size; i++) {
                        scene = scenes.get(i);
                        sceneNo = scene.getSceneNo();
                        // The result is the largest updateTime in the input, counting scenes that
                        // are deleted or skipped. For example, times 5, 9 and 7 give 9. A
                        // rolled-back transaction returns 0.
                        updateTime = Math.max(updateTime, scene.getUpdateTime());
                        final int delFlag = scene.getDelFlag();
                        // Whether a row with the same familyId and sceneNo exists decides between
                        // the update and insert branches. The same cursor variable is reused for
                        // each scene and closed at the end of each iteration.
                        cursor = database.rawQuery("select sceneSequence from scene where familyId = ? and sceneNo = ?",
                                new String[]{scene.getFamilyId(), sceneNo});
                        if (cursor.moveToFirst()) { // 有相同的情景
                            final int sceneSequence = cursor.getInt(0);
                            // The stored sceneSequence is copied onto the incoming scene, so the
                            // update written by buildValues keeps the local ordering instead of
                            // taking the incoming value.
                            scene.setSceneSequence(sceneSequence);
                            final String[] args = new String[]{scene.getFamilyId(), sceneNo};
                            // On a MixPad build an existing row is always updated, even when
                            // delFlag is 1, so the deletion is kept as a flag. Other builds remove
                            // the row when delFlag is 1.
                            if (AppUtils.isMixPadBuild()) {
                                database.update(tableName, buildValues(scene), "familyId=? and sceneNo=?", args);
                            } else {
                                if (delFlag == 1) { // 是否是删除标志
                                    database.execSQL("delete from " + tableName + " where familyId = ? and sceneNo = ?", args);
                                } else {
                                    database.update(tableName, buildValues(scene), "familyId=? and sceneNo=?", args);
                                }
                            }

                        } else { // 没有相同的情景
                            if (AppUtils.isMixPadBuild()) {
                                int onOffFlag = scene.getOnOffFlag();
                                // A new on/off scene (onOffFlag 0 or 1) first removes every row in
                                // the same family with that same flag, so it takes the place of
                                // the old one.
                                if (onOffFlag == 1 || onOffFlag == 0) {
                                    database.execSQL("delete from " + tableName + " where familyId = ? and onOffFlag = ?",
                                            new String[]{scene.getFamilyId(), onOffFlag + ""});
                                }
                                // -1 marks a scene that has no position yet. In ascending
                                // sceneSequence order it sorts ahead of every scene that has a
                                // position of 0 or more.
                                scene.setSceneSequence(-1);
                                if (SceneSortPrefs.isSceneSorted()) {
                                    // In sorted mode the new scene goes after the last one; for
                                    // example, a stored maximum of 4 gives 5. getMaxSequence takes
                                    // TRANSACTION_LOCK again, which works because Java monitors
                                    // are reentrant for the thread that already holds them.
                                    scene.setSceneSequence(getMaxSequence(scene.getFamilyId()) + 1);
                                    Logger2.getSceneLogger().logDebug(
                                            "已经排过序，设置该情景sequence值为：" + scene.getSceneNo() + "-->" + scene.getSceneSequence());
                                }
                                database.insert(tableName, null, buildValues(scene));
                            } else {
                                // On non-MixPad builds a scene that is new locally and already
                                // flagged as deleted is not inserted.
                                if (delFlag != 1) { // 删除标志为非删除
                                    int onOffFlag = scene.getOnOffFlag();
                                    if (onOffFlag == 1 || onOffFlag == 0) {
                                        database.execSQL("delete from " + tableName + " where familyId = ? and onOffFlag = ?",
                                                new String[]{scene.getFamilyId(), onOffFlag + ""});
                                    }
                                    scene.setSceneSequence(-1);
                                    if (SceneSortPrefs.isSceneSorted()) {
                                        scene.setSceneSequence(getMaxSequence(scene.getFamilyId()) + 1);
                                        Logger2.getSceneLogger().logDebug(
                                                "已经排过序，设置该情景sequence值为：" + scene.getSceneNo() + "-->" + scene.getSceneSequence());
                                    }
                                    database.insert(tableName, null, buildValues(scene));
                                }
                            }
                        }
                        HomemateDatabaseHelper.closeCursor(cursor);
                    }

                    // This is reached only when every scene was handled without an exception.
                    // Otherwise endTransaction rolls back the whole batch, including rows written
                    // earlier in it.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // After a rollback the result is 0, whatever times were seen, so callers can
                    // tell the batch was not stored.
                    updateTime = 0;
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    database.endTransaction();
                }
                return updateTime;
            }
        }
        return 0;
    }

    /**
     * 保存情景列表
     *
     * @param scenes
     */
    public void saveList(final List<Scene> scenes) {
        // A null or empty list does nothing, so saveAll is never called with nothing to save.
        if (scenes == null || scenes.isEmpty()) {
            return;
        }
        super.saveAll(scenes);
    }

    /**
     * 按家庭情景开关列表
     *
     * @param familyId 家庭ID
     * @return
     */
    public List<Scene> listByFamily(String familyId) {
        // The ORDER BY is appended to the selection text, so it relies on queryList putting the
        // selection at the end of the WHERE clause. onOffFlag sorts ascending by default, so
        // on/off scenes with flags 0 and 1 come before flag 2.
        String selection = String.format("%s=? order by %s", "familyId", "onOffFlag");
        return super.queryList(selection, new String[]{familyId});
    }

    /**
     * 按家庭查询情景
     *
     * @param familyId     家庭ID
     * @param sceneSorted 是否根据sequenceId进行排序
     * @return
     */
    public List<Scene> listScenes(String familyId, boolean sceneSorted) {
        String selection;// 查询数据库的条件
        String args[];
        // Sorted mode returns every scene in the family, ordered by onOffFlag and then createTime.
        // Unsorted mode returns only scenes with onOffFlag 2, oldest first.
        if (sceneSorted) {// 有序模式
            selection = String.format(" %s = ? order by %s ASC , %s ASC ", "familyId",
                    "onOffFlag", "createTime");
            args = new String[]{familyId};

        } else {// 无序模式
            // %d writes the 2 into the SQL text itself, so only familyId is a bound argument.
            selection = String.format(" %s = ? and %s = %d order by %s ASC ", "familyId",
                    "onOffFlag", 2, "createTime");
            args = new String[]{familyId};
        }
        return super.queryList(selection, args);
    }

    /**
     * 按familyId查找未删除的情景，有序模式下按sceneSequence排序。
     *
     * @param familyId      家庭Id
     * @param delIncluded  是否包含所有开关标志的情景，否则只查开关标志为2的情景
     * @param sceneSorted  是否根据sequenceId进行排序
     * @return
     */
    public List<Scene> listScenesByFlags(String familyId, boolean delIncluded, boolean sceneSorted) {
        List<Scene> list = new ArrayList<>();
        // An empty familyId returns an empty, modifiable list without querying.
        if (IdValidator.isEmpty(familyId)) {
            return list;
        }
        String selection;// 查询数据库的条件
        String args[];
        // Every branch binds delFlag to "0". delIncluded only decides whether all onOffFlag values
        // are returned or only flag 2.
        if (!sceneSorted) {
            if (delIncluded) {
                // DESC on onOffFlag puts flag 2 scenes first, then 1, then 0, each group ordered
                // oldest first.
                selection = String.format(" %s = ? and %s = ? order by %s DESC, %s ASC",
                        "familyId", "delFlag", "onOffFlag",
                        "createTime");
                args = new String[]{familyId, "0"};
            } else {//搜索非开关
                selection = String.format(" %s = ? and %s = ? and %s = ? order by %s ASC",
                        "familyId", "onOffFlag", "delFlag",
                        "createTime");
                args = new String[]{familyId, "2", "0"};
            }
        } else {// 有序模式
            if (delIncluded) {
                // In sorted mode scenes saved with sequence -1 come first, and scenes with equal
                // sequences are ordered newest first.
                selection = String.format(" %s = ? and %s = ? order by %s ASC, %s DESC", "familyId",
                        "delFlag", "sceneSequence", "createTime");
                args = new String[]{familyId, "0"};
            } else {
                selection = String.format(" %s = ? and %s = ? and %s = ? order by %s ASC,%s DESC",
                        "familyId", "onOffFlag", "delFlag",
                        "sceneSequence", "createTime");
                args = new String[]{familyId, "2", "0"};
            }
        }
        return super.queryList(selection, args);
    }

    /**
     * 取未删除有效标志的情景
     *
     * @param sceneNo
     * @return
     */
    public Scene findActiveScene(String sceneNo) {
        // Only a row with delFlag 0 qualifies. sceneNo is not narrowed by family, so the first
        // matching row in any family is returned.
        String selection = String.format(" %s = ? and %s = ? ", "sceneNo", "delFlag");
        final String[] selectionArgs = new String[]{sceneNo, "0"};
        return (Scene) super.queryFirst(selection, selectionArgs);
    }

    /**
     * 查找情景
     *
     * @param sceneNo
     * @return
     */
    public Scene findBySceneNo(String sceneNo) {
        String selection = String.format(" %s = ? ", "sceneNo");
        // Unlike findActiveScene, this selection has no delFlag condition. The trailing true is
        // passed through to the base queryFirst as it stands.
        return (Scene) super.queryFirst(selection, new String[]{sceneNo}, true);
    }

    /**
     * 更新情景的名称和图片
     *
     * @param sceneNo   情景号
     * @param sceneName 实际情景名
     * @param pic       使用的本地图片id
     * @param imgUrl    网络图片地址
     */
    public void updateSceneInfo(final String sceneNo, final String sceneName, final int pic, final String imgUrl) {
        // Every row with this sceneNo is updated in any family, and only the three columns put
        // below are changed. Exceptions are logged and swallowed, so the caller gets no sign that
        // the update failed.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            String selection = "sceneNo =? ";
            final String[] selectionArgs = {sceneNo};
            try {
                ContentValues values = new ContentValues();
                values.put("sceneName", sceneName);
                values.put("pic", pic);
                values.put("imgUrl", imgUrl);
                database.update("scene", values, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 删除情景
     *
     * @param sceneNo
     */
    public void deleteScene(String sceneNo) {
        // An empty sceneNo does nothing. Otherwise every row with that sceneNo is removed,
        // whatever its family or delFlag.
        if (IdValidator.isEmpty(sceneNo)) {
            return;
        }
        Logger2.getDbLogger().logInfo("delete scene where sceneNo = " + sceneNo);
        final String selection = String.format("%s=? ", "sceneNo");
        final String[] selectionArgs = new String[]{sceneNo};
        super.deleteWhere(selection, selectionArgs);
    }

    /**
     * 获取排序情景中的最大序列值
     */
    public int getMaxSequence(String familyId) {
        // The result is 0 for an empty familyId, when the query returns no row, or when it throws.
        // Because new scenes can be stored with -1, a family whose rows all hold -1 yields -1, and
        // the next sorted insert then gets 0.
        if (IdValidator.isEmpty(familyId)) {
            return 0;
        }
        String rawSql = String.format("select max(%s) as max from %s where %s = ? ", "sceneSequence",
                tableName, "familyId");
        String args[] = new String[]{familyId};
        int maxSequence = 0;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(rawSql, args);
                if (cursor.moveToFirst()) {
                    maxSequence = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return maxSequence;
    }

    /**
     * 根据情景名称范围查找
     */
    public List<Scene> findByFamilyAndNames(String familyId, String... sceneNames) {
        // One query runs per name, and results are added in argument order, each name's matches
        // newest first. A repeated name adds its scenes again. If a query throws, the scenes
        // already collected are still returned.
        List<Scene> list = new ArrayList<Scene>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            com.tencent.wcdb.Cursor cursor = null;
            try {
                // The reads share one transaction under TRANSACTION_LOCK, so all the per-name
                // queries run as one batch.
                beginTransaction();
                for (String sceneName : sceneNames) {
                    String rawSql = String.format("select * from %s where %s = ?  and sceneName = ? order by createTime desc",
                            tableName, "familyId");
                    String[] selectionArgs = new String[]{familyId, sceneName};
                    cursor = getDatabase().rawQuery(rawSql, selectionArgs);
                    while (moveNext(cursor)) {
                        final Scene scene = cursorToScene(cursor);
                        list.add(scene);
                    }
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
                setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                endTransaction();
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * 查询家庭中的本地情景（情景号以"mju_"开头）
     *
     * @param familyId
     * @return
     */
    public List<Scene> listLocalScenes(String familyId) {
        // The whole family is read in createTime order, then rows whose sceneNo lacks the prefix
        // are removed in place, which keeps that order.
        List<Scene> localSceneList = new ArrayList<>();
        String[] localScenePrefix = {"mju_"};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction();
                for (String prefix : localScenePrefix) {
                    // The query inside the loop runs once for each prefix in localScenePrefix.
                    localSceneList.addAll(super.queryList(String.format(" %s = ?  order by %s ASC ", "familyId", "createTime"),
                            new String[]{familyId}));
                    //去除prefix过滤之后的情景
                    Iterator<Scene> ite = localSceneList.iterator();
                    while (ite.hasNext()) {
                        Scene s = ite.next();
                        if (!s.getSceneNo().startsWith(prefix)) {
                            ite.remove();
                        }
                    }
                }
                setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                endTransaction();
            }
        }
        return localSceneList;
    }

    /**
     * A scene counts as local when its sceneNo starts with "mju_", so "mju_12" is local and "12"
     * is not. A null scene gives false.
     */
    public boolean isLocalScene(Scene scene) {
        if (scene == null) {
            return false;
        }
        String[] localScenePrefix = {"mju_"};
        for (String prefix : localScenePrefix) {
            // The empty-prefix check stops the scan with false before any startsWith call.
            if (IdValidator.isEmpty(prefix)) {
                return false;
            }
            if (scene.getSceneNo().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /*保存情景*/
    public void insertScene(Scene scene) {
        // The write is left to the base class's replace2 with the whole Scene.
        super.replace2(scene);
    }

    /**
     * Columns shared by every entity come from toCommonValues, and the scene columns are added to
     * that set. sceneSequence is written exactly as held on the object, so callers set it first,
     * as saveScenes does.
     */
    public ContentValues buildValues(Scene scene) {
        ContentValues values = toCommonValues(scene);
        values.put("familyId", scene.getFamilyId());
        values.put("userId", scene.getUserId());
        values.put("sceneNo", scene.getSceneNo());
        values.put("sceneName", scene.getSceneName());
        values.put("roomId", scene.getRoomId());
        values.put("onOffFlag", scene.getOnOffFlag());
        values.put("sceneId", scene.getSceneId());
        values.put("groupId", scene.getGroupId());
        values.put("pic", scene.getPic());
        values.put("imgUrl", scene.getImgUrl());
        values.put("sceneSequence",  scene.getSceneSequence());

        return values;
    }


    /**
     * Each column is looked up by name, so the cursor has to include all of these columns. Shared
     * entity fields are filled by fillCommonFields before the scene columns.
     */
    public Scene cursorToScene(Cursor cursor) {
        Scene scene = new Scene();
        fillCommonFields(cursor, scene);
        final String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        final String uid = cursor.getString(cursor.getColumnIndex("uid"));
        final String sceneCode = cursor.getString(cursor.getColumnIndex("sceneNo"));
        final String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
        final int onOffFlag = cursor.getInt(cursor.getColumnIndex("onOffFlag"));
        final int pic = cursor.getInt(cursor.getColumnIndex("pic"));
        final String imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
        final int sceneId = cursor.getInt(cursor.getColumnIndex("sceneId"));
        final int sequence = cursor.getInt(cursor.getColumnIndex("sceneSequence"));
        final int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
        final String sceneName = cursor.getString(cursor.getColumnIndex("sceneName"));

        scene.setFamilyId(familyId);
        scene.setUid(uid);
        scene.setSceneNo(sceneCode);
        scene.setRoomId(roomId);
        scene.setOnOffFlag(onOffFlag);
        scene.setPic(pic);
        scene.setImgUrl(imgUrl);
        scene.setSceneId(sceneId);
        scene.setSceneSequence(sequence);
        scene.setGroupId(groupId);
        scene.setSceneName(sceneName);

        return scene;
    }
}
