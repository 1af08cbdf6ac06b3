/*
 * Hosts an in-app store page in the base class's WebView and decides, URL by URL, whether to load
 * it there, rewrite it first, or hand it to an installed external app through an ACTION_VIEW
 * intent. The first URL is loaded from onResume through loadInitialUrl. While the activity is
 * resumed, later navigations pass shouldOverrideUrlLoading, which sends accepted URLs into
 * loadUrlWithRedirect, where the BAIDU_QIAO_HOST and TAOBAO_KEYWORD rules live. Page callbacks
 * drive the progress bar, the title, the try-again layout and the share data (currentUrl,
 * shareDescription, shareBitmap) that the share popup reads. Intent extras read in onCreate set
 * mode flags, notably superiorProduct, which keeps shop links in the WebView and routes
 * TAOBAO_LOGIN_HOST through authorization and a bind request.
 */
package com.zenlavex.homemate.user.store;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.ad.ADInfo;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.device.mixpad.MixPadVoiceCallSettingActivity;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.ThirdBindRequest;
import com.zenlavex.homemate.scenelinkage.individuation.IndividuationActivity;
import com.zenlavex.homemate.user.ThirdLoginManager;
import com.zenlavex.homemate.user.thirduser.taobao.TaobaoAuthHelper;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.EventTracker2;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.LicenseUrlUtil;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.webview.BaseWebViewActivity;
import com.zenlavex.homemate.wxapi.OnResponseListener;
import com.zenlavex.homemate.wxapi.WXShare;
import com.smarthome.gynoid.R;

import java.util.Map;

/**
 * @see BaseWebViewActivity
 */
public class StoreActivity extends BaseWebViewActivity implements View.OnClickListener, ThirdLoginManager.AuthListener, TaobaoActionCallback {
    /**
     * 商城默认的URL
     */
    public static final String DEFAULT_STORE_URL = "http://store.example/zjyp";
    /**
     * Created lazily by initWxShare, registered in onStart only when sharing is enabled, and
     * unregistered in onDestroy whenever it exists.
     */
    private WXShare wxShare;
    /**
     * Intent extra key for the start URL; the same string is also the label of the clip that
     * copyLink writes.
     */
    public static final String EXTRA_WEB_URL = "webURL";
    /**
     * Scheme prefixes without slashes: loadUrlWithRedirect strips them to get a scheme-relative
     * rest such as "//host/path", and onSourceParsed prepends HTTP_PREFIX to image URLs that start
     * with neither.
     */
    public static final String HTTP_PREFIX = "http:";
    public static final String HTTPS_PREFIX = "https:";
    /**
     * shouldOverrideUrlLoading swaps this prefix for HTTP_PREFIX when the app can't take the link,
     * and loadUrlWithRedirect prepends it to the stripped rest to build the app link.
     */
    private static final String TAOBAO_SCHEME = "taobao:";
    private static final String TMALL_SCHEME = "tmall:";
    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    private static final String TMALL_PACKAGE = "com.tmall.wireless";
    /**
     * Matched as a plain substring of the whole URL, so a URL containing it anywhere, in host,
     * path or query, enters the TAOBAO_KEYWORD branch of loadUrlWithRedirect.
     */
    private static final String TAOBAO_KEYWORD = "taobao";
    private static final String TAOBAO_LOGIN_HOST = "login.m.taobao";//淘宝登录的host
    /**
     * A URL with this host is not loaded directly: BAIDU_M_HOST is loaded first and the real URL
     * waits in tempUrl until that page finishes.
     */
    private static final String BAIDU_QIAO_HOST = "qiao.baidu.com";//百度商桥的host
    private static final String BAIDU_M_HOST = "m.baidu.com";//百度首页的host
    private static final String BAIDU_WWW_HOST = "www.baidu.com";//百度www的host
    private ImageView backIcon;
    private ImageView closeIcon;
    private ImageView shareIcon;
    private ProgressBar loadProgress;
    private TextView titleText;
    private RelativeLayout webViewParent;
    private LinearLayout tryAgainLayout;
    private ImageView tryAgainIcon;
    private TextView tryAgainText;

