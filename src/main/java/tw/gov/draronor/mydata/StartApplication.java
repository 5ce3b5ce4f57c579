/*
 * Application class that sets up shared state at process start. In order, it does SessionPrefs,
 * the KeyStoreCipher instance, the database manager, a one-time device UUID, the push notification
 * channel, a process lifecycle observer and an async security-provider update. The observer
 * records when the app goes to the background. On return after more than five minutes with a login
 * token present, the user is logged out and MainMenuActivity is opened with a "timeout" extra. The
 * other methods are helpers for activities and services. They create the database or prefs on
 * first use and then expose DAOs, the unread counter, login expiry and logout.
 */
package tw.gov.draronor.mydata;

import analytics.Analytics;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import androidx.core.content.ContextCompat;

import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.messaging.FirebaseMessaging;

import app.common.KeyStoreCipher;
import app.common.NetworkUtils;
import app.common.SessionPrefs;

import helper.StartupCallback;

import java.util.ArrayList;
import java.util.UUID;

import app.model.UserInfo;

import model.DatabaseManager;

import tw.gov.draronor.mydata.activity.MainMenuActivity;
import tw.gov.draronor.mydata.database.FirebaseMessageDao;
import tw.gov.draronor.mydata.database.UserDao;

import app.util.DialogHelper;

public class StartApplication extends Application implements LifecycleObserver {

    public static final int NO_VALUE = 0;

    public NetworkUtils networkUtils;
    /**
     * -1 means no background time is recorded; any other value is the time in ms when the last
     * ON_STOP arrived.
     */
    public long backgroundTime = -1L;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Runs first because the UUID check below reads SessionPrefs.instance.
        SessionPrefs.init(this);
        try {
            // A failure is only printed, so the cipher may stay unset while startup goes on.
            KeyStoreCipher.sharedInstance = new KeyStoreCipher();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Analytics.getDatabaseManager().init(this);
        // A random UUID is stored under UUID_CODE when getUuid returns an empty string, so it is
        // created once and kept.
        if (SessionPrefs.instance.getUuid().equals("")) {
            String guid = UUID.randomUUID().toString();
            DialogHelper.putString(SessionPrefs.instance.prefs, "UUID_CODE", guid);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This ID is the one showNotification sets, so pushes use this high-importance
            // channel.
            String channelId = "ASJSAHGTXSDHKJASHDJN";
            String name = "戶役政訊息推播";
            String description = "Message";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, name,importance);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.enableVibration(true);
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // ProcessLifecycleOwner reports ON_START and ON_STOP for the whole app, not for single
        // activities, so the timer spans activity switches.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        networkUtils = new NetworkUtils();

        ProviderInstaller.installIfNeededAsync(this, new StartupCallback(StartApplication.this));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // E.g. going to the background at T and returning at T+301000 ms gives 301000 > 300000
        // (five minutes), so a logged-in user is logged out.
        if(backgroundTime != -1) {
            long difference = System.currentTimeMillis() - backgroundTime;
            if (difference > 300000 && !SessionPrefs.getLoginTokenKey().isEmpty()) {
                logout();
                Intent intent = new Intent();
                intent.putExtra("timeout", true);
                intent.setClass(getApplicationContext(), MainMenuActivity.class);
                // NEW_TASK is required because the start comes from the application context rather
                // than an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getApplicationContext().startActivity(intent);
            }
        }
        // Reset in every case, so a later ON_START without a new ON_STOP does not reuse an old
        // time.
        backgroundTime = -1;
    }

    public final void applyStatusBarStyle(Window window) {
        // The translucent flag must be cleared and system-bar drawing enabled for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.color_nca_main));
    }

    //拉退APP開始計時
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        backgroundTime = System.currentTimeMillis();
    }

    // 尚未儲存裝置 token 時向 FCM 取得
    public final void fetchFcmToken() {
        if (SessionPrefs.instance == null) {
            SessionPrefs.init(this);
        }
        // Asks Firebase for a token only when no device token has been stored yet.
        if(SessionPrefs.instance.prefs.getString("DEVICE_TOKEN_CODE", "").equals("")){
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            });
        }
    }

    /**
     * Each DAO getter creates the database on first use, then reads it through the shared manager.
     */
    public final ArrayList<UserInfo> getUserList(){
        DatabaseManager manager = Analytics.getDatabaseManager();
        if (manager.database == null) {
            manager.init(this);
        }
        return Analytics.getDatabaseManager().database.userDao.getAll();
    }
    public final void setUnreadCount(int value) {
        if (SessionPrefs.instance == null) {
            SessionPrefs.init(this);
        }
        // apply() writes the value in the background, so it is not guaranteed on disk on return.
        SessionPrefs.instance.prefs.edit().putInt("COUNT_UNREAD", value).apply();
    }

    public final UserDao getUserDao() {
        DatabaseManager manager = Analytics.getDatabaseManager();
        if (manager.database == null) {
            manager.init(this);
        }
        return Analytics.getDatabaseManager().database.userDao;
    }

    public final FirebaseMessageDao getFirebaseMessageDao() {
        DatabaseManager manager = Analytics.getDatabaseManager();
        if (manager.database == null) {
            manager.init(this);
        }
        return Analytics.getDatabaseManager().database.firebaseMessageDao;
    }

    // 檢查登入是否逾時
    public final boolean isLoginExpired() {
        // Only a logged-in user can expire. With "login_time" in the package-named prefs file,
        // more than 1800000 ms (30 minutes) counts as expired. If that key was never written, the
        // default 0 makes the session expired at once.
        if (!SessionPrefs.getLoginTokenKey().isEmpty()) {
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            long loginTime = sharedPreferences.getLong("login_time", 0);
            if (System.currentTimeMillis() - loginTime > 1800000) {
                return true;
            }
        }
        return false;
    }

    /**
     * 使用者登出
     */
    public final void logout() {
        // Deletes all saved users, then clears the login token.
        DatabaseManager manager = Analytics.getDatabaseManager();
        if (manager.database == null) {
            manager.init(this);
        }
        Analytics.getDatabaseManager().database.userDao.deleteAll();
        try {
            KeyStoreCipher.encrypt("LOGIN_TOKEN_CODE", "");
        } catch (Exception exception) {
            exception.getMessage();
            // If the keystore path throws, the fallback writes an empty token straight to prefs so
            // the session still ends.
            DialogHelper.putString(SessionPrefs.instance.prefs, "LOGIN_TOKEN_CODE", "");
        }
    }
}
