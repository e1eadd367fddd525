package het.com.zm.app;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.smartlink.SmartLinkManipualtor;
import com.calsalio.common.bind.logic.ap.tool.util.WiFiTools;
import com.calsalio.common.constant.ComUrls;

import java.lang.reflect.Field;

import standin.StandInServer;

/**
 * The application Robolectric builds for tests and the start run: it starts the stand-ins on this
 * machine with a fresh state, points the app at them (the cloud and the LAN's broadcast address), and leaves MyApplication as it is. Robolectric
 * keeps one class loader for all tests, so the app's process-wide singletons are cleared here, as
 * a new process would have them.
 */
public class TestMyApplication extends MyApplication {

    /** Static fields that hold process state: "class#field". */
    private static final String[] PROCESS_STATE = {
            "com.calsalio.common.business.manager.TokenManager#instance",
            "com.calsalio.common.business.manager.NetworkQueueManager#instance",
            "com.calsalio.common.business.network.HetJsonCodeParse#lastTokenErrorInTime",
            "com.calsalio.common.business.network.HetJsonCodeParse#lastInTime",
            "com.calsalio.common.business.network.TimeDiffDeal#timeDiff",
            "com.calsalio.account.manager.UserManager#instance",
            "com.calsalio.version.manager.AppVersionManager#instance",
            "de.greenrobot.event.EventBus#defaultInstance",
            "com.calsalio.bindlibrary.biz.bind.AppBindApi#wifiCallBack",
            "com.calsalio.bindlibrary.tool.ActivityStackManager#instance",
            "com.calsalio.bindlibrary.db.DatabaseHelper#sDb",
            "com.calsalio.bindlibrary.db.DatabaseHelper#sDbHelper",
            "com.calsalio.bindlibrary.db.DatabaseHelper#sContext",
            "com.calsalio.bindlibrary.widget.NetProgressDialog#mProgressDialog",
            "com.calsalio.common.bind.logic.ap.tool.WifiConnection#instance",
            "com.calsalio.ble.HetBleSupporter#instance",
            "com.calsalio.ble2.ble.helper.BleScannerHelper#instance",
            "com.sollerix.smartlink.v7.MulticastSmartLinker#instance",
            "com.renrolor.util.ConfigWireless#instance",
            "scene.utils.CommonUtils#lastClickTime",
    };

    @Override
    public void onCreate() {
        StandInServer.get().reset();
        clearProcessState();
        ComUrls.setServerHost(ComUrls.HostType.TESTTING, StandInServer.HOST + "/", "https://" + StandInServer.HOST);
        ServiceManager.setBroadcastAddress(StandInServer.HOST, ServiceManager.DEFAULT_DEVICE_PORT);
        SmartLinkManipualtor.setBroadcastAddress(StandInServer.HOST, ServiceManager.DEFAULT_DEVICE_PORT);
        // no device's access point answers there
        WiFiTools.setDeviceAddress(StandInServer.HOST + ":9");
        super.onCreate();
    }

    private static void clearProcessState() {
        for (String entry : PROCESS_STATE) {
            String[] parts = entry.split("#");
            try {
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                Class<?> type = field.getType();
                field.set(null, type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(entry, e);
            }
        }
    }
}
