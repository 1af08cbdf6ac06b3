/*
 * Writes tagged, leveled log lines to Android logcat and, through LogWriter, to local storage,
 * controlled by static on/off flags. Most loggers come from a Hashtable keyed by name. A handful
 * of older getters instead keep their own lazily set static fields. Each level method checks
 * isEnabled and builds a line from the timestamp, a level letter, the class-wide tag, the caller's
 * location and the message. It passes that line through CipherUtils.encryptString along with the
 * print flag, then sends the result to logcat and/or LogWriter as the flags allow. The JSON
 * helpers pretty-print their input before logging it through the same level methods.
 */
package com.zenlavex.homemate.common.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志记录类
 */
public class Logger2 {

    /**
     * One-letter level codes printed in each line. levelName maps android.util.Log priorities onto
     * them.
     */
    public static final String levelError = "E";
    public static final String levelWarn = "W";
    public static final String levelInfo = "I";
    public static final String levelVerbose = "V";
    public static final String levelDebug = "D";
    /**
     * Static and shared by every logger. It is the logcat tag and the tag printed in every line,
     * while each logger's own name appears only through instanceTag in the caller location.
     */
    public static String tag = "HM";
    /**
     * Equals android.util.Log.VERBOSE (2), so levelName(verboseLevel) yields "V".
     */
    private static final int verboseLevel = 2;
    private static final String alphaTag = "@alpha@ ";
    private static final String bravoTag = "@bravo@ ";
    private static final String commTag = "comm";
    private static final String charlieTag = "charlie";
    private static final String deltaTag = "delta";
    private static final String echoTag = "echo";
    /**
     * Same text as commTag, yet getCommLogger and getCommDebugLogger still build separate
     * instances from the two fields.
     */
    private static final String commLogTag = "comm";
    private static final String foxtrotTag = "foxtrot";
    private static final String golfTag = "golf";
    private static final String hmDebugTag = "HMDebug";
    private static final String kDebugTag = "KDebug";
    private static final String hotelTag = "hotel";

    /**
     * Log.INFO (4). logInfo passes it to levelName to get "I".
     */
    private static final int infoLevelCode = Log.INFO;

    /**
     * Passed to every LogWriter.getInstance call. It remains null until setContext stores a
     * context.
     */
    private static Context appContext;
    /**
     * These three switches are only the local half of each check. isLogcatEnabled and
     * isFileEnabled also OR in ReleaseLogConfig, so setting a flag to false does not stop output
     * by itself.
     */
    private static boolean logcatEnabled = true;
    /**
     * Not a gate on output: every formatted line hands this flag to CipherUtils.encryptString
     * together with the text.
     */
    private static boolean printEnabled = true;
    /**
     * 是否将日志保存到本地
     */
    private static boolean fileEnabled = true;

    /**
     * Per-instance name set at construction. It opens the caller location text and the bracketed
     * part in logErrorWithMessage.
     */
    private String instanceTag;

    /**
     * Lazily filled by the matching getters further down, outside loggerCache. Each of these
     * getters therefore returns its own instance, even when a cache key uses the same name.
     */
    private static Logger2 alphaLogger;
    private static Logger2 bravoLogger;
    private static Logger2 commLogger;
    private static Logger2 charlieLogger;
    private static Logger2 deltaLogger;
    private static Logger2 echoLogger;
    private static Logger2 hotelLogger;
    private static Logger2 foxtrotLogger;
    private static Logger2 golfLogger;
    private static Logger2 hmDebugLogger;
    private static Logger2 commDebugLogger;
    private static Logger2 kDebugLogger;
    /**
     * Name-to-logger cache behind getLogger; nothing removes entries, so each name maps to one
     * instance for the life of the process.
     */
    private static Hashtable<String, Logger2> loggerCache = new Hashtable<>();

