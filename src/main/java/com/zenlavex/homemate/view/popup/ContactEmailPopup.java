/*
 * The constructor does all the work. It reads the picked contact's id and runs two provider
 * queries on the calling thread. Then it either answers the listener at once or builds a bottom
 * panel and shows it over the whole window through CommonPopup. A tap on a row closes the popup
 * and passes the value through onPhoneSelected or onEmailSelected, which clean and check it before
 * the listener hears of it. Closing the panel by tapping the dim area gives no call.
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

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a phone number or an email of a contact (the row the contact picker gave): the contact's
 * numbers and addresses are listed under the title, and the one tapped goes to the listener, with
 * result 0, or with an empty value and 1 (not a phone number) or 2 (not an email). A contact
 * with a single entry gives it at once; one with none gives an empty value and 0.
 */
public class ContactEmailPopup extends CommonPopup {

    public interface OnResultListener {
        void onResultContact(String emailOrAddress, int result);
    }

    /**
     * Codes passed as result. An empty value with 0 means the contact had nothing to pick.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_PHONE_ERROR = 1;
    private static final int RESULT_EMAIL_ERROR = 2;

    private final OnResultListener listener;

    public ContactEmailPopup(Activity activity, String title, Cursor contactCursor, OnResultListener listener) {
        this.listener = listener;
        // The cursor must already sit on the contact's row and carry the _ID column, or
        // getColumnIndexOrThrow throws.
        String contactId = contactCursor.getString(contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
        List<String> phones = query(activity, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contactId);
        List<String> emails = query(activity, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.CONTACT_ID, contactId);
        // With one phone and no email the total is 1, so the number is checked and returned
        // without a popup; with two numbers the total is 2 and the list opens.
        if (phones.size() + emails.size() == 0) {
            listener.onResultContact("", RESULT_OK);
        } else if (phones.size() + emails.size() == 1) {
            if (phones.isEmpty()) {
                onEmailSelected(emails.get(0));
            } else {
                onPhoneSelected(phones.get(0));
            }
        } else {
            // Shown focusable, so the popup gets key input such as back.
            show(activity, buildContent(activity, title, phones, emails), true);
        }
    }

    /**
     * Reads one column of the data rows whose contact id column equals contactId, which is passed
     * as a selection argument. Values keep the provider's order, empty values and repeats are
     * dropped, and a missing cursor gives an empty list.
     */
    private static List<String> query(Activity activity, android.net.Uri uri, String column, String idColumn, String contactId) {
        List<String> values = new ArrayList<>();
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{column}, idColumn + " = ?",
                new String[]{contactId}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String value = cursor.getString(0);
                    if (!StringUtil.isEmpty(value) && !values.contains(value)) {
                        values.add(value);
                    }
                }
            } finally {
                // Closed in finally, so the cursor is released even if reading a row throws.
                cursor.close();
            }
        }
        return values;
    }

    private View buildContent(Activity activity, String title, List<String> phones, List<String> emails) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The root fills the window with a translucent dark color and keeps the panel at its
        // bottom; a click on the root closes the popup with no listener call.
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
        // Phones are listed before emails, each in query order.
        for (final String phone : phones) {
            TextView row = buildRow(activity, phone);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing first means that a listener which opens another popup or screen does
                    // so after this one is gone.
                    dismiss();
                    onPhoneSelected(phone);
                }
            });
            panel.addView(row);
        }
        for (final String email : emails) {
            TextView row = buildRow(activity, email);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onEmailSelected(email);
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
        // 14 dp converted to pixels and truncated; at density 3 that is 42 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    /**
     * A number as the contacts keep it may hold spaces, dashes and the +86 prefix.
     */
    private void onPhoneSelected(String phone) {
        // "+86 (10) 1234-5678" loses its spaces, dashes and parentheses to become "+861012345678",
        // then the +86 prefix to become "1012345678", which isPhoneNumber then accepts or rejects.
        // A 0086 prefix is kept.
        String number = phone.replaceAll("[\\s\\-()]", "");
        if (number.startsWith("+86")) {
            number = number.substring(3);
        }
        if (StringUtil.isPhoneNumber(number)) {
            listener.onResultContact(number, RESULT_OK);
        } else {
            // The raw value is logged, and the listener gets an empty string with code 1.
            Logger2.getCommLogger().logWarn("Contact phone format error:" + phone);
            listener.onResultContact("", RESULT_PHONE_ERROR);
        }
    }

    private void onEmailSelected(String email) {
        // Only surrounding whitespace is removed before the check; a failed check gives an empty
        // string with code 2.
        String address = email.trim();
        if (StringUtil.isEmail(address)) {
            listener.onResultContact(address, RESULT_OK);
        } else {
            Logger2.getCommLogger().logWarn("Contact email format error:" + email);
            listener.onResultContact("", RESULT_EMAIL_ERROR);
        }
    }
}
