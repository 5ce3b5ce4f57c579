/*
 * Holds process-wide shared objects and small stateless helpers. The Analytics instance and the
 * DatabaseManager are each created on first request inside a synchronized static getter, so
 * concurrent first calls still produce one copy. MessageStore.clear reaches the database through
 * getDatabaseManager, so it works even before anything else has created the manager. The other
 * static methods only convert values: a screen_view bundle, a half-open index range, an array
 * copied into a list and bytes decoded into a Bitmap.
 */
package analytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kotlin.ranges.IntRange;
import model.DatabaseManager;

public class Analytics {
    /**
     * Null until getDatabaseManager first runs; read and written only under the class lock.
     */
    private static DatabaseManager databaseManager;
    private static Analytics instance;

    /** The signed-in person's stored data; cleared when the ID changes. */
    public final Repository repository = new Repository();
    /** In-memory data kept for the signed-in person; cleared when the account is deleted. */
    public final Tracker tracker = new Tracker();

    public static class Repository {
        public final MessageStore cache = new MessageStore();
    }

    /** The stored push messages, which the message box lists whole. */
    public static class MessageStore {
        public void clear() {
            // Going through getDatabaseManager means this call creates the manager if nothing has
            // asked for it yet.
            getDatabaseManager().database.firebaseMessageDao.deleteAll();
        }
    }

    public static class Tracker {
        public final Map<String, Object> store = new HashMap<>();
    }

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * Returns the shared DatabaseManager, creating it on first use.
     */
    public static synchronized DatabaseManager getDatabaseManager() {
        if (databaseManager == null) {
            databaseManager = new DatabaseManager();
        }
        return databaseManager;
    }

    /**
     * Logs a screen_view event for the screen class screenClass, named screenName, with title.
     */
    public static void logScreenView(FirebaseAnalytics analytics, String screenClass, String screenName, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /** The indices from start up to, not including, end. */
    public static IntRange rangeOf(int start, int end) {
        // IntRange includes both ends, so end is lowered by one: rangeOf(2, 5) is 2..4, and
        // rangeOf(3, 3) is the empty range 3..2.
        return new IntRange(start, end - 1);
    }

    /** A new, modifiable list of the items. */
    public static <T> ArrayList<T> toArrayList(T[] items) {
        // Arrays.asList is a fixed-size view over the array; copying it makes the list growable
        // and no longer tied to the array.
        return new ArrayList<>(Arrays.asList(items));
    }

    public static Bitmap decodeBitmap(byte[] bytes) {
        // BitmapFactory returns null rather than throwing when the bytes are not a decodable
        // image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
