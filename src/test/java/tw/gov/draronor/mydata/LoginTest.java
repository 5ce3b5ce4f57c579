/*
 * Robolectric tests of password login, the drawer and the login session. Each test runs against
 * the gateway that setUp starts through AppHost and the StartApplication that Robolectric creates.
 * The tests drive screens through AppHost helpers and real views, then check what login leaves in
 * shared state: the application's user list, the token read through SessionPrefs, and the
 * application's login time and backgroundTime. Logged in means the user list holds a UserInfo,
 * while logout and expiry must leave the list empty and the token an empty string. Responses
 * arrive asynchronously, so results are awaited with AppHost.waitFor rather than asserted at once.
 */
package tw.gov.draronor.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountPresenter;
import app.callback.AccountGateway;
import app.common.KeyStoreCipher;
import app.common.SessionPrefs;
import app.model.UserInfo;
import gateway.GatewayStub;
import tw.gov.draronor.mydata.Util.ValidationCode;
import tw.gov.draronor.mydata.activity.MainLoginActivity;
import tw.gov.draronor.mydata.activity.MainMenuActivity;
import tw.gov.draronor.mydata.activity.ResetPwActivity;
import tw.gov.draronor.mydata.activity.SettingActivity;
import tw.gov.draronor.mydata.activity.user.UserPermissionsActivity;

