/*
 * Keeps the per-user, per-room list of scene links in "roomcommonscene", each link holding a
 * sceneNo and a display sequence, and reads it joined with the "scene" table for full scene data.
 * saveRoomScenes records server lists by inserting missing links and rewriting the sequence of
 * existing ones from list position. updateSequences rewrites sequences alone, and the delete
 * methods limit removal to the current user from UserAccountStore. Writes and the count check run
 * under HomemateDatabaseHelper.TRANSACTION_LOCK, with transactions driven on the inherited
 * database handle.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：场景
 */
public class SceneDao extends BaseDao {

    /**
     * Each instance points the inherited helpers at the roomcommonscene table through tableName.
     */
    public SceneDao() {
        tableName = "roomcommonscene";
    }

    public List<Scene> queryScenesByRoom(String userId, String roomId) {
        List<Scene> scenes = new ArrayList<Scene>();
        if (!IdValidator.isEmpty(userId) && !IdValidator.isEmpty(roomId)) {
            // The inner join keeps only links whose sceneNo exists in scene; rows sort by stored
            // sequence ascending, then newest link first. Empty ids skip the query and return an
            // empty list.
            String sql = "select * from scene inner join roomcommonscene"
                    + " on scene.sceneNo = roomcommonscene.sceneNo"
                    + " where roomcommonscene.userId = ? and roomcommonscene.roomId = ? "
                    + "order by " + tableName + ".sceneSequence"
                    + " ASC, " + tableName + ".createTime DESC";
            Logger2.getSqlLogger().logInfo(sql);
            String[] selectionArgs = {userId, roomId};
            scenes.addAll(super.queryAll(sql, selectionArgs));
        }
        return scenes;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToScene(cursor);
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        Scene scene = (Scene) baseBo;
        onScene(scene);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        Scene scene = (Scene) baseBo;
        return sceneToValues(scene);
    }

    public boolean hasScene(String sceneNo) {
        boolean result = false;
        // Counts links with this sceneNo across all users and rooms; errors are logged and leave
        // the result false.
        String sql = String.format("SELECT count(*) FROM %s WHERE %s = ?", tableName, "sceneNo");
        String[] selectionArgs = {sceneNo};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                if (hasFirst(cursor) && cursor.getInt(0) > 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
            return result;
        }
    }

