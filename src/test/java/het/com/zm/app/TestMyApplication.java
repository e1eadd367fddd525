package het.com.zm.app;

import com.calsalio.common.constant.ComUrls;

/**
 * The application Robolectric builds for tests and the start run: it points the app at the
 * stand-ins on this machine before MyApplication starts, and leaves MyApplication as it is.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        ComUrls.setServerHost(ComUrls.HostType.TESTTING, "127.0.0.1/", "https://127.0.0.1");
        super.onCreate();
    }
}
