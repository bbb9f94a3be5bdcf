/*
 * Offers an app update described by an AppVersion and, on confirm, downloads it through
 * UpdateManager while showing progress in the same dialog. Confirm hides the description, starts
 * the download and calls onUpgrade. The manager then reports through mStateListener, which redraws
 * progress and, on success, installs the file and closes the dialog. Cancel stops any running
 * download, calls nonUpgrade and dismisses. A force value of 1 hides the cancel button.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.AppVersion;
import cn.valnovex.strive.upgrade.UpdateManager;

import java.io.File;

public class UpgradeDialog extends AlertDialog {

    private Context mContext;
    private TextView content, progressText, update_title;
    private Button confirmBtn, cancelBtn;
    private ProgressBar progressBar;
    private AppVersion mInfo;
    private String filePath;
    private UpdateManager manager;
    private OnUpgradeListener mUpgradeListener;

    protected UpgradeDialog(Context context) {
        super(context);
    }

    public UpgradeDialog(Context context, AppVersion info, OnUpgradeListener listener) {
        super(context);

        mContext = context;
        mInfo = info;
        mUpgradeListener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.upgrade_dialog_layout, null);
        setContentView(view);

        content = (TextView) view.findViewById(R.id.update_content);
        content.setText(mInfo.getDesc());

        update_title = (TextView) view.findViewById(R.id.update_title);
        update_title.setText("小主儿,我们来晚了~");
        progressText = (TextView) view.findViewById(R.id.progress_text);
        confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
        cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.download_apk_progress);
        if (mInfo.getForce() == 1) {
            cancelBtn.setVisibility(View.GONE);
            update_title.setText("小主儿,我们来晚了~");
        }
        confirmBtn.setOnClickListener(mOnClickListener);
        cancelBtn.setOnClickListener(mOnClickListener);
    }

    public void setValueToView(AppVersion mInfo) {
        if (mInfo != null) {
            content.setText(mInfo.getDesc());
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Confirm does not dismiss, so the dialog stays open to show progress until the
                // download succeeds.
                case R.id.confirm_btn:
                    update();
                    if (mUpgradeListener != null) {
                        mUpgradeListener.onUpgrade();
                    }
                    break;
                case R.id.cancel_btn:
                    // manager is set only once update has run, so cancelling before confirming
                    // just calls the listener and closes.
                    if (manager != null) {
                        manager.cancel();
                    }
                    if (mUpgradeListener != null) {
                        mUpgradeListener.nonUpgrade();
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives download state from UpdateManager after update registers it. Each report redraws
     * the UI, and a successful one installs the file at saveDir/fileName and closes the dialog.
     */
    UpdateManager.DownloadStateListener mStateListener = new UpdateManager.DownloadStateListener() {
        @Override
        public void onUpdate(AppVersion info) {
            refreshUI(info);

            if (info.isSuccuss()) {
                File apkFile = new File(info.getSaveDir(),
                        info.getFileName());
                filePath = apkFile.getAbsolutePath();
                manager.install(filePath, true);
                dismiss();
            }
        }
    };

    /**
     * 刷新UI
     */
    private void refreshUI(final AppVersion info) {
        // No bytes written yet makes the bar spin indeterminately. In that case the text keeps its
        // previous value, such as the connecting message.
        boolean tempIndeterminate = false;
        if (info.getBytesWritten() == 0) {
            tempIndeterminate = true;
        }
        int progressValue = getProgressValue(info.getTotalSize(),
                info.getBytesWritten());

        progressBar.setIndeterminate(tempIndeterminate);

        if (!tempIndeterminate) {

            progressBar.setProgress(progressValue);

            String currentProgress;

            if (progressValue == 100) {
                currentProgress = "下载完成" + "(" + progressValue + "%" + ")";
            } else {
                currentProgress = "正在下载" + "(" + progressValue + "%" + ")";
            }

            progressText.setText(currentProgress);
        }

        // A canceled state overrides the text set above with the paused label and the last
        // percentage.
        if (info.isCanceled()) {
            progressText.setText("已暂停" + "(" + progressValue + "%" + ")");
        }

    }

    /**
     * 返回百分比进度
     */
    private int getProgressValue(long total, long writtenBytes) {
        // A zero or negative total returns 0 instead of dividing by zero.
        if (total <= 0) {
            return 0;
        }
        // Multiplies before dividing in long arithmetic and truncates. For example, 500,000 of
        // 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25, and 1,999,999 of 2,000,000 gives 99.
        // The completed label therefore appears only at the full size or beyond.
        return (int) (writtenBytes * 100 / total);
    }

    String getSizeText(long totalSize) {
        String text = "";
        // Negative sizes yield an empty string; other sizes are formatted by the platform's file
        // size formatter.
        if (totalSize >= 0) {
            text = Formatter.formatFileSize(mContext, totalSize);
        }
        return text;
    }

    private void update() {
        progressBar.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        String downloadUrl = mInfo.getUrl();
        // The manager receives a fresh AppVersion holding only the download URL, not the original
        // info.
        AppVersion info = new AppVersion();
        info.setUrl(downloadUrl);

        manager = UpdateManager.getInstance(mContext, info);
        manager.setStateListener(mStateListener);
        manager.update();
        // This text stays until the first report with written bytes replaces it.
        progressText.setText("正在连接...");
    }

    public interface OnUpgradeListener {
        /**
         * 更新
         */
        void onUpgrade();

        /**
         * 取消
         */
        void nonUpgrade();
    }

}
