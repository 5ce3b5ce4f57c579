/*
 * Robolectric tests of the message box and push handling, run after a login through AppHost
 * against the started gateway. Each test opens MyMessageActivity from the drawer and waits until
 * its loading dialog is gone. It then reads the list rows as text, and reads the content text
 * colour to tell unread messages from read ones. State is checked through the COUNT_UNREAD value
 * in SessionPrefs, the messages kept by getFirebaseMessageDao, the last badge broadcast and the
 * notifications that MyFirebaseMessagingService posts.
 */
package tw.gov.draronor.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.SessionPrefs;
import tw.gov.draronor.mydata.activity.MainMenuActivity;
import tw.gov.draronor.mydata.activity.MyMessageActivity;

/** H7 messages: the message box (pushMessage/getPushMessageHis, stored messages, tabs, read marks) and push. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * Action that badge() searches for among the broadcasts the app has sent.
     */
    private static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
    /**
     * Content text colours of an unread and a read row, compared with each row's current text
     * colour.
     */
    private static final int UNREAD = Color.parseColor("#4f4e4d");
    private static final int READ = Color.parseColor("#bbbbbb");
    private StartApplication app;

    @Before
    public void setUp() {
        AppHost.startGateway();
        app = (StartApplication) RuntimeEnvironment.getApplication();
        // A launcher that takes badge counts, as the device's home screen would.
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter(BADGE_ACTION));
    }

    @Test
    public void messageBoxListsOwnMessagesNewestFirstOnceAndMarksThemRead() {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        MyMessageActivity box = open(menu);
        // Each message yields three text rows (title, date, content), the later-dated message
        // comes first, and each message appears only once.
        assertEquals(List.of("申辦辦竣通知", "2026-12-10", "您申請的電子戶籍謄本已辦竣，可於本系統下載，期限七日。",
                "申辦前通知", "2026-12-01", "您於網路申請的戶籍謄本將於明日受理，請留意後續通知。"), rows(box));
        assertEquals(List.of(UNREAD, UNREAD), colors(box));
        // Both messages are also stored locally, and both are counted as unread by the preference
        // value and by the badge.
        assertEquals(2, app.getFirebaseMessageDao().getAll().size());
        assertEquals(2, unreadCount());
        assertEquals(2, badge());

        TextView text = content(box, 0);
        // The content line starts clamped to two lines, and each click toggles it between that and
        // Integer.MAX_VALUE.
        assertEquals(2, text.getMaxLines());
        text.performClick();
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        text.performClick();
        assertEquals(2, text.getMaxLines());

        // Leaving through leftMenuBtn marks the shown messages read, so the unread count and the
        // badge both drop to zero.
        box.findViewById(R.id.leftMenuBtn).performClick();
        assertTrue(box.isFinishing());
        assertEquals(0, unreadCount());
        assertEquals(0, badge());

        MyMessageActivity again = open(menu);
        // Reopening still gives six rows, the same two messages now in the read colour, so the new
        // fetch adds no duplicates of stored ones.
        assertEquals(6, rows(again).size());
        assertEquals(List.of(READ, READ), colors(again));
    }

    @Test
    public void anotherPersonOnThePhoneSeesOnlyTheirOwnMessages() {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, "A223456781", "tester02", "pass5678");
        // tester02 opens the box first, so their messages are fetched on this device before
        // tester01 logs in.
        open(menu).findViewById(R.id.leftMenuBtn).performClick();
        menu.findViewById(R.id.menuLogout).performClick();
        AppHost.next(MainMenuActivity.class);
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        MyMessageActivity box = open(menu);
        // tester01 must still see only their own two messages, and their btn2 tab is empty.
        assertEquals(6, rows(box).size());
        box.findViewById(R.id.btn2).performClick();
        assertEquals(View.VISIBLE, box.findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void pushRaisesTheCountAndItsNotificationOpensTheBox() throws Exception {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle notice = new Bundle();
        // The gcm.n keys make a notification-style message, while the second Bundle carries its
        // title and body as plain data. Each one must raise the unread count and the badge by one.
        notice.putString("gcm.n.e", "1");
        notice.putString("gcm.n.title", "申辦辦竣通知");
        notice.putString("gcm.n.body", "您申請的電子戶籍謄本已辦竣");
        service.onMessageReceived(new RemoteMessage(notice));
        assertEquals(1, unreadCount());
        assertEquals(1, badge());
        assertEquals("申辦辦竣通知", shadowOf(notification()).getContentTitle());

        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("title", "預約結果");
        data.putString("body", "您已完成臨櫃預約");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(2, unreadCount());
        assertEquals(2, badge());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // After two pushes only one notification is showing, and it carries the second message's
        // title and text.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("預約結果", shadowOf(notification()).getContentTitle());
        assertEquals("您已完成臨櫃預約", shadowOf(notification()).getContentText());

        // Sending the notification's content intent opens the box, which lists six rows and clears
        // all notifications.
        notification().contentIntent.send();
        MyMessageActivity box = AppHost.next(MyMessageActivity.class);
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(6, rows(box).size());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // A new token must be saved under DEVICE_TOKEN_CODE, with TOKEN_IS_CHANGE_CODE set to Y.
        service.onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", SessionPrefs.instance.prefs.getString("DEVICE_TOKEN_CODE", ""));
        assertEquals("Y", SessionPrefs.instance.prefs.getString("TOKEN_IS_CHANGE_CODE", ""));
    }

    @Test
    public void notificationAfterLogoutOpensTheBoxWithoutAUser() throws Exception {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        menu.findViewById(R.id.menuLogout).performClick();
        AppHost.next(MainMenuActivity.class);
        Bundle notice = new Bundle();
        notice.putString("gcm.n.e", "1");
        notice.putString("gcm.n.title", "申辦辦竣通知");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(notice));
        notification().contentIntent.send();
        MyMessageActivity box = AppHost.next(MyMessageActivity.class);
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With no user logged in, the box opened from the notification shows noData and must not
        // show the busy toast.
        assertEquals(View.VISIBLE, box.findViewById(R.id.noData).getVisibility());
        assertTrue(!ShadowToast.showedToast("系統忙碌中，請稍後再試"));
    }

    @Test
    public void leavingATabMarksItsMessagesRead() {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        MyMessageActivity box = open(menu);
        box.findViewById(R.id.btn2).performClick();
        // Selecting btn2 sets message type 2 and gives its label the selected colour. Leaving the
        // first tab already zeroes the unread count, so both messages are in the read colour when
        // btn1 is chosen again.
        assertEquals(2, box.getMessageType());
        assertEquals(View.VISIBLE, box.findViewById(R.id.noData).getVisibility());
        assertEquals(Color.parseColor("#42210b"), ((TextView) box.findViewById(R.id.btn2TV)).getCurrentTextColor());
        assertEquals(0, unreadCount());

        box.findViewById(R.id.btn1).performClick();
        assertEquals(List.of(READ, READ), colors(box));
    }

    @Test
    public void belowL3TheBoxShowsResultsAndTheNoticeTabAsksForL3() {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, "A223456781", "tester02", "pass5678");
        MyMessageActivity box = open(menu);
        // For tester02 the box opens on results, with only date and content rows. Pressing btn1
        // shows the login_hint dialog and leaves the type at 2.
        assertEquals(List.of("2026-12-08", "您已完成臨櫃預約，請於12月20日上午10時前往辦理。"), rows(box));
        box.findViewById(R.id.btn1).performClick();
        assertTrue(AppHost.dialogText().contains(box.getString(R.string.login_hint)));
        assertEquals(2, box.getMessageType());
    }

    @Test
    public void unreachableGatewayShowsTheStoredMessages() {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        open(menu).findViewById(R.id.leftMenuBtn).performClick();
        System.setProperty("mydata.gateway", "http://gateway.invalid");
        MyMessageActivity box = open(menu);
        // With the gateway unreachable, the network toast appears, but the six rows stored on the
        // first open are still listed.
        assertEquals("網路異常，請稍後再試", ShadowToast.getTextOfLatestToast());
        assertEquals(6, rows(box).size());
    }

    /** Opens the box from the drawer's messages row and waits for its fetch. */
    private static MyMessageActivity open(MainMenuActivity menu) {
        menu.findViewById(R.id.menuMessage).performClick();
        MyMessageActivity box = AppHost.next(MyMessageActivity.class);
        // The box's loading dialog must already be the latest dialog, since getLatestDialog
        // returning null would fail here.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return box;
    }

    private static List<String> rows(MyMessageActivity box) {
        // Idles briefly so the RecyclerView has laid out its rows before their texts are
        // collected.
        AppHost.idle(100);
        return AppHost.texts(box.findViewById(R.id.recyclerView));
    }

    private static TextView content(MyMessageActivity box, int row) {
        // row indexes the list's laid-out children, so it must be below their count.
        return ((ViewGroup) box.findViewById(R.id.recyclerView)).getChildAt(row).findViewById(R.id.msgBidContentTV);
    }

    private static List<Integer> colors(MyMessageActivity box) {
        rows(box);
        List<Integer> colors = new ArrayList<>();
        RecyclerView list = box.findViewById(R.id.recyclerView);
        // Only laid-out children are visited, so rows outside the view are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            colors.add(content(box, i).getCurrentTextColor());
        }
        return colors;
    }

    private int unreadCount() {
        // -1 means COUNT_UNREAD was never written, a value no assertion accepts.
        return SessionPrefs.instance.prefs.getInt("COUNT_UNREAD", -1);
    }

    /** The count of the last badge update the launcher received. */
    private int badge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Scans from the newest broadcast back, so an older badge count never hides a later one.
        // Returns -1 if no badge broadcast was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BADGE_ACTION.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is used because the tests expect at most one notification to be showing.
        return shadowOf(manager).getNotification(0);
    }
}
