/*
 * Stand-in cloud server, the app itself: the latest app version for the version check, and its
 * APK file for the download.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AppArea {

    private static final String APK_PATH = "v1/app/cms/app/apk";

    private final StandInServer server;

    private Map<String, Object> latestVersion;
    private byte[] apk;

    AppArea(StandInServer server) {
        this.server = server;
        server.openRoute("v1/app/cms/app/upgrade/get", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                call.param("appSign");
                call.param("appType");
                if (latestVersion == null) {
                    throw new StandInServer.ApiError(100010300, "no version published");
                }
                return latestVersion;
            }
        });
        server.openRoute(APK_PATH, new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                if (apk == null) {
                    throw new StandInServer.ApiError(StandInServer.NOT_FOUND, "no APK published");
                }
                return new StandInServer.Raw("application/vnd.android.package-archive", apk);
            }
        });
    }

    void reset() {
        synchronized (server) {
            latestVersion = null;
            apk = null;
        }
    }

    /** Publishes a version: its versionCode, versionName and where its APK is. */
    public void publishVersion(int mainVersion, String externalVersion, String releaseNote, String url) {
        synchronized (server) {
            latestVersion = new LinkedHashMap<>();
            latestVersion.put("mainVersion", String.valueOf(mainVersion));
            latestVersion.put("externalVersion", externalVersion);
            latestVersion.put("appName", "ZM");
            latestVersion.put("releaseNote", releaseNote);
            latestVersion.put("url", url);
        }
    }

    /** Publishes a version whose APK this server serves. */
    public void publishVersion(int mainVersion, String externalVersion, String releaseNote, byte[] apk) {
        synchronized (server) {
            this.apk = apk;
            publishVersion(mainVersion, externalVersion, releaseNote, "http://" + StandInServer.HOST + "/" + APK_PATH);
        }
    }
}
