/*
 * Unlike the email picker, no number is checked here. The constructor reads the contact's id and
 * name and queries its phone rows on the calling thread. It then either answers at once or shows a
 * bottom list over the whole window. The direct answer and every row tap both go through
 * onPhoneSelected, which strips the number and packs it with the name into a new map for the
 * listener. Tapping the dim area closes the popup with no call.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks one phone number of a contact (the row the contact picker gave): the contact's numbers are
 * listed under the title, and the one tapped goes to the listener as "contactPhone", with the
 * contact's name as "contactName". A contact with one number gives it at once; one with none gives
 * an empty number.
 */
public class ContactPopup extends CommonPopup {

    public interface OnResultListener {
        void onResultContact(HashMap<String, String> contact);
    }

    /**
     * Keys of the listener's map; both are always present, with an empty string when there is no
     * value.
     */
    public static final String KEY_PHONE = "contactPhone";
    public static final String KEY_NAME = "contactName";

    private final OnResultListener listener;
    /**
     * Read once in the constructor; a missing display name column gives an empty string.
     */
    private final String contactName;

    public ContactPopup(Activity activity, String title, Cursor contactCursor, OnResultListener listener) {
        this.listener = listener;
        String contactId = contactCursor.getString(contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
        // getColumnIndex returns -1 when the cursor lacks the column, so the name becomes ""
        // instead of throwing; the id column, by contrast, must be present.
        int nameIndex = contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        contactName = nameIndex >= 0 ? contactCursor.getString(nameIndex) : "";
        List<String> phones = queryPhones(activity, contactId);
        // A contact with no numbers still calls the listener, with an empty phone and the
        // contact's name, so the caller has to test for an empty number.
        if (phones.isEmpty()) {
            onPhoneSelected("");
        } else if (phones.size() == 1) {
            onPhoneSelected(phones.get(0));
        } else {
            show(activity, buildContent(activity, title, phones), true);
        }
    }

    private static List<String> queryPhones(Activity activity, String contactId) {
        List<String> values = new ArrayList<>();
        // Selects the NUMBER column of phone rows whose contact id equals contactId, passed as an
        // argument instead of written into the selection text.
        Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String value = cursor.getString(0);
                    // Drops empty numbers and exact repeats only; "138 0000" and "1380000" both
                    // stay, because cleaning happens after the pick.
                    if (!StringUtil.isEmpty(value) && !values.contains(value)) {
                        values.add(value);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return values;
    }

    private View buildContent(Activity activity, String title, List<String> phones) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(Color.parseColor("#66000000"));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        root.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView titleView = buildRow(activity, title);
        titleView.setTextColor(Color.GRAY);
        panel.addView(titleView);
        for (final String phone : phones) {
            TextView row = buildRow(activity, phone);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing before the callback leaves no popup on screen while the listener
                    // acts on the map.
                    dismiss();
                    onPhoneSelected(phone);
                }
            });
            panel.addView(row);
        }
        return root;
    }

    private static TextView buildRow(Activity activity, String text) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    /**
     * A number as the contacts keep it may hold spaces, dashes and the +86 prefix; they are taken
     * off.
     */
    private void onPhoneSelected(String phone) {
        // "+86 (10) 1234-5678" becomes "1012345678"; an empty string stays empty, and nothing
        // checks the format of the result.
        String number = phone.replaceAll("[\\s\\-()]", "");
        if (number.startsWith("+86")) {
            number = number.substring(3);
        }
        HashMap<String, String> contact = new HashMap<>();
        contact.put(KEY_PHONE, number);
        // getString can return null for a null name column, so the name falls back to "".
        contact.put(KEY_NAME, contactName == null ? "" : contactName);
        listener.onResultContact(contact);
    }
}
