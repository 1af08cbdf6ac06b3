/*
 * A single shared instance maps Security alarm-zone records to rows of the security table. Its
 * converters are buildValues and cursorToSecurity, and single records are saved as upserts keyed
 * on securityId. saveSecurities stores a batch through saveAll. A batch of exactly two first
 * clears the family's rows, and a batch of one also resets the arm state of the other zone type
 * through resetArmState.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Security;

import java.util.ArrayList;
import java.util.List;

public class SecurityDao extends BaseDao {
	private static final String TAG = "bo";

	@Override
	public BaseBo fromCursor(Cursor cursor) {
		return cursorToSecurity(cursor);
	}

	@Override
	public void saveBo(BaseBo baseBo) {
		updateSecurity((Security) baseBo);
	}

	@Override
	public ContentValues toContentValues(BaseBo baseBo) {
		return buildValues((Security) baseBo);
	}

	private SecurityDao() {
		this.tableName = "security";
	}

	private static final String LOCK_KEY = "lock";
	private static volatile SecurityDao instance;

	public static SecurityDao getInstance() {
		// Double-checked locking. The volatile field means a thread that skips the lock still sees
		// a fully built instance.
		if (instance == null) {
			synchronized (LOCK_KEY) {
				if (instance == null) {
					instance = new SecurityDao();
				}
			}
		}
		return instance;
	}

	/**
	 * 保存报警列表
	 * 
	 * @param securities
	 */
	public long saveSecurities(List<Security> securities) {
		// A batch of exactly two is taken as the family's complete set, so every row for the first
		// entry's familyId is deleted before saving.
		if (securities != null && securities.size() == 2) {
			super.deleteWhere(String.format("%s=?", "familyId"),
					new String[] { securities.get(0).getFamilyId() });
		}
		long updateTime = super.saveAll(securities);
		// The single-entry reset runs after saveAll, so the saved zone keeps its own state and
		// only the other zone type is changed.
		if (securities != null && securities.size() == 1) {
			Security security = securities.get(0);
			// 防区
			int secType = security.getSecType();
			// 是否布防状态
			int isArm = security.getIsArm();
			// For example, saving a secType 1 zone with isArm 2 sets isArm to 1 on the family's
			// live secType 0 rows. Saving a secType 0 zone with isArm 0 does the same for secType
			// 1 rows.
			if (secType == 1) {
				if (isArm == 0 || isArm == 2) {
					resetArmState(security.getFamilyId(), 0);
				}
			} else if (secType == 0) {
				if (isArm == 0) {
					resetArmState(security.getFamilyId(), 1);
				}
			}
		}
		return updateTime;
	}

	/**
	 * 保存报警设备
	 * 
	 * @param security 报警设备
	 * @return
	 */
	public long saveSecurity(Security security) {
		if (security == null) {
			return 0;
		}
		// The current clock time replaces any incoming updateTime, and buildValues writes it out.
		// Unlike saveSecurities, no arm-state reset follows.
		security.setUpdateTime(System.currentTimeMillis());
		List<Security> securities = new ArrayList<Security>();
		securities.add(security);
		return super.saveAll(securities);
	}

	/**
	 * 重置指定防区类型的布防状态
	 * 
	 * @param familyId 家庭Id
	 * @param secType  防区类型
	 */
	public void resetArmState(String familyId, int secType) {
		// Only rows that match the family and zone type and have delFlag 0 are changed, and only
		// isArm is set, to 1.
		ContentValues values = new ContentValues();
		values.put("isArm", 1);
		String selection = "familyId=? and "
				+ "secType=? and "
				+ "delFlag=?";
		String selectionArgs[] = new String[] { familyId, secType + "",
				"0" };
		updateValues(values, selection, selectionArgs);
	}

	/**
	 * 取指定防区设备
	 * 
	 * @param familyId
	 * @param securityType
	 * @return
	 */
	public Security findByFamilyAndType(String familyId, int securityType) {
		// There is no delFlag condition, so a deleted row can be returned.
		String selection = String.format("%s=? and %s=?  ",
				"familyId", "secType");
		String[] selectionArgs = { familyId, securityType + "" };
		return (Security) super.queryFirst(selection, selectionArgs);
	}

	/**
	 * 取报警设备Id列表
	 * 
	 * @param familyId 家庭Id
	 * @return
	 */
	public List<String> listSecurityIds(String familyId) {
		String selection = String.format("%s= ? ", "familyId");
		return super.queryColumnValues("securityId", selection,
				new String[] { familyId });
	}

	/**
	 * 取指定Id的报警设备
	 * 
	 * @param securityId 报警设备Id
	 * @return
	 */
	public Security findByFamilyAndId(String familyId, String securityId) {
		String selection = String.format("%s=? and %s=? ",
				"familyId", "securityId");
		final String[] selectionArgs = { familyId, securityId };
		return (Security) super.queryFirst(selection, selectionArgs);
	}

	/**
	 * 取指定布防状态的报警设备
	 * 
	 * @param familyId 家庭Id
	 * @param isArm   是否布防
	 * @return
	 */
	public Security findByFamilyAndArm(String familyId, int isArm) {
		String selection = String.format("%s=? and %s=? ",
				"familyId", "isArm");
		String selectionArgs[] = new String[] { familyId, isArm + "" };
		return (Security) super.queryFirst(selection, selectionArgs);
	}

	/**
	 * 更新报警设备
	 * 
	 * @param security
	 */
	public void updateSecurity(Security security) {
		final String where = String.format("%s=?", "securityId");
		super.upsert(security, where, new String[] { security.getSecurityId() });
	}

	public ContentValues buildValues(Security security) {
		ContentValues values = toCommonValues(security);
		values.put("uid", security.getUid());
		String familyId = security.getFamilyId();
		// When familyId is empty it is left out of the values, so an update keeps the stored
		// familyId instead of blanking it.
		if (!TextUtils.isEmpty(familyId)) {
			values.put("familyId", familyId);
		}
		values.put("securityId", security.getSecurityId());
		values.put("name", security.getSecurityName());
		values.put("isArm", security.getIsArm());
		values.put("type", security.getType());
		values.put("secType", security.getSecType());
		values.put("isOccurred", security.getIsOccurred());
		values.put("updateTime", security.getUpdateTime());
		return values;
	}

	public Security cursorToSecurity(Cursor cursor) {
		Security security = new Security();
		fillCommonFields(cursor, security);
		final String uid = cursor.getString(cursor
				.getColumnIndex("uid"));
		final String familyId = cursor.getString(cursor
				.getColumnIndex("familyId"));
		final String securityId = cursor.getString(cursor
				.getColumnIndex("securityId"));
		final String name = cursor.getString(cursor
				.getColumnIndex("name"));
		final int isArm = cursor.getInt(cursor
				.getColumnIndex("isArm"));
		final int type = cursor.getInt(cursor
				.getColumnIndex("type"));
		final int secType = cursor.getInt(cursor
				.getColumnIndex("secType"));
		final int isOccurred = cursor.getInt(cursor
				.getColumnIndex("isOccurred"));

		security.setUid(uid);
		security.setFamilyId(familyId);
		security.setSecurityId(securityId);
		security.setSecurityName(name);
		security.setIsArm(isArm);
		security.setType(type);
		security.setSecType(secType);
		security.setIsOccurred(isOccurred);
		return security;
	}

}
