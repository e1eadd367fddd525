/*
 * Checks for a newer app version through AppVersionManager. If an APK for that main version was
 * already downloaded, it offers to install it; otherwise it offers to download it with HttpUtils.
 * Download progress goes to notification id 1 and out as ApkUpdateEvent posts. When the download
 * completes, the version number and the file path are stored in SharedPreferences, so the next
 * check offers to install and does not download again. A failed check posts MyBaseEvent code 1001.
 * Callers must use the constructor, then init, then checkVersionUpdate.
 */
package het.com.zm.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.event.ApkUpdateEvent;
import com.calsalio.common.event.PromptDialogEvent;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.version.manager.AppVersionManager;
import com.calsalio.version.model.AppVersionModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import het.com.zm.R;
import het.com.zm.manager.MyBaseEvent;
import het.com.zm.widget.ApkUpdateUtil;
import het.com.zm.widget.PromptDialog;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 判断app版本是否是最新版
 */
public class UpdateVersionManager {
    private Context mContext;
    /**
     * Replaced on each hasNewVersion; the notification titles read it while the download runs.
     */
    private AppVersionModel mAppVersionModel;
    private AppVersionManager mAppVersionManager;
    /**
     * Kept so that cancel can stop the download that is running.
     */
    private HttpHandler<File> mHttpHandler;
    private Notification.Builder mNBuilder;
    private NotificationManager mNotificationManager;
    /**
     * Rebuilt on every progress update. updateDownloadFinish changes the last one built, so it
     * expects at least one onLoading call before onSuccess.
     */
    private Notification mNotify;
    /**
     * Shared by the install-now dialog, the finish notification and the install prompt; each path
     * sets it before using it.
     */
    private Uri uri;

    /**
     * 初始化
     *
     * @param context Context
     */
    public UpdateVersionManager(Context context) {
        mContext = context;
    }

    /**
     * Must run before checkVersionUpdate, which uses mAppVersionManager, and before any download,
     * which needs the builder and the notification manager.
     */
    public void init() {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNBuilder = new Notification.Builder(mContext);
        mAppVersionManager = AppVersionManager.getInstance(mContext);

    }

    /**
     * 版本更新检查
     */
    public void checkVersionUpdate() {

        mAppVersionManager.checkAppVersion(mOnAppVersionListener);

    }

    /**
     * 版本检测监听
     */
    private AppVersionManager.OnAppVersionListener mOnAppVersionListener = new AppVersionManager.OnAppVersionListener() {

        @Override
        public void hasNewVersion(final AppVersionModel appVersionModel) {
            mAppVersionModel = appVersionModel;
            if (appVersionModel != null) {
                // Holds the main version saved by updateDownloadFinish after the last finished
                // download.
                int mainVersion = SharePreferencesUtil.getInt(mContext, "appVersion");
                /*下载完成*/
                if (mainVersion == Integer.valueOf(appVersionModel.getMainVersion())) {
                    String apkUri = SharePreferencesUtil.getString(mContext, "apkUri");
                    // Builds a file URI from the APK path saved after the earlier download.
                    uri = Uri.parse("file:///" + apkUri);
                    PromptDialog.showDialog(mContext, appVersionModel.getAppName(), appVersionModel.getReleaseNote(), mContext.getResources().getString(R.string.cancel),
                            mContext.getResources().getString(R.string.prompt_click_install), new ICallback<String>() {
                                @Override
                                public void onSuccess(String data, int action) {

                                    ApkUpdateUtil.startInstall(mContext, uri);

                                }

                                @Override
                                public void onFailure(int errorCode, String msg, int action) {

                                }
                            });

                } else {
                    promptIsUpdate(appVersionModel);
                }

            }
        }

        @Override
        public void checkAppVersionFailure(int code, String msg) {
            // SettingActivity.onEvent listens for code 1001 to close its waiting dialog and show
            // msg.
            MyBaseEvent myBaseEvent=new MyBaseEvent();
            myBaseEvent.eventCode=1001;
            myBaseEvent.msg=msg;
            EventBus.getDefault().post(myBaseEvent);

        }
    };

