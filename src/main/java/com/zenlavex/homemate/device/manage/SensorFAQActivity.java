/*
 * Maps the sensor passed in the launching intent, plus the phone's language, to a help-page
 * address that the inherited web-view screen reads through getUrl. onCreate first runs the parent
 * setup, then reads the device extra, then fills the url field. The field is the only state: it
 * stays null until the model lookup runs, and it is still null afterwards if no device was passed
 * or its model matches no case. Each language branch holds its own table of model identifiers, so
 * adding a sensor means editing every branch that should show it.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;

/**
 * A screen that shows a device's FAQ page. It reuses the parent web-view activity and only
 * supplies which address to load.
 */
public class SensorFAQActivity extends SimpleWebViewActivity {
    /**
     * Written only by choseUrl. It stays null when no branch matches.
     */
    private String url;
    /**
     * The device read from the "device" intent extra. It is null when the extra is absent or holds
     * null.
     */
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent setup runs before device and url are assigned.
        super.onCreate(savedInstanceState);
        // The cast assumes the extra is a Device, or null. Any other Serializable under this key
        // throws ClassCastException here.
        device = (Device) getIntent().getSerializableExtra("device");
        // Must follow the device read above, because choseUrl decides nothing without a device.
        choseUrl();
    }

    @Override
    public String getUrl() {
        // Returns whatever choseUrl last stored, which may be null.
        return url;
    }

    /**
     * Picks the FAQ page for the device's model and the current locale.
     */
    private void choseUrl() {
        // Without a device no branch runs and url keeps its null default.
        if (device != null) {
            // The isZhLocale test comes before the isZhTwLocale test, so if both ever hold, the
            // first branch's "_cn" pages win.
            if (DeviceUtils3.isZhLocale()) {
                // The model is matched by exact string equality. Stacked cases share one page, and
                // an unlisted model leaves url unchanged.
                switch (device.getModel()) {
                    case "d0e857bfd54f4a12816295db3945a421":
                    case "5efef8f5c636421fa723642ff62a1175":
                        url = "https://help.smarthome.example/gas_cn.html";
                        break;
                    case "1ccaa94c49a84abaa9e38687913947ba":
                        url = "https://help.smarthome.example/co_cn.html";
                        break;
                    case "888a434f3cfc47f29ec4a3a03e9fc442":
                    case "898ca74409a740b28d5841661e72268d":
                    case "b467083cfc864f5e826459e5d8ea6079":
                        url = "https://help.smarthome.example/temp_hum_cn.html";
                        break;
                    case "c3442b4ac59b4ba1a83119d938f283ab":
                    case "b5db59bfd81e4f1f95dc57fdbba17931":
                        url = "https://help.smarthome.example/smoke_cn.html";
                        break;
                    case "2f077707a13f4120846e0775df7e2efe":
                    case "da2edf1ded0d44e1815d06f45ce02029":
                    case "b7e305eb329f497384e966fe3fb0ac69":
                        url = "https://help.smarthome.example/water_cn.html";
                        break;
                    case "987b1869e4944218aa0034750d4ac585":
                    case "72bd56c539ca4c7fba73a9be0ae0d19f":
                    case "34e25a8282064fc1939e5b777d5a805d":
                        url = "https://help.smarthome.example/button_cn.html";
                        break;
                }
            } else if (DeviceUtils3.isZhTwLocale()) {
                // Same grouping of models as the branch above, but with "_zh" pages.
                switch (device.getModel()) {
                    case "d0e857bfd54f4a12816295db3945a421":
                    case "5efef8f5c636421fa723642ff62a1175":
                        url = "https://help.smarthome.example/gas_zh.html";
                        break;
                    case "1ccaa94c49a84abaa9e38687913947ba":
                        url = "https://help.smarthome.example/co_zh.html";
                        break;
                    case "888a434f3cfc47f29ec4a3a03e9fc442":
                    case "898ca74409a740b28d5841661e72268d":
                    case "b467083cfc864f5e826459e5d8ea6079":
                        url = "https://help.smarthome.example/temp_hum_zh.html";
                        break;
                    case "c3442b4ac59b4ba1a83119d938f283ab":
                    case "b5db59bfd81e4f1f95dc57fdbba17931":
                        url = "https://help.smarthome.example/smoke_zh.html";
                        break;
                    case "2f077707a13f4120846e0775df7e2efe":
                    case "da2edf1ded0d44e1815d06f45ce02029":
                    case "b7e305eb329f497384e966fe3fb0ac69":
                        url = "https://help.smarthome.example/water_zh.html";
                        break;
                    case "987b1869e4944218aa0034750d4ac585":
                    case "72bd56c539ca4c7fba73a9be0ae0d19f":
                    case "34e25a8282064fc1939e5b777d5a805d":
                        url = "https://help.smarthome.example/button_zh.html";
                        break;
                }
            } else {
                // Every other locale lands here. Only this branch lists the extra smoke model, so
                // that model gets a page only outside the two Chinese locales.
                switch (device.getModel()) {
                    case "d0e857bfd54f4a12816295db3945a421":
                    case "5efef8f5c636421fa723642ff62a1175":
                        url = "https://help.smarthome.example/gas_en.html";
                        break;
                    case "1ccaa94c49a84abaa9e38687913947ba":
                        url = "https://help.smarthome.example/co_en.html";
                        break;
                    case "888a434f3cfc47f29ec4a3a03e9fc442":
                    case "898ca74409a740b28d5841661e72268d":
                    case "b467083cfc864f5e826459e5d8ea6079":
                        // Only when the build's OEM constant equals this exact string does the
                        // temperature and humidity group get per-language partner pages. Other
                        // builds get the single English help page.
                        if (AppConstants.OEM_NAME.equals("OEM_HOMENTO")) {
                            // The language string is fetched from the application context, not
                            // from this activity.
                            String lang = DeviceUtils3.getLanguage(ViHomeApplication.getContext());
                            // Plain string cases, so the match is exact and case-sensitive.
                            switch (lang) {
                                case "fr":
                                    url = "http://download.smarthome.example/thirdparty/partner/temp_hum_fr.html";
                                    break;
                                case "de":
                                    url = "http://download.smarthome.example/thirdparty/partner/temp_hum_de.html";
                                    break;
                                case "es":
                                    url = "http://download.smarthome.example/thirdparty/partner/temp_hum_es.html";
                                    break;
                                case "pt":
                                    url = "http://download.smarthome.example/thirdparty/partner/temp_hum_pt.html";
                                    break;
                                // The language value "pt_BR" is a distinct case from "pt" and
                                // selects the page ending "pt-BR". For example, "pt_BR" gives
                                // temp_hum_pt-BR.html, while "pt" gives temp_hum_pt.html.
                                case "pt_BR":
                                    url = "http://download.smarthome.example/thirdparty/partner/temp_hum_pt-BR.html";
                                    break;
                                // Any other language, such as "en" or "it", falls back to the
                                // English partner page.
                                default:
                                    url = "http://download.smarthome.example/thirdparty/partner/temp_hum_en.html";
                                    break;
                            }
                        } else {
                            // Builds with any other OEM name always get this page, whatever the
                            // language.
                            url = "https://help.smarthome.example/temp_hum_en.html";
                        }
                        break;
                    case "c3442b4ac59b4ba1a83119d938f283ab":
                    case "98293058552c49f38ad0748541ee96ba":
                    case "b5db59bfd81e4f1f95dc57fdbba17931":
                        // Same OEM and language rule as the temperature group above, applied to
                        // the smoke pages.
                        if (AppConstants.OEM_NAME.equals("OEM_HOMENTO")) {
                            String lang = DeviceUtils3.getLanguage(ViHomeApplication.getContext());
                            switch (lang) {
                                case "fr":
                                    url = "http://download.smarthome.example/thirdparty/partner/smoke_fr.html";
                                    break;
                                case "de":
                                    url = "http://download.smarthome.example/thirdparty/partner/smoke_de.html";
                                    break;
                                case "es":
                                    url = "http://download.smarthome.example/thirdparty/partner/smoke_es.html";
                                    break;
                                case "pt":
                                    url = "http://download.smarthome.example/thirdparty/partner/smoke_pt.html";
                                    break;
                                // Same exact match as in the temperature group: only "pt_BR"
                                // reaches the "pt-BR" smoke page.
                                case "pt_BR":
                                    url = "http://download.smarthome.example/thirdparty/partner/smoke_pt-BR.html";
                                    break;
                                default:
                                    url = "http://download.smarthome.example/thirdparty/partner/smoke_en.html";
                                    break;
                            }
                        } else {
                            // Builds with any other OEM name get the single English smoke page.
                            url = "https://help.smarthome.example/smoke_en.html";
                        }
                        break;
                    case "2f077707a13f4120846e0775df7e2efe":
                    case "da2edf1ded0d44e1815d06f45ce02029":
                    case "b7e305eb329f497384e966fe3fb0ac69":
                        // No OEM or language split here: every non-Chinese locale gets the English
                        // page.
                        url = "https://help.smarthome.example/water_en.html";
                        break;
                    case "987b1869e4944218aa0034750d4ac585":
                    case "72bd56c539ca4c7fba73a9be0ae0d19f":
                    case "34e25a8282064fc1939e5b777d5a805d":
                        // The button group also uses the English page for every non-Chinese
                        // locale.
                        url = "https://help.smarthome.example/button_en.html";
                        break;
                }
            }
        }
    }
}
