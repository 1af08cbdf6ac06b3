/*
 * Lets the user pick the app language from eleven rows, each row a layout with a check icon that
 * marks the current choice. onCreate binds the views, then reads the device language twice: once
 * as the working selection and once as the baseline. refreshLanguageViews shows the one matching
 * check and enables the right bar button only while the selection differs from that baseline.
 * Tapping a row only changes selectedLanguage. Saving starts from the right bar button: it stores
 * the code and starts a token report, and when the report's callback arrives it posts the language
 * and widget events and closes the screen.
 */
package com.zenlavex.homemate.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.LanguageSettingEvent;
import com.zenlavex.homemate.prefs.AppNamePrefs;
import com.zenlavex.homemate.prefs.LanguagePrefs;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

public class LanguageSettingActivity extends BaseActivity {
    /**
     * Language rows; every row is wired to this activity's onClick, which tells them apart by view
     * id.
     */
    private RelativeLayout zhLayout;
    private RelativeLayout enLayout;
    private RelativeLayout zhRhkLayout;
    private RelativeLayout jaLayout;
    private RelativeLayout frLayout;// 语言选择栏--法语
    private RelativeLayout deLayout;// 语言选择栏--德语
    private RelativeLayout esLayout;// 语言选择栏--西班牙语
    private RelativeLayout ptLayout;// 语言选择栏--葡萄牙语
    private RelativeLayout ptBrLayout;// 语言选择栏--巴西葡萄牙语
    private RelativeLayout koLayout;// 语言选择栏--韩语
    private RelativeLayout viLayout;// 语言选择栏--越南语
    /**
     * Check icons, one per row; refreshLanguageViews hides them all and then shows at most one.
     */
    private ImageView zhCheck;
    private ImageView enCheck;
    private ImageView zhRhkCheck;
    private ImageView jaCheck;
    private ImageView frCheck;// 法语选择
    private ImageView deCheck;// 德语选择
    private ImageView esCheck;// 西班牙语
    private ImageView ptCheck;// 葡萄牙语
    private ImageView ptBrCheck;// 巴西葡萄牙语
    private ImageView koCheck;// 韩语
    private ImageView viCheck;// 越南语
    /**
     * Language code picked but not yet saved, such as "zh_TW" or "pt_BR"; it starts as the current
     * device language and changes on every row tap.
     */
    private String selectedLanguage;
    private NavigationBar navigationBar;
    /**
     * Language in effect when the screen opened; it is set only in initLanguage and compared with
     * selectedLanguage to decide whether saving is offered.
     */
    private String originalLanguage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        // Views must be bound before initLanguage, because refreshLanguageViews touches every
        // check icon and the navigation bar.
        initViews();
        initLanguage();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        zhLayout = (RelativeLayout) findViewById(R.id.rl_set_language_zh);//中文简体
        enLayout = (RelativeLayout) findViewById(R.id.rl_set_language_en);//英文
        zhRhkLayout = (RelativeLayout) findViewById(R.id.rl_set_language_zh_rhk);//中文繁体
        jaLayout = (RelativeLayout) findViewById(R.id.rl_set_language_ja);//日文
        frLayout = (RelativeLayout) findViewById(R.id.rl_set_language_fr);//法文
        deLayout = (RelativeLayout) findViewById(R.id.rl_set_language_de);//德文
        esLayout = (RelativeLayout) findViewById(R.id.rl_set_language_es);//西班牙语
        ptLayout = (RelativeLayout) findViewById(R.id.rl_set_language_pt);//葡萄牙语
        ptBrLayout = (RelativeLayout) findViewById(R.id.rl_set_language_pt_br);//巴西葡萄牙语
        koLayout = (RelativeLayout) findViewById(R.id.rl_set_language_ko);//韩语
        viLayout = (RelativeLayout) findViewById(R.id.rl_set_language_vi);//越南
        zhCheck = (ImageView) findViewById(R.id.iv_set_language_zh);
        enCheck = (ImageView) findViewById(R.id.iv_set_language_en);
        zhRhkCheck = (ImageView) findViewById(R.id.iv_set_language_zh_rhk);
        jaCheck = (ImageView) findViewById(R.id.iv_set_language_ja);
        frCheck = (ImageView) findViewById(R.id.iv_set_language_fr);
        deCheck = (ImageView) findViewById(R.id.iv_set_language_de);
        esCheck = (ImageView) findViewById(R.id.iv_set_language_es);
        ptCheck = (ImageView) findViewById(R.id.iv_set_language_pt);
        ptBrCheck = (ImageView) findViewById(R.id.iv_set_language_pt_br);
        koCheck = (ImageView) findViewById(R.id.iv_set_language_ko);
        viCheck = (ImageView) findViewById(R.id.iv_set_language_vi);
        zhLayout.setOnClickListener(this);
        enLayout.setOnClickListener(this);
        zhRhkLayout.setOnClickListener(this);
        jaLayout.setOnClickListener(this);
        frLayout.setOnClickListener(this);
        deLayout.setOnClickListener(this);
        esLayout.setOnClickListener(this);
        ptLayout.setOnClickListener(this);
        ptBrLayout.setOnClickListener(this);
        koLayout.setOnClickListener(this);
        viLayout.setOnClickListener(this);
    }

    private void initLanguage() {
        // Both fields start with the same value, so the save button begins disabled until a
        // different row is tapped.
        selectedLanguage = DeviceUtils3.getLanguage(mContext);
        originalLanguage = DeviceUtils3.getLanguage(mContext);
        refreshLanguageViews();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Codes mix bare languages ("zh", "ja") with language-region pairs ("zh_TW", "pt_BR",
        // "vi_VN"), and refreshLanguageViews must match exactly the same strings or no check
        // appears. Ids not listed here leave selectedLanguage unchanged, so the refresh below just
        // redraws the same state.
        switch (v.getId()) {
            case R.id.rl_set_language_zh:
                selectedLanguage = "zh";
                break;
            case R.id.rl_set_language_en:
                selectedLanguage = "en";
                break;
            case R.id.rl_set_language_zh_rhk:
                selectedLanguage = "zh_TW";
                break;
            case R.id.rl_set_language_ja:
                selectedLanguage = "ja";
                break;
            case R.id.rl_set_language_fr:
                selectedLanguage = "fr";
                break;
            case R.id.rl_set_language_de:
                selectedLanguage = "de";
                break;
            case R.id.rl_set_language_es:
                selectedLanguage = "es";
                break;
            case R.id.rl_set_language_pt:
                selectedLanguage = "pt";
                break;
            case R.id.rl_set_language_pt_br:
                selectedLanguage = "pt_BR";
                break;
            case R.id.rl_set_language_ko:
                selectedLanguage = "ko";
                break;
            case R.id.rl_set_language_vi:
                selectedLanguage = "vi_VN";
                break;
        }
        refreshLanguageViews();
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        /****防止重复点击*****/
        if (ClickUtil.isFastClick(1000)) {
            return;
        }
        if (navigationBar != null) {
            // save shows the progress bar, and only the token report callback cancels it, so while
            // a save is running further taps do nothing.
            if (!navigationBar.isLoadProgressBarShowing()) {
                save();
            }
        }
    }

    /**
     * 语言切换的处理.
     */
    private void save() {
        // Order matters: the code is written to LanguagePrefs first, then applyLanguage starts the
        // asynchronous report, then the progress bar goes up to block a second save.
        Logger2.getSmagretLogger().logDebugHeader();
        LanguagePrefs.saveLanguage(mContext, selectedLanguage);
        applyLanguage();
        navigationBar.showLoadProgressBar();//避免快速切换语言.
    }

    /**
     * 语言显示刷新.
     */
    private void refreshLanguageViews() {
        // An empty selection leaves every view as it was, including the save button state.
        if (!StringUtil.isEmpty(selectedLanguage)) {
            // Mapping takes two steps, code to index and then index to icon. A code not listed
            // keeps -1, so every check stays hidden. Example: "pt_BR" maps to 8, which makes
            // ptBrCheck visible.
            int selectedLangIndex = -1;
            zhCheck.setVisibility(View.GONE);
            enCheck.setVisibility(View.GONE);
            zhRhkCheck.setVisibility(View.GONE);
            jaCheck.setVisibility(View.GONE);
            frCheck.setVisibility(View.GONE);
            deCheck.setVisibility(View.GONE);
            esCheck.setVisibility(View.GONE);
            ptCheck.setVisibility(View.GONE);
            ptBrCheck.setVisibility(View.GONE);
            koCheck.setVisibility(View.GONE);
            viCheck.setVisibility(View.GONE);
            switch (selectedLanguage) {
                case "zh":
                    selectedLangIndex = 0;
                    break;
                case "en":
                    selectedLangIndex = 1;
                    break;
                case "zh_TW":
                    selectedLangIndex = 2;
                    break;
                case "ja":
                    selectedLangIndex = 3;
                    break;
                case "fr":
                    selectedLangIndex = 4;
                    break;
                case "de":
                    selectedLangIndex = 5;
                    break;
                case "es":
                    selectedLangIndex = 6;
                    break;
                case "pt":
                    selectedLangIndex = 7;
                    break;
                case "pt_BR":
                    selectedLangIndex = 8;
                    break;
                case "ko":
                    selectedLangIndex = 9;
                    break;
                case "vi_VN":
                    selectedLangIndex = 10;
                    break;
            }
            switch (selectedLangIndex) {
                case 0:
                    zhCheck.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    enCheck.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    zhRhkCheck.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    jaCheck.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    frCheck.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    deCheck.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    esCheck.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    ptCheck.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    ptBrCheck.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    koCheck.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    viCheck.setVisibility(View.VISIBLE);
            }
            // Example: opened in "en", tapping the "ja" row makes the two differ, so the button is
            // enabled and drawn in fontColor; tapping "en" again disables it and turns it gray. An
            // empty baseline always enables saving.
            if (StringUtil.isEmpty(originalLanguage) || !originalLanguage.equals(selectedLanguage)) {
                navigationBar.setRightTextViewEnable(true);
                navigationBar.setRightTextColor(Color.parseColor(fontColor));
            } else {
                navigationBar.setRightTextViewEnable(false);
                navigationBar.setRightTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    /**
     * 应用语言设置.
     */
    private void applyLanguage() {
        // Stores the app_name string resource in AppNamePrefs before the report starts.
        AppNamePrefs.setAppName(mContext.getResources().getString(com.danale.cloud.R.string.app_name));
        // onTokenReportResult runs when the report finishes. The result code is only logged, so
        // the events are posted and the screen closes whatever the result.
        new TokenReportRequest(mContext) {

            @Override
            public void onTokenReportResult(int result) {
                Logger2.getCommLogger().logDebug("result:" + result);
                // Subscribers receive the newly saved code; a widget update with 0 follows, and
                // finish() comes last so the screen stays open until the report answers.
                EventBus.getDefault().post(new LanguageSettingEvent(selectedLanguage));
                EventBus.getDefault().post(new WidgetUpdateEvent(0));
                if (navigationBar != null) {
                    navigationBar.cancelLoadProgressBar();
                }
                finish();
            }
        }.startTokenReport();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        super.onBarLeftClick(view);
    }
}
