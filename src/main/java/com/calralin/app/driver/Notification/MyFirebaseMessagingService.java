/*
 * Handles Firebase data messages for the driver app by routing each one on its notificationType
 * field. When AppController reports MainActivity as the current activity, the event goes out as an
 * in-process local broadcast. Otherwise it becomes a system notification whose tap opens
 * MainActivity with the load extras. onMessageReceived must run first on each message, because it
 * loads the preferences and refreshes isNotificationOn, which showNotification reads later. The
 * intent field is likewise assigned in showNotification just before the PendingIntent wraps it.
 */
package com.calralin.app.driver.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calralin.app.driver.R;
import com.calralin.app.driver.View.Activity.MainActivity;
import com.calralin.app.driver.VollayApp.AppController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Action strings for the local broadcasts, which receivers must register under exactly these
     * values.
     */
    public static final String FCM_ACTION_NEW_LOAD = "NEW_LOAD";
    public static final String FCM_ACTION_AUTHORISE = "AUTHORISE";
    public static final String FCM_ACTION_TENDER_WIN = "TENDER_WIN";
    public static final String FCM_ACTION_TENDER_LOSE = "TENDER_LOSE";
    public static final String FCM_ACTION_SALARY_PAID = "SALARY_PAID";
    /**
     * Its value equals the incoming notificationType text, so one string is both matched on input
     * and used as the broadcast action.
     */
    public static final String FCM_ACTION_SELECT_DRIVER_FOR_LOAD = "selectDriverForLoad";

    Intent intent;
    SharedPreferences preferences;

    /**
     * Refreshed from preferences on every message, defaulting to true when the key is missing. It
     * suppresses only the tray notification, not the local broadcasts.
     */
    boolean isNotificationOn;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.e("FCM", "New notification from: " + remoteMessage.getData());


        preferences = PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext());

        isNotificationOn = preferences.getBoolean("isNotificationEnable", true);
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            dataMessageReceived(remoteMessage.getData());
        }
    }


    /**
     * Wraps the string map in a JSONObject so the typed getters can be used. Because every map
     * value is a string, getInt parses it, turning "42" into 42. A missing key or a non-numeric
     * load_id throws and drops the message through the catch below. A notificationType matching
     * none of the four branches does nothing.
     */
    private void dataMessageReceived(Map<String, String> data) {
        try {

            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.getString("notificationType").equals("newLoad")) {
                String title = jsonObject.getString("title");
                String body = jsonObject.getString("body");
                int loadId = jsonObject.getInt("load_id");
                // A foreground MainActivity receives a broadcast with no extras, so it has to
                // fetch the new load itself. In every other case a notification carrying the load
                // id is shown.
                if (((AppController) getApplicationContext()).getCurrentActivity() instanceof MainActivity) {
                    broadcastTheMessage(FCM_ACTION_NEW_LOAD);
                } else {
                    // show the notification to driver, that some new load added
                    showNotification(title, body, "InquiryActivity" , loadId ,null );
                }
            } else if (jsonObject.getString("notificationType").equals(FCM_ACTION_SELECT_DRIVER_FOR_LOAD)) {

                String title = jsonObject.getString("title");
                String body = jsonObject.getString("body");
                // Passed on under the same "bearing_FcmToken" key in both the broadcast and the
                // notification intent, so receivers read a single key.
                String bearingId = jsonObject.getString("bearing_FcmToken");
                int loadId = jsonObject.getInt("load_id");

                if (((AppController) getApplicationContext()).getCurrentActivity() instanceof MainActivity) {
                    broadcastTheMessage(FCM_ACTION_SELECT_DRIVER_FOR_LOAD, loadId, bearingId);
                } else {
                    showNotification(title, body, "MainActivity", loadId, bearingId);
                }


            } else if(jsonObject.getString("notificationType").equals("authorize")) {
                String title = jsonObject.getString("title");
                String body = jsonObject.getString("body");

                if (((AppController) getApplicationContext()).getCurrentActivity() instanceof MainActivity) {
                    broadcastTheMessage(FCM_ACTION_AUTHORISE);
                } else {
                    // Load id 0 here is also the PendingIntent request code. Authorize and payment
                    // notifications therefore share one PendingIntent, and FLAG_UPDATE_CURRENT
                    // overwrites the extras of the earlier one.
                    showNotification(title, body, "MainActivity", 0, null);
                }
            }else if(jsonObject.getString("notificationType").equals("paySuccess")){
                String title = jsonObject.getString("title");
                String body = jsonObject.getString("body");

                if (((AppController) getApplicationContext()).getCurrentActivity() instanceof MainActivity) {
                    broadcastTheMessage(FCM_ACTION_SALARY_PAID);
                } else {
                    showNotification(title, body, "MainActivity", 0, null);
                }
            }



        } catch (Exception e) {
            // Catches every failure, including a missing notificationType, and only logs it, so a
            // bad payload is silently lost.
            Log.e("There is a problem", "Exception: " + e);
        }
    }

    /**
     * Delivered through LocalBroadcastManager, so only receivers registered in this app process
     * see it.
     */
    private void broadcastTheMessage(String actionName) {

        Intent intent = new Intent(actionName);
        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this)
                .sendBroadcast(intent);
    }

    private void broadcastTheMessage(String actionName, int loadId, String bearingId) {

        Intent intent = new Intent(actionName);
        intent.putExtra("load_id", loadId);
        intent.putExtra("bearing_FcmToken", bearingId);
        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this)
                .sendBroadcast(intent);
    }

    private void showNotification(String title, String body, String activityName
            , int loadId, String bearingId) {

        // Both branches open MainActivity with CLEAR_TOP and a load_id. The "InquiryActivity"
        // label differs only by leaving out bearing_FcmToken.
        if (activityName.equals("InquiryActivity")) {
            intent = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("load_id" , loadId);
        } else if (activityName.equals("MainActivity")) {
            intent = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
            intent.putExtra("load_id", loadId);
            intent.putExtra("bearing_FcmToken", bearingId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // The load id as request code gives each load its own PendingIntent, so tapping an older
        // notification delivers its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, loadId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Vibration timings in milliseconds: wait 500, vibrate 500, wait 500, vibrate 500, wait
        // 500.
        long[] pattern = {500, 500, 500, 500, 500};
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = null;
        // On Android O and later the channel is created again for every notification, and Android
        // keeps a single channel per id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String id = "com.barneshan.app.driver";
            NotificationChannel chan = new NotificationChannel(id,
                    "My Background Service", NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            // This builder chain is identical to the pre-O branch below, so any change to the
            // notification's look must be made in both.
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setVibrate(pattern)
                    .setLights(Color.BLUE, 1, 1)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(getNotificationIcon())
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary));

        } else {
            // If is less than oreo version
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setVibrate(pattern)
                    .setLights(Color.BLUE, 1, 1)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(getNotificationIcon())
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // The builder is always prepared, and this user preference only decides whether it gets
        // posted.
        if (isNotificationOn) {
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            // Uses a time-derived id, so each notification normally gets its own slot. Two posted
            // within the same second share an id, and the later one replaces the earlier.
            notificationManager.notify(getNotify(), notificationBuilder.build());
        }
    }


    /**
     * Returns ic_launcher on Lollipop and newer, and ic_launcher_round below that.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_launcher : R.mipmap.ic_launcher_round;
    }


    /**
     * Formats the day of month, hour, minute and second as eight digits and parses them into an
     * int. For example, the 15th at 09:05:07 gives "15090507", which becomes 15090507. The largest
     * possible value, 31235959, fits in an int, and the same moment next month gives the same id
     * again.
     */
    public int getNotify() {
        SimpleDateFormat sdf = new SimpleDateFormat("ddHHmmss", Locale.US);
        Date resultdate = new Date();
        return Integer.parseInt(sdf.format(resultdate));
    }

    private void startMyOwnForeground() {


    }
}
