// Stand-in for NoHttp (com.yanzhenjie.nohttp, not served by Maven Central).
// Runs download requests on a fixed number of threads: each saves its URL's body to its folder and
// name, resuming a partial file when asked, and reports start, progress, finish, cancel or error on the
// main thread.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<DownloadRequest> requests = ConcurrentHashMap.newKeySet();

    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize));
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        requests.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(what, request, listener);
                } finally {
                    requests.remove(request);
                }
            }
        });
    }

    public int size() {
        return requests.size();
    }

    public void cancelAll() {
        for (DownloadRequest request : requests) {
            request.cancel();
        }
    }

    public void stop() {
        cancelAll();
        executor.shutdown();
    }

    private void download(final int what, final DownloadRequest request, final DownloadListener listener) {
        if (request.isCanceled()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(what);
                }
            });
            return;
        }
        request.start();
        Exception last = null;
        for (int attempt = 0; attempt <= NoHttp.getRetry(); attempt++) {
            try {
                fetch(what, request, listener);
                return;
            } catch (Exception e) {
                last = e;
                if (request.isCanceled()) {
                    break;
                }
            }
        }
        request.finish();
        if (request.isCanceled()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(what);
                }
            });
        } else {
            final Exception error = last;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadError(what, error);
                }
            });
        }
    }

    private void fetch(final int what, final DownloadRequest request, final DownloadListener listener) throws IOException {
        File folder = new File(request.fileFolder);
        if (!folder.exists() && !folder.mkdirs() && !folder.exists()) {
            throw new IOException("Cannot create folder " + folder);
        }
        final File file = new File(folder, request.fileName);
        File temp = new File(folder, request.fileName + ".nohttp");
        if (request.isDeleteOld) {
            file.delete();
        } else if (file.exists()) {
            request.finish();
            final long length = file.length();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, true, length, new Headers(), length);
                    listener.onProgress(what, 100, length, 0);
                    listener.onFinish(what, file.getAbsolutePath());
                }
            });
            return;
        }
        final long rangeSize = request.isRange && temp.exists() ? temp.length() : 0;
        if (rangeSize == 0) {
            temp.delete();
        }
        // The download runs over a plain HttpURLConnection that sends no header but Range, so
        // neither NoHttp's configured network executor nor its cookie store takes part, as they
        // would in the library.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setConnectTimeout(NoHttp.getConnectionTimeout());
        connection.setReadTimeout(NoHttp.getReadTimeout());
        if (rangeSize > 0) {
            connection.setRequestProperty("Range", "bytes=" + rangeSize + "-");
        }
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + request.url);
            }
            final boolean resume = code == HttpURLConnection.HTTP_PARTIAL;
            final long start = resume ? rangeSize : 0;
            long contentLength = connection.getContentLengthLong();
            final long allCount = contentLength < 0 ? -1 : start + contentLength;
            final Headers headers = new Headers(connection.getHeaderFields());
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, resume, start, headers, allCount);
                }
            });
            long count = start;
            int lastProgress = -1;
            long begin = System.currentTimeMillis();
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(temp, resume)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (request.isCanceled()) {
                        throw new IOException("canceled");
                    }
                    out.write(buffer, 0, n);
                    count += n;
                    if (allCount > 0) {
                        final int progress = (int) (count * 100 / allCount);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            final long fileCount = count;
                            long elapsed = Math.max(1, System.currentTimeMillis() - begin);
                            final long speed = (count - start) * 1000 / elapsed;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(what, progress, fileCount, speed);
                                }
                            });
                        }
                    }
                }
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot move " + temp + " to " + file);
            }
            request.finish();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, file.getAbsolutePath());
                }
            });
        } finally {
            connection.disconnect();
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
