/*
 * Holds the fixed location in the public Downloads directory for a downloaded update APK, and
 * builds the VIEW intent that hands that APK to the system installer.
 */
package het.com.zm.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 新版本安装包：下载保存的位置和安装
 */
public class ApkUpdateUtil {
    private static final String APK_NAME = "zm_update.apk";

    /**
     * @return 下载目录里的安装包文件，旧的先删除
     */
    public static File createApkFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File apk = new File(dir, APK_NAME);
        // Removing any previous file means a new download is not written onto an old APK. The path
        // is the same on every call.
        apk.delete();
        return apk;
    }

    public static Intent getInstallIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets startInstall work with any Context, not only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startInstall(Context context, Uri uri) {
        context.startActivity(getInstallIntent(uri));
    }
}
