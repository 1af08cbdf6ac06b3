/*
 * Lets the user pick the country for the home identified by uid from a list that KookongSDK
 * fetches in the app's language. On creation it asks for location permission and, once granted,
 * starts LocationService. A LocationResultEvent received on the main thread fills a header row
 * with the located country; it may arrive before or after the list loads, so it is cached in
 * locatedCountry and replayed after loading. Taps on list rows or on the header update
 * currentCountryCode and the check marks, and the navigation bar's right button submits that code
 * through HomeNameModel. On success the code is stored as the default country, the user is
 * forwarded to another screen if no default existed before, and the activity finishes.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.karumi.dexter.Dexter;
import com.kookong.app.data.CountryInfo;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.device.rfhub.RfHubControlActivity;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.permission.LocationPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.model.HomeNameModel;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.sortlistview.CountryComparator;
import com.zenlavex.homemate.view.custom.sortlistview.SideBar;
import com.zenlavex.homemate.util.NetworkUtil;
import com.sina.weibo.sdk.register.mobile.PinyinUtils;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CountryListActivity extends BaseControlActivity {
    private NavigationBar navigationBar;
    private ListView listView;
    private TextView letterToast;
    private SideBar sideBar;
    private TextView countryNameView;
    private TextView countryCodeView;
    private View headView;
    private ImageView choiceImage;

    /**
     * Built in initViews and handed to the adapter, so a tap on a row calls selectCountry with the
     * redraw flag set to true.
     */
    private BrandAdapter.BrandSelectListener selectListener;

    private List<CountryInfo> countryList = new ArrayList<>();
    private CountryComparator comparator;
    private CountryAdapter adapter;
    /**
     * Maps country code to name, filled from the fetched list. showLocatedCountry shows the header
     * only for codes found here, and submitCountry sends the name looked up here.
     */
    private HashMap<String, String> countryNames = new HashMap<>();
    /**
     * The code shown in the header row. Only showLocatedCountry sets it, and it stays null until a
     * located country matches the list.
     */
    private String selectedCountry = null;
    /**
     * The code the right button submits. It starts as the stored value for uid, then changes with
     * taps, or with the first located country when it is empty.
     */
    private String currentCountryCode;
    /**
     * The last location result, kept so that a result arriving before the list loads can be
     * replayed once it has loaded.
     */
    private String locatedCountry = "";
    private LocationPermissionListener permissionListener;
    private Intent originIntent;
    private String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        // Registered before loading so that a LocationResultEvent is not missed; onDestroy
        // unregisters it.
        registerEvent(this);
        originIntent = getIntent();
        // Must run before loadCountries and bindSideBar, which use listView, sideBar and
        // selectListener.
        initViews();
        loadCountries();
        bindSideBar();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        listView = (ListView) findViewById(R.id.device_lv);
        letterToast = (TextView) findViewById(R.id.toast_click_letter);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setTextView(letterToast);
        Logger2.getDebugLogger().logDebug((Object) ("kk=" + Locale.getDefault().toString() + "  our=" + LanguageUtil.getLanguage(getApplicationContext())));

        // Anything that is not a CountryInfo is ignored.
        selectListener = new BrandAdapter.BrandSelectListener() {
            @Override
            public void onSelect(Object brand) {
                if (brand instanceof CountryInfo) {
                    CountryInfo countryInfo = (CountryInfo) brand;
                    selectCountry(countryInfo.getCountryCode(), true);
                }
            }
        };
    }

    @Override
    public void showPermissionGranted(String permission) {
        // Location results are handled in onEventMainThread.
        ServiceStarter.startService(getApplicationContext(), new Intent(getApplicationContext(), LocationService.class));
    }

    /**
     * Denial is ignored; the country list loads either way.
     */
    @Override
    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
    }

    private void loadCountries() {
        // May be empty, in which case the first located country found in the list becomes the
        // current choice.
        currentCountryCode = AllOneStore.getCountryCodeOrDefault(uid);
        fromSource = getIntent().getStringExtra("toMainSource");
        permissionListener = new LocationPermissionListener(this, "", "");
        Dexter.withActivity(this)
                .withPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                .withListener(permissionListener)
                .withErrorListener(new PermissionErrorListener())
                .check();

        navigationBar.showLoadProgressBar();
        // Final so that the callback can use it: it sets both the request language and how each
        // initial is computed.
        final String language = LanguageUtil.getLanguage(getApplicationContext());
        KookongSDK.getCountry(language, new IRequestResult<List<CountryInfo>>() {
            @Override
            public void onSuccess(String tag, List<CountryInfo> countryInfoList) {
                navigationBar.cancelLoadProgressBar(true);
                // Cleared before refilling so the list holds only this response.
                countryList.clear();
                if (!CollectionUtils.isEmpty(countryInfoList)) {
                    for (int i = 0; i < countryInfoList.size(); i++) {
                        CountryInfo countryInfo = countryInfoList.get(i);
                        // For "zh" the initial is the first letter of the name's pinyin, in upper
                        // case. Otherwise it is the first character of the name in lower case, so
                        // "France" gives "f". An empty name or pinyin leaves "".
                        String initial = "";
                        if ("zh".equals(language)) {
                            String pinyin = PinyinUtils.getInstance(getApplicationContext()).getPinyin(countryInfo.getCountryName());
                            if (!TextUtils.isEmpty(pinyin)) {
                                initial = pinyin.toUpperCase().substring(0, 1);
                            }
                        } else {
                            String countryName = countryInfo.getCountryName();
                            if (!TextUtils.isEmpty(countryName)) {
                                initial = countryName.toLowerCase().substring(0, 1);
                            }
                        }
                        countryInfo.setInitial(initial);
                        countryNames.put(countryInfo.getCountryCode(), countryInfo.getCountryName());
                        countryList.add(countryInfo);
                    }
                }
                // Sorted before the adapter is built, so list positions follow the comparator's
                // order.
                comparator = new CountryComparator();
                Collections.sort(countryList, comparator);
                adapter = new CountryAdapter(CountryListActivity.this, countryList, currentCountryCode, selectListener);
                // The header is added before setAdapter and is not selectable. It takes position
                // 0, which shifts every country row down by one.
                listView.addHeaderView(createHeaderView(), null, false);
                listView.setAdapter(adapter);
                // Wired only after a successful load. With no current code it shows a prompt toast
                // instead of submitting.
                navigationBar.setBarRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(currentCountryCode)) {
                            submitCountry(currentCountryCode);
                        } else {
                            ToastUtil.showToastResId(R.string.title_area_select);
                        }
                    }
                });

                // Replays a location result that came in before countryNames and the header
                // existed.
                if (!StringUtil.isEmpty(locatedCountry)) {
                    showLocatedCountry(locatedCountry);
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                // On failure the list stays empty, no header is added and the right button is not
                // wired.
                navigationBar.cancelLoadProgressBar(true);
                ToastUtil.showToastResId(R.string.allone_error_data_tip);
            }
        });
    }

    private void bindSideBar() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // adapter stays null until the fetch succeeds, so touches before then are only
                // logged.
                if (adapter != null) {
                    int position = adapter.getPositionForSection(letter.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position + 1);   //+1抵掉header
                    }
                } else {
                    Logger2.getViewLogger().logWarn("未获取到国家列表数据");
                }
            }
        });
    }

    private View createHeaderView() {
        // Inflated with no parent. The views stored in fields are the ones showLocatedCountry and
        // selectCountry update later.
        View header = getLayoutInflater().inflate(R.layout.view_list_head_allone_country, null);
        countryNameView = (TextView) header.findViewById(R.id.countryName);
        countryCodeView = (TextView) header.findViewById(R.id.countryCode);
        headView = header.findViewById(R.id.countryHeadView);
        choiceImage = (ImageView) header.findViewById(R.id.imageChoice);
        return header;
    }

    public final void onEventMainThread(LocationResultEvent result) {
        // The country text is upper-cased to act as a code, so "us" becomes "US". "中国" or "china",
        // in any case, becomes "CN". An empty country passes null, which hides the header.
        if (result != null) {
            String countryCode = null;
            if (!TextUtils.isEmpty(result.getCountry())) {
                countryCode = result.getCountry().toUpperCase();
            }
            if (countryCode != null && (countryCode.equalsIgnoreCase("中国")
                    || countryCode.equalsIgnoreCase("china"))) {
                countryCode = "CN";
            }
            Logger2.getCommLogger().logDebug((Object) ("Get country code is " + countryCode));
            showLocatedCountry(countryCode);
        }
    }

    private void showLocatedCountry(String countryCode) {
        // Stored even when it does not match the list, so the replay from onSuccess uses the
        // latest value.
        locatedCountry = countryCode;
        if (countryCode != null && countryNames.containsKey(countryCode)) {
            headView.setVisibility(View.VISIBLE);
            countryCodeView.setText(countryCode);
            countryNameView.setText(countryNames.get(countryCode));
            selectedCountry = countryCode;
            // With no current choice, the located country becomes current and is checked.
            // Otherwise it is checked only when it matches: with "US" stored and "CN" located, the
            // check is hidden.
            if (TextUtils.isEmpty(currentCountryCode)) {
                currentCountryCode = countryCode;
                choiceImage.setVisibility(View.VISIBLE);
            } else {
                if (countryCode.equalsIgnoreCase(currentCountryCode)) {
                    choiceImage.setVisibility(View.VISIBLE);
                } else {
                    choiceImage.setVisibility(View.GONE);
                }
            }
            // A tap on the header passes false to selectCountry, so the check is shown no matter
            // what was chosen before.
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceImage.setVisibility(View.VISIBLE);
                    selectCountry(selectedCountry, false);
                }
            });
        } else if (headView != null) {
            // the header only exists once the country list has loaded
            headView.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the adapter's highlighted code and currentCountryCode. With true (a row tap), the
     * header check follows whether the tapped code equals the located one: with "CN" located,
     * tapping "US" hides it and tapping "CN" shows it. When there is no located header the check
     * is left alone. With false (a header tap), the check is always shown.
     */
    private void selectCountry(String countryCode, boolean setVisibilityNow) {
        adapter.setSelectedCode(countryCode);
        currentCountryCode = countryCode;
        if (setVisibilityNow) {
            if (selectedCountry != null) {
                if (selectedCountry.equalsIgnoreCase(countryCode)) {
                    choiceImage.setVisibility(View.VISIBLE);
                } else {
                    choiceImage.setVisibility(View.GONE);
                }
            }
        } else {
            choiceImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        unregisterEvent(this);
        super.onDestroy();
    }

    private void submitCountry(String countryCode) {
        // Without a network the method returns before the progress bar is shown.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToastType(R.string.net_not_connect, Toast.LENGTH_SHORT);
            return;
        }
        navigationBar.showLoadProgressBar();
        // Sends userName, uid, an empty string, the code and its name from countryNames. A result
        // of 0 leads to finishWithCountry; any other code is shown as an error toast and the
        // screen stays open.
        new HomeNameModel(getApplicationContext()) {

            @Override
            public void onModifyResult(String uid, long requestId, int result) {
                navigationBar.cancelLoadProgressBar(true);
                if (result == 0) {
                    finishWithCountry(countryCode);
                } else {
                    ToastUtil.showErrorCode(result);
                }
            }
        }.requestModifyHomeName(userName, uid, "", countryCode, countryNames.get(countryCode));
    }

    private void finishWithCountry(String countryCode) {
        // No default country yet means first-time setup: the code is stored and the user is
        // forwarded. Otherwise the code is only stored.
        if (TextUtils.isEmpty(AllOneStore.getDefaultCountryCode())) {
            AllOneStore.setDefaultCountryCode(countryCode);
            Intent intent = new Intent();
            // fromSource comes from the "toMainSource" extra. For RemoteControlActivity or
            // RemoteLearnActivity, the intent that launched this screen is reused with its extras
            // and pointed at that class.
            if (RemoteControlActivity.class.getName().equals(fromSource)) {
                if (originIntent != null) {
                    intent = originIntent;
                }
                intent.setClass(CountryListActivity.this, RemoteControlActivity.class);
            } else if (RemoteLearnActivity.class.getName().equals(fromSource)) {
                if (originIntent != null) {
                    intent = originIntent;
                }
                intent.setClass(CountryListActivity.this, RemoteLearnActivity.class);
            } else {
                // Otherwise a fresh intent opens MagicCubeActivity for devices
                // DeviceTypeHelper.isType30Device accepts, and RfHubControlActivity for all
                // others.
                if (DeviceTypeHelper.isType30Device(device)) {
                    intent.setClass(CountryListActivity.this, MagicCubeActivity.class);
                } else {
                    intent.setClass(this, RfHubControlActivity.class);
                }
            }
            // Replaces any device extra the reused intent already carried.
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            AllOneStore.setDefaultCountryCode(countryCode);
        }
        // Reached in both branches, so this screen always closes after a successful submit.
        finish();
    }
}
