/*
 * Downloads one file with HTTP GET on an AsyncTask into directory/apatch/fileName, replacing any
 * earlier copy. It reports completion through a StatusCallback. start() runs the transfer in the
 * background, and the saved absolute path flows to onPostExecute, which passes it to
 * onDownloadFinished. After a successful write, the listener's onFinish fires on the UI thread.
 * After a failure it fires from the worker thread inside the catch, where the partial file is
 * deleted and null is returned.
 */
package com.zenlavex.homemate.common.patch;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.listener.StatusCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Package: com.zenlavex.homemate.common.patch
 * ClassName: PatchDownloader
 * Description: 补丁下载器
 */
public class PatchDownloader {

    /**
     * When url is null, start does nothing and no callback is ever made.
     */
    private String url;
    private String directory;
    private String fileName;
    private StatusCallback listener;

    public PatchDownloader(Context context, String url, String externalDir, String fileName) {
        this.url = url;
        this.directory = externalDir;
        this.fileName = fileName;
    }

    public void setListener(StatusCallback listener) {
        this.listener = listener;
    }

    public void start() {
        if (url != null) {
            try {
                String url2 = url;
                // Each call launches a new task with AsyncTask's default executor. An exception
                // thrown by execute is dropped, and the listener hears nothing in that case.
                new DownloadTask().execute(new String[]{url2});
            } catch (Exception e) {
            }
        }

    }

    class DownloadTask extends AsyncTask<String, String, String> {

        /**
         * 启动任务执行的输入参数，可能是一个，也可能是一组
         */
        @Override
        protected String doInBackground(String... params) {
            // 循环下载
            InputStream is = null;
            FileOutputStream fos = null;
            File file = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(PatchConstants.CONNECT_TIMEOUT_MS);
                conn.setReadTimeout(PatchConstants.READ_TIMEOUT_MS);
                conn.connect();
                int fileLength = conn.getContentLength();
                is = conn.getInputStream();
                // Any existing file at the target is removed first, so the download always starts
                // from an empty file.
                file = new File(directory + File.separator + PatchConstants.PATCH_DIR_NAME + File.separator, fileName);
                if (file.exists()) {
                    file.delete();
                }
                String dirPath = directory + File.separator + PatchConstants.PATCH_DIR_NAME;
                File tempDir = new File(dirPath);
                // mkdir creates only the final apatch level, so directory itself must already
                // exist for createNewFile to succeed.
                tempDir.mkdir();
                file.createNewFile();
                fos = new FileOutputStream(file);
                int len = 0;
                // The buffer is sized from Content-Length rounded up to whole KiB: 3000 bytes
                // gives (2+1)*1024 = 3072. An unknown length of -1 gives (0+1)*1024 = 1024,
                // because integer division truncates toward zero.
                byte[] buffer = new byte[(fileLength/1024+1)*1024];
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                // The finally block still closes both streams after this return. A non-null result
                // is what makes onDownloadFinished call onFinish.
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
                // On failure the partial file is removed and onFinish runs here. Since null is
                // then returned, onDownloadFinished skips its own call, so each download reports
                // onFinish once.
                if (file != null && file.exists()) {
                    file.delete();
                }
                if (listener != null) {
                    listener.onFinish();
                }
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
            return null;
        }

        /**
         * 任务启动执行之前回调的方法
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * 任务执行结束执行的回调方法
         *
         * @param result doInBackground返回的结果
         */
        @Override
        protected void onPostExecute(String result) {
            onDownloadFinished(result);
        }

        /**
         * 执行进度更新的回调方法
         * 对应的是AsyncTask<Params, Progress, Result>中的第二个泛型参数Progress
         */
        @Override
        protected void onProgressUpdate(String... values) {
            onDownloadProgress(values);
        }

        /**
         * 任务执行结束执行的回调方法
         *
         * @param result doInBackground返回的结果
         */
        protected void onDownloadFinished(String result) {
            // Only a non-null path, meaning a completed write, triggers onFinish here. Failures
            // were already reported inside doInBackground.
            super.onPostExecute(result);
            if (result != null && listener != null) {
                listener.onFinish();
            }

        }

        /**
         * 执行进度更新的回调方法
         * 对应的是AsyncTask<Params, Progress, Result>中的第二个泛型参数Progress
         */
        protected void onDownloadProgress(String... values) {
        }
    }
}
