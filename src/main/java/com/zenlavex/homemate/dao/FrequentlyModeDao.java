/*
 * Maps frequently used device modes to the "frequentlyMode" table. buildValues and buildMode do
 * the two-way conversion that the BaseDao hooks call. Writes are upserts keyed on
 * frequentlyModeId. Reads look modes up per device, by device and modeId, or by id, and
 * deleteByDevice clears all of a device's rows.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.FrequentlyMode;

import java.util.List;

public class FrequentlyModeDao extends BaseDao {

	@Override
	public BaseBo fromCursor(Cursor cursor) {
		return buildMode(cursor);
	}

	@Override
	public void saveBo(BaseBo bo) {
		FrequentlyMode frequentlyMode = (FrequentlyMode) bo;
		saveMode(frequentlyMode);
	}

	@Override
	public ContentValues toContentValues(BaseBo bo) {
		FrequentlyMode frequentlyMode = (FrequentlyMode) bo;
		return buildValues(frequentlyMode);
	}

	/**
	 * Public, unlike the singleton DAOs here, so each new instance sets the table name itself.
	 */
	public FrequentlyModeDao() {
		tableName = "frequentlyMode";
	}

	public void saveMode(FrequentlyMode modeBo) {
		String whereClause = String.format("%s=? ", "frequentlyModeId");
		String[] whereArgs = new String[]{modeBo.getFrequentlyModeId()};
		// Rows are matched on frequentlyModeId alone, so saving the same id again targets that row
		// rather than a second one.
		super.upsert(modeBo, whereClause, whereArgs);
	}


	public FrequentlyMode getMode(String deviceId, int modeId) {
		String whereClause = String.format("%s=? and %s=? and %s=?", "deviceId",
				"modeId", "delFlag");
		// modeId is bound as text, and delFlag "0" limits the lookup to live rows.
		String[] whereArgs = new String[]{deviceId, modeId + "", "0"};
		return (FrequentlyMode) super.queryFirst(whereClause, whereArgs);
	}

	public List<FrequentlyMode> getModes(String deviceId) {
		String whereClause = String.format("%s=? ORDER BY %s", "deviceId", "modeId");
		String[] whereArgs = new String[]{deviceId};
		List<FrequentlyMode> modes = super.queryList(whereClause, whereArgs);
		// The list is sorted by modeId and capped at four. With six rows, the modes with the four
		// lowest modeIds come back. subList returns a view backed by the queried list.
		if (modes != null && modes.size() > 4) {
			modes = modes.subList(0, 4);
		}
		return modes;
	}

	public FrequentlyMode getModeById(String modeId) {
		String whereClause = String.format("%s=? and %s=?", "frequentlyModeId",
				"delFlag");
		String[] whereArgs = new String[]{modeId, "0"};
		return (FrequentlyMode) super.queryFirst(whereClause, whereArgs);
	}

	public void deleteByDevice(String deviceId) {
		String whereClause = String.format("%s=?", "deviceId");
		String[] whereArgs = new String[]{deviceId};
		// Removes every row of the device, whatever its delFlag.
		deleteWhere(whereClause, whereArgs);
	}

	public ContentValues buildValues(FrequentlyMode modeBo) {

		ContentValues values = toCommonValues(modeBo);
		values.put("frequentlyModeId", modeBo.getFrequentlyModeId());
		values.put("modeId", modeBo.getModeId());
		values.put("name", modeBo.getName());
		values.put("deviceId", modeBo.getDeviceId());
		values.put("command", modeBo.getCommand());
		values.put("value1", modeBo.getValue1());
		values.put("value2", modeBo.getValue2());
		values.put("value3", modeBo.getValue3());
		values.put("value4", modeBo.getValue4());
		values.put("pic", modeBo.getPic());

		return values;
	}

	/**
	 * value1 to value4 and pic are read back as ints from the same columns buildValues fills; a
	 * new column must be added in both methods.
	 */
	public FrequentlyMode buildMode(Cursor cursor) {
		FrequentlyMode modeBo = new FrequentlyMode();
		fillCommonFields(cursor, modeBo);
		modeBo.setFrequentlyModeId(cursor.getString(cursor.getColumnIndex("frequentlyModeId")));
		modeBo.setModeId(cursor.getInt(cursor.getColumnIndex("modeId")));
		modeBo.setName(cursor.getString(cursor.getColumnIndex("name")));
		modeBo.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
		modeBo.setCommand(cursor.getString(cursor.getColumnIndex("command")));
		modeBo.setValue1(cursor.getInt(cursor.getColumnIndex("value1")));
		modeBo.setValue2(cursor.getInt(cursor.getColumnIndex("value2")));
		modeBo.setValue3(cursor.getInt(cursor.getColumnIndex("value3")));
		modeBo.setValue4(cursor.getInt(cursor.getColumnIndex("value4")));
		modeBo.setPic(cursor.getInt(cursor.getColumnIndex("pic")));
		return modeBo;
	}
}