/** A1 password login, S3 the drawer, S4 the session, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Kept only so a test can ask which token the gateway issued for a person ID.
     */
    private GatewayStub gateway;
    private StartApplication app;

    @Before
    public void setUp() {
        gateway = AppHost.startGateway();
        // Cast to StartApplication because the tests read and change its user list, expiry check
        // and backgroundTime.
        app = (StartApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void passwordLoginStoresTheUserAndTheToken() {
        MainLoginActivity login = AppHost.logIn(AppHost.menu(), "A123456789", "tester01", "pass1234");
        UserInfo user = app.getUserList().get(0);
        assertEquals("A123456789", user.personId);
        assertEquals("tester01", user.account);
        assertEquals("王大明", user.name);
        assertEquals("L3", user.permission);
        // The saved token must be the exact one issued for this person ID, not just any non-empty
        // value.
        assertEquals(gateway.tokenOf("A123456789"), SessionPrefs.getLoginTokenKey());
        assertTrue(login.isFinishing());
        assertTrue(!app.isLoginExpired());
    }

    @Test
    public void wrongCaptchaUnknownAccountAndResetBranch() {
        MainLoginActivity login = AppHost.loginScreen(AppHost.menu());
        // The false flag is the wrong-captcha case: nothing is stored and the dialog shows the
        // input_auth_error text.
        AppHost.submit(login, "A123456789", "tester01", "pass1234", false);
        assertTrue(app.getUserList().isEmpty());
        assertTrue(AppHost.dialogText().contains(login.getString(R.string.input_auth_error)));

        // With a correct captcha but an account the gateway does not know, the error arrives
        // later, so the test waits for the not-found message.
        AppHost.submit(login, "A123456789", "nobody99", "pass1234", true);
        AppHost.waitFor(() -> AppHost.dialogText().contains("查無此帳號"));

        // This account's temporary password leads to ResetPwActivity, and the user list must still
        // be empty at that point.
        AppHost.submit(login, "F131232216", "tester03", "temp1234", true);
        ResetPwActivity reset = AppHost.waitForNext(ResetPwActivity.class);
        assertNotNull(reset);
        assertTrue(app.getUserList().isEmpty());
    }

    @Test
    public void rememberedIdAndAccountAreMaskedAndStillLogIn() {
        MainMenuActivity menu = AppHost.menu();
        MainLoginActivity login = AppHost.loginScreen(menu);
        ((CheckBox) login.findViewById(R.id.rememberUniCB)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.rememberAccCB)).setChecked(true);
        AppHost.submit(login, "A123456789", "tester01", "pass1234", true);
        AppHost.waitFor(() -> !app.getUserList().isEmpty());
        // onPause is called by hand before logout, so the next login screen can show the
        // remembered values.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
        app.logout();

        MainLoginActivity again = AppHost.loginScreen(menu);
        String shownUni = ((EditText) again.findViewById(R.id.uniET)).getText().toString();
        // The remembered ID is masked: it differs from A123456789 yet keeps its first six
        // characters, A12345.
        assertNotEquals("A123456789", shownUni);
        assertTrue(shownUni.startsWith("A12345"));
        ((EditText) again.findViewById(R.id.pwET)).setText("pass1234");
        ((EditText) again.findViewById(R.id.validET)).setText(((ValidationCode) again.findViewById(R.id.validationCode)).code);
        again.findViewById(R.id.loginBtn).performClick();
        AppHost.waitFor(() -> !app.getUserList().isEmpty());
        assertEquals("A123456789", app.getUserList().get(0).personId);
    }

    @Test
    public void drawerOpensAccountInfoAndLogsOut() {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        menu.findViewById(R.id.menuAccountInfo).performClick();
        assertNotNull(AppHost.next(UserPermissionsActivity.class));

        // Logout must show the logged-out toast, clear the user list, reset the token to an empty
        // string and start MainMenuActivity again.
        menu.findViewById(R.id.menuLogout).performClick();
        assertEquals("已登出", ShadowToast.getTextOfLatestToast());
        assertTrue(app.getUserList().isEmpty());
        assertEquals("", SessionPrefs.getLoginTokenKey());
        assertNotNull(AppHost.next(MainMenuActivity.class));
    }

    @Test
    public void expiredLoginAsksToLogInAgain() {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        // Backdating login_time by 31 minutes in the application's own preferences makes
        // isLoginExpired true without waiting, so the messages row asks for a new login instead of
        // opening the box.
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putLong("login_time", System.currentTimeMillis() - 31 * 60 * 1000).apply();
        assertTrue(app.isLoginExpired());
        menu.findViewById(R.id.menuMessage).performClick();
        assertTrue(AppHost.dialogText().contains("登入逾時，請重新登入"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        assertTrue(app.getUserList().isEmpty());
        MainLoginActivity login = AppHost.next(MainLoginActivity.class);
        // Confirming the timeout dialog logs out and opens MainLoginActivity with needBackMain set
        // to true.
        assertTrue(login.getIntent().getBooleanExtra("needBackMain", false));
    }

    @Test
    public void rejectedTokenLeadsBackToLogin() throws Exception {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        // The token stored under LOGIN_TOKEN_CODE is replaced with one the gateway never issued,
        // so the server call made by toggling the settings switch is rejected with a timeout
        // dialog.
        KeyStoreCipher.encrypt("LOGIN_TOKEN_CODE", "stale-token");
        menu.findViewById(R.id.menuSetting).performClick();
        SettingActivity settings = AppHost.next(SettingActivity.class);
        ((Switch) settings.findViewById(R.id.notify1Sw)).toggle();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppHost.dialogText().contains("逾時"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        assertTrue(app.getUserList().isEmpty());
        assertNotNull(AppHost.next(MainLoginActivity.class));
    }

    @Test
    public void deviceChangeIsConfirmedThenLogsIn() {
        MainLoginActivity login = AppHost.loginScreen(AppHost.menu());
        ((EditText) login.findViewById(R.id.uniET)).setText("A223456781");
        ((EditText) login.findViewById(R.id.accET)).setText("tester02");
        ((EditText) login.findViewById(R.id.pwET)).setText("pass5678");
        login.setLoadingDialog(new android.app.ProgressDialog(login));
        // This test enters at handleResponse rather than the login button, so the fields are typed
        // directly, and a loading dialog and a presenter built on this activity are installed by
        // hand.
        AccountPresenter presenter = new AccountPresenter(login, new AccountGateway(login));
        login.setLoginPresenter(presenter);
        // The response carries the other-device message, and confirming its dialog continues the
        // login with the typed tester02 fields, whose stored permission must be L2.
        presenter.handleResponse(1, "{\"code\":\"TX-D176-E\",\"message\":\"此帳號已於其他裝置登入\"}");
        assertTrue(AppHost.dialogText().contains("此帳號已於其他裝置登入"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        AppHost.waitFor(() -> !app.getUserList().isEmpty());
        assertEquals("L2", app.getUserList().get(0).permission);
    }

    @Test
    public void fiveMinutesInTheBackgroundLogsOut() {
        AppHost.logIn(AppHost.menu(), "A123456789", "tester01", "pass1234");
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // ON_START comes first so the process lifecycle is started, which makes the following
        // ON_STOP a real move into the background.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Moving backgroundTime four minutes earlier makes the next ON_START see four minutes
        // away, and the user stays logged in.
        app.backgroundTime -= 4 * 60 * 1000;
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertEquals(1, app.getUserList().size());

        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Six minutes away must log out, clear the token and reopen MainMenuActivity with the
        // timeout extra, which places the limit between four and six minutes.
        app.backgroundTime -= 6 * 60 * 1000;
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(app.getUserList().isEmpty());
        assertEquals("", SessionPrefs.getLoginTokenKey());
        MainMenuActivity menu = AppHost.next(MainMenuActivity.class);
        assertTrue(menu.getIntent().getBooleanExtra("timeout", false));
    }

    @Test
    public void unreachableGatewayShowsTheNetworkMessage() {
        MainLoginActivity login = AppHost.loginScreen(AppHost.menu());
        // Pointing mydata.gateway at a host in the reserved .invalid domain makes the request
        // fail, so login shows the network error dialog and stores no user.
        System.setProperty("mydata.gateway", "http://gateway.invalid");
        AppHost.submit(login, "A123456789", "tester01", "pass1234", true);
        AppHost.waitFor(() -> AppHost.dialogText().contains("網路異常，請稍後再試"));
        assertTrue(app.getUserList().isEmpty());
    }
}
