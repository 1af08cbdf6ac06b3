/*
 * Keeps the phone's contacts in an in-memory SQLite database, with raw_contacts and data as tables
 * and contacts and phones as views built from them, so a contact and its phone numbers always
 * follow the rows beneath them. Inserts go only into the two tables, and a structured-name data
 * row also rewrites its raw contact's display_name, which both views read. Each update, delete and
 * completed insert sends one change notification for the whole contacts authority. list() joins
 * the two views into text lines. onCreate must run first, since it creates db and the schema.
 */
package com.smarthome.gynoid.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts (provider com.android.contacts), kept in memory: raw contacts and their
 * data rows (a name, phone numbers); a contact for each raw contact, named by its structured name,
 * with has_phone_number; the phone numbers under data/phones with their contact_id.
 */
public final class Contacts extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Created with no path, so the data lives only in memory for the life of this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
        // A contact shares its raw contact's _id, so there is one contact per raw contact;
        // has_phone_number is 1 if at least one phone data row points at it, else 0.
        db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, EXISTS (SELECT 1 FROM data WHERE"
                + " raw_contact_id = raw_contacts._id AND mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                + "') AS has_phone_number FROM raw_contacts");
        // contact_id simply repeats raw_contact_id, which matches the contacts view's _id.
        db.execSQL("CREATE VIEW phones AS SELECT data._id, raw_contact_id, raw_contact_id AS contact_id, mimetype,"
                + " data1, data2, data3, display_name FROM data JOIN raw_contacts ON raw_contacts._id = raw_contact_id"
                + " WHERE mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    /** The table or view of a contacts address: raw_contacts, contacts, data, data/phones. */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        // An address with no path segments yields "", which matches no name below and ends in the
        // exception.
        String first = path.isEmpty() ? "" : path.get(0);
        // Checked before the plain data case, so .../data/phones maps to phones while .../data/5
        // still maps to data.
        if (first.equals("data") && path.size() > 1 && path.get(1).equals("phones")) {
            return "phones";
        }
        if (first.equals("raw_contacts") || first.equals("contacts") || first.equals("data")) {
            return first;
        }
        throw new IllegalArgumentException("unknown contacts address " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The contacts and phones views cannot take inserts, so only the two tables pass.
        String table = table(uri);
        if (!table.equals("raw_contacts") && !table.equals("data")) {
            throw new UnsupportedOperationException("insert into " + uri);
        }
        // an empty raw contact (as an app makes one, to add its data rows to) is a row too
        long id = db.insert(table, table.equals("raw_contacts") ? "display_name" : "raw_contact_id",
                values == null ? new ContentValues() : values);
        // a structured name names its raw contact (display name, else given and family name)
        if (table.equals("data") && values != null
                && ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
            // For example, empty data1 with data2 "Ada" and data3 "Lovelace" gives "Ada Lovelace",
            // data2 alone gives "Ada", and neither gives "".
            String name = values.getAsString("data1");
            if (TextUtils.isEmpty(name)) {
                name = TextUtils.join(" ", nonEmpty(values.getAsString("data2"), values.getAsString("data3")));
            }
            ContentValues named = new ContentValues();
            named.put("display_name", name);
            // The raw contact is found by the raw_contact_id that the inserted row carries.
            db.update("raw_contacts", named, "_id = ?", new String[]{values.getAsString("raw_contact_id")});
        }
        // Sent once for the whole authority, whichever table changed.
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        // For example, an insert into .../raw_contacts that gets row 7 returns .../raw_contacts/7.
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Keeps the order of the parts and drops null and empty ones.
     */
    private static List<String> nonEmpty(String... parts) {
        List<String> result = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                result.add(part);
            }
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Goes straight to whichever table or view the address names.
        int count = db.update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Each contact with its numbers, "NAME: NUMBER, NUMBER", as the phone's contacts list shows them. */
    List<String> list() {
        // Insertion-ordered maps keep the contacts in the _id order of the query, so the lines
        // come out in that order.
        Map<Long, String> names = new LinkedHashMap<>();
        Map<Long, List<String>> numbers = new LinkedHashMap<>();
        try (Cursor contacts = db.query("contacts", new String[]{"_id", "display_name"}, null, null, null, null, "_id")) {
            while (contacts.moveToNext()) {
                names.put(contacts.getLong(0), contacts.getString(1));
                numbers.put(contacts.getLong(0), new ArrayList<String>());
            }
        }
        // Ordered by data row _id, so each contact's numbers appear in the order they were
        // inserted.
        try (Cursor phones = db.query("phones", new String[]{"contact_id", "data1"}, null, null, null, null, "_id")) {
            while (phones.moveToNext()) {
                List<String> of = numbers.get(phones.getLong(0));
                // A number whose contact was not read above is skipped.
                if (of != null) {
                    of.add(phones.getString(1));
                }
            }
        }
        List<String> lines = new ArrayList<>();
        for (Map.Entry<Long, String> contact : names.entrySet()) {
            // For example, "Ada" with numbers 555 and 777 gives "Ada: 555, 777".
            lines.add(contact.getValue() + ": " + TextUtils.join(", ", numbers.get(contact.getKey())));
        }
        return lines;
    }
}