    /**
     * When true, the fixed webTitle from the intent replaces every page title in updateTitle.
     */
    private boolean hasWebTitle;
    private String webTitle;
    private boolean showDelete;
    private ADInfo adInfo;
    /**
     * Refreshed from the WebView on each received title; copy, system share and both wxShare calls
     * use it as the shared link.
     */
    private String currentUrl;
    /**
     * Read once from the intent; when true, onCreate shows the share icon, sets the default
     * description and creates wxShare.
     */
    private boolean needShowShare;
    /**
     * When true, TAOBAO_KEYWORD and TAOBAO_SCHEME links stay in the WebView instead of opening the
     * external app, the title view is hidden, and TAOBAO_LOGIN_HOST may start authorization.
     */
    private boolean superiorProduct = false;
    /**
     * Pairs the begin tracking event in onResume with the end event in onDestroy for the same id.
     */
    private boolean calculateTime = false;

    /**
     * Set in handleIntent; it turns the share icon into a settings button that onShareClick routes
     * to MixPadVoiceCallSettingActivity.
     */
    private boolean voiceCallSetting = false;//是否显示语音模块设置

    /**
     * Filled by onSourceParsed, with defaults when the page gives none; until then shareBitmap is
     * null, and shareDescription is the default text only if onCreate enabled sharing.
     */
    private Bitmap shareBitmap;
    private String shareDescription;
    /**
     * True only between onResume and onPause, so while the activity is in the background every
     * navigation is left to the WebView unchanged.
     */
    private boolean canOverrideUrl = false;

    /**
     * Holds a BAIDU_QIAO_HOST URL while the BAIDU_M_HOST page loads; empty means nothing is
     * pending, and handleBack clears it after its extra goBack.
     */
    private String tempUrl = "";
    private TaobaoAuthHelper taobaoAuthHelper;

    /**
     * Set by onReceivedError and cleared only by the try-again buttons, so after a failure the
     * try-again layout stays up even when onPageFinished fires.
     */
    private boolean loadError = false;

    /**
     * Passed on to the voice-call settings screen and to IndividuationActivity.
     */
    private Device device;

