/*
 * Maps Music objects to and from rows of the "music" table and offers lookups, counts and deletes
 * keyed by uid, musicType and musicId. toValues and readMusic do the column mapping, and the
 * BaseDao hooks fromCursor, saveBo and toContentValues route to them, so results from the base
 * query helpers are cast to Music. resetFavorites writes the literal text "null" into
 * favoriteMusicId, and the two "valid" readers treat that text the same as an empty value. In each
 * bulk method an SQLException is logged and swallowed, so setTransactionSuccessful is skipped and
 * the caller gets no sign of failure.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.tencent.wcdb.SQLException;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the "music" table. Single rows are matched on musicId. The bulk replace methods delete
 * or reset first and then write, all in one transaction held under HomemateDatabaseHelper.TRANSACTION_LOCK.
 */
public class MusicDao extends BaseDao {

    /**
     * Eagerly created shared instance returned by getInstance. The constructor is also public, and
     * every instance targets the same table.
     */
    private static MusicDao instance = new MusicDao();

    public MusicDao() {
        // tableName is the inherited field that the BaseDao helpers used here (upsert,
        // deleteWhere, queryCount, queryList) are given this table through.
        this.tableName = "music";
    }

    public static MusicDao getInstance() {
        return instance;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readMusic(cursor);
    }

    @Override
    public void saveBo(BaseBo base) {
        insertOrUpdateMusic((Music) base);
    }

    @Override
    public ContentValues toContentValues(BaseBo base) {
        return toValues((Music) base);
    }

    /**
     * 更新或新增
     *
     * @param object
     */
    public void insertOrUpdateMusic(Music object) {
        // A null argument is ignored without any write or log.
        if (object != null) {
            // musicId is the match key, so upsert receives the single-row condition "musicId=?"
            // bound to this object's id.
            String where = String.format("%s=? ", "musicId");
            String[] whereArgs = {object.getMusicId()};
            upsert(object, where, whereArgs);
        }
    }

