/*
 * Fetches the remote XML patch list and picks the entries tagged with appKey whose local copy is
 * missing or has a different MD5. Each chosen entry is downloaded by its own PatchDownloader.
 * Active downloads sit in a map keyed by file name, and each download's onFinish removes its key;
 * once the map empties, the callback gets onSuccess. A delayed message on patchHandler acts as a
 * deadline: if downloads remain when it fires, the map is cleared and onError receives the patch
 * directory path. The Handler binds to the Looper of the thread that constructs this object, so
 * that thread needs a Looper.
 */
package com.zenlavex.homemate.common.patch;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.listener.ResultCallback;
import com.zenlavex.homemate.common.listener.StatusCallback;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Package: com.zenlavex.homemate.common.patch
 * ClassName: PatchUpdater
 * Description: 补丁工具控制器
 */
public class PatchUpdater {

    private Map<String, PatchDownloader> downloaders = new ConcurrentHashMap<>();
    private ResultCallback callback;
    private String appKey;
    /**
     * Downloads are written under this external storage root plus the apatch directory.
     */
    private String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    private Handler patchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Once the map is cleared, any later onFinish finds no key and removeDownloader
                // does nothing, so onSuccess cannot follow onError.
                if (downloaders != null && downloaders.size() > 0 && callback != null) {
                    downloaders.clear();
                    callback.onError(externalDir + File.separator + PatchConstants.PATCH_DIR_NAME);
                }
            }
        }
    };

    public PatchUpdater(String appKey) {
        this.appKey = appKey;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * @param context 上下文
     */
    public void checkForUpdates(final Context context) {
        // The list fetch, parsing and download setup all run on a new plain thread, since Android
        // forbids network I/O on the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(PatchConstants.PATCH_LIST_URL);
                    HttpURLConnection uc = (HttpURLConnection) url.openConnection();
                    uc.setConnectTimeout(PatchConstants.CONNECT_TIMEOUT_MS);
                    uc.setReadTimeout(PatchConstants.READ_TIMEOUT_MS);
                    uc.setRequestMethod("GET");
                    InputStream is = uc.getInputStream();
                    String xml = StreamUtil.readText(is);
                    if (xml != null) {
                        applyPatches(context, xml);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        }.start();
    }

    private void applyPatches(final Context context, String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        XMLReader xmlReader = parser.getXMLReader();
        ArrayList<PatchEntry> patchList = new ArrayList<>();
        PatchListHandler patchListHandler = new PatchListHandler(patchList);
        xmlReader.setContentHandler(patchListHandler);
        // 不解析外部实体
        xmlReader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Every external entity the document references is replaced with empty content
                // instead of being loaded from its location.
                return new InputSource(new StringReader(""));
            }
        });
        xmlReader.parse(new InputSource(new StringReader(xml)));
        String tag = appKey;
        // A null appKey starts no downloads, but the deadline below is still scheduled.
        if (tag != null) {
            for (PatchEntry patchEntry : patchList) {
                if (patchEntry.hasTag(tag)) {
                    final String fileName = patchEntry.getFileName();
                    String versionMd5 = patchEntry.getMd5();
                    String versionUrl = patchEntry.getUrl();
                    if (PatchFileUtils.needsPatch(context, versionUrl, fileName, versionMd5)) {
                        PatchDownloader downloader = new PatchDownloader(context, versionUrl, externalDir, fileName);
                        downloader.setListener(new StatusCallback() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFinish() {
                                // Runs on the UI thread after a successful download and on the
                                // worker thread after a failure. The map is concurrent for this
                                // reason.
                                removeDownloader(fileName);
                            }
                        });
                        // Entries sharing a file name overwrite each other's map slot. The second
                        // removal of that key is then a no-op.
                        downloaders.put(fileName, downloader);
                        downloader.start();
                    }
                }
            }
        }
        // The deadline scales with the whole list, not with the number of downloads started: 3
        // entries give 3 × 5000 = 15000 ms. If no download was started, the message finds an empty
        // map and neither callback runs.
        long delay = PatchConstants.CONNECT_TIMEOUT_MS * patchList.size();
        patchHandler.sendEmptyMessageDelayed(1, delay);
    }


    private void removeDownloader(String fileName) {
        if (downloaders != null && downloaders.containsKey(fileName)) {
            downloaders.remove(fileName);
            // onSuccess fires when removing a finished download leaves the map empty. A failed
            // download also reports onFinish, so failures count toward this.
            if (downloaders.size() == 0) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }
    }
}
