/*
 * Robolectric tests of the app's background parts. They cover the Firebase messaging service
 * turning pushes into notifications, or into a screen reload while the main screen is showing, and
 * the token service saving and uploading a refreshed token. They also cover the boot receiver
 * choosing which location service to start, and those services reporting the last known location
 * and scheduling the next alarm. The tests switch behaviour by editing the shared preferences from
 * prefs(). They check what the app sent by reading backend.state().
 */
package com.calralin.app.driver;

import static com.calralin.app.driver.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.calralin.app.driver.Notification.MyFirebaseInstanceIdService;
import com.calralin.app.driver.Notification.MyFirebaseMessagingService;
import com.calralin.app.driver.View.Activity.MainActivity;
import com.calralin.app.driver.View.Fragment.FragmentMyLoads;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Push messages, the push token, the location reports. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The Robolectric application, refreshed in setUp, whose system services the tests inspect.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Every push carries the same data apart from the type, and its title is the type plus "
     * title", which notified() searches for.
     */
    private static RemoteMessage push(String type) {
        return new RemoteMessage.Builder("x@fcm").addData("notificationType", type).addData("title", type + " title")
                .addData("body", "body").addData("load_id", "101").addData("bearing_FcmToken", "bearing-token-1").build();
    }

    /**
     * Only the first notification with a matching title is checked: true if its content intent
     * opens MainActivity, false if that intent opens another screen or no notification has the
     * title.
     */
    private boolean notified(String title) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
                return opens.getComponent().getClassName().equals(MainActivity.class.getName());
            }
        }
        return false;
    }

    @Test
    public void inTheBackgroundEachPushIsANotificationThatOpensTheLoadsUnlessSwitchedOff() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Each of the four types must give its own notification, checked by its type-derived
        // title.
        for (String type : new String[]{"newLoad", "selectDriverForLoad", "authorize", "paySuccess"}) {
            service.onMessageReceived(push(type));
            assertTrue(type, notified(type + " title"));
        }
        // All notifications are cancelled first, so the count of zero below covers only the push
        // sent with notifications switched off.
        app.getSystemService(NotificationManager.class).cancelAll();
        prefs().edit().putBoolean("isNotificationEnable", false).commit();
        service.onMessageReceived(push("newLoad"));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void whileTheLoadsAreShownAPushReloadsATab() {
        // This test must sign in itself, because setUp here does not sign anyone in.
        signIn(1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(push("newLoad"));
        idle();
        // With the main screen in front, the push must leave FragmentMyLoads in the main container
        // and post no notification.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.frame_container_main) instanceof FragmentMyLoads);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        // Back in front after a pause, the screen takes each push as often as before.
        int toasts = ShadowToast.shownToastCount();
        service.onMessageReceived(push("selectDriverForLoad"));
        idle();
        // The number of toasts from one push may be any count, zero included. The final check only
        // demands that the push after pause and resume adds that same number again.
        int once = ShadowToast.shownToastCount() - toasts;
        controller.pause().resume();
        service.onMessageReceived(push("selectDriverForLoad"));
        idle();
        assertEquals(toasts + 2 * once, ShadowToast.shownToastCount());
    }

    @Test
    public void aNewTokenIsKeptAndSentWithTheDriversId() throws Exception {
        signIn(2);
        // Calling onTokenRefresh by hand stands for Firebase issuing a new token.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The refreshed token must be stored under FCM_token before anything else is checked.
        assertEquals(token, prefs().getString("FCM_token", null));
        // Index 1 of the drivers array holds driver 2. The opt calls give an empty string instead
        // of throwing while the token has not arrived, so the wait simply keeps polling.
        waitUntil(() -> token.equals(backend.state().optJSONArray("drivers").optJSONObject(1).optString("token")));
    }

    private Intent launched() {
        // The receiver gets only a boot broadcast; which service it starts depends on the
        // preferences at that moment.
        new LaunchReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // getNextStartedService removes the service from Robolectric's queue, so each call sees
        // only what its own broadcast started, or null if nothing started.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void theLaunchReceiverStartsTheReportOfTheLoadOrOfTheDriverOnlyForASignedInDriver() {
        // Before any sign-in, the boot broadcast must start no service.
        assertNull(launched());
        signIn(1);
        assertEquals(RefreshLocationService.class.getName(), launched().getComponent().getClassName());
        prefs().edit().putBoolean("HAS_LOAD", true).commit();
        // Setting HAS_LOAD switches the boot receiver from the driver report to the load report.
        assertEquals(RefreshLoadLocationService.class.getName(), launched().getComponent().getClassName());
    }

    /**
     * RefreshLocationService is passed where the parameter is bounded by
     * RefreshLoadLocationService, so it must be a subclass, and one helper can drive both
     * services.
     */
    private JSONArray report(Class<? extends RefreshLoadLocationService> service, String path) throws Exception {
        // Both location permissions are granted, and a fresh network fix of 36.3, 59.6 is placed
        // as the last known location for the service to read.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(36.3);
        here.setLongitude(59.6);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Robolectric.buildService(service).create().startCommand(0, 1);
        // The array is fetched once before the wait, so the wait relies on the same array object
        // growing as requests are recorded.
        JSONArray received = backend.state().getJSONObject("received").getJSONArray(path);
        // The check waits for both effects of one run: exactly one report recorded and an alarm
        // scheduled for the next run.
        waitUntil(() -> received.length() == 1 && shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm() != null);
        assertEquals(36.3, received.getJSONObject(0).getDouble("latitude"), 0.001);
        // The next run must be scheduled on the elapsed-time clock with wakeup.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getType());
        return received;
    }

    @Test
    public void eachRunReportsTheDriversLastLocationAndSchedulesTheNextPulse() throws Exception {
        signIn(1);
        // The driver report must carry the signed-in driver's id, 1.
        assertEquals(1, report(RefreshLocationService.class, "api/v1/driver/sendDriverLocation").getJSONObject(0).getInt("driver_id"));
    }

    @Test
    public void withAnActiveLoadEachRunReportsTheLoadsLocation() throws Exception {
        signIn(1);
        // With active_load_id set to 201, the load report must carry that id as load_id.
        prefs().edit().putInt("active_load_id", 201).putString("FCM_token", "t").commit();
        assertEquals(201, report(RefreshLoadLocationService.class, "api/v1/driver/sendLoadLocation").getJSONObject(0).getInt("load_id"));
    }
}
