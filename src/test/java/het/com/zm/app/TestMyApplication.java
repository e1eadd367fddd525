package het.com.zm.app;

import android.os.RemoteException;

import com.android.volley.toolbox.manager.RequestManager;
import com.android.volley.toolbox.manager.api.StringApi;
import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.smartlink.SmartLinkManipualtor;
import com.calsalio.common.bind.logic.ap.tool.util.WiFiTools;
import com.calsalio.common.constant.ComUrls;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import standin.StandInServer;

/**
 * The application Robolectric builds for tests and the start run: it starts the stand-ins on this
 * machine with a fresh state, points the app at them (the cloud and the LAN's broadcast address), and leaves MyApplication as it is. Robolectric
 * keeps one class loader for all tests, so the app's process-wide singletons are cleared here, as
 * a new process would have them.
 */
public class TestMyApplication extends MyApplication {

    /** Static fields that hold process state: "class#field"; a collection or map is emptied. */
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
            "com.calsalio.UdpCore.ServiceManager#mInstance",
            "com.calsalio.UdpCore.ServiceManager#mObservers",
            "com.calsalio.UdpCore.smartlink.SmartLinkManipualtor#mInstance",
            "com.calsalio.device.biz.DeviceManager#mInstance",
            "com.calsalio.device.biz.control.DeviceLocalCacheManager#instance",
            "com.calsalio.device.biz.controlhandler.UdpObserverManager#instance",
            "scene.utils.CommonUtils#lastClickTime",
            "scene.manager.SceneManager#mSceneManager",
            "scene.manager.SceneManager#mContext",
            "scene.manager.SceneManager#mUserSceneFragment",
            "scene.manager.DispatchHandler#mHandler",
            "scene.manager.DataManager#conditionDataList",
            "scene.manager.DataManager#SubSceneShowList",
            "scene.manager.DataManager#CursubSceneIndex",
            "scene.ui.DevicePresetActivity#mDevicePresetActivity",
            "scene.ui.SystemSceneListActivity#mSystemSceneListActivity",
            "scene.ui.SceneDetailActivity#isUserScene",
            "scene.ui.SceneDetailActivity#isShowEdit",
            "scene.utils.ScenePopUpUtils#mPopupWindow",
            "scene.utils.ScenePopUpUtils#userSceneModel",
            "com.calsalio.room.manager.RoomManager#mInstance",
            "com.calsalio.device.ui.download.H5DownloadActivity#callback",
            "het.com.zm.share.ui.AddShareDeviceactivity#INDEX",
            "het.com.zm.widget.SwipeListView#mCurrentItemView",
    };

    @Override
    public void onCreate() {
        // The reset comes first, so nothing below sees the previous test's server state.
        StandInServer.get().reset();
        // Requests and LAN sockets are closed through the old instances before clearProcessState
        // nulls those singletons. Done afterwards, the old sockets and threads could no longer be
        // reached.
        closeNetwork();
        closeLan();
        clearProcessState();
        // Every address is set before super.onCreate, so the app starts already pointed at the
        // server and the local broadcast address.
        ComUrls.setServerHost(ComUrls.HostType.TESTTING, StandInServer.HOST + "/", "https://" + StandInServer.HOST);
        ServiceManager.setBroadcastAddress(StandInServer.HOST, ServiceManager.DEFAULT_DEVICE_PORT);
        SmartLinkManipualtor.setBroadcastAddress(StandInServer.HOST, ServiceManager.DEFAULT_DEVICE_PORT);
        // no device's access point answers there
        WiFiTools.setDeviceAddress(StandInServer.HOST + ":9");
        super.onCreate();
    }

    /** Cancels the previous test's requests and stops its request queue, so no late answer reaches this test. */
    private static void closeNetwork() {
        try {
            StringApi.cancelAllReq();
            RequestManager.getRequestQueue().stop();
        } catch (IllegalStateException noQueueYet) {
            // the first test: the queue is made by MyApplication below
        }
    }

    /** Closes the LAN sockets and their threads that a previous test left open, as the app does on leaving. */
    private static void closeLan() {
        try {
            // With no context, unBind only closes what the previous test opened. A RemoteException
            // aborts the start rather than leave those sockets running.
            ServiceManager.getInstance().unBind(null);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        // The null arguments are given because only release of the existing LAN link state is
        // wanted here.
        SmartLinkManipualtor.getInstence(null, null).release();
    }

    /**
     * Resets each PROCESS_STATE entry. A collection or map is emptied in place, so the field keeps
     * its object; any other field gets its default: 0L, 0, false or null. A missing class or field
     * stops the start with the entry named.
     */
    private static void clearProcessState() {
        for (String entry : PROCESS_STATE) {
            String[] parts = entry.split("#");
            try {
                // getDeclaredField finds only fields declared by that exact class, so each entry
                // must name the declaring class, not a subclass.
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                Class<?> type = field.getType();
                Object value = field.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                    continue;
                }
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                    continue;
                }
                // The primitive fields listed are long, int or boolean only; every reference field
                // is set to null.
                field.set(null, type == long.class ? (Object) 0L : type == int.class ? (Object) 0
                        : type == boolean.class ? (Object) false : null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(entry, e);
            }
        }
    }
}
