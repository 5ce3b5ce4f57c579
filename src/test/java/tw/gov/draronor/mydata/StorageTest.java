/*
 * Exercises the two stores the app's start relies on. Before each test, SessionPrefs is
 * initialised with the test application and a new KeyStoreCipher becomes the shared instance. One
 * test writes through the cipher and reads both the raw preference and the decrypted value. The
 * other inserts, reads and clears rows of the user table.
 */
package tw.gov.draronor.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import analytics.Analytics;
import app.common.KeyStoreCipher;
import app.common.SessionPrefs;
import app.model.UserInfo;
import tw.gov.draronor.mydata.database.UserDao;

/** The start's storage: encrypted preferences through the key store, and the greenDAO user table. */
@RunWith(RobolectricTestRunner.class)

public class StorageTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SessionPrefs.init(app);
        // Assigning a new object before every test means each test encrypts through its own
        // KeyStoreCipher.
        KeyStoreCipher.sharedInstance = new KeyStoreCipher();
    }

    @Test
    public void encryptedValueIsStoredAsCipherTextAndReadBack() throws Exception {
        KeyStoreCipher.encrypt("LOGIN_TOKEN_CODE", "token-123");
        // The raw preference is read under the same key, bypassing decryption, to see the value as
        // it is stored.
        String stored = SessionPrefs.instance.prefs.getString("LOGIN_TOKEN_CODE", "");
        // The stored text differs from the plain token, so encrypt does not keep it as given. The
        // next assertion shows getLoginTokenKey decrypts it back.
        assertNotEquals("token-123", stored);
        assertEquals("token-123", SessionPrefs.getLoginTokenKey());
        // A key that was never written decrypts to the empty string rather than failing.
        assertEquals("", KeyStoreCipher.decrypt("NEVER_WRITTEN"));
    }

    @Test
    public void userRowsAreWrittenReadAndCleared() {
        // The database manager must be initialised with the application before its userDao is
        // used.
        Analytics.getDatabaseManager().init(app);
        UserDao dao = Analytics.getDatabaseManager().database.userDao;
        dao.insert(new UserInfo(null, "tester01", "A123456789", "王大明", "0790101", "a@b.tw", "0912", "L3", "01"));
        // get(0) relies on this being the only row in the table.
        UserInfo user = dao.getAll().get(0);
        assertEquals("A123456789", user.personId);
        assertEquals("L3", user.permission);
        dao.deleteAll();
        assertTrue(dao.getAll().isEmpty());
    }
}
