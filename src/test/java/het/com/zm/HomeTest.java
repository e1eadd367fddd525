/*
 * Robolectric tests of MainActivity, the home screen. They run against StandInServer and, for the
 * LAN case, against a StandInPurifier on a local UDP port. Most tests sign in, seed purifiers,
 * build the Activity, and wait with idleUntil for the shown text to reach an expected state. They
 * then check what the server or the purifier received. Other tests cover the timer picker round
 * trip, polling after a pause, weather through a shadowed Geocoder, ending location updates on
 * destroy, and an offline answer.
 */
package het.com.zm;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import het.com.zm.app.AppTestRunner;
import het.com.zm.ui.SelectActivity;
import standin.StandInPurifier;
import standin.StandInServer;

/**
 * The home screen: the signed-in user's purifiers, their state and settings over the cloud and the
 * LAN, the timer and the weather.
 */
@RunWith(AppTestRunner.class)
public class HomeTest {

    private final StandInServer server = StandInServer.get();
    private MainActivity main;

    /**
     * Signs in, seeds one purifier with the given MAC and opens home. It waits until the power
     * text is filled, which means the device's state has arrived.
     */
    private String addPurifier(String mac) {
        String deviceId = server.device.addPurifier(signIn("13800000001", "Ann"), "客厅", mac);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> text(R.id.main_power).length() > 0);
        return deviceId;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void listsDevicesAndSendsASettingOverTheCloud() {
        String userId = signIn("13800000001", "Ann");
        String deviceId = server.device.addPurifier(userId, "客厅", "0a0b0c0d0e01");
        server.device.addPurifier(userId, "卧室", "0a0b0c0d0e02");
        server.device.setRunValue(deviceId, "pmValue", 88);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.main_device_list);
        // Waits for both rows and for the first device's state: PM2.5 88 as seeded, and the anion
        // switch on.
        idleUntil(() -> list.getChildCount() == 2 && text(R.id.main_run).contains("PM2.5：88")
                && text(R.id.main_anion).equals("负离子：开"));
        TextView secondName = (TextView) list.getChildAt(1).findViewById(R.id.tv_device_name);
        assertEquals("卧室", secondName.getText().toString());
        // The product image appears later than the text, so it is awaited on its own.
        idleUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.iv_product_face)).getDrawable() != null);
        assertEquals("云端在线", text(R.id.main_device_status));

        // Tapping anion turns it off. The server records anionSet 0 while ozoneSet stays 1, so one
        // setting changes without resetting the others.
        main.findViewById(R.id.main_anion).performClick();
        idleUntil(() -> text(R.id.main_anion).equals("负离子：关"));
        assertEquals(0, (int) server.device.config(deviceId).get("anionSet"));
        assertEquals(1, (int) server.device.config(deviceId).get("ozoneSet"));
    }

    @Test
    public void switcherShowsTheChosenDevice() {
        String userId = signIn("13800000001", "Ann");
        String livingRoom = server.device.addPurifier(userId, "客厅", "0a0b0c0d0e01");
        String bedroom = server.device.addPurifier(userId, "卧室", "0a0b0c0d0e02");
        server.device.setRunValue(bedroom, "pmValue", 77);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.main_device_list);
        // The first device is shown by default, with PM2.5 35.
        idleUntil(() -> list.getChildCount() == 2 && text(R.id.main_run).contains("PM2.5：35"));

        // Tapping iv_right on the second row switches the home screen to that device.
        list.getChildAt(1).findViewById(R.id.iv_right).performClick();
        idleUntil(() -> text(R.id.main_run).contains("PM2.5：77"));
        // each purifier keeps its own cached run data
        assertTrue(DeviceLocalCacheManager.getInstance(livingRoom).getData().contains("\"pmValue\":35"));
    }

    @Test
    public void onTheLanSettingsGoOverUdpAndTheRunBytesAreShown() throws Exception {
        // The purifier is started on port 0, and its port is read back with getPort below.
        StandInPurifier purifier = new StandInPurifier().start(0);
        try {
            // Seeding with the purifier's MAC makes the cloud device and the LAN device the same
            // purifier.
            String deviceId = addPurifier(StandInPurifier.MAC);
            // the purifier, shown from the cloud, is then found on the LAN by the next discovery
            ServiceManager.setBroadcastAddress("127.0.0.1", purifier.getPort());
            idleUntil(() -> text(R.id.main_device_status).equals("局域网在线"));
            purifier.setRunValue("pmValue", 123);
            idleUntil(() -> text(R.id.main_run).contains("PM2.5：123"));

            // With the device online on the LAN, the child lock goes over UDP. Byte 7 of the
            // purifier's config becomes 1 while the server's lockSet stays 0.
            main.findViewById(R.id.main_lock).performClick();
            idleUntil(() -> text(R.id.main_lock).equals("童锁：开"));
            assertEquals(1, purifier.getConfigBytes()[7]);
            assertEquals(0, (int) server.device.config(deviceId).get("lockSet"));
        } finally {
            // Stopping in finally releases the port even when a wait fails.
            purifier.stop();
        }
    }

    @Test
    public void timerPickedInSelectActivityIsSubmitted() {
        String deviceId = addPurifier("0a0b0c0d0e01");
        main.findViewById(R.id.main_timer).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The timer entry passes the current timer to the picker as the byte extra TIME, here
        // 0x19.
        assertEquals((byte) 0x19, intent.getByteExtra("TIME", (byte) 0));

        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, intent).setup().get();
        View picker = select.findViewById(R.id.pickerView);
        // an upward drag of more than half a row picks the next value, "4"
        long now = SystemClock.uptimeMillis();
        // All three events share one time. The move and the up at y 40 are 60 pixels above the
        // down at 100.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 100, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 40, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 40, 0));
        // Confirming finishes the picker. The home screen then shows 4 hours, and the server's
        // timeSet is 4.
        select.findViewById(R.id.tv_sure).performClick();
        assertTrue(select.isFinishing());

        idleUntil(() -> text(R.id.main_timer).equals("定时：4 小时"));
        assertEquals(4, (int) server.device.config(deviceId).get("timeSet"));
    }

    @Test
    public void timerPickedWhileHomeIsPausedStartsNoPolling() throws Exception {
        server.device.addPurifier(signIn("13800000001", "Ann"), "客厅", "0a0b0c0d0e01");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        idleUntil(() -> text(R.id.main_power).length() > 0);
        main.findViewById(R.id.main_timer).performClick();
        // Home is paused after the picker is opened and before the pick is confirmed, so the pick
        // is handled while home is paused.
        home.pause();
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.tv_sure).performClick();
        idleUntil(() -> server.requests().contains("POST v1/device/config/set"));
        // Counts the getRun polls once the setting has reached the server.
        int polls = Collections.frequency(server.requests(), "POST v1/device/data/getRun");

        // Thirty seconds of main-looper time plus half a second of wall time must add no getRun
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(500);
        assertEquals(polls, Collections.frequency(server.requests(), "POST v1/device/data/getRun"));
    }

    /** The geocoder's answer for every place (Robolectric's keeps one per Geocoder object). */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Set by the test before home asks for it. The same list answers every lookup, whatever
         * the coordinates.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void weatherOfTheLocatedCityIsShown() {
        server.weather.setWeather("深圳", "晴", "26", "60", "12");
        // The permission is granted before home opens, because home only asks for location updates
        // once it has it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        address.setSubLocality("南山区");
        CityGeocoder.addresses = Collections.singletonList(address);
        addPurifier("0a0b0c0d0e01");

        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(113.93);
        Context context = RuntimeEnvironment.getApplication();
        // One network location is fed in. The shadowed Geocoder maps it to the address above, and
        // home then shows the weather the server set for that city.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idleUntil(() -> text(R.id.main_weather).equals("深圳 晴 26℃ 湿度 60% PM2.5 12"));
    }

    @Test
    public void leavingHomeBeforeACityIsFoundStopsLocating() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        signIn("13800000001", "Ann");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Context context = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Opening home registers exactly one location listener, and destroying home before any
        // location arrives must remove it.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        home.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void offlineAnswerMarksTheDeviceOffline() {
        String deviceId = addPurifier("0a0b0c0d0e01");
        server.device.setOnline(deviceId, false);
        // After the server starts answering offline, five seconds of main-looper time let the
        // scheduled status work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil(() -> text(R.id.main_device_status).equals("离线"));
        // DeviceManager records DEVICE_OFFLINE as well, not only the text on screen.
        assertEquals(DeviceManager.DEVICE_OFFLINE, DeviceManager.getInstance().getDeviceOnlineStatus(deviceId));
    }
}
