/*
 * Receives push messages and token updates. Each incoming message raises the COUNT_UNREAD counter
 * by one, and the new value is both saved and put on the launcher badge. A system notification is
 * then posted that opens MyMessageActivity. The title and body come from the notification payload
 * if there is one, and otherwise from the "title" and "body" data keys. A new token is stored in
 * SessionPrefs and marked as changed with "Y". A static helper registers a high-importance
 * notification channel.
 */
package tw.gov.draronor.mydata;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.common.SessionPrefs;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import app.model.MessageItem;

import tw.gov.draronor.mydata.activity.MyMessageActivity;

import app.util.DialogHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Messages with a notification payload take their text from it; data-only messages fall to
        // the else branch.
        if (remoteMessage.getNotification() != null) {
            StartApplication startApplication = (StartApplication) getApplication();
            // The prefs singleton is initialised here if still null, since the service may run
            // before anything else has set it up.
            if (SessionPrefs.instance == null) {
                SessionPrefs.init(startApplication);
            }
            // E.g. a stored 3 becomes 4, which setUnreadCount saves and the badge shows.
            int count = SessionPrefs.instance.prefs.getInt("COUNT_UNREAD", 0) + 1;
            startApplication.setUnreadCount(count);
            ShortcutBadger.applyCount(getApplicationContext(),count);
            showNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
        } else {
            // getData keeps only String values and drops the internal FCM keys.
            Map<String, String> data = remoteMessage.getData();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
            }
            MessageItem message = new MessageItem();
            message.read = false;
            data.get("body");
            data.get("title");
            // getOrDefault with null gives null when the key is absent, so title and body can
            // reach the notification as null.
            String msgTitle = data.getOrDefault("title", null);
            StartApplication startApplication = (StartApplication) getApplication();
            if (SessionPrefs.instance == null) {
                SessionPrefs.init(startApplication);
            }
            int count = SessionPrefs.instance.prefs.getInt("COUNT_UNREAD", 0) + 1;
            startApplication.setUnreadCount(count);
            ShortcutBadger.applyCount(getApplicationContext(),count);
            showNotification(msgTitle,data.getOrDefault("body",null));
        }
    }

    @Override
    public final void onNewToken(@NonNull String token) {
        SessionPrefs prefs = SessionPrefs.instance;
        // Saves the new token and sets the "Y" change flag under TOKEN_IS_CHANGE_CODE.
        // SessionPrefs.instance is read here without the null guard used in onMessageReceived.
        DialogHelper.putString(prefs.prefs, "DEVICE_TOKEN_CODE", token);
        DialogHelper.putString(prefs.prefs, "TOKEN_IS_CHANGE_CODE", "Y");
        String deviceToken = prefs.prefs.getString("DEVICE_TOKEN_CODE", "");
        String authServer = prefs.prefs.getString("AUTH_SERVER_CODE", "");
        String tokenChanged = prefs.prefs.getString("TOKEN_IS_CHANGE_CODE", "");
        TextUtils.isEmpty(deviceToken);
        TextUtils.isEmpty(authServer);
        TextUtils.isEmpty(tokenChanged);
    }

    //開啟Activity
    public final void showNotification(String title , String body) {
        Intent notificationIntent = new Intent();
        // If MyMessageActivity is already in the task, the activities above it are cleared instead
        // of a new copy being stacked.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.setClass(this, MyMessageActivity.class);
        int flags;
        // From Android 12 (S) a PendingIntent must declare its mutability, so that branch uses
        // FLAG_IMMUTABLE; older versions use one-shot, so the intent can fire only once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_ONE_SHOT;
        } else {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, 0, notificationIntent, flags);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Built with no channel, then given one at the setChannelId call; on Android 8+ the
        // notification only appears if that ID names a registered channel, as
        // StartApplication.onCreate registers.
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this, (String) null);
        notifyBuilder.setSmallIcon(R.drawable.logo); // 必須有圖示
        notifyBuilder.setContentTitle(title);
        notifyBuilder.setContentText(body);
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setSound(notificationSound);
        notifyBuilder.setChannelId("ASJSAHGTXSDHKJASHDJN");
        notifyBuilder.setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed ID 0 makes each new message replace the previous notification, so at most one
        // is shown.
        notificationManager.notify(0 /* ID of notification */, notifyBuilder.build());
    }

    /**
     * Registers a channel under its own ID, named from the notify_channel_name resource, with high
     * importance, lights and vibration.
     */
    public static void createNotificationChannel(@NonNull Context context){
        //建立通知頻道
        String channelId = "ASKnNWENsdVFRTJWvASDNMdWEQHJKCU";
        String name = context.getString(R.string.notify_channel_name);
        String description = "Message";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(channelId, name,importance);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.enableVibration(true);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }
}
