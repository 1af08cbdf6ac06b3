/*
 * Maps Account objects to and from the account table and offers lookups, updates and deletes keyed
 * on userId, phone, email, familyId or uid. One eagerly built instance is shared through
 * getInstance. Writes are built by toContentValues, which leaves several optional text fields out
 * when they are empty, and reads are built by toAccount; the generic saveBo and fromCursor hooks
 * route to these two. updateAccounts writes a whole list in one transaction held under
 * HomemateDatabaseHelper.TRANSACTION_LOCK.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IdValidator;

import java.util.List;

/**
 * 用户账号Dao
 */

public class AccountDao extends BaseDao {

    /**
     * Built when the class loads; with the constructor private, this is the only instance.
     */
    private static AccountDao instance = new AccountDao();

    public static AccountDao getInstance() {
        return instance;
    }

    private AccountDao() {
        // Names the table that the inherited query, upsert and delete helpers work on.
        tableName = "account";
    }

    /**
     * Hands the account to upsert with a where clause on userId, so the row with the same userId
     * is the one targeted. A null account is logged and dropped; a null userId is still bound as
     * the argument.
     */
    public void updateAccount(Account account) {
        if (account == null) {
            Logger2.getLongLogger().logError("AccountDao account is null ~");
            return;
        }

        String where = String.format("%s=? ", "userId");
        String userId = account.getUserId();
        String[] whereArgs = {userId};
        super.upsert(account, where, whereArgs);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((Account) bo);
    }

    /**
     * Starts from the common fields and adds the account's own. Password, phone, email, country,
     * state and city are put only when IdValidator.isEmpty finds them non-empty, so for an account
     * holding only userId and familyId those six columns are absent from the map. userId, familyId
     * and the three numeric fields are always put, null ids included.
     */
    public ContentValues toContentValues(Account account) {
        ContentValues values = toCommonValues(account);
        values.put("userId", account.getUserId());
        if (!IdValidator.isEmpty(account.getPassword())) {
            values.put("password", account.getPassword());
        }
        if (!IdValidator.isEmpty(account.getPhone())) {
            values.put("phone", account.getPhone());
        }
        if (!IdValidator.isEmpty(account.getEmail())) {
            values.put("email", account.getEmail());
        }
        values.put("familyId", account.getFamilyId());
        values.put("userType", account.getUserType());
        values.put("registerType", account.getRegisterType());
        values.put("idc", account.getIdc());
        if (!IdValidator.isEmpty(account.getCountry())) {
            values.put("country",account.getCountry());
        }
        if (!IdValidator.isEmpty(account.getState())) {
            values.put("state",account.getState());
        }
        if (!IdValidator.isEmpty(account.getCity())) {
            values.put("city",account.getCity());
        }
        return values;
    }

    /**
     * Reads the common fields, then each of these eleven columns by name, so the cursor must carry
     * all of them. A null text column stays null on the account, and a null numeric column comes
     * back from getInt as 0.
     */
    public Account toAccount(Cursor cursor) {
        Account account = new Account();
        fillCommonFields(cursor, account);
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String password = cursor.getString(cursor.getColumnIndex("password"));
        String phone = cursor.getString(cursor.getColumnIndex("phone"));
        String email = cursor.getString(cursor.getColumnIndex("email"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        int userType = cursor.getInt(cursor.getColumnIndex("userType"));
        int registerType = cursor.getInt(cursor.getColumnIndex("registerType"));
        int idc = cursor.getInt(cursor.getColumnIndex("idc"));
        String country = cursor.getString(cursor.getColumnIndex("country"));
        String state = cursor.getString(cursor.getColumnIndex("state"));
        String city = cursor.getString(cursor.getColumnIndex("city"));

        account.setUserId(userId);
        account.setPassword(password);
        account.setPhone(phone);
        account.setEmail(email);
        account.setFamilyId(familyId);
        account.setUserType(userType);
        account.setRegisterType(registerType);
        account.setIdc(idc);
        account.setCountry(country);
        account.setState(state);
        account.setCity(city);
        return account;
    }


    /**
     * 根据账号（可以是手机号，邮箱，也可以是Userid）查询用户信息
     *
     * @param userName 用户账号
     * @return 用户信息
     * @see {@link #querySingle(String, String[], boolean...)}
     */
    public Account findByAccount(String userName) {
        Account account = null;
        // A null or empty name returns null before any query runs.
        if (TextUtils.isEmpty(userName)) {
            return account;
        }
        // The same value is bound to all three placeholders, so a name like "abc" finds a row
        // whose phone, email or userId equals "abc" exactly.
        String selection = String.format("(%s=? or %s=? or %s=?) ", "phone", "email", "userId");
        String[] selectionArgs = new String[]{userName, userName, userName};
        // When more than one row matches, which one comes back is left to queryFirst.
        account = (Account) queryFirst(selection, selectionArgs);
        return account;
    }

    /**
     * 根据用户UserId查询用户信息
     *
     * @param userId OT id
     * @return 用户信息
     * @see {@link #querySingle(String, String[], boolean...)}
     */
    public Account findByUserId(String userId) {
        Account account = null;
        // Returns null without querying when IdValidator.isEmpty rejects the id.
        if (IdValidator.isEmpty(userId)) {
            return account;
        }
        String selection = String.format("%s=?", "userId");
        String[] selectionArgs = new String[]{userId};
        account = (Account) queryFirst(selection, selectionArgs);
        return account;
    }


    /**
     * 删除用户
     *
     * @param userId   OT id
     * @param familyId 家庭Id
     */
    public void deleteByUserAndFamily(String userId, String familyId) {
        // Both ids are required; with either empty nothing is deleted. Only rows matching both
        // userId and familyId go, so the same user's rows in other families stay.
        if (IdValidator.isEmpty(userId) || IdValidator.isEmpty(familyId)) {
            return;
        }
        String where = String.format("%s=? and %s=?", "userId", "familyId");
        String[] args = new String[]{userId, familyId};
        deleteWhere(where, args);
    }

    /**
     * 更新用户密码
     *
     * @param userName    用户名（手机号，邮箱或者userId均可）
     * @param newPassword 新密码
     */
    public void updatePassword(String userName, String newPassword) {
        if (IdValidator.isEmpty(userName)) {
            Logger2.getCommDebugLogger().logWarn("updPassword()-userName is empty.");
            return;
        }
        // The name is lowercased and matched against the lowercased columns, so a stored value
        // with capitals is matched too, while findByAccount and deleteByAccount compare it
        // unchanged.
        userName = userName.toLowerCase();
        String window = String.format("lower(%s)=? or lower(%s)=? or lower(%s)=?", "phone", "email", "userId");
        String[] args = new String[]{userName, userName, userName};
        ContentValues values = new ContentValues();
        // Only the password column is set; newPassword is written as given, null included, to
        // every row matching any of the three columns.
        values.put("password", newPassword);
        super.updateValues(values, window, args);
    }


    /**
     * 更新账号列表
     *
     * @param accounts 账号列表
     */
    public void updateAccounts(List<Account> accounts) {
        // A null or empty list is logged and ignored.
        if (CollectionUtils.isEmpty(accounts)) {
            Logger2.getCommDebugLogger().logWarn("accounts is empty.");
            return;
        }
        String where = String.format("%s=?", "userId");
        // The shared lock and one transaction cover the whole list: setTransactionSuccessful is
        // reached only after every account is written, and endTransaction runs in finally, so an
        // exception inside the loop ends the transaction unmarked and then reaches the caller.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction();
                for (Account account : accounts) {
                    String[] args = new String[]{account.getUserId()};
                    // Only these five columns are built, straight from the getters, so the
                    // empty-value filtering of toContentValues does not apply and a null phone or
                    // email is put as null.
                    ContentValues values = new ContentValues();
                    values.put("userName", account.getUserName());
                    values.put("phone", account.getPhone());
                    values.put("email", account.getEmail());
                    values.put("userId", account.getUserId());
                    //没有执行更新操作 toContectValues
                    values.put("delFlag", account.getDelFlag());
                    super.upsertWithValues(account, values, where, args);
                }
                setTransactionSuccessful();
            } finally {
                endTransaction();
            }
        }
    }

