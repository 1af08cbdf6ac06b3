/*
 * Maps infrared command rows of the kkIr table to KKIr objects through one shared instance, with
 * the lookups, edits and deletes built on them. Reads go through BaseDao's queryFirst, queryList
 * and exists, with fromCursor routed to cursorToIr, and full-row writes pass through irToValues.
 * updateName and clearPluse read the row first, change the object and write every mapped column
 * back with the same where clause, while updateSequence writes only one column. findLearnedKey
 * chains into findRemoteTemplate to fill a custom key's start signal from its bound template
 * device.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.KKIr;

import java.util.List;

/**
 * @Description:红外信号红外状态信息操作，值\学习状态\是否模板设备...
 */
public class IrDao extends BaseDao {
    private static IrDao instance = new IrDao();

    @Override
    public BaseBo fromCursor(Cursor c) {
        return cursorToIr(c);
    }

    @Override
    public void saveBo(BaseBo bean) {
        saveIr((KKIr) bean);
    }

    @Override
    public ContentValues toContentValues(BaseBo bean) {
        return irToValues((KKIr) bean);
    }

    public static IrDao getInstance() {
        return instance;
    }

    private IrDao() {
        tableName = "kkIr";
    }

    /**
     * 更新名称
     *
     * @param kkIrId 红外命令码Id
     */
    public void updateName(String kkIrId, String name) {
        // The read and the update share this clause, so every row with this kkIrId gets the values
        // built from the first match; an unknown id changes nothing.
        String sqlWhere = String.format("%s=?", "kkIrId");
        String[] whereArgs = new String[]{kkIrId};
        KKIr ir = (KKIr) super.queryFirst(sqlWhere, whereArgs);
        if (ir != null) {
            // The new name goes into both fName and fKey, so the two columns are equal after a
            // rename.
            ir.setfName(name);
            ir.setfKey(name);
            ContentValues values = irToValues(ir);
            super.updateValues(values, sqlWhere, whereArgs);
        }
    }

    /**
     * 获取主机id,device 下面的所有ir列表
     *
     * @param rid
     * @param kkIrId
     * @return
     */
    public List<KKIr> listByRidAndDeviceId(int rid, String kkIrId) {
        // The ordering is appended to the selection text, so rows come sorted by sequence and then
        // by createTime within equal sequence; rid is turned into a string for binding.
        String sql = String.format("%s=? and %s=? order by %s asc, %s asc", "rid", "deviceId", "sequence", "createTime");
        return super.queryList(sql, new String[]{rid + "", kkIrId});
    }

    /**
     * 获取某个device下面的所有ir列表
     *
     * @param kkIrId
     * @return
     */
    public List<KKIr> listByDeviceId(String kkIrId) {
        // Same ordering as listByRidAndDeviceId but without the rid filter, so rows under any rid
        // that share this deviceId are returned.
        String sql = String.format("%s=? order by %s asc, %s asc", "deviceId", "sequence", "createTime");
        return super.queryList(sql, new String[]{kkIrId});
    }

    /**
     * 某个device下面是否有非空PULSE的命令
     *
     * @param kkIrId
     * @return
     */
    public boolean hasPluse(String kkIrId) {
        // Only rows whose pluse text is non-empty match; a NULL pluse has a NULL length and fails
        // the comparison, so rows cleared by clearPluse drop out.
        String sql = String.format("%s=? and length(%s) > 0 order by %s asc", "deviceId", "pluse", "createTime");
        return super.exists(sql, new String[]{kkIrId});
    }

    /**
     * 根据kkirId删除
     *
     * @param kkIrId
     */
    public void deleteByKkIrId(String kkIrId) {
        String sqlWhere = String.format("%s=? ", "kkIrId");
        super.deleteWhere(sqlWhere, new String[]{kkIrId});
    }


    /**
     * 清除红外码
     *
     * @param irId
     */
    public void clearPluse(String irId) {
        String sqlWhere = String.format("%s=?", "kkIrId");
        String[] whereArgs = new String[]{irId};
        KKIr ir = (KKIr) super.queryFirst(sqlWhere, whereArgs);
        if (ir != null) {
            // Only pluse is cleared; the other columns are rewritten with the values just read, so
            // they keep their stored contents.
            ir.setPluse(null);
            ContentValues values = irToValues(ir);
            super.updateValues(values, sqlWhere, whereArgs);
        }
    }

