/*
 * Checks the app's start under Robolectric, with AppHost.startGateway run before each test. One
 * test follows the launch through the splash to MainMenuActivity and presses both home buttons.
 * The other reruns the application's onCreate and checks what that call must leave in place.
 */
package tw.gov.draronor.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.SessionPrefs;
import tw.gov.draronor.mydata.activity.LaunchActivity;
import tw.gov.draronor.mydata.activity.MainActivity;
import tw.gov.draronor.mydata.activity.MainMenuActivity;
import tw.gov.draronor.mydata.nca.activity.NcaMainActivity;

/** S1 and S2: the app's start, the splash, the main menu and its two homes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        AppHost.startGateway();
    }

    @Test
    public void splashOpensMainMenuWhichOpensBothHomes() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        MainMenuActivity menu = AppHost.waitForNext(MainMenuActivity.class);

        menu.findViewById(R.id.householdBtn).performClick();
        // AppHost.next must find the expected class after each click, or the null fails the test.
        // Here the household button must open MainActivity.
        assertNotNull(AppHost.next(MainActivity.class));
        menu.findViewById(R.id.militaryBtn).performClick();
        // The same check for the military button, which must open NcaMainActivity.
        assertNotNull(AppHost.next(NcaMainActivity.class));
    }

    @Test
    public void startKeepsOneDeviceIdAndCreatesTheMessageChannel() {
        StartApplication app = (StartApplication) RuntimeEnvironment.getApplication();
        // The ID is read before onCreate is called explicitly, so the application's first creation
        // already stored it. 36 is the length of a hyphenated UUID string.
        String uuid = SessionPrefs.instance.getUuid();
        assertEquals(36, uuid.length());
        app.onCreate();
        // Comparing with the earlier value shows that a second onCreate keeps the existing ID
        // instead of making a new one.
        assertEquals(uuid, SessionPrefs.instance.getUuid());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("ASJSAHGTXSDHKJASHDJN"));
        // A fresh application starts with no users in its list.
        assertTrue(app.getUserList().isEmpty());
    }
}
