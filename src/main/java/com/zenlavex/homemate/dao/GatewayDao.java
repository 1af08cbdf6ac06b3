/*
 * Persists gateway records in the "gateway" table and reads single fields or whole Gateway objects
 * back by uid. Both save paths, saveBo and saveGateway, end in persistGateway. persistGateway
 * stamps the last logged-in user name and keeps a stored software version when the incoming one is
 * blank, before replace2 writes the row. Lookups by uid take the newest row by createTime, and
 * deleteGateway resets the stored update time for the uid before removing its rows. One shared
 * instance is created with the class.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.UpdateTimeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GatewayDao extends BaseDao {

	/**
	 * Eager singleton; the constructor is private, so getInstance is the only way to reach it.
	 */
	private static GatewayDao instance = new GatewayDao();

	@Override
	public BaseBo fromCursor(Cursor cursor) {
		return buildGateway(cursor);
	}

	@Override
	public void saveBo(BaseBo bo) {
		Gateway gateway = (Gateway) bo;
		persistGateway(gateway);
	}

	@Override
	public ContentValues toContentValues(BaseBo bo) {
		Gateway gateway = (Gateway) bo;
		return buildValues(gateway);
	}

	private GatewayDao() {
		tableName="gateway";
	}

	public static GatewayDao getInstance() {
		return instance;
	}

	public void updateLocalStaticIp(String uid, String staticIp) {
		// Nothing is written unless both uid and staticIp are non-empty; only the localStaticIP
		// column of the matching rows changes.
		if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(staticIp)) {
			String where = String.format("%s= ? ", "uid");
			String[] bindArgs = new String[]{uid};
			ContentValues values = new ContentValues();
			values.put("localStaticIP", staticIp);
			updateValues(values, where, bindArgs);
		}
	}

	public Gateway getGateway(String uid) {
		// Passes isUid as true, so the lookup is on the uid column and picks the newest row.
		return findGateway(uid, true);
	}

	public List<Gateway> getGatewaysByUids(List<String> uidList) {
		List<Gateway> gatewayList = new ArrayList<>();
		// A null or empty list returns a new empty list, so no query with an empty IN list is ever
		// built.
		if (CollectionUtils.isEmpty(uidList)) {
			return gatewayList;
		}
		// The format string has three %s placeholders. The last one takes one "?" for each uid.
		String whereClause = String.format("%s.%s IN (%s)", tableName, "uid", TextUtils.join(",", Collections.nCopies(uidList.size(), "?")));
		// Each uid is bound to its own placeholder.
		String[] whereArgs = uidList.toArray(new String[0]);
		// With three uids the clause reads gateway.uid IN (?,?,?), and the three strings bind in
		// list order.
		gatewayList = queryList(whereClause, whereArgs);
		return gatewayList;
	}

	public int getVersionId(String uid) {
		String where = String.format("%s= ? ", "uid");
		String[] bindArgs;
		// -1 is returned when uid is empty, after an error is logged; otherwise the value comes
		// from queryIntValue.
		int versionID = -1;
		if (!StringUtil.isEmpty(uid)) {
			bindArgs = new String[]{uid};
			versionID = queryIntValue("versionID", where, bindArgs);
		} else {
			Logger2.getCommDebugLogger().logError("selVersionId()-uid is null.");
		}
		return versionID;
	}

	public String getModel(String uid){
		String where = String.format("%s= ? ", "uid");
		String[] bindArgs;
		// Stays null for an empty uid. getHomeName and getSoftwareVersion follow the same pattern
		// for their own columns.
		String model = null;
		if (!StringUtil.isEmpty(uid)) {
			bindArgs = new String[]{uid};
			model = queryString("model", where, bindArgs);
		} else {
			Logger2.getCommDebugLogger().logError("uid is null.");
		}
		return model;
	}

	public String getHomeName(String uid){
		String where = String.format("%s= ? ", "uid");
		String[] bindArgs;
		String homeName = null;
		if (!StringUtil.isEmpty(uid)) {
			bindArgs = new String[]{uid};
			homeName = queryString("homeName", where, bindArgs);
		} else {
			Logger2.getCommDebugLogger().logError("uid is null.");
		}
		return homeName;
	}

	public String getSoftwareVersion(String uid){
		String where = String.format("%s= ? ", "uid");
		String[] bindArgs;
		String softwareVersion = null;
		if (!StringUtil.isEmpty(uid)) {
			bindArgs = new String[]{uid};
			softwareVersion = queryString("softwareVersion", where, bindArgs);
		} else {
			Logger2.getCommDebugLogger().logError("uid is null.");
		}
		return softwareVersion;
	}

	/**
	 * column holds the value to match, not a column name; isUid chooses between the uid and
	 * userName columns. Ordering by createTime desc makes queryFirst take the most recently
	 * created matching row. An empty value returns null without a query.
	 */
	private Gateway findGateway(String column, boolean isUid) {
		Gateway gateway = null;
		if (!StringUtil.isEmpty(column)) {
			String selection = String.format("%s= ? ", isUid ? "uid" : "userName");
			String whereClause = selection + " order by " + "createTime" + " desc ";
			String[] bindArgs;
			bindArgs = new String[]{column};
			gateway = (Gateway) queryFirst(whereClause, bindArgs);
		}
		return gateway;
	}

	public void saveGateway(Gateway gateway) {
		persistGateway(gateway);
	}

	public void deleteGateway(Context context, String uid) {
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		// An empty uid returns before either step. Otherwise the update time for this uid is reset
		// first, and then its rows are deleted.
		UpdateTimeStore.resetUpdateTime(context, uid);
		String where = String.format("%s = ? ", new Object[]{"uid"});
		String[] args = new String[]{uid};
		// The delete runs as raw SQL built by deleteSql and removes every gateway row with this
		// uid.
		execSqlWithArgs(deleteSql(where), args);
	}

	public void persistGateway(Gateway gateway) {
		// The userName column is overwritten with the last logged-in user on every save, so
		// findGateway with isUid false finds gateways under that user.
		gateway.setUserName(UserAccountStore.getLastLoginUserName(context));
		// A blank incoming software version is replaced by the one already stored for the uid. A
		// save that lacks it therefore does not blank the stored value.
		if (TextUtils.isEmpty(gateway.getSoftwareVersion())) {
			gateway.setSoftwareVersion(getSoftwareVersion(gateway.getUid()));
		}
		super.replace2(gateway);
	}

	public ContentValues buildValues(Gateway gateway) {
		ContentValues values = toCommonValues(gateway);
		values.put("gatewayId", gateway.getGatewayId());
		values.put("versionID", gateway.getVersionID());
		values.put("hardwareVersion", gateway.getHardwareVersion());
		values.put("softwareVersion", gateway.getSoftwareVersion());
		values.put("systemVersion", gateway.getSystemVersion());
		values.put("staticServerPort", gateway.getStaticServerPort());
		values.put("staticServerIP", gateway.getStaticServerIP());
		values.put("domainServerPort", gateway.getDomainServerPort());
		values.put("domainName", gateway.getDomainName());
		values.put("localStaticIP", gateway.getLocalStaticIP());
		values.put("localGateway", gateway.getLocalGateway());
		values.put("localNetMask", gateway.getLocalNetMask());
		values.put("dhcpMode", gateway.getDhcpMode());
		values.put("model", gateway.getModel());
		values.put("homeName", gateway.getHomeName());
		values.put("password", gateway.getPassword());
		values.put("timeZone", gateway.getTimeZone());
		values.put("dst", gateway.getDst());
		values.put("channel", gateway.getChannel());
		values.put("panID", gateway.getPanID());
		values.put("externalPanID", gateway.getExternalPanID());
		// The security key is kept in the column named externalPasecurityKeyID, and buildGateway
		// reads it from that same name.
		values.put("externalPasecurityKeyID", gateway.getSecurityKey());
		values.put("coordinatorVersion", gateway.getCoordinatorVersion());
		values.put("masterSlaveFlag", gateway.getMasterSlaveFlag());
		values.put("country", gateway.getCountry());
		values.put("countryCode", gateway.getCountryCode());
		values.put("netState", gateway.getNetState());
		values.put("mac", gateway.getMac());
		return values;
	}

	/**
	 * Each column read here mirrors a put in buildValues, so adding a gateway field means changing
	 * both methods.
	 */
	public Gateway buildGateway(Cursor cursor) {
		Gateway gateway = new Gateway();
		fillCommonFields(cursor, gateway);
		String gatewayId = cursor.getString(cursor.getColumnIndex("gatewayId"));
		int versionID = cursor.getInt(cursor.getColumnIndex("versionID"));
		String hardwareVersion = cursor.getString(cursor.getColumnIndex("hardwareVersion"));
		String softwareVersion = cursor.getString(cursor.getColumnIndex("softwareVersion"));
		String coordinatorVersion = cursor.getString(cursor.getColumnIndex("coordinatorVersion"));
		String systemVersion = cursor.getString(cursor.getColumnIndex("systemVersion"));
		int staticServerPort = cursor.getInt(cursor.getColumnIndex("staticServerPort"));
		String staticServerIP = cursor.getString(cursor.getColumnIndex("staticServerIP"));
		int domainServerPort = cursor.getInt(cursor.getColumnIndex("domainServerPort"));
		String domainName = cursor.getString(cursor.getColumnIndex("domainName"));
		String localStaticIP = cursor.getString(cursor.getColumnIndex("localStaticIP"));
		String localGateway = cursor.getString(cursor.getColumnIndex("localGateway"));
		String localNetMask = cursor.getString(cursor.getColumnIndex("localNetMask"));
		int dhcpMode = cursor.getInt(cursor.getColumnIndex("dhcpMode"));
		String model = cursor.getString(cursor.getColumnIndex("model"));
		String homeName = cursor.getString(cursor.getColumnIndex("homeName"));
		String password = cursor.getString(cursor.getColumnIndex("password"));
		String timeZone = cursor.getString(cursor.getColumnIndex("timeZone"));
		int dst = cursor.getInt(cursor.getColumnIndex("dst"));
		int channel = cursor.getInt(cursor.getColumnIndex("channel"));
		int panId = cursor.getInt(cursor.getColumnIndex("panID"));
		int externalPanId = cursor.getInt(cursor.getColumnIndex("externalPanID"));
		String securityKey = cursor.getString(cursor.getColumnIndex("externalPasecurityKeyID"));
		int masterSlaveFlag = cursor.getInt(cursor.getColumnIndex("masterSlaveFlag"));
		String country = cursor.getString(cursor.getColumnIndex("country"));
		String countryCode = cursor.getString(cursor.getColumnIndex("countryCode"));
		int netState = cursor.getInt(cursor.getColumnIndex("netState"));
		// mac is read through BaseDao's getString helper, unlike the other columns, which use
		// getColumnIndex directly.
		String mac = getString(cursor,"mac");

		gateway.setGatewayId(gatewayId);
		gateway.setVersionID(versionID);
		gateway.setHardwareVersion(hardwareVersion);
		gateway.setSoftwareVersion(softwareVersion);
		gateway.setCoordinatorVersion(coordinatorVersion);
		gateway.setSystemVersion(systemVersion);
		gateway.setStaticServerPort(staticServerPort);
		gateway.setStaticServerIP(staticServerIP);
		gateway.setDomainServerPort(domainServerPort);
		gateway.setDomainName(domainName);
		gateway.setLocalStaticIP(localStaticIP);
		gateway.setLocalGateway(localGateway);
		gateway.setLocalNetMask(localNetMask);
		gateway.setDhcpMode(dhcpMode);
		gateway.setModel(model);
		gateway.setHomeName(homeName);
		gateway.setPassword(password);
		gateway.setTimeZone(timeZone);
		gateway.setDst(dst);
		gateway.setChannel(channel);
		gateway.setPanID(panId);
		gateway.setExternalPanID(externalPanId);
		gateway.setSecurityKey(securityKey);
		gateway.setMasterSlaveFlag(masterSlaveFlag);
		gateway.setCountry(country);
		gateway.setCountryCode(countryCode);
		gateway.setNetState(netState);
		gateway.setMac(mac);
		return gateway;
	}
}
