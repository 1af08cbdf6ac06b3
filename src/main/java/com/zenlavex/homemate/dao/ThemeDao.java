/*
 * Maps Theme objects to and from the theme table, keyed by themeId. saveBo upserts through
 * themeToContentValues, and every query returns rows built by cursorToTheme, so those two methods
 * must agree on columns. Lookups run by device id, by device and nameType, or by themeId, and
 * deletion by device id removes rows outright.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

public class ThemeDao extends BaseDao {
    /**
     * A shared instance is created eagerly and returned by getInstance, although the public
     * constructor still allows more instances to be made.
     */
    private static ThemeDao INSTANCE = new ThemeDao();

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToTheme(cursor);
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        // The cast means passing anything other than a Theme throws a ClassCastException.
        updateTheme((Theme) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return themeToContentValues((Theme) baseBo);
    }

    public static ThemeDao getInstance() {
        return INSTANCE;
    }

    public ThemeDao() {
        tableName = "theme";
    }

    public void updateTheme(Theme theme) {
        // An existing row with the same themeId is updated; otherwise a new one is inserted.
        super.upsert(theme, String.format("%s=? ", "themeId"), new String[]{theme.getThemeId()});
    }

    public void deleteByDeviceId(String deviceId) {
        // An empty device id returns without deleting anything.
        if (StringUtil.isEmpty(deviceId)) {
            return;
        }
        deleteWhere(String.format("%s=? ", "deviceId"), new String[]{deviceId});
    }

    public List<Theme> listByDeviceId(String deviceId) {
        // Ordered by nameType ascending. The cast through List<?> is unchecked and relies on
        // fromCursor building only Theme objects.
        return (List<Theme>)(List<?>)super.queryList(String.format("%s=? order by %s asc", "deviceId", "nameType"),
                new String[]{deviceId});
    }

    public Theme findByDeviceAndNameType(String deviceId, int nameType) {
        // If several rows share the device and nameType, the one with the lowest sequence is
        // returned.
        return (Theme) super.queryFirst(String.format("%s=? and %s=? order by %s asc", "deviceId", "nameType", "sequence"),
                new String[]{deviceId,nameType+""});
    }

    public Theme findByThemeId(String themeId) {
        return (Theme) super.queryFirst(String.format("%s=? order by %s asc", "themeId", "sequence"),
                new String[]{themeId});
    }

    public ContentValues themeToContentValues(Theme theme) {
        // Starts from toStatusValues rather than toCommonValues, and cursorToTheme matches this by
        // reading the base fields with fillCommonFieldsAsString.
        ContentValues contentValues = toStatusValues(theme);
        contentValues.put("themeId", theme.getThemeId());
        contentValues.put("deviceId", theme.getDeviceId());
        contentValues.put("nameType", theme.getNameType());
        contentValues.put("color", theme.getColor());
        contentValues.put("themeType", theme.getThemeType());
        contentValues.put("speed", theme.getSpeed());
        contentValues.put("angle", theme.getAngle());
        contentValues.put("variation", theme.getVariation());
        contentValues.put("sequence", theme.getSequence());
        return contentValues;
    }

    /**
     * The cursor must carry every column written by themeToContentValues, since each one is looked
     * up by name.
     */
    public Theme cursorToTheme(Cursor cursor) {
        Theme theme = new Theme();
        fillCommonFieldsAsString(cursor, theme);
        String themeId = cursor.getString(cursor.getColumnIndex("themeId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int nameType = cursor.getInt(cursor.getColumnIndex("nameType"));
        String color = cursor.getString(cursor.getColumnIndex("color"));
        int themeType = cursor.getInt(cursor.getColumnIndex("themeType"));
        int speed = cursor.getInt(cursor.getColumnIndex("speed"));
        int angle = cursor.getInt(cursor.getColumnIndex("angle"));
        int variation = cursor.getInt(cursor.getColumnIndex("variation"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));

        theme.setThemeId(themeId);
        theme.setDeviceId(deviceId);
        theme.setNameType(nameType);
        theme.setColor(color);
        theme.setThemeType(themeType);
        theme.setSpeed(speed);
        theme.setAngle(angle);
        theme.setVariation(variation);
        theme.setSequence(sequence);
        return theme;
    }


}