    /**
     * 更新用户名
     *
     * @param userId   OT id
     * @param userName 账户名
     */
    public void updateUserName(String userId, String userName) {

        // Both values are required; with either empty the call does nothing.
        if (IdValidator.isEmpty(userId) || IdValidator.isEmpty(userName)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("userName", userName);
        String window = "userId=? ";
        String[] whereArgs = new String[]{userId};
        super.updateValues(values, window, whereArgs);
    }

    /**
     * 更新用户Phone
     *
     * @param userId OT id
     * @param phone  电话号码
     */
    public void updatePhone(String userId, String phone) {

        // No input is checked here: the phone, null included, is written to every row whose userId
        // matches.
        ContentValues values = new ContentValues();
        values.put("phone", phone);

        String window = "userId=? ";
        String[] whereArgs = new String[]{userId};
        super.updateValues(values, window, whereArgs);
    }

    /**
     * 更新用户Email
     *
     * @param userId OT id
     * @param email  电邮地址
     */
    public void updateEmail(String userId, String email) {
        // Same shape as updatePhone, for the email column.
        ContentValues values = new ContentValues();
        values.put("email", email);

        String window = "userId=? ";
        String[] whereArgs = new String[]{userId};
        super.updateValues(values, window, whereArgs);
    }


    /**
     * 根据用户UId和用户Id删除用户信息
     *
     * @param uid    用户Id
     * @param userId OT 用户id
     */
    public void deleteByUidAndUserId(String uid, String userId) {
        // Only uid is checked. String.valueOf turns a null userId into the text "null", which is
        // then compared literally with the userId column.
        if (IdValidator.isEmpty(uid)) {
            return;
        }
        String where = String.format("%s=? and %s=?", "uid", "userId");
        String[] whereArgs = new String[]{uid, String.valueOf(userId)};
        super.deleteWhere(where, whereArgs);
    }

    /**
     * 根据用户Id删除用户信息
     *
     * @param userId OT 用户id
     */
    public void deleteByUserId(String userId) {
        // Removes every row with this userId across all families; the id is bound as given.
        String where = String.format("%s=?", "userId");
        String[] whereArgs = new String[]{userId};
        super.deleteWhere(where, whereArgs);
    }

    /**
     * 根据用户账号删除用户信息
     *
     * @param account 用户账号（手机号，邮箱或者userId均可）
     */
    public void deleteByAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // Deletes every row where any of the three columns equals the value exactly, which can be
        // more than one account, for example when one row's phone equals another row's userId.
        String where = String.format("%s=? or %s=? or %s=?", "phone", "email", "userId");
        String[] whereArgs = new String[]{account, account, account};
        super.deleteWhere(where, whereArgs);
    }

    @Override
    public void saveBo(BaseBo bo) {
        // Generic saves go through updateAccount, so they are keyed on userId.
        updateAccount((Account) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        // Generic reads are built by toAccount.
        return toAccount(cursor);
    }
}