    /**
     * 删除uid的本地音乐，再写入新的数据
     *
     * @param uid
     * @param settings
     */
    public long replaceLocal(String uid, List<Music> settings) {
        // Only uid is bound; the 'local' type is written into the SQL text, so this removes the
        // local rows of one uid and leaves the other types alone.
        String deleteSql = String.format("delete from %s where %s='%s' and %s=?", tableName, "musicType", "local", "uid");
        // The lock is held from begin to end so other code that takes the same lock cannot
        // interleave its own transaction with the delete and the rewrite.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            beginTransaction();
            try {
                // The delete runs even when settings is null or empty, so passing no list simply
                // clears that uid's local music.
                getDatabase().execSQL(deleteSql, new Object[]{uid});
                if (CollectionUtils.isNotEmpty(settings)) {
                    for (Music object : settings) {
                        ContentValues values = toValues(object);
                        // replace inserts each row and replaces any existing row it conflicts with
                        // on a unique constraint, so duplicates within settings end as a single
                        // row.
                        getDatabase().replace(tableName, null, values);
                    }
                }
                // Reached only when the delete and every replace finished without throwing.
                setTransactionSuccessful();
            } catch (SQLException e) {
                Logger2.getLogger().logException(e);
            } finally {
                endTransaction();
            }
        }
        // Returns 0 in every case, so the result carries neither a row count nor success status.
        return 0;
    }

    /**
     * 删除uid和musicType的数据，再写入新的数据
     *
     * @param uid
     * @param type
     * @param settings
     */
    public long replaceByType(String uid, String type, List<Music> settings) {
        // Both values are bound, in the order type then uid, to match the placeholders in the SQL
        // text.
        String deleteSql = String.format("delete from %s where %s=? and %s=?", tableName, "musicType", "uid");
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            beginTransaction();
            try {
                getDatabase().execSQL(deleteSql, new Object[]{type, uid});
                // There is no emptiness check here, so settings must not be null; a
                // NullPointerException is not an SQLException and would pass the catch, though
                // finally still ends the transaction.
                for (Music object : settings) {
                    ContentValues values = toValues(object);
                    getDatabase().replace(tableName, null, values);
                }
                setTransactionSuccessful();
            } catch (SQLException e) {
                Logger2.getLogger().logException(e);
            } finally {
                endTransaction();
            }
        }
        return 0;
    }

    /**
     * 恢复默认
     * 先将uid的favoriteMusicId置为'null'，再将默认音乐写入数据库
     *
     * @param uid
     * @param settings
     */
    public long resetFavorites(String uid, List<Music> settings) {
        // String.format renders the null argument as the text "null", so the statement sets
        // favoriteMusicId to the quoted string 'null', not SQL NULL.
        String resetSql = String.format("update %s set %s = '%s' where %s=?", tableName, "favoriteMusicId", null, "uid");
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            beginTransaction();
            try {
                // The reset covers every row of the uid whatever its musicType; the rows written
                // next keep their own favoriteMusicId values.
                getDatabase().execSQL(resetSql, new Object[]{uid});
                if (CollectionUtils.isNotEmpty(settings)) {
                    for (Music object : settings) {
                        ContentValues values = toValues(object);
                        getDatabase().replace(tableName, null, values);
                    }
                }
                setTransactionSuccessful();
            } catch (SQLException e) {
                Logger2.getLogger().logException(e);
            } finally {
                endTransaction();
            }
        }
        return 0;
    }

    /**
     * 根据musicId删除音乐
     *
     * @param musidId
     */
    public void deleteByMusicId(String musidId) {
        // A null or empty id returns before any delete is issued.
        if (StringUtil.isEmpty(musidId)) {
            return;
        }
        String where = String.format("%s=? ", "musicId");
        String[] whereArgs = {musidId};
        deleteWhere(where, whereArgs);
    }

    /**
     * 根据uid和musicType删除音乐
     *
     * @param uid
     * @param musicType
     */
    public void deleteByUidAndType(String uid, String musicType) {
        // Both keys are required; if either is empty nothing is deleted, which prevents a
        // condition that would only half narrow the rows.
        if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(musicType)) {
            return;
        }
        String where = String.format("%s=? and %s=?", "uid", "musicType");
        String[] whereArgs = {uid, musicType};
        deleteWhere(where, whereArgs);
    }

    /**
     * 根据uid获取本地音乐数量
     *
     * @param uid
     * @return
     */
    public int countLocal(String uid) {
        String where = String.format("%s=? and %s=?", "uid", "musicType");
        String[] whereArgs = {uid, "local"};
        // "local" is bound as the second argument, the same type value replaceLocal deletes.
        return queryCount(where, whereArgs);
    }

    /**
     * 根据uid查找有效音乐数量(即有favoriteMusicId值的Music)
     *
     * @param uid
     * @return
     */
    public int countValidByUid(String uid) {
        int result = 0;
        // The whole read is done under the transaction lock, so it cannot see a bulk replace half
        // applied.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            List<Music> musicList = new ArrayList<>();
            try {
                String sql = String.format("SELECT * FROM %s WHERE %s = ?", tableName, "uid");
                String[] bindArgs = {uid};
                cursor = getDatabase().rawQuery(sql, bindArgs);
                while (cursor.moveToNext()) {
                    Music music = readMusic(cursor);
                    Logger2.getSmagretLogger().logDebug((Object) ("favoriteMusicId:" + music.getFavoriteMusicId()));
                    // A row counts only when favoriteMusicId is non-empty and is not the text
                    // "null" that resetFavorites stores.
                    if (music != null && !StringUtil.isEmpty(music.getFavoriteMusicId()) && !music.getFavoriteMusicId().equals("null")) {
                        musicList.add(music);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
            result = musicList.size();
        }
        return result;
    }

    /**
     * 根据uid和musicType获取音乐数量
     *
     * @param uid
     * @return
     */
    public int countByUidAndType(String uid, String musicType) {
        String where = String.format("%s=? and %s=?", "uid", "musicType");
        String[] whereArgs = {uid, musicType};
        return queryCount(where, whereArgs);
    }

    /**
     * 获取音乐数量
     *
     * @return
     */
    public int countAll() {
        return super.queryCount("", null);
    }

    /**
     * 分页查询
     *
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public List<Music> queryPage(int pageIndex, int pageSize) {
        // The offset is pageSize * pageIndex with a zero-based page; for pageIndex 2 and pageSize
        // 20 the SQL ends "limit 40,20", giving rows 41 to 60.
        String sql = "select * from " + tableName
                + " limit " + pageSize * pageIndex + "," + pageSize + ";";
        // A complete statement goes to queryAll here, while the other readers pass only a
        // condition to queryList.
        return super.queryAll(sql, null);
    }

    /**
     * 查询所有音乐
     *
     * @return
     */
    public List<Music> queryAll() {
        return super.queryList("", null);
    }

    /**
     * 根据musicId查找指定的音乐
     *
     * @param musicId
     * @return
     */
    public Music findByMusicId(String musicId) {
        String where = String.format("%s=?", "musicId");
        String[] whereArgs = {musicId};
        return (Music) super.queryFirst(where, whereArgs);

    }

    /**
     * 根据uid查询本地音乐
     *
     * @param uid
     * @return
     */
    public List<Music> queryLocal(String uid) {
        // The ordering clause rides inside the condition string, so local music comes back sorted
        // by initial, ascending.
        String where = String.format("%s=? and %s =? order by %s asc", "uid", "musicType", "initial");
        String[] whereArgs = {uid, "local"};
        return super.queryList(where, whereArgs);
    }

    /**
     * 根据uid和musicType查询音乐
     *
     * @param uid
     * @return
     */
    public List<Music> queryByUidAndType(String uid, String musicType) {
        // Unlike queryLocal, no order is given, so rows come in whatever order the database
        // returns them.
        String where = String.format("%s=? and %s =? ", "uid", "musicType");
        String[] whereArgs = {uid, musicType};
        return super.queryList(where, whereArgs);
    }

    /**
     * 根据uid查询有效音乐(即有favoriteMusicId值的Music)
     *
     * @param uid
     * @return
     */
    public List<Music> queryValidByUid(String uid) {
        List<Music> musicList = new ArrayList<>();
        // Same filter and locking as countValidByUid, returning the rows instead of their number;
        // an exception leaves the rows gathered before it.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                String sql = String.format("SELECT * FROM %s WHERE %s = ?", tableName, "uid");
                String[] bindArgs = {uid};
                cursor = getDatabase().rawQuery(sql, bindArgs);
                while (cursor.moveToNext()) {
                    Music music = readMusic(cursor);
                    Logger2.getSmagretLogger().logDebug((Object) ("favoriteMusicId:" + music.getFavoriteMusicId()));
                    if (music != null && !StringUtil.isEmpty(music.getFavoriteMusicId()) && !music.getFavoriteMusicId().equals("null")) {
                        musicList.add(music);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return musicList;
    }

    public ContentValues toValues(Music object) {
        // Starts from the common columns built by BaseDao and then adds the music fields.
        ContentValues values = toCommonValues(object);
        // The music table has no userName column.
        values.remove("userName");
        values.put("uid", object.getUid());
        values.put("musicId", object.getMusicId());
        values.put("source", object.getSource());
        values.put("title", object.getTitle());
        values.put("singer", object.getSinger());
        values.put("albums", object.getAlbums());
        values.put("imageUrl", object.getImageUrl());
        values.put("duration", object.getDuration());
        values.put("songSize", object.getSongSize());
        values.put("createTime", object.getCreateTime());
        values.put("musicType", object.getMusicType());
        values.put("updateTime", object.getUpdateTime());
        values.put("favoriteMusicId", object.getFavoriteMusicId());
        values.put("initial", object.getInitial());
        return values;

    }

    public Music readMusic(Cursor cursor) {
        // fillCommonFields runs first so the shared columns are set before the music-specific
        // ones.
        Music music = new Music();
        fillCommonFields(cursor, music);
        // Every column below is looked up by name, so the cursor must contain each of them, as the
        // SELECT * queries in this class do.
        music.setMusicId(cursor.getString(cursor.getColumnIndex("musicId")));
        music.setSource(cursor.getInt(cursor.getColumnIndex("source")));
        music.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        music.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
        music.setAlbums(cursor.getString(cursor.getColumnIndex("albums")));
        music.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
        music.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        music.setSongSize(cursor.getInt(cursor.getColumnIndex("songSize")));
        music.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
        music.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
        // After resetFavorites this may hold the text "null" rather than a real id.
        music.setFavoriteMusicId(cursor.getString(cursor.getColumnIndex("favoriteMusicId")));
        music.setMusicType(cursor.getString(cursor.getColumnIndex("musicType")));
        music.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        music.setInitial(cursor.getString(cursor.getColumnIndex("initial")));
        return music;
    }

}
