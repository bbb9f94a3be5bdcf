/*
 * Downloads an update package for an AppVersion on a background thread, and reports progress by
 * writing fields on that same AppVersion object. After each change, the listener gets that object
 * on the main thread. getInstance keeps at most one active download: while one runs, callers get
 * the running instance even if they pass a different info. Set the listener before update so the
 * first notification is seen. cancel only sets a flag that the copy loop checks between reads, and
 * install launches the system installer for a finished file.
 */
package cn.valnovex.strive.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.valnovex.strive.http.resp.data.AppVersion;
import cn.valnovex.strive.util.MyLogUtil;
import cn.valnovex.strive.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：从 info 的 url 下载到应用的外部文件目录，进度写进 info 的下载状态
 * （总大小、已下载、是否完成、是否取消、保存目录和文件名），每次变化都在主线程通知监听者。
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    /**
     * Replaced only when no download is running; see getInstance.
     */
    private static UpdateManager sInstance;

    private final Context mContext;
    private final AppVersion mInfo;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DownloadStateListener mStateListener;
    /**
     * volatile because cancel is called on a different thread from the download thread that reads
     * it in the copy loop.
     */
    private volatile boolean mCanceled;
    /**
     * Set under the lock in update, and cleared by the download thread when it ends, whether it
     * succeeded, failed or was canceled.
     */
    private boolean mRunning;

    private UpdateManager(Context context, AppVersion info) {
        // The application context is kept, so a long download does not hold on to an activity.
        mContext = context.getApplicationContext();
        mInfo = info;
    }

    /**
     * 正在下载时返回当前的下载，否则为 info 新建一个
     */
    public static synchronized UpdateManager getInstance(Context context, AppVersion info) {
        // A finished or never-started instance is discarded, so a new download starts with a fresh
        // cancel flag and no listener; the listener must be set again on the returned instance.
        if (sInstance == null || !sInstance.mRunning) {
            sInstance = new UpdateManager(context, info);
        }
        return sInstance;
    }

    public void setStateListener(DownloadStateListener listener) {
        mStateListener = listener;
    }

    /**
     * 开始下载（已在下载时不重复开始）
     */
    public synchronized void update() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        // Clears a cancel left over from an earlier run of this instance.
        mCanceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, TAG).start();
    }

    /**
     * 取消下载，已下载的部分留在文件里
     */
    public void cancel() {
        mCanceled = true;
    }

    /**
     * 打开系统安装界面安装 apkPath；newTask 为 true 时在新任务里打开
     */
    public void install(String apkPath, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    private void download() {
        // Uses the external app files directory when it is available, otherwise the internal cache
        // directory.
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        // The name comes from the url through Utils.subLine; an empty name or one not ending in
        // .apk becomes strive.apk, so the saved file always has an .apk name.
        String fileName = Utils.subLine(mInfo.getUrl());
        if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".apk")) {
            fileName = "strive.apk";
        }
        // Resets the progress fields before the first notification, so a reused info does not show
        // the previous run's state.
        mInfo.setSaveDir(dir.getAbsolutePath());
        mInfo.setFileName(fileName);
        mInfo.setBytesWritten(0);
        mInfo.setSuccuss(false);
        mInfo.setCanceled(false);

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mInfo.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getContentLength returns -1 when the server sends no length; after a success the
            // total is then replaced by the bytes actually written.
            mInfo.setTotalSize(connection.getContentLength());
            notifyState();

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(new File(dir, fileName));
            byte[] buffer = new byte[8192];
            long written = 0;
            long lastNotify = 0;
            int len;
            try {
                // The cancel flag is checked before each read, so a cancel stops the loop once the
                // read in progress returns.
                while (!mCanceled && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    written += len;
                    mInfo.setBytesWritten(written);
                    // 每下载约 1% 通知一次，避免刷新过于频繁
                    if (written - lastNotify >= Math.max(8192, mInfo.getTotalSize() / 100)) {
                        lastNotify = written;
                        notifyState();
                    }
                }
            } finally {
                // Both streams are closed even when a read or write throws; the outer catch still
                // records the failure.
                out.close();
                in.close();
            }
            if (mCanceled) {
                mInfo.setCanceled(true);
            } else {
                // The length was unknown, so the received byte count becomes the total, letting
                // progress show as complete.
                if (mInfo.getTotalSize() <= 0) {
                    mInfo.setTotalSize(written);
                }
                mInfo.setSuccuss(true);
            }
        } catch (Exception e) {
            MyLogUtil.e(TAG, "download failed", e);
            // A failure is reported like a cancel: canceled is true and success stays false.
            mInfo.setCanceled(true);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Cleared before the final notify is posted, so a listener can start a new download
            // from onUpdate.
            mRunning = false;
        }
        // The last notification carries the end state: success, canceled or failed.
        notifyState();
    }

    private void notifyState() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted runnable runs on the main thread, so a
                // listener set or cleared in the meantime is the one that gets called.
                if (mStateListener != null) {
                    mStateListener.onUpdate(mInfo);
                }
            }
        });
    }

    public interface DownloadStateListener {
        void onUpdate(AppVersion info);
    }
}
