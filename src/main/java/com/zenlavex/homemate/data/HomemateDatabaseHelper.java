/*
 * Opens and maintains the app's encrypted SQLite database through WCDB, as one shared helper
 * reached through getInstance. On first creation it either moves an existing plain-text
 * vicenter.db into the encrypted file with sqlcipher_export, or builds every table, the descModel
 * index and the triggers and loads seed rows from the app_setting.sql and device_desc.sql assets.
 * onUpgrade then brings older files forward in cumulative steps keyed to DB_VERSION. Table
 * statements come from one builder method per table, most of them routed through createTableSql,
 * which adds five shared columns. Static helpers let DAO code begin, mark and end transactions
 * under one shared lock, and close databases and cursors while logging failures. The app-setting
 * script runners commit and end whatever transaction is open, so onCreate and onUpgrade open a new
 * one afterwards for the open helper to close.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.database.Cursor;

import com.zenlavex.common.res.StringResources;
import com.zenlavex.homemate.common.log.CipherUtils;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.data.database.FamilyTriggers;
import com.zenlavex.homemate.prefs.UpdateTimeStore;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimestampTracker;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 加密数据库帮助类（WCDB / SQLCipher）
 */
public class HomemateDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name of the encrypted file this helper opens; resetDatabase deletes the file under this same
     * name.
     */
    public static final String DATABASE_NAME = "homemate.db";

    /**
     * Name of the plain-text database file; when it exists at creation time, onCreate moves its
     * contents into the encrypted file instead of building tables, and the plain file is then
     * deleted.
     */
    public static final String VICENTER_DB_NAME = "vicenter.db";

    /**
     * Asset read by executeAppSettingScript on fresh creation, in the upgrade step for files below
     * version 65 and by resetWithData; it holds SQL statements separated by semicolons.
     */
    private static final String APP_SETTING_SQL_FILE = "app_setting.sql";

    /**
     * Asset read only by resetWithTestData, whose statements replace the rows of the ten app
     * configuration tables.
     */
    private static final String APP_SETTING_TEST_SQL_FILE = "app_setting_test.sql";

    /**
     * Asset of device seed statements, loaded on fresh creation and again when the upgrade step
     * for files below version 61 rebuilds the device base tables.
     */
    private static final String DEVICE_DESC_SQL_FILE = "device_desc.sql";

    /**
     * Cipher page size and SQLCipher compatibility version passed in the cipher spec; they must
     * match the settings the encrypted file was first written with, or the existing file cannot be
     * read with the same key.
     */
    private static final int PAGE_SIZE = 1024;
    private static final int SQLCIPHER_VERSION = 3;

    /**
     * 数据库版本号，更改数据库表或表结构之后需更改
     */
    private static final int DB_VERSION = 65;

    /**
     * Shared monitor for the static transaction helpers, so one thread's inTransaction check and
     * the begin, mark or end call that follows it are not interleaved with another thread's calls
     * made through these helpers.
     */
    public static final Object TRANSACTION_LOCK = new Object();

    /**
     * Single shared helper; volatile so the unsynchronized null check in getInstance sees an
     * instance fully built by createInstance on another thread.
     */
    private static volatile HomemateDatabaseHelper instance = null;
    /**
     * Used to locate the plain database file, open the seed assets and clear the stored refresh
     * times and load cache; it is the context passed on the first getInstance call only.
     */
    private Context context;

    /**
     * 私有构造函数，通过getInstance获取实例
     */
    private HomemateDatabaseHelper(Context context) {
        // Unless AppConfig.isTestMode is set, the passphrase is the vicenter_db_key string
        // resource run through CipherUtils.encryptString and turned into bytes with the platform
        // charset; in test mode the key is null. The cipher spec carries PAGE_SIZE and
        // SQLCIPHER_VERSION, and DB_VERSION is what the helper compares with the file's stored
        // version to choose onCreate, onUpgrade or onDowngrade.
        super(context, HomemateDatabaseHelper.DATABASE_NAME, !AppConfig.isTestMode ? CipherUtils.encryptString(true, context.getString(StringResources.vicenter_db_key)).getBytes() : null, new SQLiteCipherSpec().setPageSize(PAGE_SIZE).setSQLCipherVersion(SQLCIPHER_VERSION), null, DB_VERSION, null);
        this.context = context;
    }

    /**
     * 获取数据库实例
     */
    public static HomemateDatabaseHelper getInstance(Context context) {
        // Lock-free fast path once the instance exists; only the first creation goes through the
        // synchronized createInstance, so contexts passed on later calls are ignored.
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private static synchronized void createInstance(Context context) {
        // Second null check inside the lock, so two threads that both saw null in getInstance
        // build only one helper.
        if (instance == null)
            instance = new HomemateDatabaseHelper(context);
    }

    /**
     * Closes the database first and the cursor second; each close has its own try, so a failing
     * database close is logged and the cursor is still closed. Either argument may be null.
     */
    public static void closeDatabaseAndCursor(SQLiteDatabase db, Cursor cursor) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        }
        closeCursor(cursor);
    }

    /**
     * Null-tolerant close that logs instead of throwing, so it can be called from finally blocks
     * without hiding an earlier exception.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * Ends the current transaction without marking it successful, so its changes are rolled back
     * unless markTransactionSuccessful was called on it earlier.
     */
    public static void endTransaction3(SQLiteDatabase db) {
        endTransaction2(db, false);
    }

    /**
     * 指示提交事务
     *
     * @param db
     */
    public static void markTransactionSuccessful(SQLiteDatabase db) {
        // Marks success only while a transaction is open, so a call after the transaction ended
        // does nothing; a null db throws inside the try and the exception is only logged.
        try {
            synchronized (TRANSACTION_LOCK) {
                if (db.inTransaction()) {
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * With instantlyCommited true the transaction is marked successful and committed in one call;
     * with false it commits only if it was marked earlier and otherwise rolls back. With no open
     * transaction nothing happens, and a null db only logs a warning.
     */
    public static void endTransaction2(SQLiteDatabase db, boolean instantlyCommited) {
        if (db != null) {
            try {
                synchronized (TRANSACTION_LOCK) {
                    if (db.inTransaction()) {
                        if (instantlyCommited) {
                            db.setTransactionSuccessful();
                        }
                        db.endTransaction();
                    }
                }
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        } else {
            Logger2.getCommDebugLogger().logWarn("endTransaction()-db is null.");
        }
    }


    /**
     * The lock is held only for the beginTransaction call itself and released as soon as it
     * returns, so it orders the begin against the other helpers but does not cover the work done
     * inside the transaction.
     */
    public static void beginTransaction2(SQLiteDatabase db) {
        if (db != null) {
            try {
                synchronized (TRANSACTION_LOCK) {
                    db.beginTransaction();
                }
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        } else {
            Logger2.getCommDebugLogger().logWarn("beginTransaction()-db is null.");
        }
    }

    /**
     * Runs when the encrypted file has no schema version yet, inside a transaction the open helper
     * began and ends after this method returns. If the plain vicenter.db exists its data is moved
     * over instead; otherwise every table, the descModel index, the seed rows and the triggers are
     * created in that order.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.getCommLogger().logDebug("DB onCreate()-start");
        // getDatabasePath only builds the path inside the app's database directory; whether the
        // file exists decides between migration and a fresh build.
        File vicenterDbFile = context.getDatabasePath(VICENTER_DB_NAME);
        if (vicenterDbFile != null && vicenterDbFile.exists()) {
            migratePlainDatabase(vicenterDbFile,db);
        } else {
            Logger2.getCommLogger().logDebug("DB onCreate()-db has been encrypted,ready create table.");
            // Every builder emits CREATE TABLE IF NOT EXISTS, so a table that is already present
            // is left as it is; the only ordering need in this list is that deviceDesc exists
            // before the index created on it below.
            db.execSQL(accountTableSql());
            db.execSQL(authoritySql());
            db.execSQL(deviceStatusSql());
            db.execSQL(deviceJoinInSql());
            db.execSQL(deviceSql());
            db.execSQL(floorSql());
            db.execSQL(roomSql());
            db.execSQL(sceneSql());
            db.execSQL(sceneBindSql());
            db.execSQL(remoteBindSql());
            db.execSQL(standardIrDeviceSql());
            db.execSQL(standardIrSql());
            db.execSQL(deviceIrSql());
            db.execSQL(timingSql());
            db.execSQL(cameraInfoSql());
            db.execSQL(alarmMessageSql());
            db.execSQL(gatewaySql());
            db.execSQL(userGatewayBindSql());
            db.execSQL(messageSql());
            db.execSQL(messageCommonSql());
            db.execSQL(messagePushSql());
            db.execSQL(linkageSql());
            db.execSQL(linkageConditionSql());
            db.execSQL(linkageOutputSql());
            db.execSQL(clotheShorseStatusSql());
            db.execSQL(clotheShorseCountdownSql());
            db.execSQL(authorizedUnlockSql());
            db.execSQL(doorUserSql());
            db.execSQL(frequentlyModeSql());
            db.execSQL(countdownSql());
            db.execSQL(securitySql());
            db.execSQL(kkIrSql());
            db.execSQL(kkDeviceSql());
            db.execSQL(thirdAccountSql());
            db.execSQL(statusRecordSql());
            db.execSQL(deviceSettingSql());
            db.execSQL(securityWarningSql());
            db.execSQL(warningMemberSql());
            db.execSQL(secLeftCallCountSql());
            db.execSQL(energyUploadSql());
            db.execSQL(energyUploadDaySql());
            db.execSQL(energyUploadWeekSql());
            db.execSQL(energyUploadMonthSql());
            db.execSQL(timingGroupSql());
            db.execSQL(channelCollectionSql());
            db.execSQL(sensorDataDaySql());
            db.execSQL(sensorDataMonthSql());
            db.execSQL(sensorDataWeekSql());
            db.execSQL(sensorEventSql());
            db.execSQL(sensorDataLastSql());
            db.execSQL(messageLastSql());
            db.execSQL(messageSecuritySql());
            db.execSQL(roomCommonSceneSql());
            db.execSQL(familySql());
            db.execSQL(familyMemberSql());
            db.execSQL(familyInviteSql());
            db.execSQL(sensorAverageDataSql());
            db.execSQL(deviceBrandSql());
            db.execSQL(distributionBoxDataSql());
            db.execSQL(widgetSql());
            db.execSQL(authorityNewSql());
            db.execSQL(appSettingSql());
            db.execSQL(appSettingLanguageSql());
            db.execSQL(appNaviTabSql());
            db.execSQL(appNaviTabLanguageSql());
            db.execSQL(appProductTypeSql());
            db.execSQL(appProductTypeLanguageSql());
            db.execSQL(appMyCenterSql());
            db.execSQL(appMyCenterLanguageSql());
            db.execSQL(appServiceSql());
            db.execSQL(appServiceLanguageSql());
            db.execSQL(doorUserBindSql());
            db.execSQL(localSecuritySortSql());
            db.execSQL(messageTypeSql());
            db.execSQL(homeMateAuthoritySql());
            db.execSQL(channelSql());
            db.execSQL(customChannelSql());
            db.execSQL(themeSql());
            db.execSQL(devicePropertyStatusSql());
            db.execSQL(deviceDescSql());
            //创建descModel索引
            db.execSQL("create index if not exists descModel ON deviceDesc (model)");
            db.execSQL(deviceLanguageSql());
            db.execSQL(qrCodeSql());
            db.execSQL(musicSql());
            db.execSQL(dataModifyRecordSql());
            db.execSQL(statisticRecordSql());
            db.execSQL(deviceGroupSql());
            db.execSQL(groupMemberSql());

            Logger2.getCommLogger().logInfo("DB onCreate()-finish create table.");
            //插入APP基础数据
            executeAppSettingScript(db);
            //插入设备基础数据
            executeDeviceDescScript(db);

            // The triggers are created after both seed scripts, so the seed inserts run without
            // any trigger firing; FamilyTriggers adds its set before this class's own triggers.
            FamilyTriggers.createTriggers(db);
            createTriggers(db);
            // executeAppSettingScript committed and ended the helper's transaction, so one is
            // opened again here; the open helper ends a transaction after onCreate returns and
            // needs one to be open.
            if (!db.inTransaction()) {
                //若未开启事务，则开启
                db.beginTransaction();
            }
        }
    }

    /**
     * Copies the plain database into the new encrypted one, then upgrades or downgrades the result
     * to DB_VERSION. SQLite refuses ATTACH inside a transaction, so the helper's transaction is
     * ended first and a new one is begun at the end for the helper to close.
     */
    private void migratePlainDatabase(File vicenterDbFile,SQLiteDatabase db) {
        long startTime = System.currentTimeMillis();
        Logger2.getDbLogger().logInfo("Migrating plain-text database to encrypted one.");
        db.endTransaction();
        // KEY '' attaches the old file without a key, and sqlEscapeString wraps the path in quotes
        // so characters inside it cannot break the statement.
        String attachSql=String.format("ATTACH DATABASE %s AS old KEY '';",DatabaseUtils.sqlEscapeString(vicenterDbFile.getPath()));
        db.execSQL(attachSql);
        Logger2.getCommLogger().logDebug("Attach old database to the newly created, encrypted database.sql:" + attachSql);
        db.beginTransaction();
        // sqlcipher_export copies the schema and rows of the attached old database into main,
        // where they are written encrypted; it runs as a query because it returns a row, inside
        // its own committed transaction.
        DatabaseUtils.stringForQuery(db,"SELECT sqlcipher_export('main', 'old');",null);
        db.setTransactionSuccessful();
        db.endTransaction();
        Logger2.getCommLogger().logDebug("Export old database.");

        // The old schema version is read while old is still attached, before DETACH. For example a
        // plain file at version 40 gives oldVersion 40, so onUpgrade then runs its steps from the
        // one for below 41 up to the one for below 65.
        int oldVersion = (int) DatabaseUtils.longForQuery(db,"PRAGMA old.user_version;", null);

        db.execSQL("DETACH DATABASE old;");

        long costTime = System.currentTimeMillis() - startTime;
        Logger2.getDbLogger().logInfo("oldVersion:" + oldVersion + ", attach plain database to encrypt cost " + costTime);
        // Deleted before onUpgrade runs, so when a file below version 35 makes onUpgrade drop
        // everything and call onCreate again, onCreate finds no plain file and builds fresh tables
        // instead of migrating a second time.
        vicenterDbFile.delete();

        // Opened so the upgrade steps run inside a transaction and the helper has one to end after
        // onCreate returns.
        db.beginTransaction();
        // Outside migration the helper itself makes this choice; here the version comes from the
        // plain file, so it is made by hand. Equal versions run neither method.
        if(oldVersion>DB_VERSION){
            onDowngrade(db,oldVersion,DB_VERSION);
        }else if(oldVersion<DB_VERSION){
            onUpgrade(db,oldVersion,DB_VERSION);
        }

    }

    /**
     * 删除APP表数据
     *
     * @param db
     */
    private void dropAppTables(final SQLiteDatabase db) {
        // Drops the ten app configuration tables, each main table together with its Language
        // table; createAppTables builds the same ten again, and the pair is used to wipe and
        // reseed them.
        dropTable(db, "appNaviTab");
        dropTable(db, "appNaviTabLanguage");

        dropTable(db, "appProductType");
        dropTable(db, "appProductTypeLanguage");

        dropTable(db, "appSetting");
        dropTable(db, "appSettingLanguage");

        dropTable(db, "appMyCenter");
        dropTable(db, "appMyCenterLanguage");

        dropTable(db, "appService");
        dropTable(db, "appServiceLanguage");
    }

    /**
     * 删除设备基础库表数据
     *
     * @param db
     */
    private void dropDeviceTables(final SQLiteDatabase db) {
        // Drops the three device base tables that createDeviceDescTables rebuilds and
        // executeDeviceDescScript refills; dropping deviceDesc also drops its descModel index,
        // which the step for files below version 63 creates again.
        dropTable(db, "deviceDesc");
        dropTable(db, "deviceLanguage");
        dropTable(db, "qrCode");
    }

    /**
     * 创建APP表数据
     *
     * @param db
     */
    private void createAppTables(final SQLiteDatabase db) {
        // Uses the same builders as onCreate, so after dropAppTables the ten tables come back with
        // the current column set rather than the one the old file had.
        db.execSQL(appSettingSql());
        db.execSQL(appSettingLanguageSql());

        db.execSQL(appNaviTabSql());
        db.execSQL(appNaviTabLanguageSql());

        db.execSQL(appProductTypeSql());
        db.execSQL(appProductTypeLanguageSql());

        db.execSQL(appMyCenterSql());
        db.execSQL(appMyCenterLanguageSql());

        db.execSQL(appServiceSql());
        db.execSQL(appServiceLanguageSql());
    }

    /**
     * 创建设备基础库表数据
     *
     * @param db
     */
    private void createDeviceDescTables(final SQLiteDatabase db) {
        // Recreates the tables dropped by dropDeviceTables with the current columns; they stay
        // empty until executeDeviceDescScript runs.
        db.execSQL(deviceDescSql());
        db.execSQL(deviceLanguageSql());
        db.execSQL(qrCodeSql());
    }

    /**
     * Brings a file from oldVersion up to DB_VERSION in cumulative steps: every block whose bound
     * is above oldVersion runs, in ascending order. For example oldVersion 60 runs the blocks for
     * below 61, 63, 64 and 65, while oldVersion 64 runs only the last one. Most column additions
     * go through hasColumn, addColumn or addIntegerColumn, which skip columns already present.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.getCommLogger().logDebug("DB from " + oldVersion + " update to " + newVersion);
        // Versions before 35 are not migrated. All tables are dropped and built again as on a
        // fresh install, and the method returns without running any later block.
        if (oldVersion < 35) {
            dropAllTables(db);
            UpdateTimeStore.clearUpdateTimes(context);// 清除本地保存的数据库刷新时间
            LoadTableCache.clearCache(context);
            // onCreate leaves a transaction open for the helper, and returning right after it
            // skips every later step, since the fresh tables already have the current columns.
            onCreate(db);
            return;
        }

        if (oldVersion < 36) {
            // Empties gatewayServer without dropping the table; a null where clause deletes every
            // row.
            db.delete("gatewayServer", null, null);
        }

        if (oldVersion < 38) {
            // Guarded because the column may already be there; without the check a duplicate ADD
            // COLUMN would throw and abort the upgrade.
            if (!hasColumn(db, "distributionBoxData", "AlarmMask_16bit")) {
                db.execSQL("ALTER TABLE distributionBoxData ADD column AlarmMask_16bit integer");
            }
        }

        // The ALTER statements in this block are not guarded by hasColumn, so the block relies on
        // those columns being absent in files from versions 35 to 39.
        if (oldVersion < 40) {
            //ADD column
            db.execSQL("ALTER TABLE device ADD column blueExtAddr text");
            //添加门锁用户绑定表
            db.execSQL(doorUserBindSql());

            db.execSQL("ALTER TABLE messageCommon ADD column infoType integer");
            db.execSQL("ALTER TABLE messageCommon ADD column type integer");
            db.execSQL("ALTER TABLE messageCommon ADD column classifiedSequence integer");
            db.execSQL("ALTER TABLE linkage ADD column conditionRelation text");
            //添加字段
            db.execSQL("ALTER TABLE securityWarning ADD column familyId text");
        }

        if (oldVersion < 41) {
            // Each sequence column is added only when missing, so a file that already has it is
            // not altered twice.
            if (!hasColumn(db, "deviceIr", "sequence"))
                db.execSQL("ALTER TABLE deviceIr ADD column sequence integer");
            if (!hasColumn(db, "kkIr", "sequence"))
                db.execSQL("ALTER TABLE kkIr ADD column sequence integer");
            db.execSQL("ALTER TABLE authorizedUnlock ADD column authorizer text");
            // The appService tables are created with IF NOT EXISTS here; the step for files below
            // version 65 drops and rebuilds them anyway.
            db.execSQL(appServiceSql());
            db.execSQL(appServiceLanguageSql());
            db.execSQL("ALTER TABLE messageCommon ADD column rule text");
            db.execSQL(localSecuritySortSql());
            if (!hasColumn(db, "device", "isPreset")) {
                db.execSQL("ALTER TABLE device ADD column isPreset integer");
            }
        }
        if (oldVersion < 42) {
            // messageType is created with IF NOT EXISTS, so a file that already has the table
            // keeps it and its rows.
            db.execSQL(messageTypeSql());
            if (!hasColumn(db, "warningMember", "deviceId"))
                db.execSQL("ALTER TABLE warningMember ADD column deviceId text");
            if (!hasColumn(db, "warningMember", "authorizedId"))
                db.execSQL("ALTER TABLE warningMember ADD column authorizedId integer");
        }
        if (oldVersion < 43) {
            db.execSQL(homeMateAuthoritySql());
            // addColumn repeats the hasColumn check itself and logs an error instead of altering
            // when an argument is empty.
            addColumn(db, "statusRecord", "type", "integer");
            addColumn(db, "statusRecord", "classifiedSequence", "integer");
        }
        if (oldVersion < 44) {
            addColumn(db, "gateway", "netState", "integer");
        }
        if (oldVersion < 46) {
            addColumn(db, "messagePush", "day", "integer");
            // Columns added here to appSetting and appSettingLanguage are discarded again by the
            // step for files below version 65, which drops those tables and recreates them with
            // these columns already in place.
            addColumn(db, "appSetting", "keyParam", "text");
            addColumn(db, "gateway", "country", "text");
            addColumn(db, "gateway", "countryCode", "text");
            // The three channel and theme tables come from the same builders as onCreate, so an
            // upgraded file and a fresh one end with the same columns.
            db.execSQL(channelSql());
            db.execSQL(customChannelSql());
            db.execSQL(themeSql());
            addColumn(db, "timing", "themeId", "integer");
            addColumn(db, "countdown", "themeId", "integer");
            addColumn(db, "sceneBind", "themeId", "integer");
            addColumn(db, "linkageOutput", "themeId", "integer");
            addColumn(db, "remoteBind", "themeId", "integer");

            addColumn(db, "appSettingLanguage", "privacyUrl", "text");
        }

        if (oldVersion < 47) {
            addColumn(db, "thirdAccount", "phone", "text");
        }

        if (oldVersion < 48) {
            // Column names here must match the builder methods letter for letter so fresh and
            // upgraded files agree; latotide is spelled the same way in familySql.
            addColumn(db, "family", "geofence", "text");
            addColumn(db, "family", "position", "text");
            addColumn(db, "family", "longitude", "text");
            addColumn(db, "family", "latotide", "text");
        }
        if (oldVersion < 49) {
            addColumn(db, "family", "familyType", "integer");
            addColumn(db, "scene", "imgUrl", "text");
        }
        if (oldVersion < 50) {
            // devicePropertyStatus is new at this step and created whole rather than altered.
            db.execSQL(devicePropertyStatusSql());
        }
        if (oldVersion < 51) {
            addColumn(db,"family","longitudeN","text");
            addColumn(db,"family","latotideN","text");

        }
        if (oldVersion < 55) {
            // Adds the type and mode columns that linkageSql already declares for fresh files.
            addColumn(db,"linkage","type","integer");
            addColumn(db,"linkage","mode","integer");
        }
        if (oldVersion < 57) {
            addColumn(db,"doorUserBind","rf1","text");
            addColumn(db,"doorUserBind","rf2","text");
            // addIntegerColumn declares DEFAULT 0, so rows already in doorUserBind read 0 rather
            // than null. A file that came from below version 40 had doorUserBind created by
            // doorUserBindSql in that step with these columns, so hasColumn makes all four
            // additions here skip.
            addIntegerColumn(db,"doorUserBind","uniqueId",0);
            addIntegerColumn(db,"doorUserBind","modifiedRecord",0);

            //新增数据修改记录表
            db.execSQL(dataModifyRecordSql());
        }

        if (oldVersion < 60) {
            // These six additions match columns declared by linkageConditionSql, gatewaySql,
            // sensorDataLastSql and authorizedUnlockSql for fresh files.
            addColumn(db,"linkageCondition","priorityLevel","integer");
            addColumn(db,"linkageCondition","conditionRelation","text");

            addColumn(db,"gateway","mac","text");
            addColumn(db,"sensorDataLast","pm25","integer");

            addColumn(db,"authorizedUnlock","pwdUseType","text");
            addColumn(db,"authorizedUnlock","day","integer");
        }

        if (oldVersion < 61) {
            // The device base tables are rebuilt rather than altered: dropped, created with the
            // current columns and refilled from device_desc.sql, whose runner opens its own level
            // of transaction inside the helper's.
            dropDeviceTables(db);
            createDeviceDescTables(db);
            executeDeviceDescScript(db);

            db.execSQL(musicSql());
        }
        if (oldVersion < 63) {
            // An exception from any statement in this try is printed and skips the rest of this
            // block only; the upgrade then carries on with the later steps.
            try {
                addColumn(db,"frequentlyMode","pic","integer");
                db.execSQL(statisticRecordSql());
                //创建descModel索引
                db.execSQL("create index if not exists descModel ON deviceDesc (model)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 64) {
            // groupId is added to device and deviceStatus without a check; the delete_deviceGroup
            // trigger created below deletes rows from both tables by this column.
            db.execSQL("ALTER TABLE device ADD column groupId text");
            db.execSQL("ALTER TABLE deviceStatus ADD column groupId text");
            addColumn(db,"remoteBind","deviceIdType","integer");
            addColumn(db,"sceneBind","sceneBindTag","integer");
            addColumn(db,"sceneBind","sceneBindTagId","text");

            db.execSQL(deviceGroupSql());
            db.execSQL(groupMemberSql());
            // Only the group trigger is created at this step; onUpgrade does not drop or rebuild
            // the triggers a file already has.
            createDeviceGroupTrigger(db);

            addColumn(db,"statisticRecord","deviceType","integer");
            addColumn(db,"statisticRecord","deviceName","text");

            addColumn(db,"linkageOutput","outPutTag","integer");
            addColumn(db,"linkageOutput","outPutTagId","text");

        }
        if (oldVersion < 65) {
            // Files below version 65 always have their app tables wiped and reseeded, so any app
            // configuration rows in the old file are replaced by the rows from app_setting.sql.
            dropAppTables(db);
            createAppTables(db);
            //插入应用附加数据
            executeAppSettingScript(db);
            // executeAppSettingScript ended the helper's transaction with its own commit, so one
            // is reopened for the helper to close after onUpgrade returns.
            if (!db.inTransaction()) {
                //若未开启事务，则开启
                db.beginTransaction();
            }
        }
    }

    /**
     * 重置APP表数据，并导入app_setting_test.sql中的测试数据
     *
     * @param db
     */
    public void resetWithTestData(SQLiteDatabase db) {
        // The script runner commits and ends whatever transaction is open on db, including one the
        // caller began, and leaves none open afterwards; a caller that ends its own transaction
        // later finds none.
        dropAppTables(db);
        createAppTables(db);
        executeAppSettingTestScript(db);
    }

    /**
     * 重置APP表数据，并导入app_setting.sql中的数据
     *
     * @param db
     */
    public void resetWithData(SQLiteDatabase db) {
        // Same sequence as the step for files below version 65 in onUpgrade, without reopening a
        // transaction afterwards.
        dropAppTables(db);
        createAppTables(db);
        executeAppSettingScript(db);
    }

    public void resetDatabase() {
        // Deletes the encrypted file and clears the shared handle in BaseDao2.database, then the
        // stored refresh times and the load-table cache; any failure is logged and the remaining
        // steps in the try are skipped.
        try {
            context.deleteDatabase(DATABASE_NAME);
            BaseDao2.database = null;

            UpdateTimeStore.clearUpdateTimes(context);// 清除本地保存的数据库刷新时间
            LoadTableCache.clearCache(context);
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    private void addColumn(SQLiteDatabase db, String tableName, String name, String type) {
        // Rejects a null db or an empty table, column or type with an error log instead of running
        // a broken ALTER statement. The names are joined into the SQL text as they are, so they
        // must be plain identifiers.
        if (db == null || StringUtil.isEmpty(tableName) || StringUtil.isEmpty(name) || StringUtil.isEmpty(type)) {
            Logger2.getDbLogger().logError("the param is error:tableName:" + tableName + ",columnName:" + name + ",columnType:" + type);
            return;
        }
        // Adding only when hasColumn reports the column missing lets an upgrade step run on files
        // that already have it without a duplicate-column error.
        if (!hasColumn(db, tableName, name)) {
            db.execSQL("ALTER TABLE " + tableName + " ADD column " + name + " " + type);
        }
    }

    private void addIntegerColumn(SQLiteDatabase db, String tableName, String name, int defaultValue) {
        if (db == null || StringUtil.isEmpty(tableName) || StringUtil.isEmpty(name)) {
            Logger2.getDbLogger().logError("the param is error:tableName:" + tableName + ",columnName:" + name);
            return;
        }
        if (!hasColumn(db, tableName, name)) {
            // SQLite fills existing rows with the DEFAULT value when a column is added, so for
            // example addIntegerColumn(db, "doorUserBind", "uniqueId", 0) leaves every old row
            // with uniqueId 0.
            db.execSQL("ALTER TABLE " + tableName + " ADD column " + name + " integer DEFAULT " + defaultValue);
        }
    }

    /**
     * 执行app_setting.sql文件初始数据
     *
     * @param db
     */
    private void executeAppSettingScript(SQLiteDatabase db) {
        // Reads the whole asset into memory in 1024-byte chunks and decodes it with the platform
        // default charset before splitting it into statements.
        try (InputStream in = context.getAssets().open(APP_SETTING_SQL_FILE)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            String data = output.toString();
            // A file without any semicolon runs nothing. Otherwise it is cut at every semicolon
            // and each piece, including the one after the last semicolon, goes to execSQL.
            if (data.contains(";")) {
                //获得用;分开的每行SQL语句数组
                String[] sql = data.split(";");
                Logger2.getDbLogger().logDebug("begin transaction>>>>>>>>>>>>>>>>>>>>");
                // Joins an already open transaction, such as the helper's during onCreate or
                // onUpgrade, instead of nesting one; the commit and end below then close that
                // outer transaction, which is why onCreate and onUpgrade begin a new one
                // afterwards.
                if (!db.inTransaction()) {
                    //若未开启事务，则开启
                    db.beginTransaction();
                }
                for (String s : sql) {
                    try {
                        // A statement that throws SQLException is logged and skipped, so one bad
                        // statement does not stop the others from running.
                        db.execSQL(s);
                    } catch (SQLException e) {
                        Logger2.getCommDebugLogger().logException(e);
                        Logger2.getCommDebugLogger().logWarn("execSQL transaction exception");
                    }
                }
                // Marked successful even when some statements failed, so those that ran are kept.
                db.setTransactionSuccessful();//指示提交事务
                db.endTransaction();//关闭事务
                Logger2.getDbLogger().logInfo("end transaction>>>>>>>>>>>>>>>>>>>>");
            }
        } catch (IOException e) {
            Logger2.getCommDebugLogger().logException(e);
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 执行app_setting_test.sql文件初始数据
     *
     * @param db
     */
    private void executeAppSettingTestScript(SQLiteDatabase db) {
        // Same reading, splitting and transaction handling as executeAppSettingScript, applied to
        // the test asset; it also ends any transaction the caller had open.
        try (InputStream in = context.getAssets().open(APP_SETTING_TEST_SQL_FILE)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            String data = output.toString();
            if (data.contains(";")) {
                //获得用;分开的每行SQL语句数组
                String[] sql = data.split(";");
                Logger2.getDbLogger().logDebug("begin transaction>>>>>>>>>>>>>>>>>>>>");
                if (!db.inTransaction()) {
                    //若未开启事务，则开启
                    db.beginTransaction();
                }
                for (String s : sql) {
                    try {
                        db.execSQL(s);
                    } catch (SQLException e) {
                        Logger2.getCommDebugLogger().logException(e);
                        Logger2.getCommDebugLogger().logWarn("execSQL transaction exception");
                    }
                }
                db.setTransactionSuccessful();//指示提交事务
                db.endTransaction();//关闭事务
                Logger2.getDbLogger().logInfo("end transaction>>>>>>>>>>>>>>>>>>>>");
            }
        } catch (IOException e) {
            Logger2.getCommDebugLogger().logException(e);
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 执行device_desc.sql文件初始数据
     *
     * @param db
     */
    private void executeDeviceDescScript(SQLiteDatabase db) {
        // Marks a fixed tag before the asset is opened and logs the elapsed time after the try, so
        // the time is logged even when opening the asset failed.
        String tag = "Check copyLocalDatabase() cost time";
        TimestampTracker.mark(tag);
        try (InputStream in = context.getAssets().open(DEVICE_DESC_SQL_FILE)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            String data = output.toString();
            if (data.contains(";")) {
                //获得用;分开的每行SQL语句数组
                String[] sql = data.split(";");
                Logger2.getDbLogger().logDebug("begin transaction>>>>>>>>>>>>>>>>>>>>");
                // Unlike the app-setting runners this always begins a transaction, nested inside
                // any one already open, so its end closes only this nested level and leaves the
                // helper's transaction open.
                db.beginTransaction();
                for (String s : sql) {
                    try {
                        db.execSQL(s);
                    } catch (SQLException e) {
                        // Only SQLException is caught per statement and only IOException around
                        // the read, so any other exception propagates to onCreate or onUpgrade.
                        Logger2.getCommDebugLogger().logException(e);
                    }
                }
                db.setTransactionSuccessful();//指示提交事务
                db.endTransaction();//关闭事务
                Logger2.getDbLogger().logInfo("end transaction>>>>>>>>>>>>>>>>>>>>");
            }
        } catch (IOException e) {
            Logger2.getCommDebugLogger().logException(e);
        }
        TimestampTracker.logElapsed(tag);
    }

    /**
     * 用户表
     *
     * @return
     */
    private String accountTableSql() {
        // Column list for account; createTableSql wraps it with the five shared columns uid,
        // userName, delFlag, createTime and updateTime, so none of those may be repeated in a list
        // passed to it.
        String account = new StringBuffer()
                .append("userId text PRIMARY KEY,")
                .append("password text,")
                .append("familyId text ,")
                .append("phone text,")
                .append("email text,")
                .append("userType integer, ")
                .append("registerType integer ,")
                .append("idc integer,")
                .append("country text,")
                .append("state text,")
                .append("city text")
                .toString();
        return createTableSql("account", account);
    }

    /**
     * 用户权限表
     *
     * @return
     */
    private String authoritySql() {
        // authorityId is the key; delete_account_v8 removes the rows whose userId matches a
        // deleted account.
        String authority = new StringBuffer()
                .append("authorityId text PRIMARY KEY,")
                .append("userId text,")
                .append("authorityLever integer,")
                .append("authorityType integer,")
                .append("roomNo text")
                .toString();
        return createTableSql("authority", authority);
    }

    /**
     * 设备状态表
     *
     * @return
     */
    private String deviceStatusSql() {
        // groupId lets delete_deviceGroup remove status rows of a deleted group, and update_status
        // deletes any row with the same uid and statusId before each insert, so inserting a known
        // statusId replaces the old row.
        String deviceStatus = new StringBuffer()
                .append("statusId text PRIMARY KEY,")
                .append("deviceId text,")
                .append("groupId text,")//设备分组编号
                .append("value1 integer, ")
                .append("value2 integer ,")
                .append("value3 integer, ")
                .append("value4 integer, ")
                .append("online integer,")
                .append("alarmType integer")
                .toString();
        return createTableSql("deviceStatus", deviceStatus);
    }

    /**
     * 设备入网表
     *
     * @return
     */
    private String deviceJoinInSql() {
        // deviceJoinIn rows carry the shared uid column, which delete_gateway uses to clear them
        // with their gateway.
        String deviceJoinIn = new StringBuilder()
                .append("joinInId text PRIMARY KEY,")
                .append("extAddr text,")
                .append("capabilities integer,")
                .append("activeType integer, ")
                .append("endpointNum integer ,")
                .append("actualNum integer")
                .toString();
        return createTableSql("deviceJoinIn", deviceJoinIn);
    }

    /**
     * 设备表
     *
     * @return
     */
    private String deviceSql() {
        // Several triggers hang on device: deleting a row removes its deviceIr rows with the same
        // deviceId and uid, its message rows and its linkageOutput rows, and deleting a room sets
        // roomId to an empty string here.
        String device = new StringBuilder()
                .append("deviceId text PRIMARY KEY,")
                .append("extAddr text,")
                .append("endpoint integer, ")
                .append("profileID integer ,")
                .append("deviceName text,")
                .append("appDeviceId integer ,")
                .append("deviceType integer ,")
                .append("zoneId integer ,")
                .append("roomId text ,")
                .append("irDeviceId text ,")
                .append("company text,")
                .append("model text,")
                .append("groupId text,")
                .append("subDeviceType integer,")
                .append("version text,")
                .append("sequence integer,")
                .append("blueExtAddr text,")
                .append("isPreset integer")
                .toString();
        return createTableSql("device", device);
    }

    /**
     * 楼层表
     *
     * @return
     */
    private String floorSql() {
        // Deleting a floor deletes its rooms through delete_room, which in turn fires reset_roomId
        // for each of those rooms and blanks the roomId of their devices.
        String floor = new StringBuilder()
                .append("floorId text PRIMARY KEY,")
                .append("userId TEXT ,")
                .append("is_default_floor integer ,")
                .append("sequence integer ,")
                .append("familyId text ,")
                .append("floorName text")
                .toString();
        return createTableSql("floor", floor);
    }

    /**
     * 房间表
     *
     * @return
     */
    private String roomSql() {
        // roomId is what reset_roomId matches in device when a room row is deleted.
        String room = new StringBuilder()
                .append("roomId text PRIMARY KEY,")
                .append("roomName text ,")
                .append("floorId text ,")
                .append("imgUrl text ,")
                .append("sequence integer ,")
                .append("roomType integer")
                .toString();
        return createTableSql("room", room);
    }

    /**
     * 情景表
     *
     * @return
     */
    private String sceneSql() {
        // sceneNo is the key that delete_scene_bind matches in sceneBind and, for rows whose
        // command is 'scene control', in remoteBind's bindedDeviceId.
        String scene = new StringBuilder()
                .append("familyId text ,")
                .append("userId text ,")
                .append("sceneNo text PRIMARY KEY ,")
                .append("sceneName text ,")
                .append("roomId text ,")
                .append("onOffFlag integer ,")
                .append("pic integer ,")
                .append("imgUrl text ,")
                .append("sceneId integer ,")
                .append("sceneSequence integer ,")
                .append("groupId integer")
                .toString();
        return createTableSql("scene", scene);
    }

    /**
     * 情景绑定表
     *
     * @return
     */
    private String sceneBindSql() {
        // sceneBind rows are removed both when their scene is deleted and, through the shared uid
        // column, when their gateway is deleted.
        String sceneBind = new StringBuilder()
                .append("sceneBindId text PRIMARY KEY ,")
                .append("sceneNo text ,")
                .append("deviceId text ,")
                .append("actionName text ,")
                .append("command text ,")
                .append("value1 integer, ")
                .append("value2 integer ,")
                .append("value3 integer, ")
                .append("value4 integer, ")
                .append("freq integer ,")
                .append("pluseNum integer ,")
                .append("pluseData text ,")
                .append("delayTime integer ,")
                .append("sceneBindTag integer ,")
                .append("sceneBindTagId text ,")
                .append("themeId text")
                .toString();
        return createTableSql("sceneBind", sceneBind);
    }

    /**
     * 遥控器关联表
     *
     * @return
     */
    private String remoteBindSql() {
        // bindedDeviceId holds the scene number for scene bindings, which delete_scene_bind clears
        // together with the scene.
        String remoteBind = new StringBuilder()
                .append("remoteBindId text PRIMARY KEY,")
                .append("familyId text,")
                .append("deviceId text,")
                .append("keyNo integer,")//遥控器的键码
                .append("keyAction integer,")//按键动作
                .append("deviceIdType integer,")//被绑定对象的类型
                .append("bindedDeviceId text,")
                .append("command text,")
                .append("value1 integer,")
                .append("value2 integer,")
                .append("value3 integer,")
                .append("value4 integer,")
                .append("freq integer,")
                .append("pluseNum integer,")
                .append("actionName text,")
                .append("pluseData text ,")
                .append("themeId text")
                .toString();
        return createTableSql("remoteBind", remoteBind);
    }

    /**
     * 红外设备表
     *
     * @return
     */
    private String standardIrDeviceSql() {
        String standardIrDevice = new StringBuilder()
                .append("irDeviceId text PRIMARY KEY,")
                .append("company text,")
                .append("model text")
                .toString();
        return createTableSql("standardIrDevice", standardIrDevice);
    }

    /**
     * 标准红外表
     *
     * @return
     */
    private String standardIrSql() {
        // ir is a blob column, so the raw code bytes are stored as they are rather than as text.
        String standardIr = new StringBuilder()
                .append("standardIrId text PRIMARY KEY,")
                .append("irDeviceId text ,")
                .append("command text,")
                .append("ir blob")
                .toString();
        return createTableSql("standardIr", standardIr);
    }

    /**
     * 自定义红外表
     *
     * @return
     */
    private String deviceIrSql() {
        // sequence is declared here for fresh files and added by the step for files below version
        // 41 when missing, so both end with the same columns.
        String deviceIr = new StringBuilder()
                .append("deviceIrId text PRIMARY KEY,")
                .append("deviceId text,")
                .append("command text, ")
                .append("keyName text ,")
                .append("deviceAddress text, ")
                .append("length integer ,")
                .append("ir blob ,")
                .append("sequence integer")
                .toString();
        return createTableSql("deviceIr", deviceIr);
    }

    /**
     * 定时任务表
     *
     * @return
     */
    private String timingSql() {
        // timing rows are cleared with their gateway through the shared uid column.
        String timing = new StringBuilder()
                .append("timingId text PRIMARY KEY,")
                .append("timingGroupId text,")
                .append("showIndex integer,")
                .append("name text,")
                .append("deviceId text,")
                .append("command text,")
                .append("value1 integer, ")
                .append("value2 integer, ")
                .append("value3 integer, ")
                .append("value4 integer, ")
                .append("hour integer ,")
                .append("minute integer ,")
                .append("second integer ,")
                .append("week integer ,")
                .append("isPause integer ,")
                .append("freq integer ,")
                .append("pluseNum integer ,")
                .append("pluseData text ,")
                .append("timingType integer,")
                .append("resourceId text ,")
                .append("typeId integer ,")
                .append("isHD integer ,")
                .append("themeId text")
                .toString();
        return createTableSql("timing", timing);
    }

    /**
     * 摄像头信息表
     *
     * @return
     */
    private String cameraInfoSql() {
        // cameraInfo rows carry the shared uid column and are removed by delete_gateway along with
        // their gateway.
        String cameraInfo = new StringBuilder()
                .append("cameraInfoId text PRIMARY KEY,")
                .append("deviceId text,")
                .append("url text, ")
                .append("port integer,")
                .append("type integer,")
                .append("cameraUid text, ")
                .append("user text, ")
                .append("password text")
                .toString();
        return createTableSql("cameraInfo", cameraInfo);
    }

    /**
     * No primary key is declared, so several rows may share a messageId; delete_gateway removes
     * rows by the shared uid column.
     */
    private String alarmMessageSql() {
        String alarmMessage = new StringBuilder()
                .append("messageId text,")
                .append("deviceId text,")
                .append("type integer, ")
                .append("time integer, ")
                .append("message text,")
                .append("readType integer, ")
                .append("disarmFlag integer")
                .toString();
        return createTableSql("alarmMessage", alarmMessage);
    }

    /**
     * 网关表
     *
     * @return
     */
    private String gatewaySql() {
        // externalPanID is declared long, which under SQLite's type affinity rules is NUMERIC;
        // deleting a gateway row fires delete_gateway, which clears rows sharing its uid from
        // fourteen tables.
        String sql = new StringBuilder()
                .append("gatewayId text PRIMARY KEY,")
                .append("versionID integer,")
                .append("hardwareVersion text,")
                .append("softwareVersion text,")
                .append("coordinatorVersion text,")
                .append("systemVersion text,")
                .append("staticServerPort integer, ")
                .append("staticServerIP text ,")
                .append("domainServerPort integer, ")
                .append("domainName text ,")
                .append("localStaticIP text ,")
                .append("localGateway text ,")
                .append("localNetMask text ,")
                .append("dhcpMode integer, ")
                .append("model text ,")
                .append("homeName text ,")
                .append("password text ,")
                .append("timeZone text ,")
                .append("dst integer, ")
                .append("channel integer, ")
                .append("panID integer, ")
                .append("externalPanID long, ")
                .append("externalPasecurityKeyID text ,")
                .append("country text ,")
                .append("countryCode text ,")
                .append("mac text ,")
                .append("netState integer ,")
                .append("masterSlaveFlag integer")
                .toString();
        return createTableSql("gateway", sql);
    }

    /**
     * 建立用户网关联系
     *
     * @return
     */
    private String userGatewayBindSql() {
        // Rows whose userType is 2 are removed by delete_account_v8 when their account is deleted;
        // all rows with the gateway's uid go with delete_gateway.
        String sql = new StringBuilder()
                .append("bindId text PRIMARY KEY ,")
                .append("userId text ,")
                .append("longitude text ,")
                .append("latotide text ,")
                .append("country text ,")
                .append("city text ,")
                .append("state text ,")
                .append("userType integer ,")
                .append("familyId text")
                .toString();
        return createTableSql("userGatewayBind", sql);
    }

    /**
     * 消息表
     *
     * @return
     */
    private String messageSql() {
        // No primary key is declared; delete_device_message removes a device's rows here when the
        // device row is deleted.
        String sql = new StringBuilder()
                .append("messageId text,")
                .append("userId text ,")
                .append("deviceId text ,")
                .append("text text ,")
                .append("readType integer ,")
                .append("time integer ,")
                .append("deviceType integer,")
                .append("value1 integer ,")
                .append("value2 integer ,")
                .append("value3 integer ,")
                .append("value4 integer")
                .toString();
        return createTableSql("message", sql);
    }

    /**
     * 通用消息表
     *
     * @return
     */
    private String messageCommonSql() {
        // The composite key (messageCommonId, userId) lets the same message id be stored once per
        // user; a second insert for the same pair violates the key.
        String sql = new StringBuilder()
                .append("messageCommonId text ,")
                .append("userId text ,")
                .append("familyId text ,")
                .append("deviceId text ,")
                .append("text text ,")
                .append("params text ,")
                .append("readType integer ,")
                .append("time integer ,")
                .append("deviceType integer,")
                .append("value1 integer ,")
                .append("value2 integer ,")
                .append("value3 integer ,")
                .append("value4 integer ,")
                .append("sequence integer ,")
                .append("isPush integer ,")
                .append("infoType integer ,")//消息内容展示类型
                .append("type integer ,")//消息类型
                .append("classifiedSequence integer ,")//分类集序号
                .append("rule text ,")
                .append("PRIMARY KEY (messageCommonId, userId)")
                .toString();
        return createTableSql("messageCommon", sql);
    }

    /**
     * 消息推送表
     *
     * @return
     */
    private String messagePushSql() {
        // The composite key (pushId, userId) keeps one push setting per id and user.
        String sql = new StringBuilder()
                .append("pushId text,")
                .append("userId text,")
                .append("type integer,")//消息类型
                .append("familyId text,")
                .append("taskId text,")
                .append("authorizedId integer,")
                .append("isPush integer,")
                .append("startTime text,")
                .append("endTime text,")
                .append("week integer,")
                .append("day integer, ")
                .append("PRIMARY KEY (pushId, userId)")
                .toString();
        return createTableSql("messagePush", sql);
    }

    /**
     * 智能晾衣架状态表（clotheShorseStatusSql）
     *
     * @return
     */
    private String clotheShorseStatusSql() {
        // No primary key is declared, so more than one row per deviceId can exist unless callers
        // prevent it.
        String clotheShorseStatus = new StringBuilder()
                .append("deviceId text,")//设备id
                .append("motorState text,")//电机状态
                .append("motorStateTime text,")//电机状态更新时间
                .append("motorPosition integer,")//电机位置
                .append("motorPositionTime text,")//电机位置更新时间
                .append("lightingState text,")//照明状态
                .append("lightingStateTime text,")//照明状态更新时间
                .append("sterilizingState text,")//杀菌状态
                .append("sterilizingStateTime text,")//杀菌状态更新时间
                .append("heatDryingState text,")//加热烘干状态
                .append("heatDryingStateTime text,")//加热烘干状态更新时间
                .append("windDryingState text,")//风干状态
                .append("windDryingStateTime text,")//风干状态更新时间
                .append("mainSwitchState text,")//总开关状态（主开关状态）
                .append("mainSwitchStateTime text,")//主开关状态更新时间
                .append("exceptionInfo text,")//异常状态
                .append("exceptionInfoTime text,")//异常状态更新时间
                .append("online integer")//在线状态
                .toString();
        return createTableSql("clotheShorseStatus", clotheShorseStatus);
    }

    /**
     * 智能晾衣架倒计时表
     *
     * @return
     */
    private String clotheShorseCountdownSql() {
        // No primary key is declared; the four countdown columns are integers, next to the device
        // id.
        String clotheShorseCountdown = new StringBuilder()
                .append("deviceId text,")//设备id
                .append("lightingTime integer,")//照明倒计时
                .append("sterilizingTime integer,")//杀菌倒计时
                .append("heatDryingTime integer,")//加热烘干倒计时
                .append("windDryingTime integer")//风干倒计时
                .toString();
        return createTableSql("clotheShorseCountdown", clotheShorseCountdown);
    }

    /**
     * 门锁授权表
     *
     * @return
     */
    private String authorizedUnlockSql() {
        // day and pwdUseType are declared here and added by the step for files below version 60
        // when missing.
        String authorizedUnlock = new StringBuilder()
                .append("authorizedUnlockId text PRIMARY KEY,")
                .append("deviceId text,")
                .append("authorizedId integer,")
                .append("phone text,")
                .append("time integer,")
                .append("number integer,")
                .append("startTime integer,")
                .append("unlockNum integer,")
                .append("isSmsResend integer,")
                .append("day integer,")
                .append("authorizer text,")
                .append("pwdUseType text,")
                .append("authorizeStatus integer")
                .toString();
        return createTableSql("authorizedUnlock", authorizedUnlock);
    }

    /**
     * 门锁用户表
     *
     * @return
     */
    private String doorUserSql() {
        // doorUserId is the key; the other columns describe one lock user per row.
        String doorUser = new StringBuilder()
                .append("doorUserId text PRIMARY KEY,")
                .append("deviceId text,")
                .append("authorizedId integer,")
                .append("type integer,")
                .append("name text")
                .toString();
        return createTableSql("doorUser", doorUser);
    }

    /**
     * 联动表
     *
     * @return
     */
    private String linkageSql() {
        // linkageSequence defaults to -1 when an insert omits it; deleting a linkage removes its
        // conditions and outputs through delete_linkage after the row is gone.
        String linkage = new StringBuilder()
                .append("linkageId text PRIMARY KEY ,")
                .append("linkageName text ,")
                .append("userId text ,")
                .append("familyId text ,")
                .append("conditionRelation text ,")
                .append("isPause integer ,")
                .append("type integer ,")//联动类型
                .append("mode integer ,")
                .append("linkageSequence integer DEFAULT -1")
                .toString();
        return createTableSql("linkage", linkage);
    }

    /**
     * 联动条件表
     *
     * @return
     */
    private String linkageConditionSql() {
        // Rows are cleared both by linkageId when the linkage is deleted and by the shared uid
        // column when the gateway is deleted.
        String linkageCondition = new StringBuilder()
                .append("linkageConditionId text PRIMARY KEY ,")
                .append("linkageId text ,")
                .append("linkageType integer ,")
                .append("keyNo integer ,")
                .append("keyAction integer ,")
                .append("bindedDeviceId text ,")
                .append("condition integer ,")
                .append("deviceId text ,")
                .append("authorizedId text ,")
                .append("statusType integer ,")
                .append("value integer ,")
                .append("priorityLevel integer ,")
                .append("conditionRelation text")
                .toString();
        return createTableSql("linkageCondition", linkageCondition);
    }

    /**
     * 联动执行表
     *
     * @return
     */
    private String linkageOutputSql() {
        // Rows go when their linkage, their device or their gateway is deleted, through
        // delete_linkage, delete_device and delete_gateway.
        String linkageOutput = new StringBuilder()
                .append("linkageOutputId text PRIMARY KEY,")
                .append("linkageId text ,")
                .append("outputType integer ,")
                .append("deviceId text ,")
                .append("command text ,")
                .append("actionName text ,")
                .append("value1 integer ,")
                .append("value2 integer ,")
                .append("value3 integer ,")
                .append("value4 integer ,")
                .append("delayTime integer ,")
                .append("freq integer ,")
                .append("pluseNum integer ,")
                .append("pluseData text ,")
                .append("outPutTag integer ,")
                .append("outPutTagId text ,")
                .append("themeId text")
                .toString();
        return createTableSql("linkageOutput", linkageOutput);
    }

    /**
     * 常用模式表
     *
     * @return
     */
    private String frequentlyModeSql() {
        // pic is declared here and added by the step for files below version 63 when missing.
        String frequentlyModeSql = new StringBuilder()
                .append("frequentlyModeId text PRIMARY KEY,")
                .append("modeId integer,")
                .append("name text,")
                .append("deviceId text,")
                .append("command text,")
                .append("value1 integer,")
                .append("value2 integer,")
                .append("value3 integer,")
                .append("value4 integer,")
                .append("pic integer")
                .toString();
        return createTableSql("frequentlyMode", frequentlyModeSql);
    }

    /**
     * 倒计时定时表
     *
     * @return
     */
    private String countdownSql() {
        // countdown rows are cleared with their gateway through the shared uid column.
        String countdown = new StringBuilder()
                .append("countdownId text PRIMARY KEY,")
                .append("deviceId text,")
                .append("name text,")
                .append("command text,")
                .append("value1 integer, ")
                .append("value2 integer, ")
                .append("value3 integer, ")
                .append("value4 integer, ")
                .append("time integer ,")//定时时长
                .append("startTime integer ,")//倒计时开始时间
                .append("isPause integer ,")
                .append("freq integer ,")
                .append("pluseNum integer ,")
                .append("pluseData text ,")
                .append("themeId text")
                .toString();
        return createTableSql("countdown", countdown);
    }

    /**
     * 安全中心表
     *
     * @return
     */
    private String securitySql() {
        // The builder's local is named countdown but the list it builds is for the security table.
        String countdown = new StringBuilder()
                .append("securityId text PRIMARY KEY,")
                .append("familyId text,")
                .append("name text,")
                .append("isArm integer,")
                .append("type integer, ")
                .append("secType integer, ")
                .append("isOccurred integer")
                .toString();
        return createTableSql("security", countdown);
    }

    /**
     * kkDeviceId is the key; the rest of the row is stored as given.
     */
    private String kkDeviceSql() {
        String kkDevice = new StringBuilder()
                .append("kkDeviceId text PRIMARY KEY,")
                .append("rid integer,")
                .append("freq integer,")
                .append("deviceId text,")
                .append("type integer,")
                .append("exts text")
                .toString();
        return createTableSql("kkDevice", kkDevice);
    }

    /**
     * 设备设置表
     *
     * @return
     */
    private String deviceSettingSql() {
        // No primary key is declared, so one deviceId and paramId pair can appear in more than one
        // row.
        String kkDevice = new StringBuilder()
                .append("deviceId text,")
                .append("paramId text,")
                .append("paramType integer,")
                .append("paramValue text")
                .toString();
        return createTableSql("deviceSetting", kkDevice);
    }

    /**
     * 状态记录表
     *
     * @return
     */
    private String statusRecordSql() {
        // type and classifiedSequence are declared here and added by the step for files below
        // version 43 when missing.
        String statusRecord = new StringBuilder()
                .append("messageId text PRIMARY KEY,")
                .append("deviceId text,")
                .append("userId text,")
                .append("familyId text,")
                .append("sequence integer,")
                .append("text text,")
                .append("readType integer,")
                .append("time integer,")
                .append("value1 integer,")
                .append("value2 integer,")
                .append("value3 integer,")
                .append("value4 integer,")
                .append("deviceType integer,")
                .append("type integer,")//消息类型
                .append("classifiedSequence integer,")//分类集序号
                .append("isPush integer")
                .toString();
        return createTableSql("statusRecord", statusRecord);
    }

    /**
     * 遥控器匹配码表
     *
     * @return
     */
    private String kkIrSql() {
        // sequence is declared here and added by the step for files below version 41 when missing.
        String kkIr = new StringBuilder()
                .append("kkIrId text PRIMARY KEY, ")
                .append("rid integer,")
                .append("fid integer,")
                .append("freq integer,")
                .append("deviceId text,")
                .append("fKey text,")
                .append("fName text,")
                .append("bindDeviceId text,")
                .append("scode text,")
                .append("dcode text,")
                .append("keyType integer,")
                .append("format integer,")
                .append("pluse text,")
                .append("sequence integer")
                .toString();
        return createTableSql("kkIr", kkIr);
    }

    /**
     * 第三方账号表
     *
     * @return
     */
    private String thirdAccountSql() {
        // phone is declared here and added by the step for files below version 47 when missing.
        String thirdAccount = new StringBuilder()
                .append("thirdAccountId text PRIMARY KEY,")
                .append("userId text,")
                .append("thirdId text ,")
                .append("thirdUserName text,")
                .append("token text,")
                .append("file text,")
                .append("userType integer, ")
                .append("phone text, ")
                .append("registerType integer")
                .toString();
        return createTableSql("thirdAccount", thirdAccount);
    }

    /**
     * 安全报警表
     *
     * @return
     */
    private String securityWarningSql() {
        // secWarningId is the key that warningMember rows refer to through their own secWarningId
        // column.
        String securityWarning = new StringBuilder()
                .append("secWarningId text PRIMARY KEY,")
                .append("familyId text,")
                .append("userId text,")
                .append("securityId text,")
                .append("warning_type integer")
                .toString();
        return createTableSql("securityWarning", securityWarning);
    }

    /**
     * 安全中心接警人表
     *
     * @return
     */
    private String warningMemberSql() {
        // deviceId and authorizedId are declared here and added by the step for files below
        // version 42 when missing.
        String securityWarning = new StringBuilder()
                .append("warningMemberId text PRIMARY KEY,")
                .append("secWarningId text,")
                .append("memberSortNum integer ,")
                .append("memberName text ,")
                .append("memberPhone text ,")
                .append("deviceId text ,")
                .append("authorizedId integer")
                .toString();
        return createTableSql("warningMember", securityWarning);
    }

    /**
     * 记录安全中心剩余呼叫次数
     *
     * @return
     */
    private String secLeftCallCountSql() {
        // One row per secLeftCallCountId with the remaining count stored as an integer.
        String secLeftCallCount = new StringBuilder()
                .append("secLeftCallCountId text PRIMARY KEY,")
                .append("userId text,")
                .append("leftCount integer")
                .toString();
        return createTableSql("secLeftCallCount", secLeftCallCount);
    }

    /**
     * channelCollectionId is the key; isHd and countryId are kept next to the channel number.
     */
    private String channelCollectionSql() {
        String channelCollection = new StringBuilder()
                .append("channelCollectionId text PRIMARY KEY,")
                .append("deviceId text,")
                .append("channelId integer ,")
                .append("isHd integer,")
                .append("countryId text")
                .toString();
        return createTableSql("channelCollection", channelCollection);
    }

    /**
     * energy is stored as text and stamp as an integer.
     */
    private String energyUploadSql() {
        String energyUpload = new StringBuilder()
                .append("energyUploadId text PRIMARY KEY,")
                .append("deviceId text,")
                .append("energy text,")
                .append("stamp integer")
                .toString();
        return createTableSql("energyUpload", energyUpload);
    }

    /**
     * The day, week and month energy tables share one shape and differ only in their last column,
     * day, week or month, all stored as text.
     */
    private String energyUploadDaySql() {
        String energyUploadDay = new StringBuilder()
                .append("energyUploadDayId text PRIMARY KEY,")
                .append("userId text,")
                .append("familyId text,")
                .append("deviceId text,")
                .append("energy text,")
                .append("workingTime integer,")
                .append("day text")
                .toString();
        return createTableSql("energyUploadDay", energyUploadDay);
    }

    private String energyUploadWeekSql() {
        String energyUploadWeek = new StringBuilder()
                .append("energyUploadWeekId text PRIMARY KEY,")
                .append("userId text,")
                .append("familyId text,")
                .append("deviceId text,")
                .append("energy text,")
                .append("workingTime integer,")
                .append("week text")
                .toString();
        return createTableSql("energyUploadWeek", energyUploadWeek);
    }

    private String energyUploadMonthSql() {
        String energyUploadMonth = new StringBuilder()
                .append("energyUploadMonthId text PRIMARY KEY,")
                .append("userId text,")
                .append("familyId text,")
                .append("deviceId text,")
                .append("energy text,")
                .append("workingTime integer,")
                .append("month text")
                .toString();
        return createTableSql("energyUploadMonth", energyUploadMonth);
    }

    /**
     * timingGroup rows carry the shared uid column and are cleared with their gateway.
     */
    private String timingGroupSql() {
        String timingGroup = new StringBuilder()
                .append("timingGroupId text PRIMARY KEY,")
                .append("name text,")
                .append("deviceId text,")
                .append("isPause integer")
                .toString();
        return createTableSql("timingGroup", timingGroup);
    }

    /**
     * Same message columns as messageCommon, but keyed by messageSecurityId alone.
     */
    private String messageSecuritySql() {
        String sql = new StringBuilder()
                .append("messageSecurityId text PRIMARY KEY,")
                .append("userId text ,")
                .append("familyId text ,")
                .append("deviceId text ,")
                .append("params text ,")
                .append("text text ,")
                .append("readType integer ,")
                .append("time integer ,")
                .append("deviceType integer,")
                .append("value1 integer ,")
                .append("value2 integer ,")
                .append("value3 integer ,")
                .append("value4 integer ,")
                .append("sequence integer ,")
                .append("ispush integer")
                .toString();
        return createTableSql("messageSecurity", sql);
    }

    /**
     * The day, week and month sensor tables share one shape and differ only in their last column;
     * every reading is stored as text.
     */
    private String sensorDataDaySql() {
        String sensorDataDay = new StringBuilder()
                .append("sensorDataDayId text PRIMARY KEY,")
                .append("userId text,")
                .append("familyId text,")
                .append("deviceId text,")
                .append("avgCO text,")
                .append("avgHCHO text,")
                .append("avgHumidity text,")
                .append("avgTemp text,")
                .append("minCO text,")
                .append("maxCO text,")
                .append("minHCHO text,")
                .append("maxHCHO text,")
                .append("minHumidity text,")
                .append("maxHumidity text,")
                .append("minTemp text,")
                .append("maxTemp text,")
                .append("day text")
                .toString();
        return createTableSql("sensorDataDay", sensorDataDay);
    }

    private String sensorDataWeekSql() {
        String sensorDataWeek = new StringBuilder()
                .append("sensorDataWeekId text PRIMARY KEY,")
                .append("userId text,")
                .append("familyId text,")
                .append("deviceId text,")
                .append("avgCO text,")
                .append("avgHCHO text,")
                .append("avgHumidity text,")
                .append("avgTemp text,")
                .append("minCO text,")
                .append("maxCO text,")
                .append("minHCHO text,")
                .append("maxHCHO text,")
                .append("minHumidity text,")
                .append("maxHumidity text,")
                .append("minTemp text,")
                .append("maxTemp text,")
                .append("week text")
                .toString();
        return createTableSql("sensorDataWeek", sensorDataWeek);
    }

    private String sensorDataMonthSql() {
        String sensorDataMonth = new StringBuilder()
                .append("sensorDataMonthId text PRIMARY KEY,")
                .append("userId text,")
                .append("familyId text,")
                .append("deviceId text,")
                .append("avgCO text,")
                .append("avgHCHO text,")
                .append("avgHumidity text,")
                .append("avgTemp text,")
                .append("minCO text,")
                .append("maxCO text,")
                .append("minHCHO text,")
                .append("maxHCHO text,")
                .append("minHumidity text,")
                .append("maxHumidity text,")
                .append("minTemp text,")
                .append("maxTemp text,")
                .append("month text")
                .toString();
        return createTableSql("sensorDataMonth", sensorDataMonth);
    }

    /**
     * pm25 is declared here and added by the step for files below version 60 when missing.
     */
    private String sensorDataLastSql() {
        String sensorDataMonth = new StringBuilder()
                .append("sensorDataLastId text PRIMARY KEY,")
                .append("deviceId text,")
                .append("timestamp integer, ")
                .append("batteryValue integer, ")
                .append("coConcentration integer, ")
                .append("hchoConcentration integer, ")
                .append("temperature integer, ")
                .append("humidity integer, ")
                .append("pm25 integer, ")
                .append("alarmStatus integer")
                .toString();
        return createTableSql("sensorDataLast", sensorDataMonth);
    }

    /**
     * Every status column here is text, next to the device id.
     */
    private String sensorEventSql() {
        String sensorEvent = new StringBuilder()
                .append("sensorEventId text PRIMARY KEY,")
                .append("deviceId text,")
                .append("powerStatus text, ")
                .append("deviceStatus text, ")
                .append("muteStatus text, ")
                .append("voiceStatus text, ")
                .append("brightness text, ")
                .append("aramlevel text")
                .toString();
        return createTableSql("sensorEvent", sensorEvent);
    }

    /**
     * messageLastId is the key; the rest mirrors the message table.
     */
    private String messageLastSql() {
        String message = new StringBuilder()
                .append("messageLastId text PRIMARY KEY,")
                .append("familyId text ,")
                .append("userId text ,")
                .append("deviceId text ,")
                .append("text text ,")
                .append("readType integer ,")
                .append("time integer ,")
                .append("deviceType integer,")
                .append("value1 integer ,")
                .append("value2 integer ,")
                .append("value3 integer ,")
                .append("value4 integer")
                .toString();
        return createTableSql("messageLast", message);
    }

    /**
     * brandId is the key; language is stored on each row.
     */
    private String deviceBrandSql() {
        String sql = new StringBuilder()
                .append("brandId  text PRIMARY KEY,")
                .append("brandType integer ,")
                .append("deviceType integer ,")
                .append("brandName text ,")
                .append("language text ,")
                .append("sequence integer")
                .toString();
        return createTableSql("deviceBrand", sql);
    }

    /**
     * The table is named roomcommonscene in lower case; SQLite table names are case-insensitive,
     * so queries may spell it in any case. No primary key is declared.
     */
    private String roomCommonSceneSql() {
        String sql = new StringBuilder()
                .append("roomId text,")
                .append("userId text,")
                .append("sceneNo text,")
                .append("sceneSequence integer")
                .toString();
        return createTableSql("roomcommonscene", sql);
    }

    /**
     * geofence, position and the coordinate columns are declared here and added by the upgrade
     * steps for files below versions 48 and 51 when missing.
     */
    private String familySql() {
        String sql = new StringBuilder()
                .append("pic text,")
                .append("familyId text PRIMARY KEY,")
                .append("familyName text,")
                .append("nicknameInFamily text,")
                .append("email text,")
                .append("phone text,")
                .append("isAdmin integer,")
                .append("userId text,")
                .append("geofence text,")
                .append("position text,")
                .append("longitude text,")
                .append("latotide text,")
                .append("longitudeN text,")
                .append("latotideN text,")
                .append("familyType integer,")
                .append("sequence integer,")
                .append("showIndex integer,")
                .append("userType integer,")
                .append("creator text")
                .toString();
        return createTableSql("family", sql);
    }

    /**
     * familyUserId is the key; one row per member of a family.
     */
    private String familyMemberSql() {
        String sql = new StringBuilder()
                .append("familyUserId text PRIMARY KEY,")
                .append("familyId text,")
                .append("userId text,")
                .append("phone text,")
                .append("email text,")
                .append("nicknameInFamily text,")
                .append("userType integer")
                .toString();
        return createTableSql("familyMember", sql);
    }

    /**
     * familyInviteId is the key; status is an integer.
     */
    private String familyInviteSql() {
        String sql = new StringBuilder()
                .append("familyInviteId text PRIMARY KEY,")
                .append("familyId text,")
                .append("sendUserId text,")
                .append("receiveUserId text,")
                .append("status integer")
                .toString();
        return createTableSql("familyInvite", sql);
    }

    /**
     * No primary key is declared; every statistic is stored as text.
     */
    private String sensorAverageDataSql() {
        String sensorDataMonth = new StringBuilder()
                .append("deviceId text ,")
                .append("familyId text ,")
                .append("dataType text ,")
                .append("time text ,")
                .append("average text ,")
                .append("max text ,")
                .append("min text")
                .toString();
        return createTableSql("sensorAverageData", sensorDataMonth);
    }

    /**
     * AlarmMask_16bit is declared here and added by the step for files below version 38 when
     * missing.
     */
    private String distributionBoxDataSql() {
        String sql = new StringBuilder()
                .append("deviceId text,")
                .append("extAddr text,")
                .append("power integer,")
                .append("powerFactor integer,")
                .append("mainsCurrent integer,")
                .append("mainsAlarmMask integer,")
                .append("AlarmMask_16bit integer,")
                .append("mainsVoltage integer,")
                .append("currentOverload integer,")
                .append("voltageOverload integer")
                .toString();
        return createTableSql("distributionBoxData", sql);
    }

    /**
     * widgetId is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns the id when an insert omits
     * it and never reuses the id of a deleted row.
     */
    private String widgetSql() {
        String sql = new StringBuilder()
                .append("widgetId  INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("widgetName text, ")
                .append("tableName text, ")
                .append("tableId Integer, ")
                .append("sceneNo text, ")
                .append("typle text, ")
                .append("deviceType text, ")
                .append("deviceId text, ")
                .append("iconId text, ")
                .append("status text, ")
                .append("roomId text, ")
                .append("position text")
                .toString();
        return createTableSql("widget", sql);
    }

    /**
     * Built with beginCreateTable rather than createTableSql because it declares its own delFlag,
     * createTime and updateTime columns, which createTableSql would add a second time; it gets no
     * uid or userName columns, and the closing parenthesis is appended with the last column.
     */
    private String appSettingSql() {
        StringBuffer sql = new StringBuffer();
        beginCreateTable(sql, "appSetting")
                .append("id text PRIMARY KEY,")
                .append("factoryId text,")//厂商ID
                .append("platform text,")//平台ID
                .append("bgColor text,")//启动画面APP背景颜色
                .append("fontColor text,")//启动画面广告语字体颜色
                .append("topicColor text,")//启动画面公司名字体颜色
                .append("securityBgColor text,")//安防主页面背景颜色
                .append("startSec integer,")//启动页展示时长
                .append("qqAuth text,")//qq登录授权
                .append("wechatAuth text,")//微信登录授权
                .append("weiboAuth text,")//微博登录授权
                .append("xiaoFAuthority text,")
                .append("daLaCoreCode text,")
                .append("aMapKey text,")//高德地图key
                .append("updateTime text,")//更新时间戳
                .append("scanBarEnable integer,")//扫一扫功能是否打开
                .append("smsRegisterEnable integer,")//手机注册功能打开标志
                .append("emailRegisterEnable integer,")//邮箱注册功能打开标志
                .append("createTime text,")
                .append("delFlag integer,")
                .append("keyParam text" + ");");
        return sql.toString();
    }

    /**
     * Built the same way as appSettingSql; privacyUrl closes the list and the statement.
     */
    private String appSettingLanguageSql() {
        StringBuffer sql = new StringBuffer();
        beginCreateTable(sql, "appSettingLanguage")
                .append("id text PRIMARY KEY,")
                .append("factoryId text,")
                .append("language text,")
                .append("companyName text,")//公司名称
                .append("companyContact text,")//客服联系人
                .append("companyTel text,")//客服电话
                .append("companyMail text,")
                .append("emailCtx text,")//邮箱注册邮件发送内容
                .append("smsCtx text,")//注册短信发送内容
                .append("appName text,")//APP名称
                .append("shopName text,")//商城名称
                .append("startTxt text,")//启动页面广告文本
                .append("agreementUrl text,")//用户使用协议（EULA）Url
                .append("shopUrl text,")//商城URL地址
                .append("adviceUrl text,")//意见反馈URL地址
                .append("sourceUrl text,")//开源声明URL地址
                .append("updateHistoryUrl text,")//版本更新记录URL地址
                .append("updateTime text,")//更新时间戳
                .append("createTime text,")
                .append("delFlag integer,")
                .append("privacyUrl text" + ");");
        return sql.toString();
    }

    /**
     * naviTabId is the key that appNaviTabLanguage rows refer to.
     */
    private String appNaviTabSql() {
        StringBuffer sql = new StringBuffer();
        beginCreateTable(sql, "appNaviTab")
                .append("naviTabId text PRIMARY KEY,")
                .append("factoryId text,")
                .append("sequence integer,")//导航序号
                .append("verCode integer,")//版本号
                .append("defaultIconUrl text,")//导航默认图标Url
                .append("selectedIconUrl text,")//导航选择图标Url
                .append("defaultFontColor text,")//导航默认字体颜色
                .append("selectedFontColor text,")//导航选择字体颜色
                .append("viewId text,")//导航对应的view
                .append("updateTime text,")//更新时间戳
                .append("createTime text,")
                .append("delFlag integer" + ");");
        return sql.toString();
    }

    private String appNaviTabLanguageSql() {
        StringBuffer sql = new StringBuffer();
        beginCreateTable(sql, "appNaviTabLanguage")
                .append("id text PRIMARY KEY,")
                .append("naviTabId text,")
                .append("language text,")
                .append("naviName text,")//导航Tab名称
                .append("updateTime text,")//更新时间戳
                .append("createTime text,")
                .append("delFlag integer" + ");");
        return sql.toString();
    }

    /**
     * manualUrl closes the column list and the statement.
     */
    private String appProductTypeSql() {
        StringBuffer sql = new StringBuffer();
        beginCreateTable(sql, "appProductType")
                .append("productTypeId text PRIMARY KEY,")
                .append("preProductTypeId text,")
                .append("verCode integer,")
                .append("language text,")
                .append("customName text,")
                .append("factoryId text,")
                .append("sequence integer,")
                .append("level integer,")//产品分类等级
                .append("productNameId text,")
                .append("smallIconUrl text,")//产品的小图标Url
                .append("detailIconUrl text,")//产品的详细图标Url
                .append("viewUrl text,")
                .append("updateTime text,")//更新时间戳
                .append("createTime text,")
                .append("delFlag integer,")
                .append("manualUrl text" + ");");
        return sql.toString();
    }

    private String appProductTypeLanguageSql() {
        StringBuffer sql = new StringBuffer();
        beginCreateTable(sql, "appProductTypeLanguage")
                .append("id text PRIMARY KEY,")
                .append("productNameId text,")
                .append("language text,")
                .append("productName text,")//产品名称
                .append("productType text,")//产品树型编号
                .append("preProductType text,")//父类的树型编号
                .append("level integer,")//产品分类等级
                .append("deviceType text,")
                .append("updateTime text,")//更新时间戳
                .append("manualUrl text,")//产品手册网址
                .append("createTime text,")
                .append("delFlag integer" + ");");
        return sql.toString();
    }

    /**
     * myCenterId is the key that appMyCenterLanguage rows refer to.
     */
    private String appMyCenterSql() {
        StringBuffer sql = new StringBuffer();
        beginCreateTable(sql, "appMyCenter")
                .append("myCenterId text PRIMARY KEY,")
                .append("factoryId text,")
                .append("groupIndex integer,")//我的中心分组标号
                .append("sequence integer,")//我的中心序号
                .append("verCode integer,")//版本号
                .append("iconUrl text,")//我的中心图标Url
                .append("viewId text,")//我的中心对应的View
                .append("updateTime text,")//更新时间戳
                .append("createTime text,")
                .append("delFlag integer" + ");");
        return sql.toString();
    }

    private String appMyCenterLanguageSql() {
        StringBuffer sql = new StringBuffer();
        beginCreateTable(sql, "appMyCenterLanguage")
                .append("id text PRIMARY KEY,")
                .append("myCenterId text,")
                .append("language text,")
                .append("name text,")//我的中心名称
                .append("updateTime text,")//更新时间戳
                .append("createTime text,")
                .append("delFlag integer" + ");");
        return sql.toString();
    }


    /**
     * Built with beginCreateTable, so delFlag, updateTime and createTime here are the table's only
     * copies of those columns.
     */
    private String appServiceSql() {
        StringBuffer sql = new StringBuffer();
        beginCreateTable(sql, "appService")
                .append("id text PRIMARY KEY,")
                .append("factoryId text,")
                .append("name text,")
                .append("groupId text,")//APP服务栏分组ID
                .append("groupIndex integer,")//APP服务栏分组显示位置
                .append("sequence integer,")//APP服务栏显示序号
                .append("verCode integer,")//版本号
                .append("iconUrl text,")//APP服务栏图标Url
                .append("viewId text,")//APP服务栏事件对应的view
                .append("delFlag integer,")
                .append("updateTime text,")//更新时间戳
                .append("createTime text" + ");");
        return sql.toString();
    }

    private String appServiceLanguageSql() {
        StringBuffer sql = new StringBuffer();
        beginCreateTable(sql, "appServiceLanguage")
                .append("id text PRIMARY KEY,")
                .append("serviceId text,")
                .append("language text,")
                .append("name text,")//APP服务栏名称
                .append("delFlag integer,")
                .append("updateTime text,")//更新时间戳
                .append("createTime text" + ");");
        return sql.toString();
    }

    /**
     * 门锁用户绑定表
     *
     * @return
     */
    private String doorUserBindSql() {
        // extAddr is declared not null, so an insert without it fails; the rf, uniqueId and
        // modifiedRecord columns are also added by the step for files below version 57 when
        // missing.
        String doorUserBind = new StringBuilder()
                .append("bindId text PRIMARY KEY,")
                .append("authorizedId integer,")
                .append("userId text,")
                .append("name text,")
                .append("fp1 text,")
                .append("fp2 text,")
                .append("fp3 text,")
                .append("fp4 text,")
                .append("pwd1 text,")
                .append("pwd2 text,")
                .append("rf1 text,")
                .append("rf2 text,")
                .append("uniqueId integer,")//唯一标识
                .append("modifiedRecord integer,")//修改记录
                .append("extAddr text not null")
                .toString();
        return createTableSql("doorUserBind", doorUserBind);
    }

    /**
     * 数据修改记录表
     */
    private String dataModifyRecordSql() {
        // Built with beginCreateTable, so it has none of the shared columns; item is not null, and
        // the statement ends with a parenthesis and no semicolon.
        StringBuffer add = new StringBuffer();
        beginCreateTable(add, "dataModifyRecord")
                .append("modifyType integer,")//修改类型
                .append("itemUniqueId text,")//item唯一标识
                .append("uid text,")
                .append("item text  not null,")
                .append("value text,")
                .append("dataType text,")//数据类型
                .append("familyId text,")
                .append("userId text,")
                .append("deviceId text,")
                .append("modifiedRecord integer,")
                .append("param text")
                .append(")");
        return add.toString();
    }

    /**
     * 统计记录表
     */
    private String statisticRecordSql() {
        // deviceType and deviceName are declared here and added by the step for files below
        // version 64 when missing.
        String sql = new StringBuilder()
                .append("id text PRIMARY KEY,")
                .append("familyId text,")
                .append("userId text,")
                .append("deviceId text,")
                .append("deviceName text,")//设备名称
                .append("integral integer,")//积分
                .append("deviceType integer")//设备类型
                .toString();
        return createTableSql("statisticRecord", sql);
    }

    /**
     * typeId is the key; type and familyId are stored on each row.
     */
    private String messageTypeSql() {
        String messageType = new StringBuilder()
                .append("typeId text PRIMARY KEY,")
                .append("type integer,")//消息类型
                .append("familyId text")
                .toString();
        return createTableSql("messageType", messageType);
    }

    /**
     * No primary key is declared, so the same familyId, userId and deviceId combination can
     * repeat.
     */
    private String localSecuritySortSql() {
        String localSecuritySort = new StringBuilder()
                .append("familyId text,")
                .append("userId text,")
                .append("deviceId text")
                .toString();
        return createTableSql("localSecuritySort", localSecuritySort);
    }

    /**
     * authorityId is the key for authorityNew, separate from the older authority table.
     */
    private String authorityNewSql() {
        String authorityNew = new StringBuilder()
                .append("authorityId text PRIMARY KEY,")
                .append("familyId text,")
                .append("userId text,")
                .append("objId text,")
                .append("authorityType integer")
                .toString();
        return createTableSql("authorityNew", authorityNew);
    }

    /**
     * No primary key is declared; objId and authorityType together describe one permission row.
     */
    private String homeMateAuthoritySql() {
        String homeMateAuthority = new StringBuilder()
                .append("familyId TEXT,")
                .append("objId TEXT,")
                .append("authorityType INTEGER,")
                .append("isAuthorized INTEGER,")
                .append("authorityRange INTEGER")
                .toString();
        return createTableSql("homeMateAuthority", homeMateAuthority);
    }

    /**
     * No primary key is declared, so channel rows may repeat.
     */
    private String channelSql() {
        String channel = new StringBuilder()
                .append("channelId TEXT,")
                .append("type INTEGER,")
                .append("province TEXT,")
                .append("city TEXT,")
                .append("channelName TEXT,")
                .append("sequence INTEGER")
                .toString();
        return createTableSql("channel", channel);
    }

    /**
     * The composite key (customChannelId, stbChannelId, deviceId) allows the same custom channel
     * id on different devices.
     */
    private String customChannelSql() {
        String customChannel = new StringBuilder()
                .append("customChannelId TEXT,")
                .append("stbChannelId TEXT,")
                .append("deviceId TEXT,")
                .append("channel INTEGER,")
                .append("channelName TEXT,")
                .append("sequence INTEGER,")
                .append("PRIMARY KEY (customChannelId, stbChannelId, deviceId)")
                .toString();
        return createTableSql("customChannel", customChannel);
    }

    /**
     * themeId is the key referred to by the themeId columns of timing, countdown, sceneBind,
     * linkageOutput and remoteBind.
     */
    private String themeSql() {
        String theme = new StringBuilder()
                .append("themeId TEXT PRIMARY KEY,")
                .append("deviceId TEXT,")
                .append("nameType INTEGER,")
                .append("color TEXT,")
                .append("themeType INTEGER,")
                .append("speed INTEGER,")
                .append("angle INTEGER,")
                .append("variation INTEGER,")
                .append("sequence INTEGER")
                .toString();
        return createTableSql("theme", theme);
    }

    /**
     * One row per devicePropertyStatusId, with property and value stored as text.
     */
    private String devicePropertyStatusSql() {
        String sql = new StringBuilder()
                .append("devicePropertyStatusId TEXT PRIMARY KEY,")
                .append("deviceId TEXT,")
                .append("property TEXT,")
                .append("value TEXT")
                .toString();
        return createTableSql("devicePropertyStatus", sql);
    }


    /**
     * 设备描述表
     *
     * @return
     */
    private String deviceDescSql() {
        // Built with beginCreateTable, so it has its own createTime, updateTime and delFlag and no
        // uid; the descModel index is built on its model column.
        StringBuffer deviceDesc = new StringBuffer();
        beginCreateTable(deviceDesc, "deviceDesc")
                .append("deviceDescId text PRIMARY KEY,")
                .append("source text,")
                .append("model text ,")
                .append("productModel text,")
                .append("internalModel text,")
                .append("endpointSet text,")
                .append("picUrl text,")
                .append("createTime text,")
                .append("updateTime text,")
                .append("delFlag integer,")
                .append("hostFlag integer,")
                .append("wifiFlag integer,")
                .append("valueAddedService integer,")
                .append("deviceFlag integer" + ");");
        return deviceDesc.toString();
    }

    /**
     * 设备描述国际化表
     *
     * @return
     */
    private String deviceLanguageSql() {
        // dataId is stored as text on each language row.
        StringBuffer deviceLanguage = new StringBuffer();
        beginCreateTable(deviceLanguage, "deviceLanguage")
                .append("deviceLanguageId text PRIMARY KEY,")
                .append("dataId text,")
                .append("language text ,")
                .append("productName text,")
                .append("defaultName text,")
                .append("manufacturer text,")
                .append("stepInfo text,")
                .append("createTime text,")
                .append("updateTime text,")
                .append("delFlag integer" + ");");
        return deviceLanguage.toString();
    }

    /**
     * 二维码表
     *
     * @return
     */
    private String qrCodeSql() {
        // qrCodeId is the key; type is stored as text.
        StringBuffer qrCode = new StringBuffer();
        beginCreateTable(qrCode, "qrCode")
                .append("qrCodeId text PRIMARY KEY,")
                .append("qrCodeNo text,")
                .append("type text ,")
                .append("picUrl text,")
                .append("createTime text,")
                .append("updateTime text,")
                .append("delFlag integer" + ");");
        return qrCode.toString();
    }

    private String musicSql() {
        // Built with beginCreateTable, so delFlag, createTime and updateTime are the table's own
        // columns.
        StringBuffer music = new StringBuffer();
        beginCreateTable(music, "music")
                .append("musicId TEXT PRIMARY KEY,")
                .append("uid TEXT,")
                .append("source integer,")
                .append("title TEXT,")
                .append("singer TEXT,")
                .append("albums TEXT,")
                .append("imageUrl TEXT,")
                .append("duration integer,")
                .append("songSize integer,")
                .append("sequence integer,")
                .append("delFlag integer,")
                .append("createTime TEXT,")
                .append("musicType TEXT,")
                .append("updateTime TEXT,")
                .append("initial TEXT,")
                .append("favoriteMusicId TEXT" + ");");
        return music.toString();
    }

    /**
     * Deleting a row fires delete_deviceGroup, which removes device, groupMember and deviceStatus
     * rows with the same groupId.
     */
    private String deviceGroupSql() {
        String deviceGroup = new StringBuilder()
                .append("groupId text PRIMARY KEY,")
                .append("groupName text,")
                .append("userId text,")
                .append("familyId text,")
                .append("roomId text,")
                .append("pic text,")
                .append("groupType integer,")
                .append("sequence integer,")
                .append("groupNo integer")
                .toString();
        return createTableSql("deviceGroup", deviceGroup);
    }

    /**
     * groupMember rows are removed by delete_deviceGroup when their group is deleted.
     */
    private String groupMemberSql() {
        String groupMember = new StringBuilder()
                .append("groupMemberId text PRIMARY KEY,")
                .append("deviceId text,")
                .append("groupId text")
                .toString();
        return createTableSql("groupMember", groupMember);
    }

    /**
     * Tries getWritableDatabase up to three times, waiting 200 ms after each failure, and returns
     * null when all three fail, so callers must check for null. It is synchronized on the
     * instance, so concurrent callers retry one at a time; in the worst case the waits add up to
     * 600 ms.
     */
    public synchronized SQLiteDatabase getWritableDatabaseWithRetry() {
        SQLiteDatabase db = null;
        for (int i = 0; i < 3; i++) {
            try {
                db = getWritableDatabase();
                break;
            } catch (Exception e) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                }
                Logger2.getCommDebugLogger().logException(e);
            }
        }
        return db;
    }

    /**
     * 删除表
     *
     * @param db
     * @param tableName
     */
    private void dropTable(SQLiteDatabase db, String tableName) {
        // IF EXISTS makes this a no-op for a missing table; SQLite also drops the table's indexes
        // and triggers with it.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    private void dropAllTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<String>();
        // Collects every user table name from sqlite_master, skipping names like sqlite_% and
        // android_metadata, and drops them only after the cursor is closed, so the schema is not
        // changed while it is being read. Since dropping a table drops its triggers, onCreate can
        // then create its triggers again.
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table' and name not like 'sqlite_%' and name != 'android_metadata'", null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            closeCursor(cursor);
        }
        for (String table : tables) {
            dropTable(db, table);
        }
    }

    private void createTriggers(SQLiteDatabase db) {
        // None of these CREATE TRIGGER statements use IF NOT EXISTS, so each one fails if a
        // trigger of that name already exists; this method runs only from onCreate's fresh build.
        createSceneTrigger(db);

        // 删除楼层同时删除楼层下的房间
        db.execSQL("CREATE TRIGGER delete_room " +
                "BEFORE DELETE ON floor " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from room where floorId = old.floorId; " +
                "END;");

        // 删除房间同时设置该房间下的设备roomId为""
        db.execSQL("CREATE TRIGGER reset_roomId " +
                "BEFORE DELETE ON room " +
                "FOR EACH ROW " +
                "BEGIN " +
                "update device set roomId = '' where roomId = old.roomId; " +
                "END;");

        // 删除设备关联的遥控器码组
        db.execSQL("CREATE TRIGGER delete_deviceIr " +
                "BEFORE DELETE ON device " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from deviceIr where deviceId = old.deviceId and uid = old.uid; " +
                "END;");

        // 插入设备状态前删除相同uid和statusId的旧记录
        db.execSQL("CREATE TRIGGER update_status " +
                "BEFORE INSERT ON deviceStatus " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from deviceStatus where uid = new.uid and statusId = new.statusId; " +
                "END;");

        // 删除网关同时删除关联的设备、绑定关系、定时等数据
        createGatewayTrigger(db);

        // Deleting an account removes its authority rows and only those userGatewayBind rows whose
        // userType is 2.
        createAccountTrigger(db);

        // 删除联动同时删除联动条件和联动执行
        createLinkageTrigger(db);

        createDeviceTrigger(db);
        createDeviceMessageTrigger(db);
        // Removes a trigger of this name if the file has one; on a fresh build there is none and
        // the statement does nothing.
        db.execSQL("DROP TRIGGER IF EXISTS delete_device_message_common");
        //删除设备分组同时删除该分组的设备、组成员和设备状态
        createDeviceGroupTrigger(db);
    }

    private void createSceneTrigger(SQLiteDatabase db) {
        // Fires before the scene row is removed and clears its sceneBind rows plus the remoteBind
        // rows whose bindedDeviceId is the scene number and whose command is 'scene control'.
        db.execSQL("CREATE TRIGGER delete_scene_bind " +
                "BEFORE DELETE ON scene " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from sceneBind where sceneNo = old.sceneNo; " +
                "delete from remoteBind where bindedDeviceId = old.sceneNo and command = 'scene control'; " +
                "END;");
    }

    private void createGatewayTrigger(SQLiteDatabase db) {
        // Fires before the gateway row is removed and deletes rows with the same uid from fourteen
        // tables; the deletes from device in turn fire that table's own triggers.
        db.execSQL("CREATE TRIGGER delete_gateway " +
                "BEFORE DELETE ON gateway " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from userGatewayBind where uid = old.uid; " +
                "delete from device where uid = old.uid; " +
                "delete from deviceStatus where uid = old.uid; " +
                "delete from deviceIr where uid = old.uid; " +
                "delete from deviceJoinIn where uid = old.uid; " +
                "delete from timing where uid = old.uid; " +
                "delete from countdown where uid = old.uid; " +
                "delete from cameraInfo where uid = old.uid; " +
                "delete from remoteBind where uid = old.uid; " +
                "delete from sceneBind where uid = old.uid; " +
                "delete from alarmMessage where uid = old.uid; " +
                "delete from linkageCondition where uid = old.uid; " +
                "delete from linkageOutput where uid = old.uid; " +
                "delete from timingGroup where uid = old.uid; " +
                "END;");
    }

    private void createDeviceMessageTrigger(SQLiteDatabase db) {
        // Fires before a device row is removed and deletes message rows with the same deviceId;
        // messageCommon rows are not touched.
        db.execSQL("CREATE TRIGGER delete_device_message " +
                "BEFORE DELETE ON device " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from message where deviceId = old.deviceId; " +
                "END;");
    }

    private void createAccountTrigger(SQLiteDatabase db) {
        // Other userGatewayBind rows of the same user, with a userType other than 2, stay in
        // place.
        db.execSQL("CREATE TRIGGER delete_account_v8 " +
                "BEFORE DELETE ON account " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from userGatewayBind where userId = old.userId and userType = 2; " +
                "delete from authority where userId = old.userId; " +
                "END;");
    }

    private void createLinkageTrigger(SQLiteDatabase db) {
        // Runs after the linkage row is gone and deletes its conditions and outputs by linkageId.
        db.execSQL("CREATE TRIGGER delete_linkage " +
                "AFTER DELETE ON linkage " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from linkageCondition where linkageId = old.linkageId; " +
                "delete from linkageOutput where linkageId = old.linkageId; " +
                "END;");
    }


    private void createDeviceTrigger(SQLiteDatabase db) {
        // Runs after the device row is removed, following delete_deviceIr and
        // delete_device_message which run before it; this one clears linkageOutput rows with the
        // same deviceId.
        db.execSQL("CREATE TRIGGER delete_device " +
                "AFTER DELETE ON device " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from linkageOutput where deviceId = old.deviceId; " +
                "END;");
    }

    private void createDeviceGroupTrigger(SQLiteDatabase db) {
        // Builds three statements of the form " delete from device where groupId = old.groupId;"
        // for device, groupMember and deviceStatus and wraps them in BEGIN and END; the leading
        // space of each piece keeps BEGIN apart from the first delete.
        StringBuffer sql = new StringBuffer();
        sql.append(String.format(" delete from %s where %s = old.%s;", "device","groupId","groupId"));
        sql.append(String.format(" delete from %s where %s = old.%s;", "groupMember","groupId","groupId"));
        sql.append(String.format(" delete from %s where %s = old.%s;", "deviceStatus","groupId","groupId"));
        db.execSQL("CREATE TRIGGER delete_deviceGroup " +
                "AFTER DELETE ON deviceGroup " +
                "FOR EACH ROW " +
                "BEGIN" +
                sql.toString() +
                " END;");
    }

    /**
     * Writes only the statement head "create table IF NOT EXISTS name (" and returns the same
     * buffer, so callers chain their columns and append the closing ");" or ")" themselves.
     */
    private StringBuffer beginCreateTable(StringBuffer sb, String tableName) {
        sb.append("create table IF NOT EXISTS ");
        sb.append(tableName);
        sb.append(" (");
        return sb;
    }

    /**
     * For example createTableSql("room", "roomId text PRIMARY KEY,...,roomType integer") gives
     * "create table IF NOT EXISTS room (uid text,userName text,delFlag integer,createTime
     * long,updateTime long,roomId text PRIMARY KEY,...,roomType integer);". The declared type long
     * gets NUMERIC affinity under SQLite's rules, and tableFields must not end with a comma.
     */
    private String createTableSql(String tableName, String tableFields) {
        StringBuffer sb = new StringBuffer();
        sb.append("create table IF NOT EXISTS ")
                .append(tableName)
                .append(" (")
                .append("uid text,")
                .append("userName text,")
                .append("delFlag integer,")
                .append("createTime long,")
                .append("updateTime long,")
                .append(tableFields)
                .append(");");
        return sb.toString();
    }


    /**
     * 是否已经存在某个字段
     *
     * @param db
     * @param table
     * @param column
     * @return
     */
    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // Every upgrade guard goes through this one check, so changing how columns are detected
        // changes all of them.
        return columnExists(db, table, column);
    }

    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        // Reads the table's stored CREATE statement from sqlite_master and reports whether the
        // column name occurs anywhere in that text, as a plain substring match; ADD COLUMN appends
        // to the stored statement, so columns added by earlier upgrades are found too.
        String selectQuery = String.format("select sql from sqlite_master where type = 'table' and name = '%s'", tableName);
        // Starts true and is cleared only when there is no stored statement or the name does not
        // occur in it.
        boolean result = true;
        String sql = null;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                sql = cursor.getString(cursor.getColumnIndex("sql"));
            }
            // A missing table gives no row and a null sql, so the result is false.
            if (sql == null || !sql.contains(columnName)) {
                result = false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
