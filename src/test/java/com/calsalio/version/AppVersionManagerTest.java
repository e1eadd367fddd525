/*
 * Robolectric test of AppVersionManager's update check against versions published on
 * StandInServer. check runs one asynchronous checkAppVersion and turns either listener answer into
 * a string. A new version gives "new" plus its external version. A failure gives its code and
 * message. idleUntil waits until one of the two has arrived.
 */
package com.calsalio.version;

import static het.com.zm.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import com.calsalio.version.manager.AppVersionManager;
import com.calsalio.version.model.AppVersionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import het.com.zm.app.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class AppVersionManagerTest {

    private String check() {
        final String[] result = new String[1];
        AppVersionManager.getInstance(RuntimeEnvironment.getApplication()).checkAppVersion(new AppVersionManager.OnAppVersionListener() {
            @Override
            public void hasNewVersion(AppVersionModel appVersionModel) {
                result[0] = "new " + appVersionModel.getExternalVersion();
            }

            @Override
            public void checkAppVersionFailure(int code, String msg) {
                result[0] = code + " " + msg;
            }
        });
        // The listener may answer after the call returns, so this waits until result holds a
        // string.
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void newerVersionIsReportedAndTheInstalledOneIsNot() {
        StandInServer.get().app.publishVersion(2, "1.1", "修复问题", "http://127.0.0.1/zm.apk");
        // Version code 2 is reported as new. Version code 1 is not: the check answers with failure
        // code 0 and the already-latest message.
        assertEquals("new 1.1", check());

        StandInServer.get().app.publishVersion(1, "1.0", "", "http://127.0.0.1/zm.apk");
        assertEquals("0 已经是最新版本", check());
    }
}
