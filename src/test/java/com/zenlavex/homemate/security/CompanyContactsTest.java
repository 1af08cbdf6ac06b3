package com.zenlavex.homemate.security;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.smarthome.gynoid.start.Contacts;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.util.DeviceUtils3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * The company contact of the app settings (companyTel), as the main screen syncs it, is written
 * into the phone's contacts (the start's contacts provider) with its numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyContactsTest {

    @Test
    public void companyContactIsWrittenWithItsNumbers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // the row the app holds for its factory and language (seeded, or loaded by GetAppInfo)
        AppSettingLanguage setting = new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.COMPANY_FACTORY_ID,
                DeviceUtils3.getLanguage(app));
        if (setting == null) {
            setting = new AppSettingLanguage();
            setting.setId("appsettinglanguage_contact");
            setting.setFactoryId(AppConstants.COMPANY_FACTORY_ID);
            setting.setLanguage(DeviceUtils3.getLanguage(app));
        }
        setting.setCompanyTel("{\"name\": \"Acme Home service\", \"tel\": [\"+1 555 0100\", \"+1 555 0101\"]}");
        new AppSettingLanguageDao().updateLanguage(setting);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CompanyContacts.syncCompanyContacts(activity);
        assertTrue(HomeData.await(() -> numbers("Acme Home service").equals("+1 555 0100, +1 555 0101")));
    }

    /** The numbers of the contact of that name, as the phone's contacts list them. */
    private static String numbers(String name) {
        StringBuilder numbers = new StringBuilder();
        try (Cursor phones = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "display_name = ?", new String[]{name}, "_id")) {
            while (phones.moveToNext()) {
                numbers.append(numbers.length() > 0 ? ", " : "")
                        .append(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
        }
        return numbers.toString();
    }
}
