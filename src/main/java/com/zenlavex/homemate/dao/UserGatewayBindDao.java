/*
 * Keeps the userGatewayBind table, which links a uid to a familyId and a userId under a bindId. A
 * single eagerly created instance is shared through getInstance. Most lookups reject an empty key:
 * they log an error and return an empty list, null or nothing. The list lookups remove duplicate
 * uids or family ids while keeping the order of first appearance. update chooses the match key
 * from delFlag and bindId before upserting, and readBind and bindToValues serve BaseDao's generic
 * paths.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class UserGatewayBindDao extends BaseDao {

    /**
     * Created once when the class loads. The constructor is private, so this field is the only
     * instance.
     */
    private static UserGatewayBindDao instance = new UserGatewayBindDao();

    private UserGatewayBindDao(){
        tableName = "userGatewayBind";
    }

    public static UserGatewayBindDao getInstance(){
        return instance;
    }

    @Override
    public long saveAll(List list, String... columns) {
        // Only forwards to the base implementation.
        return super.saveAll(list, columns);
    }

    /**
     * Collects distinct uids in first-seen order. For example, rows [a, b, a] yield [a, b]. Each
     * check scans the list, so the cost grows with the square of the row count.
     */
    public List<String> findUidsByFamily(String familyId){
        List<String> uids = new ArrayList<>();
        // An empty familyId logs an error and returns an empty list rather than null.
        if (TextUtils.isEmpty(familyId)){
            Logger2.getCommLogger().logError("familyId is empty");
        } else {
            List<String> values = queryColumnValues("uid", String.format("%s=?", "familyId"), new String[]{familyId});
            if (CollectionUtils.isNotEmpty(values)){
                for (String uid : values){
                    if (!uids.contains(uid)){
                        uids.add(uid);
                    }
                }
                // Empties the queried list once its values have been copied into the result.
                values.clear();
            }
        }
        return uids;
    }

    public List<String> findBindIdsByUid(String uid){
        List<String> bindIds = new ArrayList<>();
        if (TextUtils.isEmpty(uid)){
            Logger2.getCommLogger().logError("uid is empty");
        } else {
            // Unlike the other lookups, this returns the queried list as it is, duplicates
            // included. Only an empty uid gets a fresh empty list.
            List<String> values = queryColumnValues("bindId", String.format("%s=?", "uid"), new String[]{uid});
            return values;
        }
        return bindIds;
    }

    public List<String> findUidsByUserId(String userId){
        List<String> uids = new ArrayList<>();
        // userId is not checked for emptiness before the query.
        List<String> values = queryColumnValues("uid", String.format("%s=?", "userId"), new String[]{userId});
        if (CollectionUtils.isNotEmpty(values)){
            for (String uid : values){
                if (!uids.contains(uid)){
                    uids.add(uid);
                }
            }
            values.clear();
        }
        return uids;
    }

    public List<String> findFamilyIdsByUid(String uid){

        List<String> familyIds = new ArrayList<>();
        List<String> values = queryColumnValues("familyId", String.format("%s=?", "uid"), new String[]{uid});
        if (CollectionUtils.isNotEmpty(values)){
            for (String familyId : values){
                // Empty family ids are logged and skipped. Duplicates are dropped while first-seen
                // order is kept.
                if (TextUtils.isEmpty(familyId)){
                    Logger2.getCommLogger().logWarn("FamilyId is empty."+familyId);
                    continue;
                }
                if (!familyIds.contains(familyId)){
                    familyIds.add(familyId);
                }
            }
            values.clear();
        }
        return familyIds;
    }

    /**
     * Keeps one bind per uid, the first in query order. For example, two rows for uid U in the
     * family yield only the first. An empty familyId returns an empty list without logging.
     */
    public List<UserGatewayBind> findBindsByFamily(String familyId){
        List<UserGatewayBind> binds = new ArrayList<>();
        if (TextUtils.isEmpty(familyId)){
            return binds;
        } else {
            List<UserGatewayBind> gatewayBinds = queryList(String.format("%s=? ", "familyId"), new String[]{familyId});
            List<String> bindUids = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(gatewayBinds)){
                for (UserGatewayBind bind : gatewayBinds) {
                    if (!bindUids.contains(bind.getUid())){
                        bindUids.add(bind.getUid());
                        binds.add(bind);
                    }
                }
            }
        }
        return binds;
    }

    public List<UserGatewayBind> findAll(){
        // An empty where clause with no arguments selects every row of the table.
        return queryList("", null);
    }

    public long getCreateTimeByUid(String uid){
        return queryLong("createTime", String.format(" %s=?", "uid"), new String[]{uid});
    }

    public UserGatewayBind findByUid(String uid){
        // An empty uid is logged and returns null without querying.
        if (TextUtils.isEmpty(uid)){
            Logger2.getCommLogger().logError("uid:"+uid+" is empty");
            return null;
        }
        String where = String.format(" %s=?", "uid");
        return (UserGatewayBind) queryFirst(where, new String[]{uid});
    }

    public UserGatewayBind findByFamilyAndUid(String familyId, String uid){

        // Both keys must be non-empty, otherwise the method logs and returns null.
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(uid)){
            Logger2.getCommLogger().logError("familyId:"+familyId+" or uid:"+uid+" is empty");
            return null;
        }

        String where = String.format("%s=? AND %s=?", "familyId", "uid");
        return (UserGatewayBind) queryFirst(where, new String[]{familyId, uid});
    }

    public UserGatewayBind findByBindId(String bindId){
        if (TextUtils.isEmpty(bindId)){
            Logger2.getCommLogger().logError("bindId:"+bindId);
            return null;
        }

        String where = String.format("%s=?", "bindId");
        return (UserGatewayBind) queryFirst(where, new String[]{bindId});
    }

    /**
     * An empty familyId returns null here, whereas findBindsByFamily returns an empty list.
     */
    public List<UserGatewayBind> findPeersByFamily(String familyId){
        if (TextUtils.isEmpty(familyId)){
            Logger2.getCommLogger().logError("familyId can't be empty."+familyId);
            return null;
        } else {
            // Finds live binds in other families whose uid is also bound, live, to the given
            // family. For example, if uid U is bound to F1 and F2, a call with F1 returns U's F2
            // row. The family id is bound twice, once for the outer filter and once for the
            // subquery.
            String where = String.format("familyId != ? and delFlag = 0 and uid in (select uid from userGatewayBind where familyId= ? and delFlag = 0)", "familyId");
            List<UserGatewayBind> binds = queryList(where, new String[]{familyId, familyId});
            return binds;
        }
    }

    public void deleteByFamilyAndUid(String familyId, String uid){
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(uid)){
            Logger2.getCommLogger().logError("familyId:"+familyId+",uid:"+uid);
            return;
        }
        // Runs a raw DELETE. Both keys are required, so a partial key deletes nothing.
        String sql = String.format("DELETE FROM %s WHERE %s = ? AND %s = ?", tableName, "familyId", "uid");
        execSqlWithArgs(sql, new String[]{familyId, uid});
    }
    public void deleteByUid(String uid){
        if (TextUtils.isEmpty(uid)){
            Logger2.getCommLogger().logError("uid:"+uid);
            return;
        }
        String sql = String.format("DELETE FROM %s WHERE %s = ? ", tableName, "uid");
        execSqlWithArgs(sql, new String[]{uid});
    }

    public void update(UserGatewayBind bind){
        String where;
        String[]args;
        // Live rows without a bindId are matched by uid, everything else by bindId
        if (bind.getDelFlag()==0) {
            if (TextUtils.isEmpty(bind.getBindId())) {
                where = String.format("%s = ? ", "uid");
                args = new String[]{bind.getUid()};
            }else {
                where = String.format("%s=? ", "bindId");
                args = new String[]{bind.getBindId()};
            }
        }else {
            where = String.format("%s=? ", "bindId");
            args = new String[]{bind.getBindId()};
        }

        upsert(bind, where, args);
    }

    public ContentValues bindToValues(UserGatewayBind bind) {
        // Adds the bind's own columns on top of the common values. uid is not put here, although
        // readBind reads it.
        ContentValues values = toCommonValues(bind);
        values.put("bindId", bind.getBindId());
        values.put("userId",bind.getUserId());
        values.put("familyId",bind.getFamilyId());
        values.put("userType",bind.getUserType());
        values.put("longitude",bind.getLongitude());
        values.put("latotide",bind.getLatotide());
        values.put("country",bind.getCountry());
        values.put("city",bind.getCity());
        values.put("state",bind.getState());
        return values;
    }

    public UserGatewayBind readBind(Cursor cursor) {
        UserGatewayBind bind = new UserGatewayBind();
        // Common columns are filled first. The remaining fields are read through the base
        // getString and getInt helpers.
        fillCommonFields(cursor, bind);
        bind.setBindId(getString(cursor, "bindId"));
        bind.setUserId(getString(cursor, "userId"));
        bind.setFamilyId(getString(cursor, "familyId"));
        bind.setUid(getString(cursor, "uid"));
        bind.setUserType(getInt(cursor, "userType"));
        bind.setLongitude(getString(cursor,"longitude"));
        bind.setLatotide(getString(cursor,"latotide"));
        bind.setCountry(getString(cursor,"country"));
        bind.setCity(getString(cursor,"city"));
        bind.setState(getString(cursor,"state"));
        return bind;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readBind(cursor);
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        update((UserGatewayBind) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo t) {
        return bindToValues((UserGatewayBind) t);
    }
}