    /**
     * Kept so the Runnable in openTaobaoPage can pass this activity without a qualified this.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        backIcon = findViewById(R.id.back_image_icon);
        closeIcon = findViewById(R.id.close_image_icon);
        shareIcon = findViewById(R.id.iv_share);
        backIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        loadProgress = findViewById(R.id.load_progress_icon);
        titleText = findViewById(R.id.title_text);
        // The title that the caller names (webTitle), until a set web title or the page's own replaces it.
        titleText.setText(getIntent().getStringExtra("webTitle"));
        webViewParent = findViewById(R.id.rl_webview);
        tryAgainLayout = findViewById(R.id.ll_try_again);
        tryAgainIcon = findViewById(R.id.iv_try_again);
        tryAgainText = findViewById(R.id.tv_try_again);
        tryAgainIcon.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
        // Defaults to true; the close icon gets its click listener only when it is shown, so a
        // hidden one does nothing.
        showDelete = getIntent().getBooleanExtra("show_delete", true);
        if (showDelete) {
            closeIcon.setOnClickListener(this);
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.INVISIBLE);
        }
        adInfo = (ADInfo) getIntent().getSerializableExtra("adInfo");
        hasWebTitle = getIntent().getBooleanExtra("is_set_web_title", false);
        if (hasWebTitle) {
            webTitle = getIntent().getStringExtra("web_title");
        }
        needShowShare = getIntent().getBooleanExtra("need_show_share", false);
        superiorProduct = getIntent().getBooleanExtra("isSuperiorProduct", false);
        calculateTime = getIntent().getBooleanExtra("isCalculateTime", false);
        if (needShowShare) {
            shareDescription = getString(R.string.share_default_description);
            shareIcon.setVisibility(View.VISIBLE);
            initWxShare();
        }
        // Paired with the unregister call in onDestroy.
        ListenerRegistry.getInstance().register(this);
        activity = this;
        device = (Device) getIntent().getSerializableExtra("device");
        // Runs last because it needs titleText and shareIcon already bound; a voice-call intent
        // overwrites the title set above.
        handleIntent(getIntent());
    }

    /**
     * Acts only when the voice-call key extra equals its expected value: the title becomes the
     * voice-call text and, for a permitted user, the share icon becomes a settings button.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && IdValidator.isEqual(intent.getStringExtra("mixpad_voice_call_function_introduction_key"),
                "mixpad_voice_call_function_introduction_value")) {
            titleText.setText(R.string.voice_call);
            Family family = FamilyDao.getInstance().findById(familyId);
            // An unknown family leaves the screen as a plain page with no settings button.
            if (family != null) {
                int userType;
                // The family's creator counts as type 2 whatever its stored type; only types 0 and
                // 2 get the button, so e.g. a member with stored type 1 sees none.
                if (IdValidator.isEqual(family.getCreator(), userId)) {
                    userType = 2;
                } else {
                    userType = family.getUserType();
                }
                if (userType == 0 || userType == 2) {
                    shareIcon.setVisibility(View.VISIBLE);
                    shareIcon.setImageResource(R.drawable.btn_navbar_setting_black);
                    voiceCallSetting = true;
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // wxShare is registered only in share mode, so a wxShare created later by a share click is
        // never registered here.
        if (needShowShare && wxShare != null) {
            wxShare.register();
        }
    }

    @Override
    public ViewGroup getWebViewParent() {
        return webViewParent;
    }

    @Override
    protected void setWebSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        String userAgent = settings.getUserAgentString();
        // The marker is appended to the WebView's default user agent rather than replacing it.
        userAgent += ";zhijia365";
        settings.setUserAgentString(userAgent);
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // The cache mode is chosen once, when settings are applied: online, loads skip the cache;
        // offline, cached copies are used first; a later change in connectivity does not switch
        // it.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //缓存
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        // MIXED_CONTENT_ALWAYS_ALLOW lets HTTP resources load inside HTTPS pages; the setting
        // exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Logger2.getCommLogger().logDebug("newProgress:" + newProgress);
        // The bar shows only for 1 to 99; both 0 and 100 hide it, e.g. 100 when the page is done.
        if (newProgress > 0 && newProgress < 100) {
            loadProgress.setVisibility(View.VISIBLE);
        } else {
            hideProgress();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Logger2.getCommLogger().logDebug("title:" + title);
        // currentUrl follows the page whose title just arrived, so shares taken after navigation
        // use the new page's URL.
        currentUrl = view.getUrl();
        updateTitle(title);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger2.getCommLogger().logDebug("url:" + url);
        // While paused, false lets the WebView load any URL itself.
        if (!canOverrideUrl) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            Logger2.getWebLogger().logError("the override url must not be null");
            return false;
        }

        // For URLs LicenseUrlUtil accepts, true stops the WebView's own load because
        // loadUrlWithRedirect issues the load itself.
        if (LicenseUrlUtil.isValidUrl(url)) {
            loadUrlWithRedirect(url);
            return true;
        } else if (url.startsWith(TAOBAO_SCHEME)) {
            boolean taobaoInstalled = AppUtils.isPackageInstalled(getApplicationContext(), TAOBAO_PACKAGE);
            if (taobaoInstalled && !superiorProduct) {
                openThirdApp(url, true);
                return false;
            } else {
                url = url.replace(TAOBAO_SCHEME, HTTP_PREFIX);
                loadUrlWithRedirect(url);
                return true;
            }
        } else if (url.startsWith(TMALL_SCHEME)) {
            boolean tmallInstalled = AppUtils.isPackageInstalled(getApplicationContext(), TMALL_PACKAGE);
            // A TMALL_SCHEME link is handed off only when TMALL_PACKAGE is installed; without it,
            // false leaves the link to the WebView.
            if (tmallInstalled) {
                openThirdApp(url, true);
                return false;
            }
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Once the activity is finishing or destroyed no views are touched and no scripts are run.
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (!loadError) {
            tryAgainLayout.setVisibility(View.GONE);
            webViewParent.setVisibility(View.VISIBLE);
        }
        // Two scripts run on the finished page: one passes the whole html contents to
        // jsinterface.showSource, the other passes the content of the share-description meta tag
        // to jsinterface.showDescription.
        view.loadUrl("javascript:window.jsinterface.showSource(" +
                "'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        view.loadUrl("javascript:window.jsinterface.showDescription(" +
                "document.querySelector('meta[name=\"share-description\"]').getAttribute('content'));");
        String title = view.getTitle();
        Logger2.getCommLogger().logDebug("url:" + url + ",title:" + title);
        // When a BAIDU_M_HOST or BAIDU_WWW_HOST page finishes, the URL saved in tempUrl is loaded,
        // completing the two-step load begun in loadUrlWithRedirect.
        if (url.contains(BAIDU_M_HOST) || url.contains(BAIDU_WWW_HOST)) {
            loadUrl(tempUrl);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        String title = view.getTitle();
        Logger2.getCommLogger().logDebug("url:" + url + ",title:" + title);
        // Shows whatever title the WebView already has as soon as loading starts, before
        // onReceivedTitle arrives.
        updateTitle(title);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (isFinishingOrDestroyed()) {
            return;
        }
        Logger2.getCommLogger().logWarn("errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
        // Keeps onPageFinished from showing the WebView again until a try-again click resets the
        // flag.
        loadError = true;
        tryAgainLayout.setVisibility(View.VISIBLE);
        webViewParent.setVisibility(View.GONE);
        hideProgress();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        if (isFinishingOrDestroyed()) {
            return;
        }
        // The handler is not used here; the decision on the certificate rests with the super call,
        // and this only logs and hides the bar.
        Logger2.getCommLogger().logWarn("error:" + error);
        hideProgress();
    }

    private void hideProgress() {
        // Skips the bar when the activity is finishing or the view isn't bound, so late callbacks
        // do nothing.
        if (!isFinishing() && loadProgress != null) {
            loadProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The fixed webTitle beats the page title, and an empty page title keeps the current text,
     * e.g. the intent's webTitle. In superiorProduct mode the view is hidden but its text is still
     * set, and the share methods read it.
     */
    private void updateTitle(String pageTitle) {
        if (superiorProduct) {
            titleText.setVisibility(View.INVISIBLE);
        }
        if (hasWebTitle) {
            titleText.setText(webTitle);
        } else if (!TextUtils.isEmpty(pageTitle)) {
            titleText.setText(pageTitle);
        }
    }

