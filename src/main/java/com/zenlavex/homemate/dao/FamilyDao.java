/*
 * Keeps the family table of homes each user belongs to, and clears a family's related rows in
 * other tables. Bulk writes come in two forms. replaceAllForUser deletes and inserts inside one
 * transaction taken under HomemateDatabaseHelper.TRANSACTION_LOCK, while insertAllForUser runs
 * deleteByUserId and saveAll as separate steps. Single-row saves go through saveBo, which upserts
 * by familyId. updatePic also posts a HomeViewRefreshEvent on the default EventBus after writing.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.tencent.wcdb.SQLException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FamilyDao extends BaseDao<Family> {

    /**
     * Eager singleton; the private constructor sets tableName to family.
     */
    private static FamilyDao INSTANCE = new FamilyDao();

    private FamilyDao() {
        this.tableName = "family";
    }

    public static FamilyDao getInstance() {
        return INSTANCE;
    }

    /**
     * 替换用户的家庭列表，先删除之前的数据，然后再插入。
     */
    public long replaceAllForUser(String userId, List<Family> families) {
        Logger2.getCommLogger().logDebug("Start init families---------1");
        String sql = String.format("delete from %s where %s=?", this.tableName, "userId");
        // Holding the shared lock keeps out other writers that synchronize on it while this user's
        // rows are missing between the delete and the inserts.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            beginTransaction();
            try {
                Logger2.getCommLogger().logDebug("Start init families---------2");
                getDatabase().execSQL(sql, new Object[]{userId});
                Logger2.getCommLogger().logDebug("Start init families---------3");
                // Rows are inserted directly rather than through saveBo, so no lookup for an
                // existing row is made; the delete above has already cleared this user's rows.
                for (Family family : families) {
                    getDatabase().insert(tableName, null, toContentValues(family));
                }
                Logger2.getCommLogger().logDebug("Start init families---------4");
                setTransactionSuccessful();
            } catch (SQLException ex) {
                Logger2.getCommLogger().logException(ex);
            } finally {
                endTransaction();
            }
        }
        return 0;
    }

    /**
     * 先删除用户的家庭，再插入家庭列表。
     */
    public long insertAllForUser(String userId, List<Family> families) {
        // The delete and saveAll are not wrapped in one transaction here; the return value is
        // whatever saveAll reports.
        deleteByUserId(userId);
        long result = this.saveAll(families, new String[0]);
        return result;
    }

    /**
     * Deletes the user's row for that family only while its delFlag is 0; rows with any other
     * delFlag stay. An empty userId or familyId is logged and nothing is deleted.
     */
    public void markFamilyDeleted(String userId, String userFamilyId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userFamilyId)) {
            Logger2.getCommLogger().logError("userId:" + userId + ",userFamilyId:" + userFamilyId);
            return;
        }
        String whereClause = String.format("%s=? and %s=? and %s=?",
                "userId", "familyId", "delFlag");
        String[] whereArgs = {userId, userFamilyId, String.valueOf(0)};
        deleteWhere(whereClause, whereArgs);
    }

    /**
     * findById returns null for an empty familyId, so an empty id always reaches saveBo.
     */
    public void saveIfAbsent(Family family) {
        if (findById(family.getFamilyId()) == null) {
            saveBo(family);
        }
    }

    public void deleteByUserId(String userId) {
        String userIdWhereClause = String.format("%s=?",
                "userId");
        deleteWhere(userIdWhereClause,
                new String[]{userId});
    }

    @Override
    public void saveBo(Family family) {
        // The where clause given to upsert names familyId only, not userId.
        String where = String.format("%s=?", "familyId");
        String[] selectionArgs = {family.getFamilyId()};
        super.upsert(family, where, selectionArgs);
    }

    @Override
    public ContentValues toContentValues(Family family) {
        ContentValues values = toCommonValues(family);
        values.put("familyId", family.getFamilyId());
        values.put("pic", family.getPic());
        values.put("creator", family.getCreator());
        values.put("showIndex", family.getShowIndex());
        values.put("familyName", family.getFamilyName());
        values.put("email", family.getEmail());
        values.put("phone", family.getPhone());
        values.put("userId", family.getUserid());
        values.put("sequence", family.getSequence());
        values.put("isAdmin", family.getIsAdmin());
        values.put("nicknameInFamily", family.getNickname_in_family());
        values.put("userType", family.getUserType());
        values.put("geofence", family.getGeofence());
        values.put("position", family.getPosition());
        values.put("longitude", family.getLongitude());
        // The latitude values go to columns spelled latotide and latotideN, the same names
        // fromCursor reads, so the two methods must change together.
        values.put("latotide", family.getLatitide());
        values.put("longitudeN", family.getLongitudeN());
        values.put("latotideN", family.getLatitideN());
        values.put("familyType", family.getFamilyType());
        return values;
    }

    /**
     * An empty or null id returns null without a query; otherwise the first row with that familyId
     * is returned, and it may belong to any user.
     */
    public Family findById(String userFamilyId) {
        if (TextUtils.isEmpty(userFamilyId)) {
            return null;
        }

        String whereClause = String.format("%s=?", "familyId");
        String[] whereArgs = {userFamilyId};

        return queryFirst(whereClause, whereArgs);
    }

    public Family findByUserAndFamilyId(String userId, String userFamilyId) {
        // userId only has to be non-empty. The query matches both userId and familyId.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userFamilyId)) {
            return null;
        }

        String whereClause = String.format("%s=? and %s=?", "userId", "familyId");
        String[] whereArgs = {userId, userFamilyId};

        Family family = queryFirst(whereClause, whereArgs);
        return family;
    }

    /**
     * Returns the rows of every user for the family; an empty id gives an empty list rather than
     * null.
     */
    public List<Family> listByFamilyId(String familyId) {
        List<Family> families = new ArrayList<Family>();
        if (TextUtils.isEmpty(familyId)) {
            return families;
        }
        String whereClause = String.format("%s=?", "familyId");
        String[] whereArgs = {familyId};

        return queryList(whereClause, whereArgs);
    }

    public List<Family> listAll() {
        String userIdWhereClause = "";
        return queryList(userIdWhereClause, null);
    }

    /**
     * Results come ordered by sequence ascending; an empty userId returns an empty list without a
     * query.
     */
    public List<Family> listByUserId(String userId) {
        List<Family> families = new ArrayList<Family>();
        if (TextUtils.isEmpty(userId)) {
            return families;
        }
        String userIdWhereClause = String.format("%s=? order by %s asc",
                "userId", "sequence");
        String[] userIdArgs = {userId};
        families = queryList(userIdWhereClause, userIdArgs);
        return families;
    }

    /**
     * Updates every row with this familyId, whatever its userId, and then posts
     * HomeViewRefreshEvent with argument 2; updateUserType and updateFamilyName below post no
     * event.
     */
    public void updatePic(String pic, String familyId) {
        String where = String.format("%s= ?", "familyId");
        String[] selectionArgs = {familyId};
        ContentValues values = new ContentValues();
        values.put("pic", pic);
        super.updateValues(values, where, selectionArgs);
        EventBus.getDefault().post(new HomeViewRefreshEvent(2));
    }

    /**
     * Like updatePic, this changes userType on every row sharing the familyId, not only one user's
     * row.
     */
    public void updateUserType(String familyId, int userType) {
        String where = String.format("%s= ?", "familyId");
        String[] selectionArgs = {familyId};
        ContentValues values = new ContentValues();
        values.put("userType", userType);
        super.updateValues(values, where, selectionArgs);
    }

    public void updateFamilyName(String familyName, String familyId) {
        String where = String.format("%s= ?", "familyId");
        String[] selectionArgs = {familyId};
        ContentValues values = new ContentValues();
        values.put("familyName", familyName);
        super.updateValues(values, where, selectionArgs);
    }

    public void deleteById(String familyId) {
        String whereClause = String.format("%s=?",
                "familyId");
        deleteWhere(whereClause, new String[]{familyId});
    }

    /**
     * Deletes the family's rows from six tables (scene, linkage, floor, userGatewayBind, security,
     * deviceGroup) in one transaction under TRANSACTION_LOCK; the family table itself is not
     * touched here. Every statement filters on familyId alone, so the single whereArgs array
     * serves them all.
     */
    public void deleteFamilyData(String familyId) {
        String[] whereArgs = new String[]{familyId};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // 开启事务
                beginTransaction();
                // 删除场景
                String sceneWhereClause = String.format(
                        "delete from %s where %s = ? ", "scene",
                        "familyId");
                getDatabase().execSQL(sceneWhereClause, whereArgs);
                // 删除联动
                String linkageWhereClause = String.format(
                        "delete from %s where %s = ? ", "linkage",
                        "familyId");
                getDatabase().execSQL(linkageWhereClause, whereArgs);
                // 删除楼层
                String floorWhereClause = String.format(
                        "delete from %s where %s = ? ", "floor",
                        "familyId");
                getDatabase().execSQL(floorWhereClause, whereArgs);
                // 删除绑定
                String bindWhereClause = String.format(
                        "delete from %s where %s = ? ", "userGatewayBind",
                        "familyId");
                getDatabase().execSQL(bindWhereClause, whereArgs);
                // 删除设防设置
                String securityWhereClause = String.format(
                        "delete from %s where %s = ? ", "security",
                        "familyId");
                getDatabase().execSQL(securityWhereClause, whereArgs);
                // 删除分组
                String groupWhereClause = String.format(
                        "delete from %s where %s = ? ", "deviceGroup",
                        "familyId");
                getDatabase().execSQL(groupWhereClause, whereArgs);

                setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                endTransaction();
            }
        }
    }

    @Override
    public Family fromCursor(Cursor cursor) {
        Family family = new Family();
        fillCommonFields(cursor, family);
        String creator = cursor.getString(cursor.getColumnIndex("creator"));
        int isAdmin = cursor.getInt(cursor.getColumnIndex("isAdmin"));
        // The familyId column is read into the local named userId and stored through setFamilyId;
        // the userId column goes to setUserid below.
        String userId = cursor.getString(cursor.getColumnIndex("familyId"));
        String pic = cursor.getString(cursor.getColumnIndex("pic"));
        String email = cursor.getString(cursor.getColumnIndex("email"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        int showIndex = cursor.getInt(cursor.getColumnIndex("showIndex"));
        String name = cursor.getString(cursor.getColumnIndex("familyName"));
        String phone = cursor.getString(cursor.getColumnIndex("phone"));
        String userid = cursor.getString(cursor.getColumnIndex("userId"));
        String nicknameInFamily = cursor.getString(cursor.getColumnIndex("nicknameInFamily"));
        int userType = cursor.getInt(cursor.getColumnIndex("userType"));
        // From here on, columns are read through the inherited getString and getInt helpers rather
        // than direct getColumnIndex lookups.
        String geofence = getString(cursor, "geofence");
        String position = getString(cursor, "position");
        String longitude = getString(cursor, "longitude");
        String latitude = getString(cursor, "latotide");
        String longitudeN = getString(cursor, "longitudeN");
        String latitudeN = getString(cursor, "latotideN");
        int familyType = getInt(cursor, "familyType");
        family.setCreator(creator);
        family.setFamilyId(userId);
        family.setFamilyName(name);
        family.setPic(pic);
        family.setShowIndex(showIndex);
        family.setIsAdmin(isAdmin);
        family.setEmail(email);
        family.setSequence(sequence);
        family.setUserid(userid);
        family.setPhone(phone);
        family.setNickname_in_family(nicknameInFamily);
        family.setUserType(userType);
        family.setGeofence(geofence);
        family.setPosition(position);
        family.setLongitude(longitude);
        family.setLatitide(latitude);
        family.setLongitudeN(longitudeN);
        family.setLatitideN(latitudeN);
        family.setFamilyType(familyType);
        return family;
    }

}
