package het.com.zm.app;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.smartlink.SmartLinkManipualtor;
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
            "het.com.zm.share.ui.AddShareDeviceactivity#INDEX",
            "het.com.zm.widget.SwipeListView#mCurrentItemView",
    };

    @Override
    public void onCreate() {
        StandInServer.get().reset();
        clearProcessState();
        ComUrls.setServerHost(ComUrls.HostType.TESTTING, StandInServer.HOST + "/", "https://" + StandInServer.HOST);
        ServiceManager.setBroadcastAddress(StandInServer.HOST, ServiceManager.DEFAULT_DEVICE_PORT);
        SmartLinkManipualtor.setBroadcastAddress(StandInServer.HOST, ServiceManager.DEFAULT_DEVICE_PORT);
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