    /**
     * 按绑定的设备ID删除所有数据
     *
     * @param bindDeviceId
     */
    public void deleteByBindDeviceId(String bindDeviceId) {
        String sqlWhere = String.format("%s=? ", "bindDeviceId");
        super.deleteWhere(sqlWhere, new String[]{bindDeviceId});
    }

    /**
     * 修改红外的排序
     *
     * @param sequence
     */
    public void updateSequence(String kkIrId, String sequence) {
        String whereClause = String.format("%s= ?", "kkIrId");
        String[] whereArgs = new String[]{kkIrId};
        ContentValues values = new ContentValues();
        // Only the sequence column is sent, unlike updateName which rewrites the whole row; the
        // value is stored in the string form it is given.
        values.put("sequence", sequence);
        super.updateValues(values, whereClause, whereArgs);
    }

    /**
     * 用户可以自定的
     *
     * @param irId
     * @return
     */
    public KKIr findLearnedKey(String irId) {
        String sql = String.format("%s=? and %s=? and %s=? ", "deviceId", "keyType", "fid");
        // Per the keyType note in cursorToIr, 1 selects a user-defined key, and fid must also be
        // 1; the values are strings because the selection array holds strings.
        KKIr ir = (KKIr) super.queryFirst(sql, new String[]{irId, "1", "1"});
        if (ir != null) {
            //设置默认起始信号
            KKIr defaultKKIr = findRemoteTemplate(ir);
            // freq and pluse are copied from the template onto the returned object only; nothing
            // is saved, so the stored row keeps its own values.
            if (defaultKKIr != null) {
                ir.setFreq(defaultKKIr.getFreq());
                ir.setPluse(defaultKKIr.getPluse());
            }
        }
        return ir;
    }

    /**
     * 根据学习的遥控器ID，获取关联的模板的起始信号
     *
     * @return
     */
    public KKIr findRemoteTemplate(KKIr kkIr) {
        String sql = String.format("%s=? and %s=? and %s=? ", "deviceId", "keyType", "fid");
        // Finds the template side of the binding: the learned key's bindDeviceId is used as
        // deviceId, with keyType 0 (template) and fid 1.
        return (KKIr) super.queryFirst(sql, new String[]{kkIr.getBindDeviceId(), "0", "1"});
    }


    /**
     * 插入或修改红外指令。
     *
     * @param ir 指令
     */
    public void saveIr(KKIr ir) {
        super.replace2(ir);
    }

    /**
     * Bo转ContentValues
     */
    public ContentValues irToValues(KKIr ir) {
        // These keys must match the column names cursorToIr reads, or a field would not round-trip
        // through the table.
        ContentValues values = toCommonValues(ir);
        values.put("rid", ir.getRid());
        values.put("kkIrId", ir.getKkIrId());
        values.put("fid", ir.getFid());
        values.put("fKey", ir.getfKey());
        values.put("freq", ir.getFreq());
        values.put("fName", ir.getfName());
        values.put("format", ir.getFormat());
        values.put("pluse", ir.getPluse());
        values.put("scode", ir.getScode());
        values.put("dcode", ir.getDcode());
        values.put("keyType", ir.getKeyType());
        values.put("bindDeviceId", ir.getBindDeviceId());
        values.put("deviceId", ir.getDeviceId());
        values.put("sequence", ir.getSequence());
        return values;
    }

    public KKIr cursorToIr(Cursor c) {
        KKIr ir = new KKIr();
        fillCommonFields(c, ir);
        ir.setKkIrId(c.getString(c.getColumnIndex("kkIrId")));
        ir.setRid(c.getInt(c.getColumnIndex("rid")));
        ir.setFid(c.getInt(c.getColumnIndex("fid")));
        ir.setFreq(c.getInt(c.getColumnIndex("freq")));
        ir.setfKey(c.getString(c.getColumnIndex("fKey")));
        ir.setfName(c.getString(c.getColumnIndex("fName")));
        ir.setFormat(c.getInt(c.getColumnIndex("format")));
        ir.setKeyType(c.getInt(c.getColumnIndex("keyType")));// 自定义按键：1; 模板按键：0
        ir.setPluse(c.getString(c.getColumnIndex("pluse")));
        ir.setScode(c.getString(c.getColumnIndex("scode")));
        ir.setDcode(c.getString(c.getColumnIndex("dcode")));
        ir.setBindDeviceId(c.getString(c.getColumnIndex("bindDeviceId")));
        ir.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
        ir.setSequence(c.getInt(c.getColumnIndex("sequence")));
        return ir;
    }


}
