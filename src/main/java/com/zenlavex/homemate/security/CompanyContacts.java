/*
 * Keeps one company contact in the device address book in step with a record from the local
 * settings database. syncCompanyContacts runs on a background executor and reads the JSON stored
 * for the company factory and the current language. It then asks containsContact whether a contact
 * with exactly that name and set of numbers already exists. Only when none exists does it call
 * deleteContact on the name and then addContact, so a stale same-named contact is replaced rather
 * than duplicated. The contact methods reach the provider through the given Activity's
 * ContentResolver and catch their own exceptions rather than passing them to the caller.
 */
package com.zenlavex.homemate.security;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.DeviceUtils3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyContacts {

    /**
     * 是否包含该联系人
     *
     * @param activity
     * @param name     姓名
     * @param phones   电话
     * @return
     */
    public static boolean containsContact(Activity activity, String name, String[] phones) {
        // A null cursor or any provider error ends in the catch below, so the method returns
        // false.
        try {
            ContentResolver cr = activity.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            try {
            String id;
            String displayName;
            while (cur.moveToNext()) {
                int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
                int displayNameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                id = cur.getString(idColumn);
                displayName = cur.getString(displayNameColumn);
                // Only display names equal to name are examined. The first such contact that has
                // number rows decides the result, and same-named contacts without numbers are
                // skipped.
                if (name.equals(displayName)) {
                    int phoneColumn = cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                    int phoneNum = cur.getInt(phoneColumn);
                    if (phoneNum > 0) {
                        //该联系人的电话操作类
                        Cursor phones2 = activity.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id,
                                null,
                                null);
                        try {
                        // The number-row count must equal phones.length, and each stored number
                        // then marks the first equal expected entry. For example, {"A","B"}
                        // against stored "B","A" sets matches[1] then matches[0] and returns true.
                        // {"A","A"} against "A","B" marks only matches[0] and fails. An empty
                        // phones array never matches, because this branch runs only when at least
                        // one number row exists.
                        if (phones2.moveToFirst() && phones != null) {
                            int pLen = phones.length;
                            boolean[] matches = new boolean[pLen];
                            // 匹配电话的patterns

                            if (pLen != phones2.getCount()) {
                                return false;
                            }
                            do {
                                String phoneNumber = phones2.getString(phones2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                for (int pIter = 0; pIter < pLen; ++pIter) {
                                    if (phoneNumber.equals(phones[pIter])) {
                                        matches[pIter] = true;
                                        break;
                                    }
                                }
                            } while (phones2.moveToNext());

                            // ANDs all flags, so a single expected number with no stored equal
                            // gives false.
                            boolean matched = true;
                            for (int mIter = 0; mIter < pLen; ++mIter) {
                                matched = matched && matches[mIter];
                            }
                            return matched;
                        }
                        } finally {
                            phones2.close();
                        }
                    }
                }
            }
            } finally {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        // Reached when no same-named contact with numbers exists, when phones is null, or after an
        // exception was logged.
        return false;
    }

    /**
     * 添加联系人
     *
     * @param activity
     * @param name     姓名
     * @param phones   电话
     */
    public static void addContact(Activity activity, String name, String[] phones) {
        try {
            ContentValues values = new ContentValues();
            //首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
            Uri rawContactUri = activity.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);
            values.clear();

            // Every data row carries this rawContactId, which is what joins the name and the
            // numbers into one contact.
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            //内容类型
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            //联系人名字
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
            //向联系人URI添加联系人名字
            activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            // Inserts one mobile-type phone row per entry, in array order. A null phones array
            // throws here after the name row is already stored, and the catch only logs it.
            for (String phone : phones) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                //联系人的电话号码
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
                //电话类型
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                //向联系人电话号码URI添加电话号码
                activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);

        }
    }

    public static void syncCompanyContacts(final Activity activity) {
        Runnable task=new Runnable() {
            @Override
            public void run() {
                // companyTel is parsed as an object with a "name" value and a "tel" array, e.g.
                // {"name":"Service","tel":["123","456"]}. If either key is missing, org.json
                // throws JSONException, which is logged and ends this run.
                AppSettingLanguage language = new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.COMPANY_FACTORY_ID, DeviceUtils3.getLanguage(ViHomeApplication.getContext()));
                // With no row for this factory and language, the contacts are left untouched.
                if (language != null) {
                    String companyTel = language.getCompanyTel();
                    try {
                        JSONObject jsonObject = new JSONObject(companyTel);
                        // Starts as an empty array so the checks below always receive a non-null
                        // array, even when the tel array is empty.
                        String[] tels={};
                        String name = jsonObject.get("name").toString();
                        JSONArray telsArray = jsonObject.getJSONArray("tel");
                        if (telsArray!=null&&telsArray.length()>0){
                            int length = telsArray.length();
                            tels=new String[length];
                            for (int i = 0; i < length; i++) {
                                tels[i] = telsArray.getString(i);
                            }
                        }
                        // A difference in any number or in the count makes the whole contact be
                        // deleted by name and written again.
                        boolean contains = containsContact(activity, name, tels);
                        if (!contains) {
                            deleteContact(activity, name);
                            addContact(activity, name, tels);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                    }
                }
            }
        };
        // The lookup and provider calls run on the executor thread, and the captured activity is
        // used from there.
        ExecutorManager.getInstance().submitRunningTask(task);
    }

    /**
     * 删除联系人
     *
     * @param activity
     * @param name     姓名
     */
    public static void deleteContact(Activity activity, String name) {
        // Finds raw contacts by display_name through the raw_contacts URI. It then deletes raw
        // contacts with that name and the data rows that reference each _id found.
        try {
            Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
            ContentResolver resolver = activity.getContentResolver();
            Cursor id_cursor = resolver.query(uri, new String[]{"_id"}, "display_name=?", new String[]{name}, null);

            while (id_cursor.moveToNext()) {
                int person_id = id_cursor.getInt(0);
                resolver.delete(uri, "display_name=?", new String[]{name});

                uri = Uri.parse("content://com.android.contacts/data");
                resolver.delete(uri, "raw_contact_id=?", new String[]{person_id + ""});
            }
            id_cursor.close();
        } catch (Exception e) {

        }
    }

}
