/*
 * Stand-in cloud server, the app itself: the latest app version for the version check.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AppArea {

    private final StandInServer server;

    private Map<String, Object> latestVersion;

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
    }

    void reset() {
        synchronized (server) {
            latestVersion = null;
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
}