    public void setTag(String tag) {
        // tag is static, so this changes the tag in every line and the logcat tag for all loggers,
        // not just this one.
        this.tag = tag;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static boolean isLogcatEnabled() {
        return logcatEnabled || ReleaseLogConfig.isPrintEnabled();
    }

    /**
     * Outer gate for every level method. It is false only when both logcat and file output are
     * off, and then no line is built and no stack walk is made.
     */
    public static boolean isEnabled() {
        return isLogcatEnabled() || isFileEnabled();
    }

    public static boolean isPrintEnabled() {
        return printEnabled;
    }

    public static void setPrintEnabled(boolean printEnabled) {
        Logger2.printEnabled = printEnabled;
    }

    public static void setLogcatEnabled(boolean logcatEnabled) {
        Logger2.logcatEnabled = logcatEnabled;
    }

    public static boolean isFileEnabled() {
        return fileEnabled || ReleaseLogConfig.isSaveEnabled();
    }

    public static void setFileEnabled(boolean fileEnabled) {
        Logger2.fileEnabled = fileEnabled;
    }

    /**
     * Creates a logger named after the key on first request and returns that same object
     * afterwards. getLogger("ble") twice gives one instance, and getters that pass the same key,
     * such as getCommonLogger, common, commonLog and commonLogger, all share it.
     */
    private static Logger2 getLogger(String tag) {
        Logger2 logger = loggerCache.get(tag);
        if (logger == null) {
            logger = new Logger2(tag);
            loggerCache.put(tag, logger);
        }
        return logger;
    }


    /**
     * Named loggers: each name gets one Logger2 from the cache, tagged with that name.
     */
    public static Logger2 getAccountLogger() {
        return getLogger("account");
    }

    public static Logger2 getActionLogger() {
        return getLogger("action");
    }

    public static Logger2 getActivityLogger() {
        return getLogger("activity");
    }

    public static Logger2 getAdLogger() {
        return getLogger("ad");
    }

    public static Logger2 getAllOneLogger() {
        return getLogger("allOne");
    }

    public static Logger2 getApLogger() {
        return getLogger("ap");
    }

    public static Logger2 getAppLogger() {
        return getLogger("app");
    }

    public static Logger2 getAuthLogger() {
        return getLogger("auth");
    }

    public static Logger2 getAuthorityLogger() {
        return getLogger("authority");
    }

    public static Logger2 getBinLogger() {
        return getLogger("bin");
    }

    public static Logger2 getBindLogger() {
        return getLogger("bind");
    }

    public static Logger2 getBizLogger() {
        return getLogger("biz");
    }

    public static Logger2 getBleLogger() {
        return getLogger("ble");
    }

    public static Logger2 getCallbackLogger() {
        return getLogger("callback");
    }

    public static Logger2 getCameraLogger() {
        return getLogger("camera");
    }

    public static Logger2 getCollectLogger() {
        return getLogger("collect");
    }

    public static Logger2 getConnectionLogger() {
        return getLogger("connection");
    }

    /**
     * "commSql" is a key of its own, unrelated to the "comm" instances.
     */
    public static Logger2 getCommSqlLogger() {
        return getLogger("commSql");
    }

    public static Logger2 getCommonLogger() {
        return getLogger("common");
    }

    public static Logger2 getCompareLogger() {
        return getLogger("compare");
    }

    public static Logger2 getConnectLogger() {
        return getLogger("connect");
    }

    public static Logger2 getControlLogger() {
        return getLogger("control");
    }

    public static Logger2 getDaoLogger() {
        return getLogger("dao");
    }

    public static Logger2 getDataLogger() {
        return getLogger("data");
    }

    public static Logger2 getDatabaseLogger() {
        return getLogger("database");
    }

    public static Logger2 getDbLogger() {
        return getLogger("db");
    }

    /**
     * Shares the "debug" instance with the static debug() getter further down. "debugWarn" is a
     * separate key.
     */
    public static Logger2 getDebugLogger() {
        return getLogger("debug");
    }

    public static Logger2 getDefaultLogger() {
        return getLogger("default");
    }

    public static Logger2 getDetailLogger() {
        return getLogger("detail");
    }

    public static Logger2 getDevLogger() {
        return getLogger("dev");
    }

    public static Logger2 getDeviceAddLogger() {
        return getLogger("deviceAdd");
    }

    /**
     * Same key as device() and deviceLogger(), so all three return one instance.
     */
    public static Logger2 getDeviceLogger() {
        return getLogger("device");
    }

    public static Logger2 getDiffLogger() {
        return getLogger("diff");
    }

    public static Logger2 getErrorLogger() {
        return getLogger("error");
    }

    public static Logger2 getEventLogger() {
        return getLogger("event");
    }

    public static Logger2 getExceptionLogger() {
        return getLogger("exception");
    }

    public static Logger2 getFamilyLogger() {
        return getLogger("family");
    }

    public static Logger2 getFeedbackLogger() {
        return getLogger("feedback");
    }

    public static Logger2 getFileLogger() {
        return getLogger("file");
    }

    public static Logger2 getFinishLogger() {
        return getLogger("finish");
    }

    public static Logger2 getFirmwareLogger() {
        return getLogger("firmware");
    }

    public static Logger2 getFlowLogger() {
        return getLogger("flow");
    }

    public static Logger2 getGroupLogger() {
        return getLogger("group");
    }

    public static Logger2 getHankLogger() {
        return getLogger("hank");
    }

    public static Logger2 getHomeLogger() {
        return getLogger("home");
    }

    public static Logger2 getHttpLogger() {
        return getLogger("http");
    }

    public static Logger2 getHuaweiLogger() {
        return getLogger("huawei");
    }

    public static Logger2 getImageLogger() {
        return getLogger("image");
    }

    public static Logger2 getInfoLogger() {
        return getLogger("info");
    }

    public static Logger2 getInstallLogger() {
        return getLogger("install");
    }

    public static Logger2 getKeyLogger() {
        return getLogger("key");
    }

    public static Logger2 getLayoutLogger() {
        return getLogger("layout");
    }

    public static Logger2 getLightLogger() {
        return getLogger("light");
    }

    public static Logger2 getLinkageLogger() {
        return getLogger("linkage");
    }

    public static Logger2 getListLogger() {
        return getLogger("list");
    }

    public static Logger2 getLoadLogger() {
        return getLogger("load");
    }

    public static Logger2 getLocationLogger() {
        return getLogger("location");
    }

    public static Logger2 getLockLogger() {
        return getLogger("lock");
    }

    /**
     * Same cached "default" instance as getDefaultLogger and getInstance.
     */
    public static Logger2 getLogger() {
        return getLogger("default");
    }

    public static Logger2 getLoginLogger() {
        return getLogger("login");
    }

    public static Logger2 getLongLogger() {
        return getLogger("long");
    }

    public static Logger2 getMainLogger() {
        return getLogger("main");
    }

    public static Logger2 getMessageLogger() {
        return getLogger("message");
    }

    public static Logger2 getMixPadLogger() {
        return getLogger("mixPad");
    }

    public static Logger2 getModelLogger() {
        return getLogger("model");
    }

    public static Logger2 getModuleLogger() {
        return getLogger("module");
    }

    public static Logger2 getMusicLogger() {
        return getLogger("music");
    }

    public static Logger2 getNavigationLogger() {
        return getLogger("navigation");
    }

    public static Logger2 getNetworkLogger() {
        return getLogger("network");
    }

    public static Logger2 getNoticeLogger() {
        return getLogger("notice");
    }

    public static Logger2 getNotificationLogger() {
        return getLogger("notification");
    }

    public static Logger2 getPageLogger() {
        return getLogger("page");
    }

    public static Logger2 getPagerLogger() {
        return getLogger("pager");
    }

    public static Logger2 getPerformanceLogger() {
        return getLogger("performance");
    }

    public static Logger2 getPlatformLogger() {
        return getLogger("platform");
    }

    public static Logger2 getPresenterLogger() {
        return getLogger("presenter");
    }

    public static Logger2 getPrimaryLogger() {
        return getLogger("primary");
    }

    public static Logger2 getProtocolLogger() {
        return getLogger("protocol");
    }

    public static Logger2 getPushLogger() {
        return getLogger("push");
    }

    public static Logger2 getQueryLogger() {
        return getLogger("query");
    }

    public static Logger2 getRecordLogger() {
        return getLogger("record");
    }

    public static Logger2 getRefreshLogger() {
        return getLogger("refresh");
    }

    public static Logger2 getRemindLogger() {
        return getLogger("remind");
    }

    /**
     * "remind" and "reminder" are different keys, so getRemindLogger and getReminderLogger return
     * separate loggers with different names.
     */
    public static Logger2 getReminderLogger() {
        return getLogger("reminder");
    }

    public static Logger2 getRemoteLogger() {
        return getLogger("remote");
    }

    public static Logger2 getReportLogger() {
        return getLogger("report");
    }

    public static Logger2 getRequestLogger() {
        return getLogger("request");
    }

    public static Logger2 getResultLogger() {
        return getLogger("result");
    }

    public static Logger2 getSceneControlLogger() {
        return getLogger("sceneControl");
    }

    public static Logger2 getSceneLogger() {
        return getLogger("scene");
    }

    public static Logger2 getSecondaryLogger() {
        return getLogger("secondary");
    }

    public static Logger2 getSecurityLogger() {
        return getLogger("security");
    }

    public static Logger2 getServiceLogger() {
        return getLogger("service");
    }

    public static Logger2 getSessionLogger() {
        return getLogger("session");
    }

    public static Logger2 getSettingLogger() {
        return getLogger("setting");
    }

    /**
     * "settings" differs from "setting", which getSettingLogger and setting() share, so this is
     * another instance.
     */
    public static Logger2 getSettingsLogger() {
        return getLogger("settings");
    }

    public static Logger2 getSmagretLogger() {
        return getLogger("smagret");
    }

    public static Logger2 getSocketLogger() {
        return getLogger("socket");
    }

    public static Logger2 getSoundLogger() {
        return getLogger("sound");
    }

    public static Logger2 getSqlLogger() {
        return getLogger("sql");
    }

    public static Logger2 getStackLogger() {
        return getLogger("stack");
    }

    public static Logger2 getStatusLogger() {
        return getLogger("status");
    }

    public static Logger2 getStoreLogger() {
        return getLogger("store");
    }

    public static Logger2 getSubLogger() {
        return getLogger("sub");
    }

    public static Logger2 getSwitchLogger() {
        return getLogger("switch");
    }

    public static Logger2 getSystemLogger() {
        return getLogger("system");
    }

    public static Logger2 getTabLogger() {
        return getLogger("tab");
    }

    public static Logger2 getTagLogger() {
        return getLogger("tag");
    }

    public static Logger2 getTemperatureLogger() {
        return getLogger("temperature");
    }

    public static Logger2 getTestLogger() {
        return getLogger("test");
    }

    public static Logger2 getTokenLogger() {
        return getLogger("token");
    }

    public static Logger2 getTouchLogger() {
        return getLogger("touch");
    }

    public static Logger2 getTraceLogger() {
        return getLogger("trace");
    }

    public static Logger2 getUiLogger() {
        return getLogger("ui");
    }

    public static Logger2 getUpdateLogger() {
        return getLogger("update");
    }

    public static Logger2 getUpgradeLogger() {
        return getLogger("upgrade");
    }

    public static Logger2 getUploadLogger() {
        return getLogger("upload");
    }

    public static Logger2 getUserLogger() {
        return getLogger("user");
    }

    public static Logger2 getVerboseLogger() {
        return getLogger("verbose");
    }

    public static Logger2 getVersionLogger() {
        return getLogger("version");
    }

    public static Logger2 getVibratorLogger() {
        return getLogger("vibrator");
    }

    public static Logger2 getViewLogger() {
        return getLogger("view");
    }

    public static Logger2 getWebLogger() {
        return getLogger("web");
    }

    public static Logger2 getWebViewLogger() {
        return getLogger("webView");
    }

    public static Logger2 getWeiLogger() {
        return getLogger("wei");
    }

    public static Logger2 getWidgetLogger() {
        return getLogger("widget");
    }

    public static Logger2 getWifiLogger() {
        return getLogger("wifi");
    }

    /**
     * Short names of named loggers.
     */
    public static Logger2 cLog() {
        return getLogger("c");
    }

    /**
     * Keyed "comm" in loggerCache. It is a different object from the ones held by getCommLogger
     * and getCommDebugLogger, although all three carry the name "comm".
     */
    public static Logger2 commLogger() {
        return getLogger("comm");
    }

    public static Logger2 common() {
        return getLogger("common");
    }

    public static Logger2 commonLog() {
        return getLogger("common");
    }

    public static Logger2 commonLogger() {
        return getLogger("common");
    }

    public static Logger2 communicate() {
        return getLogger("communicate");
    }

    public static Logger2 control() {
        return getLogger("control");
    }

    public static Logger2 dataLog() {
        return getLogger("data");
    }

    public static Logger2 debug() {
        return getLogger("debug");
    }

    public static Logger2 debugWarn() {
        return getLogger("debugWarn");
    }

    public static Logger2 device() {
        return getLogger("device");
    }

    public static Logger2 deviceLogger() {
        return getLogger("device");
    }

    public static Logger2 familyLogger() {
        return getLogger("family");
    }

    /**
     * Returns the cached "default" logger, the same object as getLogger() and getDefaultLogger();
     * it creates nothing new.
     */
    public static Logger2 getInstance() {
        return getLogger("default");
    }

    public static Logger2 hLog() {
        return getLogger("h");
    }

    public static Logger2 login() {
        return getLogger("login");
    }

    public static Logger2 mixPadLog() {
        return getLogger("mixPad");
    }

    public static Logger2 param() {
        return getLogger("param");
    }

    public static Logger2 requestLog() {
        return getLogger("request");
    }

    /**
     * Shares the "request" instance with requestLog and getRequestLogger.
     */
    public static Logger2 requestLogger() {
        return getLogger("request");
    }

    public static Logger2 scene() {
        return getLogger("scene");
    }

    public static Logger2 setting() {
        return getLogger("setting");
    }

    public static Logger2 third() {
        return getLogger("third");
    }

    public static Logger2 ui() {
        return getLogger("ui");
    }

    public static Logger2 userLogger() {
        return getLogger("user");
    }

    /**
     * Static getter for the "w" key. It is unrelated to the instance method w(Object), which logs
     * at warn level.
     */
    public static Logger2 wLog() {
        return getLogger("w");
    }

    /**
     * Creates the instance on the first call only. It lives in hmDebugLogger, not in loggerCache,
     * so a getLogger call with the same name would give a different object.
     */
    public static Logger2 getHmDebugLogger() {
        if (hmDebugLogger == null) {
            hmDebugLogger = new Logger2(hmDebugTag);
        }
        return hmDebugLogger;
    }

    /**
     * Uses commLogTag, whose text matches commTag, yet this stays a separate instance from the one
     * getCommLogger keeps.
     */
    public static Logger2 getCommDebugLogger() {
        if (commDebugLogger == null) {
            commDebugLogger = new Logger2(commLogTag);
        }
        return commDebugLogger;
    }

    public static Logger2 getKDebugLogger() {
        if (kDebugLogger == null) {
            kDebugLogger = new Logger2(kDebugTag);
        }
        return kDebugLogger;
    }


    public static Logger2 getAlphaLogger() {
        if (alphaLogger == null) {
            alphaLogger = new Logger2(alphaTag);
        }
        return alphaLogger;
    }

    public static Logger2 getBravoLogger() {
        if (bravoLogger == null) {
            bravoLogger = new Logger2(bravoTag);
        }
        return bravoLogger;
    }

    public static Logger2 getCommLogger() {
        if (commLogger == null) {
            commLogger = new Logger2(commTag);
        }
        return commLogger;
    }

    public static Logger2 getCharlieLogger() {
        if (charlieLogger == null) {
            charlieLogger = new Logger2(charlieTag);
        }
        return charlieLogger;
    }

    public static Logger2 getDeltaLogger() {
        if (deltaLogger == null) {
            deltaLogger = new Logger2(deltaTag);
        }
        return deltaLogger;
    }

    /**
     * Reports the parse failures from GsonParser. After the first call it returns the same
     * instance every time.
     */
    public static Logger2 getEchoLogger() {
        if (echoLogger == null) {
            echoLogger = new Logger2(echoTag);
        }
        return echoLogger;
    }


    public static Logger2 getFoxtrotLogger() {
        if (foxtrotLogger == null) {
            foxtrotLogger = new Logger2(foxtrotTag);
        }
        return foxtrotLogger;
    }

    public static Logger2 getGolfLogger() {
        if (golfLogger == null) {
            golfLogger = new Logger2(golfTag);
        }
        return golfLogger;
    }

    public static Logger2 getHotelLogger() {
        if (hotelLogger == null) {
            hotelLogger = new Logger2(hotelTag);
        }
        return hotelLogger;
    }

    /**
     * Returns null for a null throwable. Otherwise it returns the full printStackTrace text,
     * including any cause chain.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return null;
        }

        // Prints the stack trace into an in-memory buffer
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            // PrintStream writes with the default charset and toString decodes with the same
            // default, so the text comes back unchanged.
            tr.printStackTrace(new PrintStream(output));
            return output.toString();
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect; the try exists only because close
                // is declared to throw IOException.
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Describes the first stack frame outside Thread and this class
    private String getCallerLocation() {
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        if (ste != null && ste.length > 0) {
            // Walks from the innermost frame outward. Native frames, Thread's own frames
            // (getStackTrace itself is on the stack) and Logger2's frames are skipped, and the
            // first frame left is the code that called the logging method.
            for (StackTraceElement st : ste) {
                if (st.isNativeMethod()) {
                    continue;
                }
                if (st.getClassName().equals(Thread.class.getName())) {
                    continue;
                }
                // Skips every Logger2 frame, including internal hops such as logJsonAtLevel to
                // logAtLevel to logDebug, so the reported caller is always outside this class.
                if (st.getClassName().equals(this.getClass().getName())) {
                    continue;
                }
                // Builds text such as "ble[ main: HomeActivity.java:88 onCreate() ]": the logger
                // name, thread name, file, line and method.
                return new StringBuilder().append(instanceTag).append("[ ")
                        .append(Thread.currentThread().getName()).append(": ")
                        .append(st.getFileName()).append(":")
                        .append(st.getLineNumber()).append(" ")
                        .append(st.getMethodName()).append("()")
                        .append(" ]").toString();
            }
        }
        // Reached only when every frame was skipped. Callers concatenate the result, so the line
        // then shows the text null in that place.
        return null;
    }

    /**
     * Private, so instances come only from the static getters, each of which stores the logger in
     * the cache or a static field.
     */
    private Logger2(String tag) {
        this.instanceTag = tag;
    }

    /**
     * Short forms of the level methods.
     */
    public void d(Object message) {
        logDebug(message);
    }

    /**
     * Overloads the static debug() getter by parameter count. debug() returns the "debug" logger,
     * while debug(message) logs on this instance.
     */
    public void debug(Object message) {
        logDebug(message);
    }

    public void log(Object message) {
        logDebug(message);
    }

    public void print(Object message) {
        logDebug(message);
    }

    public void logMessage(Object message) {
        logDebug(message);
    }

    public void logObject(Object message) {
        logDebug(message);
    }

    public void i(Object message) {
        logInfo(message);
    }

    public void info(Object message) {
        logInfo(message);
    }

    /**
     * Plain logInfo call; no splitting or length handling happens here.
     */
    public void longLogI(Object message) {
        logInfo(message);
    }

    public void w(Object message) {
        logWarn(message);
    }

    public void warn(Object message) {
        logWarn(message);
    }

    public void e(Object message) {
        logError(message);
    }

    public void error(Object message) {
        logError(message);
    }

    /**
     * Accepts Exception only; logErrorWithMessage takes any Throwable.
     */
    public void exception(Exception e) {
        logException(e);
    }

    /**
     * The caller's location alone, at debug level.
     */
    public void trace() {
        logDebugHeader();
    }

    public void logTrace() {
        logDebugHeader();
    }

    public void logStackTrace() {
        logDebugHeader();
    }

    public void logCaller() {
        logDebugHeader();
    }

    public void printCaller() {
        logDebugHeader();
    }

    public void logHeader() {
        logDebugHeader();
    }

    public void logSkipped() {
        logDebugHeader();
    }

    public void logAddVoice() {
        logDebugHeader();
    }

    public void start() {
        logDebugHeader();
    }

    /**
     * Steps shared by the level methods. It checks isEnabled, finds the caller, builds a line like
     * "<time>  I HM echo[ main: Foo.java:12 bar() ] - msg", passes it through
     * CipherUtils.encryptString, and sends the result to logcat and LogWriter as each flag allows.
     */
    public void logInfo(Object message) {
        if (isEnabled()) {
            String caller = getCallerLocation();
            String logStr = LogWriter.currentTimeForLog() + "  "
                    + levelName(infoLevelCode) + " " + tag + " " + caller + " - " +
                    (message != null ? message.toString() : "");
            // The same processed string goes to both outputs, so logcat and the file receive
            // identical text.
            String dencryptStr = CipherUtils.encryptString(isPrintEnabled(), logStr);
            if (isLogcatEnabled()) {
                android.util.Log.i(tag, dencryptStr);
            }
            if (isFileEnabled()) {
                // Uses whatever context setContext last stored, which is null if it was never
                // called.
                LogWriter.getInstance(appContext).writeLog(dencryptStr);
            }
        }
    }

    /**
     * Target of d, debug, log, print, logMessage and logObject. It follows the logInfo steps with
     * the letter "D" and Log.d.
     */
    public void logDebug(Object message) {
        if (isEnabled()) {
            String caller = getCallerLocation();
            String logStr = LogWriter.currentTimeForLog() + "  "
                    + levelName(Log.DEBUG) + " " + tag + " " + caller + " - " +
                    (message != null ? message.toString() : "");

            String dencryptStr = CipherUtils.encryptString(isPrintEnabled(), logStr);
            if (isLogcatEnabled()) {
                android.util.Log.d(tag, dencryptStr);
            }
            if (isFileEnabled()) {
                LogWriter.getInstance(appContext).writeLog(dencryptStr);
            }
        }

    }

    /**
     * Like logDebug, but the line ends right after " - " with no message, so it records only time,
     * level, tag and caller location.
     */
    public void logDebugHeader() {
        if (isEnabled()) {
            String caller = getCallerLocation();
            String logStr = LogWriter.currentTimeForLog() + "  "
                    + levelName(Log.DEBUG) + " " + tag + " " + caller + " - ";


            String dencryptStr = CipherUtils.encryptString(isPrintEnabled(), logStr);
            if (isLogcatEnabled()) {
                android.util.Log.d(tag, dencryptStr);
            }
            if (isFileEnabled()) {
                LogWriter.getInstance(appContext).writeLog(dencryptStr);
            }
        }

    }


    /**
     * Has no short alias of its own. It uses verboseLevel to get "V" and writes with Log.v.
     */
    public void logVerbose(Object message) {
        if (isEnabled()) {
            String caller = getCallerLocation();
            String logStr = LogWriter.currentTimeForLog() + "  "
                    + levelName(verboseLevel) + " " + tag + " " + caller + " - " +
                    (message != null ? message.toString() : "");

            String dencryptStr = CipherUtils.encryptString(isPrintEnabled(), logStr);
            if (isLogcatEnabled()) {
                android.util.Log.v(tag, dencryptStr);
            }
            if (isFileEnabled()) {
                LogWriter.getInstance(appContext).writeLog(dencryptStr);
            }
        }
    }

    /**
     * Target of w and warn; its lines carry "W" and go to Log.w.
     */
    public void logWarn(Object message) {
        if (isEnabled()) {
            String caller = getCallerLocation();
            String logStr = LogWriter.currentTimeForLog() + "  "
                    + levelName(Log.WARN) + " " + tag + " " + caller + " - " +
                    (message != null ? message.toString() : "");

            String dencryptStr = CipherUtils.encryptString(isPrintEnabled(), logStr);
            if (isLogcatEnabled()) {
                android.util.Log.w(tag, dencryptStr);
            }
            if (isFileEnabled()) {
                LogWriter.getInstance(appContext).writeLog(dencryptStr);
            }
        }
    }

    /**
     * Target of e and error, and of the failure reports from GsonParser and the JSON helpers
     * below; its lines carry "E".
     */
    public void logError(Object message) {
        if (isEnabled()) {
            String caller = getCallerLocation();
            String logStr = LogWriter.currentTimeForLog() + "  "
                    + levelName(Log.ERROR) + " " + tag + " " + caller + " - " +
                    (message != null ? message.toString() : "");

            String dencryptStr = CipherUtils.encryptString(isPrintEnabled(), logStr);
            if (isLogcatEnabled()) {
                android.util.Log.e(tag, dencryptStr);
            }
            if (isFileEnabled()) {
                LogWriter.getInstance(appContext).writeLog(dencryptStr);
            }
        }
    }

    public void logException(Exception e) {
        if (isEnabled()) {
            // Logcat gets the raw printStackTrace output whenever logcat is on. The formatted line
            // below is built only when file output is on and then goes to logcat too, so with both
            // on the trace appears twice.
            if (isLogcatEnabled()) {
                e.printStackTrace();
            }

            if (isFileEnabled()) {
                String logStr;
                // 使用堆栈的自定义实现
                String stacktrace = getStackTraceString(e);
                // Prefers the full stack trace text; getMessage is used only when that text is
                // empty.
                String logMessage = TextUtils.isEmpty(stacktrace) ? e
                        .getMessage() : stacktrace;

                // Unlike the other level methods, this line has no caller location: just the time,
                // "E", the tag, then "error:" and the trace.
                logStr = LogWriter.currentTimeForLog() + "  "
                        + levelName(Log.ERROR) + " " + tag + " error:" + logMessage;

                String dencryptStr = CipherUtils.encryptString(isPrintEnabled(), logStr);
                if (isLogcatEnabled()) {
                    android.util.Log.e(tag, dencryptStr);
                }
                if (isFileEnabled()) {
                    LogWriter.getInstance(appContext).writeLog(dencryptStr);
                }
            }
        }
    }

    /**
     * Prints a message and if provided a the stack trace of an error
     */
    public void logErrorWithMessage(String message, Throwable throwable) {
        if (isEnabled()) {
            String logStr;
            String caller = getCallerLocation();

            // A null throwable is allowed. Nothing is printed here, and the error part of the line
            // below is empty.
            if (isLogcatEnabled() && throwable != null) {
                throwable.printStackTrace();
            }

            if (isFileEnabled()) {
                // 使用堆栈的自定义实现
                String stacktrace = getStackTraceString(throwable);
                // For a null throwable, getStackTraceString returns null, TextUtils.isEmpty treats
                // that as empty, and the text falls back to "".
                String logMessage = TextUtils.isEmpty(stacktrace) ? (throwable != null ? throwable
                        .getMessage() : "") : stacktrace;

                // instanceTag appears twice, once alone and once at the start of the caller
                // location, for example "[echoecho[ main: A.java:5 f() ]:] msg.error:...".
                logStr = LogWriter.currentTimeForLog() + "  "
                        + levelName(Log.ERROR)
                        + " " + tag + " {Thread:"
                        + Thread.currentThread().getName() + "}" + "[" + instanceTag
                        + caller + ":] " + message + ".error:" + logMessage;

                String dencryptStr = CipherUtils.encryptString(isPrintEnabled(), logStr);
                if (isLogcatEnabled()) {
                    android.util.Log.e(tag, dencryptStr);
                }
                if (isFileEnabled()) {
                    LogWriter.getInstance(appContext).writeLog(dencryptStr);
                }
            }
        }
    }

    /**
     * Maps an android.util.Log priority to its letter; for example, Log.WARN (5) gives "W". Any
     * value not listed, such as Log.ASSERT, falls back to "D".
     */
    public static String levelName(int level) {
        switch (level) {
            case Log.VERBOSE:
                return levelVerbose;
            case Log.DEBUG:
                return levelDebug;
            case Log.INFO:
                return levelInfo;
            case Log.WARN:
                return levelWarn;
            case Log.ERROR:
                return levelError;
            default:
                return levelDebug;
        }
    }

    /**
     * Pretty-prints the JSON at debug level.
     */
    public void logJsonDefault(String jsonContent) {
        logJsonAtLevel(jsonContent, Log.DEBUG);
    }

    /**
     * Only text that starts with '{' or '[' is parsed and logged with four-space indentation.
     * Anything else, including text with leading whitespace, logs nothing, and bad JSON is logged
     * at error level with the raw text.
     */
    public void logJsonAtLevel(String jsonContent, int level) {
        if (!isEnabled()) {
            return;
        }
        // Null or empty content is reported at debug level, whatever level was requested.
        if (TextUtils.isEmpty(jsonContent)) {
            logDebug("Empty/Null json content");
            return;
        }
        try {
            if (jsonContent.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonContent);
                String message = jsonObject.toString(4);
                logAtLevel(level, message);
                return;
            }
            if (jsonContent.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonContent);
                String message = jsonArray.toString(4);
                logAtLevel(level, message);
                return;
            }
        } catch (JSONException e) {
            // Prefers the message of the cause when there is one, then appends the raw input on a
            // new line.
            logError((e.getCause() != null ? e.getCause().getMessage() : e.getMessage()) + "\n" + jsonContent);
        } catch (Exception e) {
            logError((e.getCause() != null ? e.getCause().getMessage() : e.getMessage()) + "\n" + jsonContent);
        }
    }

    /**
     * Levels other than DEBUG, INFO, WARN and ERROR match no case, so a VERBOSE request logs
     * nothing.
     */
    private void logAtLevel(int level, String message) {
        switch (level) {
            case Log.DEBUG:
                logDebug(message);
                break;
            case Log.INFO:
                logInfo(message);
                break;
            case Log.WARN:
                logWarn(message);
                break;
            case Log.ERROR:
                logError(message);
                break;
        }
    }

    /**
     * Always logs at debug level, with the prefix and two spaces before the pretty-printed JSON.
     */
    public void logJsonWithPrefix(String prefix, String jsonContent) {
        if (!isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(jsonContent)) {
            logDebug("Empty/Null json content");
            return;
        }
        try {
            if (jsonContent.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonContent);
                String message = jsonObject.toString(4);
                logDebug(prefix + "  " + message);
                return;
            }
            if (jsonContent.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonContent);
                String message = jsonArray.toString(4);
                logDebug(prefix + "  " + message);
                return;
            }
        } catch (JSONException e) {
            // A JSONException keeps the prefix in the error line.
            logError((e.getCause() != null ? e.getCause().getMessage() : e.getMessage()) + "\n" + prefix + "  "
                    + jsonContent);
        } catch (Exception e) {
            // Other exceptions log only the cause text and the raw content, without the prefix.
            logError((e.getCause() != null ? e.getCause().getMessage() : e.getMessage()) + "\n" + jsonContent);
        }
    }

}
