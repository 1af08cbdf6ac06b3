/*
 * Stores app-wide settings rows in the appSetting table, such as colours, feature switches, login
 * options and keys, and reports when the app configuration data last changed.
 * findByFactoryAndPlatform goes through the inherited queryFirst and readSetting, and saveBo
 * writes through upsert keyed on id. queryLastUpdateTime runs one raw query across eight
 * configuration tables and turns the newest updateTime into a number divided by 1000.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.DateUtil;

public class AppSettingDao extends BaseDao {

    public AppSettingDao() {
        tableName = "appSetting";
    }

    /**
     * The object goes to upsert with a where clause on id; saveBo routes every save here.
     */
    public void deleteById(AppSetting appSetting) {
        String where = String.format("%s=? ", "id");
        String[] whereArgs = {appSetting.getId()};
        upsert(appSetting, where, whereArgs);
    }

    /**
     * 根据工厂ID与平台查询APP设置
     */
    public AppSetting findByFactoryAndPlatform(String factoryId, String platform) {
        // The selection has no order by clause, so when several live rows share factory and
        // platform, nothing here ranks them.
        String selection = String.format(
                "%s=? and %s=? and %s=?",
                "factoryId",
                "platform",
                "delFlag");
        String[] selectionArgs = {factoryId, platform, "0"};
        return (AppSetting) super.queryFirst(selection, selectionArgs);
    }

    /**
     * 查询APP配置相关表最后的更新时间（秒）
     */
    public long queryLastUpdateTime() {
        // Each inner select takes max(updateTime) of one table, and the outer select takes the max
        // of those. A table with no values gives NULL, which max ignores, so the result is NULL
        // only when all eight tables have none. Rows count whatever their delFlag, and UNION
        // dropping duplicate values does not change the maximum.
        String sql = String.format("select max(%s) as %s from (" +
                        "select max(%s) as %s from %s " +
                        "UNION select max(%s) as %s from %s " +
                        "UNION select max(%s) as %s from %s " +
                        "UNION select max(%s) as %s from %s " +
                        "UNION select max(%s) as %s from %s " +
                        "UNION select max(%s) as %s from %s " +
                        "UNION select max(%s) as %s from %s " +
                        "UNION select max(%s) as %s from %s)",
                "updateTime", "updateTime",
                "updateTime", "updateTime", "appSetting",
                "updateTime", "updateTime", "appSettingLanguage",
                "updateTime", "updateTime", "appNaviTab",
                "updateTime", "updateTime", "appNaviTabLanguage",
                "updateTime", "updateTime", "appProductType",
                "updateTime", "updateTime", "appProductTypeLanguage",
                "updateTime", "updateTime", "appService",
                "updateTime", "updateTime", "appServiceLanguage");
        // 0 is returned when the query fails, finds nothing or yields an empty value; errors are
        // printed and sent to the debug logger.
        long updateTime = 0L;
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
            // In the all-NULL case getString(0) returns null, which TextUtils.isEmpty treats as
            // empty, so parsing is skipped.
            if (hasFirst(cursor) && !TextUtils.isEmpty(cursor.getString(0))) {
                String time = cursor.getString(0);
                // The parsed value is divided by 1000 with integer division, so 5000999 becomes
                // 5000 and the remainder is dropped, giving the seconds named in the method
                // comment.
                updateTime = DateUtil.parseDateTime(time);
                updateTime = updateTime / 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        } finally {
            closeCursor(cursor);
        }
        return updateTime;
    }

    /**
     * Saving delegates to deleteById, which writes through upsert on id.
     */
    @Override
    public void saveBo(BaseBo bo) {
        deleteById((AppSetting) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((AppSetting) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readSetting(cursor);
    }

    /**
     * Shared status columns come from toStatusValues; every key here is read back under the same
     * name in readSetting.
     */
    public ContentValues toContentValues(AppSetting appSetting) {
        ContentValues values = toStatusValues(appSetting);
        values.put("id", appSetting.getId());
        values.put("factoryId", appSetting.getFactoryId());
        values.put("platform", appSetting.getPlatform());
        values.put("bgColor", appSetting.getBgColor());
        values.put("fontColor", appSetting.getFontColor());
        values.put("topicColor", appSetting.getTopicColor());
        values.put("securityBgColor", appSetting.getSecurityBgColor());
        values.put("startSec", appSetting.getStartSec());
        values.put("scanBarEnable", appSetting.getScanBarEnable());
        values.put("smsRegisterEnable", appSetting.getSmsRegisterEnable());
        values.put("emailRegisterEnable", appSetting.getEmailRegisterEnable());
        values.put("qqAuth", appSetting.getQqAuth());
        values.put("wechatAuth", appSetting.getWechatAuth());
        values.put("weiboAuth", appSetting.getWeiboAuth());
        values.put("xiaoFAuthority", appSetting.getXiaoFAuthority());
        values.put("aMapKey", appSetting.getaMapKey());
        values.put("daLaCoreCode", appSetting.getDaLaCoreCode());
        values.put("keyParam", appSetting.getKeyParam());
        return values;
    }

    /**
     * startSec and the three Enable flags are read as ints and all other settings as strings; each
     * column must exist in the cursor, since getColumnIndex returns -1 for an absent name.
     */
    public AppSetting readSetting(Cursor cursor) {
        AppSetting appSetting = new AppSetting();
        fillCommonFieldsAsString(cursor, appSetting);
        appSetting.setId(cursor.getString(cursor.getColumnIndex("id")));
        appSetting.setFactoryId(cursor.getString(cursor.getColumnIndex("factoryId")));
        appSetting.setPlatform(cursor.getString(cursor.getColumnIndex("platform")));
        appSetting.setBgColor(cursor.getString(cursor.getColumnIndex("bgColor")));
        appSetting.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));
        appSetting.setTopicColor(cursor.getString(cursor.getColumnIndex("topicColor")));
        appSetting.setSecurityBgColor(cursor.getString(cursor.getColumnIndex("securityBgColor")));
        appSetting.setStartSec(cursor.getInt(cursor.getColumnIndex("startSec")));
        appSetting.setScanBarEnable(cursor.getInt(cursor.getColumnIndex("scanBarEnable")));
        appSetting.setSmsRegisterEnable(cursor.getInt(cursor.getColumnIndex("smsRegisterEnable")));
        appSetting.setEmailRegisterEnable(cursor.getInt(cursor.getColumnIndex("emailRegisterEnable")));
        appSetting.setQqAuth(cursor.getString(cursor.getColumnIndex("qqAuth")));
        appSetting.setWechatAuth(cursor.getString(cursor.getColumnIndex("wechatAuth")));
        appSetting.setWeiboAuth(cursor.getString(cursor.getColumnIndex("weiboAuth")));
        appSetting.setXiaoFAuthority(cursor.getString(cursor.getColumnIndex("xiaoFAuthority")));
        appSetting.setaMapKey(cursor.getString(cursor.getColumnIndex("aMapKey")));
        appSetting.setDaLaCoreCode(cursor.getString(cursor.getColumnIndex("daLaCoreCode")));
        appSetting.setKeyParam(cursor.getString(cursor.getColumnIndex("keyParam")));
        return appSetting;
    }
}