    /**
     * 是否要立即升级提示
     *
     * @param appVersionModel 新版本信息
     */
    private void promptIsUpdate(final AppVersionModel appVersionModel) {

        PromptDialog.showDialog(mContext, appVersionModel.getAppName(), appVersionModel.getReleaseNote(), mContext.getResources().getString(R.string.cancel),
                mContext.getResources().getString(R.string.prompt_update_now), new ICallback<String>() {
                    @Override
                    public void onSuccess(String data, int action) {

                        // A new HttpUtils for each confirmed download, writing into the file that
                        // ApkUpdateUtil.createApkFile returns.
                        final HttpUtils downLoadUtils = new HttpUtils();
                        final File apkFile = ApkUpdateUtil.createApkFile();
                        // The handle is stored so that cancel can stop this download.
                        mHttpHandler = downLoadUtils.download(appVersionModel.getUrl(), apkFile.getAbsolutePath(), new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                updateDownloadFinish(responseInfo);
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                CommonToast.showShortToast(mContext, mContext.getResources().getString(R.string.prompt_download_failure));
                                // Besides the toast, the error goes out on EventBus for any
                                // listener tracking the download.
                                EventBus.getDefault().post(new ApkUpdateEvent(e, s));
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                                updateDownloading(total, current, isUploading);
                            }
                        });

                    }

                    @Override
                    public void onFailure(int errorCode, String msg, int action) {

                    }
                });


    }

    /**
     * 下载中
     *
     * @param total       long
     * @param current     long
     * @param isUploading boolean
     */
    private void updateDownloading(long total, long current, boolean isUploading) {
        // Both byte counts are cast to int for the event and for the notification's progress bar.
        EventBus.getDefault().post(new ApkUpdateEvent((int) current, (int) total, false));

        // The "0.00%" pattern multiplies by 100: current 5,242,880 of total 10,485,760 gives
        // "50.00%".
        DecimalFormat df1 = new DecimalFormat("0.00%");
        mNBuilder.setProgress((int) total, (int) current, false);
        mNBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mNBuilder.setContentText(mContext.getResources().getString(R.string.prompt_download_progress) + ":" + df1.format((double) current / (double) total));
        mNBuilder.setContentTitle(mAppVersionModel.getAppName() + mAppVersionModel.getExternalVersion() + ".apk");
        mNotify = mNBuilder.build();
        // Assigning the flags replaces those set by build with auto-cancel only.
        mNotify.flags = Notification.FLAG_AUTO_CANCEL;
        mNotify.icon = R.mipmap.ic_launcher;
        // Posting under the same id 1 each time updates one notification in place instead of
        // adding new ones.
        mNotificationManager.notify(1, mNotify);
    }

    /**
     * 下载完成
     *
     * @param responseInfo ResponseInfo<File>
     */
    private void updateDownloadFinish(ResponseInfo<File> responseInfo) {

        // From here on, uri points at the file just downloaded.
        uri = Uri.fromFile(responseInfo.result);
        // Tapping the finished notification opens the install intent for that file.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, ApkUpdateUtil.getInstallIntent(uri), 0);

        // Only the final notification plays the default sound; progress updates are silent.
        mNotify.defaults = Notification.DEFAULT_SOUND;
        mNotify.setLatestEventInfo(mContext, mAppVersionModel.getAppName() + mAppVersionModel.getExternalVersion() + ".apk",
                mContext.getResources().getString(R.string.prompt_download_finish), pendingIntent);
        mNotificationManager.notify(1, mNotify);
        // These values let the next hasNewVersion for the same main version skip the download and
        // go straight to the install dialog.
        SharePreferencesUtil.putInt(mContext, "appVersion", Integer.valueOf(mAppVersionModel.getMainVersion()));
        SharePreferencesUtil.putString(mContext, "apkUri", responseInfo.result.getAbsolutePath());
        SharePreferencesUtil.putBoolean(mContext, "downloadOver", true);
        PromptDialogEvent promptDialogEvent = new PromptDialogEvent(mContext.getResources().getString(R.string.common_sure));
        promptDialogEvent.setTitle(mContext.getResources().getString(R.string.app_name));
        promptDialogEvent.setMsg(mContext.getResources().getString(R.string.prompt_install_now));
        promptDialogEvent.setPositiveInfo(mContext.getResources().getString(R.string.common_sure));
        promptDialogEvent.setOnPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ApkUpdateUtil.startInstall(mContext, uri);
            }
        });
        promptDialogEvent.setOnCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining leaves the APK on disk and records isInstall as false.
                SharePreferencesUtil.putBoolean(mContext, "isInstall", false);
            }
        });
        EventBus.getDefault().post(promptDialogEvent);
        // A final 100/100 event flagged true tells listeners that the download is complete.
        EventBus.getDefault().post(new ApkUpdateEvent(100, 100, true));
    }

    /**
     * 取消下载
     */
    public void cancel() {
        // Null until a download has started, so calling cancel before that does nothing.
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }
    }
}