    /**
     * 将服务器返回的场景List保存到数据库表roomcommonscene中，当属于同一个用户，同一房间的场景，同一个场景编号的场景保存一次。
     */
    public void saveRoomScenes(List<Scene> scenes, String userId, String roomId) {
        // Null or empty lists do nothing.
        if (CollectionUtils.isEmpty(scenes)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                database.beginTransaction();
                Cursor cursor;
                boolean hasVale;
                int size = scenes.size();
                for (int i = 0; i < size; i++) {
                    Scene scene = scenes.get(i);
                    int delFlag = scene.getDelFlag();
                    String sceneNo = scene.getSceneNo();
                    // Looks up the existing link for this user, room and sceneNo; only whether a
                    // row exists is used.
                    cursor = database.rawQuery("select * from " + tableName
                            + " where userId = ? and roomId = ? and sceneNo = ?", new String[]{userId, roomId, sceneNo});
                    hasVale = cursor.moveToFirst();
                    // Scenes with delFlag 1 are neither inserted nor updated, and any existing
                    // link stays. The index still advances, so sequences follow positions in the
                    // full list: [A, B deleted, C] gives A 0 and C 2.
                    if (delFlag != 1) {
                        scene.setSceneSequence(i);//将sequence存进数据库，保证下次查询场景的顺序
                        // New links get the room and user stamped before insert; existing links
                        // only get their sceneSequence changed.
                        if (!hasVale) {
                            scene.setRoomId(roomId);
                            scene.setUserId(userId);
                            database.insert(tableName, null, sceneToValues(scene));
                        } else {
                            updateSequence(database, scene, userId, roomId);
                        }
                    }
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
                // The batch commits only if every scene was handled; any exception ends the
                // transaction without success, so none of the batch is kept.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Writes each scene's current getSceneSequence for this user and room inside one transaction;
     * null or empty lists do nothing.
     */
    public void updateSequences(List<Scene> scenes, String userId, String roomId) {
        if (scenes == null || scenes.isEmpty()) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                database.beginTransaction();
                for (Scene scene : scenes) {
                    updateSequence(database, scene, userId, roomId);
                }
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * Sets sceneSequence on the link matching user, room and sceneNo using the given handle; the
     * lock is taken again, which is reentrant for callers already holding it. Errors are logged,
     * not thrown.
     */
    private void updateSequence(SQLiteDatabase database, Scene scene,
                                String userId, String roomId) {

        Logger2.getCommLogger().logDebug("sceneName:" + scene.getSceneName()
                + ",sequence:" + scene.getSceneSequence());
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                boolean isUpdated;
                String whereClause = "userId  = ? and roomId = ? and sceneNo = ?";
                String[] whereArgs = new String[]{userId, roomId, scene.getSceneNo()};
                ContentValues values = new ContentValues();
                int sceneSequence = scene.getSceneSequence();
                values.put("sceneSequence", sceneSequence);
                isUpdated = database.update(tableName, values, whereClause, whereArgs) > -1;
                Logger2.getCommLogger().logInfo("update RoomCommonSceneSequence " + isUpdated);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 删除房间的场景
     */
    public void deleteScenes(List<Scene> scenes, String roomId) {
        if (CollectionUtils.isEmpty(scenes)) {
            return;
        }
        // The user id is read once, so only the current user's links in this room are deleted.
        String userId = UserAccountStore.getCurrentUserId(context);
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction();
                int size = scenes.size();
                for (int i = 0; i < size; i++) {
                    Scene scene = scenes.get(i);
                    String sceneNo = scene.getSceneNo();
                    // Deletes by room, sceneNo and user; a scene with no link deletes nothing.
                    // Only SQLException is caught here.
                    database.execSQL("delete from " + tableName + " where roomId = ?"
                            + " and sceneNo = ?"
                            + " and userId =?", new String[]{roomId, sceneNo, userId});
                    Logger2.getCommLogger().logInfo("delete " + tableName + " sceneNo=" + sceneNo);
                }
                setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                endTransaction();
            }
        }
    }

    /**
     * 删除当前用户的指定场景
     *
     * @param sceneNo 场景编号
     */
    public void deleteBySceneNo(String sceneNo) {
        // Removes the current user's links to this scene in every room; an empty sceneNo does
        // nothing.
        if (IdValidator.isEmpty(sceneNo)) {
            return;
        }
        String userId = UserAccountStore.getCurrentUserId(context);
        deleteWhere(String.format(" %s = ? and %s = ? ", "sceneNo", "userId"),
                new String[]{sceneNo, userId});
    }

    public void onScene(Scene scene) {

    }

    /**
     * Only link fields plus common fields are written; scene details such as name and flags stay
     * in the scene table.
     */
    public ContentValues sceneToValues(Scene scene) {
        ContentValues values = toCommonValues(scene);
        values.put("userId", scene.getUserId());
        values.put("roomId", scene.getRoomId());
        values.put("sceneNo", scene.getSceneNo());
        values.put("sceneSequence", scene.getSceneSequence());
        return values;
    }

    /**
     * Reads sceneName, onOffFlag, pic and the other scene columns, so it expects rows from the
     * scene join used in queryScenesByRoom.
     */
    public Scene cursorToScene(Cursor cursor) {
        Scene scene = new Scene();
        fillCommonFieldsAsString(cursor, scene);
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String sceneNo = cursor.getString(cursor.getColumnIndex("sceneNo"));
        String sceneName = cursor.getString(cursor.getColumnIndex("sceneName"));
        String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
        int onOffFlag = cursor.getInt(cursor.getColumnIndex("onOffFlag"));
        int sceneId = cursor.getInt(cursor.getColumnIndex("sceneId"));
        int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
        int pic = cursor.getInt(cursor.getColumnIndex("pic"));
        int sceneSequence = cursor.getInt(cursor.getColumnIndex("sceneSequence"));

        // 灯光全开/灯光全关场景只保留名称的前四个字
        if (onOffFlag == 1 || onOffFlag == 0) {
            // Names that start with neither prefix are kept whole, as are names when onOffFlag is
            // any value other than 0 or 1.
            if (sceneName.indexOf("灯光全开") == 0 || sceneName.indexOf("灯光全关") == 0) {
                sceneName = sceneName.substring(0, 4);
            }
        }

        scene.setUid(uid);
        scene.setSceneNo(sceneNo);
        scene.setSceneName(sceneName);
        scene.setRoomId(roomId);
        scene.setOnOffFlag(onOffFlag);
        scene.setSceneId(sceneId);
        scene.setGroupId(groupId);
        scene.setPic(pic);
        scene.setSceneSequence(sceneSequence);
        return scene;
    }
}