    /**
     * Set by loadUrlWithRedirect, so onResume loads the initial URL once and later resumes keep
     * the page the user is on.
     */
    private boolean urlLoaded;

    /**
     * Picks the start URL in rising priority: DEFAULT_STORE_URL, then a non-empty adInfo URL, then
     * a non-empty EXTRA_WEB_URL extra; with both an ad URL and an extra, the extra wins.
     */
    private void loadInitialUrl() {
        String defaultUrl = DEFAULT_STORE_URL;
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getUrl())) {
            Logger2.getCommLogger().logInfo("显示H5.adInfo:" + adInfo);
            defaultUrl = adInfo.getUrl();
        }
        String url = getIntent().getStringExtra(EXTRA_WEB_URL);
        if (!TextUtils.isEmpty(url)) {
            defaultUrl = url;
        }
        loadUrlWithRedirect(defaultUrl);
    }

    private void loadUrlWithRedirect(String url) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        Logger2.getCommLogger().logDebug("url:" + url);
        if (url.contains(BAIDU_QIAO_HOST)) {
            tempUrl = url;
            url = "http://" + BAIDU_M_HOST;
        }
        // Set before any branch, including the one that finishes the activity, so onResume never
        // retries the initial load.
        urlLoaded = true;
        if (url.contains(TAOBAO_KEYWORD)) {
            String jumpUrl = "";
            if (url.startsWith(HTTP_PREFIX)) {
                jumpUrl = url.substring(HTTP_PREFIX.length(), url.length());
            } else if (url.startsWith(HTTPS_PREFIX)) {
                jumpUrl = url.substring(HTTPS_PREFIX.length(), url.length());
            }
            Logger2.getWebLogger().logInfo("jumpUrl:" + jumpUrl);
            // In superiorProduct mode with the app installed, a login-host URL looks up this
            // user's stored account of register type 8: with one, the page loads at once; without,
            // authorization starts and the superiorProduct check below still loads the URL in the
            // WebView.
            if (url.contains(TAOBAO_LOGIN_HOST) && AppUtils.isPackageInstalled(getApplicationContext(), TAOBAO_PACKAGE) && superiorProduct) {
                ThirdAccount thirdAccount = new ThirdAccountDao().findByUserAndRegisterType(userId, 8);
                if (thirdAccount == null) {//未授权时再走授权
                    // Created once and reused; results come back to this activity through
                    // onAuthSuccess, onAuthFailed and onAuthCancelled.
                    if (taobaoAuthHelper == null) {
                        taobaoAuthHelper = new TaobaoAuthHelper(mContext);
                        taobaoAuthHelper.setListener(this);
                    }
                    taobaoAuthHelper.authorize(getApplication());
                } else {//已授权直接WebView加载
                    loadUrl(url);
                    return;
                }
            }
            boolean taobaoInstalled = AppUtils.isPackageInstalled(getApplicationContext(), TAOBAO_PACKAGE);
            if (taobaoInstalled && !superiorProduct) {
                openThirdApp(TAOBAO_SCHEME + jumpUrl, false);
                finish();
            } else {
                loadUrl(url);
            }
        } else {
            loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks WebView history first; only with no history does the default handling
        // run, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true whenever there was history at the start. With a pending tempUrl it steps back
     * once more, so the BAIDU_M_HOST page placed before the saved URL is passed too rather than
     * reloading it on finish, and clears tempUrl so the extra step happens once.
     */
    private boolean handleBack() {
        if (canGoBack()) {
            if(!IdValidator.isEmpty(tempUrl)){
                Logger2.getWebLogger().logWarn("the tempUrl is:" + tempUrl + ",go back again to ensure go to the main page...");
                goBack();
                tempUrl = "";
            }
            if (canGoBack()) {
                goBack();
            }
            return true;
        }
        return false;
    }

    /**
     * @param isClose 是否需要关闭所有网页
     */
    private void openThirdApp(String data, boolean isClose) {
        // An empty link is logged and no intent is started.
        if (TextUtils.isEmpty(data)) {
            Logger2.getWebLogger().logDebug("the url must not be null");
            return;
        }
        Logger2.getWebLogger().logVerbose("third activity url:" + data);
        Intent intent = new Intent();
        // A plain VIEW intent with the link as data lets the system pick the app that handles its
        // scheme, e.g. TAOBAO_SCHEME or TMALL_SCHEME.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(data);
        intent.setData(content_url);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        if (isClose) {
            closeAllPages();
        }
    }

    /**
     * 关闭所有网页
     */
    private void closeAllPages() {
        // Stops the current load, then calls handleBack until canGoBack is false, leaving the
        // first history entry showing.
        stopLoading();
        while (canGoBack()) {
            Logger2.getWebLogger().logInfo(">>>>>>>>goback<<<<<<<<");
            handleBack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // canOverrideUrl is set before the initial load so that load's redirects already pass the
        // override rules.
        canOverrideUrl = true;
        if (!urlLoaded) {
            loadInitialUrl();
        }
        if (calculateTime) {
            EventTracker2.trackBeginEvent(getString(R.string.MTAClick_Me_shop_ID));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canOverrideUrl = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_icon:
                // The back icon falls through to finish only when there is no history to go back
                // in.
                if (!handleBack()) {
                    finish();
                }
                break;
            case R.id.close_image_icon:
                finish();
                break;
            case R.id.iv_share:
                onShareClick();
                break;
            case R.id.iv_try_again:
            case R.id.tv_try_again:
                // loadError is cleared before reload so onPageFinished can show the WebView again
                // when the retry succeeds.
                loadError = false;
                tryAgainLayout.setVisibility(View.GONE);
                reload();
                break;
        }
    }

    private void onShareClick() {
        // In voice-call mode the share icon opens settings instead of the share popup.
        if (voiceCallSetting) {
            Intent intent = new Intent(this, MixPadVoiceCallSettingActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            showShareDialog();
        }
    }

    private void showShareDialog() {
        SharePopup popup = new SharePopup(this, new SharePopup.ShareTypeListener() {
            @Override
            public void onShareTypeSelected(int shareType) {
                // Types 1 and 2 go to the two wxShare calls, 3 copies the link, 4 opens the system
                // chooser; any other value does nothing.
                switch (shareType) {
                    case 1:
                        shareToWeixin();
                        break;
                    case 2:
                        shareToWeixinFriends();
                        break;
                    case 3:
                        copyLink();
                        break;
                    case 4:
                        shareBySystem();
                        break;
                }
            }
        });
        popup.show();
    }

    @Override
    public void onSourceParsed(String description, String imgUrl) {
        Logger2.getBizLogger().logInfo("description:" + description);
        shareDescription = TextUtils.isEmpty(description) ?
                getString(R.string.share_default_description) : description;
        if (TextUtils.isEmpty(imgUrl)) {
            shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_default_icon);
        } else {
            if (!imgUrl.startsWith(HTTP_PREFIX) && !imgUrl.startsWith(HTTPS_PREFIX)) {
                imgUrl = HTTP_PREFIX + imgUrl;
            }
            shareBitmap = ImageLoader.getInstance().loadBitmap(imgUrl);
        }
    }

    private void shareToWeixin() {
        // Ensures wxShare exists even when onCreate didn't create it; the title shared is the text
        // on screen, possibly the fixed webTitle.
        initWxShare();
        String title = titleText.getText().toString();
        EventTracker2.trackEvent(getString(R.string.MTAClick_Share_ID),
                getString(R.string.MTAClick_Property_Share_Title), title,
                getString(R.string.MTAClick_Property_Share_Result), getString(R.string.MTAClick_Property_Share_Success),
                getString(R.string.MTAClick_Property_Shares_Channel), getString(R.string.MTAClick_Property_Share_Weixin));
        // This call passes 0 as its first argument where shareToWeixinFriends passes 1; otherwise
        // both send the same URL, title, description and bitmap.
        wxShare.shareUrl(0, mAppContext,
                currentUrl, title, shareDescription, shareBitmap);
    }

    private void shareToWeixinFriends() {
        initWxShare();
        EventTracker2.trackEvent(getString(R.string.MTAClick_Share_ID),
                getString(R.string.MTAClick_Property_Share_Title), titleText.getText().toString(),
                getString(R.string.MTAClick_Property_Share_Result), getString(R.string.MTAClick_Property_Share_Success),
                getString(R.string.MTAClick_Property_Shares_Channel), getString(R.string.MTAClick_Property_Share_friend));
        wxShare.shareUrl(1, mAppContext,
                currentUrl, titleText.getText().toString(), shareDescription, shareBitmap);
    }

    /**
     * 微信分享监听
     */
    private void initWxShare() {
        // Creates wxShare only once; failures are logged, while success and cancel do nothing.
        if (wxShare == null && wxShare == null) {
            wxShare = new WXShare(mAppContext);
            wxShare.setListener(new OnResponseListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail(String errorInfo) {
                    Logger2.getBizLogger().logError(errorInfo);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void copyLink() {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies currentUrl as a raw URI clip; the tracking event records the URL in its title
        // slot rather than the page title.
        ClipData data = ClipData.newRawUri(EXTRA_WEB_URL, Uri.parse(currentUrl));
        EventTracker2.trackEvent(getString(R.string.MTAClick_Share_ID),
                getString(R.string.MTAClick_Property_Share_Title), currentUrl,
                getString(R.string.MTAClick_Property_Share_Result), getString(R.string.MTAClick_Property_Share_Success),
                getString(R.string.MTAClick_Property_Shares_Channel), getString(R.string.MTAClick_Property_Share_link));
        clip.setPrimaryClip(data);
        ToastUtil.showToast(getString(R.string.copy_success));
    }

    private void shareBySystem() {
        EventTracker2.trackEvent(getString(R.string.MTAClick_Share_ID),
                getString(R.string.MTAClick_Property_Share_Title), currentUrl,
                getString(R.string.MTAClick_Property_Share_Result), getString(R.string.MTAClick_Property_Share_Success),
                getString(R.string.MTAClick_Property_Shares_Channel), getString(R.string.MTAClick_Property_Shares_system));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // E.g. title "Store" and URL u give the text "Store\nu".
        String content = titleText.getText().toString() + "\n" + currentUrl;
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxShare != null) {
            wxShare.unregister();
        }
        // Ends the shop timing only if onResume began it; the product-detail end event is sent on
        // every destroy.
        if (calculateTime) {
            EventTracker2.trackEndEvent(getString(R.string.MTAClick_Me_shop_ID));
        }
        EventTracker2.trackEndEvent(getString(R.string.MTAClick_Product_detail_ID));
        ListenerRegistry.getInstance().unregister(this);
        System.gc();
    }

    @Override
    public void onDetailPageRequested(AlibcBasePage alibcBasePage, AlibcShowParams showParams, AlibcTaokeParams alibcTaokeParams, Map<String, String> map) {
        Logger2.getBizLogger().logInfo("展示商品详情");
        openTaobaoPage(alibcBasePage, showParams, alibcTaokeParams, map);
    }

    @Override
    public void onCartPageRequested(AlibcBasePage alibcBasePage, AlibcShowParams showParams, AlibcTaokeParams alibcTaokeParams, Map<String, String> map) {
        Logger2.getBizLogger().logInfo("打开购物车");
        openTaobaoPage(alibcBasePage, showParams, alibcTaokeParams, map);
    }

    @Override
    public void onPersonalVoiceRequested() {
        // Low system versions get a dialog instead of IndividuationActivity.
        if (LowSystemVersionUtil.isCurrentSystemVersionLow()) {
            LowSystemVersionUtil.showLowSystemVersionDialog(this);
        } else {
            IntentUtil.startDeviceActivity(this, IndividuationActivity.class, device);
        }
    }

    /**
     * Runs on the UI thread, as the WebView must be used there; hands the library this activity's
     * WebView and its clients, and only logs success or failure.
     */
    public void openTaobaoPage(final AlibcBasePage alibcBasePage, final AlibcShowParams showParams,
                               final AlibcTaokeParams taokeParams, final Map<String, String> extParams) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlibcTrade.openByBizCode(activity, alibcBasePage, mWebViewAgent.getWebView(), mWebViewAgent.getWebViewClient(), mWebViewAgent.getWebChromeClient(),
                        "detail", showParams, taokeParams, extParams, new AlibcTradeCallback() {
                            @Override
                            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                                Logger2.getBizLogger().logInfo("打开电商组件成功");
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                Logger2.getBizLogger().logError("打开电商组件失败 code=" + i + ";msg = " + s);
                            }
                        });
            }
        });
    }

    @Override
    public void onAuthSuccess(ThirdAccount thirdAccount) {
        if (isFinishingOrDestroyed()) {
            Logger2.getCommLogger().logWarn("isFinishingOrDestroyed");
            return;
        }
        if (authHelper == null) {
            authHelper = new ThirdBindRequest(mAppContext) {
                @Override
                public void onBindResult(int result) {
                    if (result == 0) {
                        Logger2.getBizLogger().logInfo("智家优品淘宝授权成功");
                        if (canGoBack()) {
                            goBack();
                        }
                    } else {
                        Logger2.getBizLogger().logWarn("智家优品淘宝授权失败");
                    }
                }
            };
        }
        authHelper.startBind(userId, thirdAccount.getThirdUserName(), thirdAccount.getThirdId(),
                thirdAccount.getToken(), 8, thirdAccount.getFile(), thirdAccount.getPhone());
    }

    @Override
    public void onAuthFailed() {
        Logger2.getBizLogger().logWarn("智家优品授权异常");
    }

    @Override
    public void onAuthCancelled() {
        Logger2.getCommLogger().logWarn("Auth canceled.");
    }

    @Override
    protected boolean useDefaultWebSetting() {
        return false;
    }

    /**
     * Created on the first onAuthSuccess and reused for later binds.
     */
    private ThirdBindRequest authHelper;
}
