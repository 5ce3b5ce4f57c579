/*
 * Drives the account screens end to end under Robolectric. setUp starts the gateway before each
 * test; each test then opens the main menu through AppHost, taps real buttons, waits on dialog
 * texts, and checks the outcome in StartApplication's user list and in SessionPrefs. The helpers
 * fill the create-account form, pick an ROC birthday through three list dialogs, draw pattern-lock
 * gestures as touch events, make the device report a secure lock screen with an enrolled finger,
 * and walk through the biometric clause. Tests that need the network to fail point the
 * mydata.gateway system property at a host that never resolves.
 */
package tw.gov.draronor.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.common.SessionPrefs;
import com.andrognito.patternlockview.PatternLockView;
import tw.gov.draronor.mydata.Util.ValidationCode;
import tw.gov.draronor.mydata.activity.CreateAccActivity;
import tw.gov.draronor.mydata.activity.ForgetAccActivity;
import tw.gov.draronor.mydata.activity.ForgetMenuActivity;
import tw.gov.draronor.mydata.activity.ForgetPwActivity;
import tw.gov.draronor.mydata.activity.MainLoginActivity;
import tw.gov.draronor.mydata.activity.MainMenuActivity;
import tw.gov.draronor.mydata.activity.PatternLockActivity;
import tw.gov.draronor.mydata.activity.ResetPwActivity;
import tw.gov.draronor.mydata.activity.SettingActivity;
import tw.gov.draronor.mydata.activity.user.FirstVeriActivity;
import tw.gov.draronor.mydata.activity.user.UserDelAccActivity;
import tw.gov.draronor.mydata.activity.user.UserFidoVerifyActivity;
import tw.gov.draronor.mydata.activity.user.UserPermissionsActivity;
import tw.gov.draronor.mydata.activity.user.UserVerifyActivity;

/** A2-A9: the account screens, from the app's start, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The deep link the verifying app opens to hand control back; the test appends the ticket and
     * result parameters to it.
     */
    private static final String FIDO_RETURN = "tobeopenbymoica://start_mainactivity/homepage";
    /**
     * The application under test, read in setUp. Its user list holds the logged-in account and is
     * empty when nobody is logged in.
     */
    private StartApplication app;

    @Before
    public void setUp() {
        // Runs before each test, ahead of any screen opening.
        AppHost.startGateway();
        app = (StartApplication) RuntimeEnvironment.getApplication();
    }

    // ---- A2 create account ----

    @Test
    public void createdAccountLogsIn() {
        // Every test starts at the main menu and reaches the login screen through it.
        MainLoginActivity login = AppHost.loginScreen(AppHost.menu());
        login.findViewById(R.id.createAccBtn).performClick();
        CreateAccActivity create = AppHost.next(CreateAccActivity.class);
        // Uses a valid ROC birthday (year 88, month 8, day 8), a matching password and
        // confirmation, and the code shown on screen. The privacy box is ticked separately below.
        fillForm(create, "B120863952", "jianhong8", 88, 8, 8, "jianhong@example.com", "jh123456", "jh123456");
        ((CheckBox) create.findViewById(R.id.privacyCheckBox)).setChecked(true);
        create.findViewById(R.id.nextBtn).performClick();
        // waitFor polls the condition, so the request may complete after the click returns; the
        // text means the account application succeeded.
        AppHost.waitFor(() -> AppHost.dialogText().contains("帳號申請成功"));
        SharedPreferences prefs = SessionPrefs.instance.prefs;
        String authCode = prefs.getString("AUTH_SERVER_CODE", "");
        // Creating the account stores a six-character server auth code and the session UUID in
        // preferences.
        assertEquals(6, authCode.length());
        assertEquals(SessionPrefs.instance.getUuid(), prefs.getString("UUID_CODE", ""));
        AppHost.confirm();
        // Confirming the success dialog closes the create form.
        assertTrue(create.isFinishing());

        AppHost.submit(login, "B120863952", "jianhong8", "jh123456", true);
        AppHost.waitFor(() -> !app.getUserList().isEmpty());
        // A new account starts at level L2, and logging in leaves the stored auth code unchanged.
        assertEquals("L2", app.getUserList().get(0).permission);
        assertEquals(authCode, prefs.getString("AUTH_SERVER_CODE", ""));
    }

    @Test
    public void createAccountChecksEachRuleThenTheExistingId() {
        MainLoginActivity login = AppHost.loginScreen(AppHost.menu());
        login.findViewById(R.id.createAccBtn).performClick();
        CreateAccActivity create = AppHost.next(CreateAccActivity.class);
        // Each next() press stops at the first failing rule and returns that rule's dialog text.
        // The fields are therefore made valid one at a time, in the order the form checks them.
        assertEquals("請輸入國民身分證統一編號", next(create));
        AppHost.type(create, R.id.uniET, "B120863953");
        // This ID differs from the valid one only in its last character, so it fails as incorrect
        // rather than as empty.
        assertEquals("請輸入正確之國民身分證統一編號", next(create));
        AppHost.type(create, R.id.uniET, "B120863952");
        AppHost.type(create, R.id.accET, "abc12");
        // Five characters are too short for an account.
        assertTrue(next(create).contains("帳號長度不符"));
        AppHost.type(create, R.id.accET, "abcdefgh");
        // Letters alone are refused: an account must mix letters and digits.
        assertEquals("帳號需包含字母、數字", next(create));
        AppHost.type(create, R.id.accET, "jianhong8");
        // The birthday is chosen through dialogs and is never typed.
        assertEquals("請選擇出生年月日", next(create));
        pickBirthday(create, 88, 8, 8);
        AppHost.type(create, R.id.emailET, "jianhong@");
        assertEquals(create.getString(R.string.email_format_error_hint), next(create));
        AppHost.type(create, R.id.emailET, "jianhong@example.com");
        AppHost.type(create, R.id.pwET, "JIANHONG8");
        // The password equals the account apart from case and is still refused, so the comparison
        // ignores case.
        assertEquals("統號/帳號/密碼，不可以相同", next(create));
        AppHost.type(create, R.id.pwET, "jh123456");
        AppHost.type(create, R.id.confirmPWET, "jh123457");
        // A confirmation that differs from the password by one digit is refused.
        assertEquals("密碼與確認密碼不一致", next(create));
        AppHost.type(create, R.id.confirmPWET, "jh123456");
        AppHost.type(create, R.id.validET, "x");
        // A wrong validation code is refused before the privacy box is checked.
        assertEquals("驗證碼錯誤", next(create));
        AppHost.type(create, R.id.validET, ((ValidationCode) create.findViewById(R.id.validationCode)).code);
        // With every field valid, the unticked privacy box is the only rule left.
        assertTrue(next(create).contains("隱私權存取政策"));

        // An ID that has an account already: the stand-in's TX-D198-E takes the user to the login.
        fillForm(create, "A123456789", "daming99", 79, 1, 1, "daming@example.com", "dm123456", "dm123456");
        ((CheckBox) create.findViewById(R.id.privacyCheckBox)).setChecked(true);
        // The form closes itself instead of showing an error, and the next screens are the menu
        // and then the login.
        create.findViewById(R.id.nextBtn).performClick();
        AppHost.waitFor(create::isFinishing);
        AppHost.next(MainMenuActivity.class);
        assertNotNull(AppHost.next(MainLoginActivity.class));
    }

    // ---- A3 forgot account / password, A4 reset password ----

    @Test
    public void forgotAccountAndPasswordLeadBackToLogin() {
        MainLoginActivity login = AppHost.loginScreen(AppHost.menu());
        login.findViewById(R.id.forgetPwBtn).performClick();
        ForgetMenuActivity forget = AppHost.next(ForgetMenuActivity.class);
        forget.findViewById(R.id.forgetAccBtn).performClick();
        ForgetAccActivity account = AppHost.next(ForgetAccActivity.class);
        AppHost.type(account, R.id.uniET, "A123456789");
        AppHost.type(account, R.id.mailET, "daming@example.com");
        account.findViewById(R.id.sendBtn).performClick();
        // The expected text comes from the app's own string resource, so the test follows any
        // change to its wording.
        AppHost.waitFor(() -> AppHost.dialogText().contains(account.getString(R.string.forget_acc_success)));
        AppHost.confirm();
        // After the dialog is confirmed, the menu is started with the action extra login, and the
        // login screen comes next.
        assertEquals("login", AppHost.next(MainMenuActivity.class).getIntent().getStringExtra("action"));
        assertNotNull(AppHost.next(MainLoginActivity.class));

        // The forgot menu still works after the account branch, so it also starts the password
        // branch.
        forget.findViewById(R.id.forgetPwBtn).performClick();
        ForgetPwActivity password = AppHost.next(ForgetPwActivity.class);
        AppHost.type(password, R.id.uniET, "A223456781");
        AppHost.type(password, R.id.accET, "tester02");
        password.findViewById(R.id.sendBtn).performClick();
        // The dialog says a temporary password was sent.
        AppHost.waitFor(() -> AppHost.dialogText().contains("臨時密碼已寄送"));
        AppHost.confirm();
        assertEquals("login", AppHost.next(MainMenuActivity.class).getIntent().getStringExtra("action"));
        MainLoginActivity again = AppHost.next(MainLoginActivity.class);
        // Logging in with the temporary password opens the reset screen instead, and the user list
        // stays empty.
        AppHost.submit(again, "A223456781", "tester02", "pass5678", true);
        assertNotNull(AppHost.waitForNext(ResetPwActivity.class));
        assertTrue(app.getUserList().isEmpty());
    }

    @Test
    public void forgotAccountWithAWrongEmail() {
        MainLoginActivity login = AppHost.loginScreen(AppHost.menu());
        login.findViewById(R.id.forgetPwBtn).performClick();
        AppHost.next(ForgetMenuActivity.class).findViewById(R.id.forgetAccBtn).performClick();
        ForgetAccActivity account = AppHost.next(ForgetAccActivity.class);
        AppHost.type(account, R.id.uniET, "A123456789");
        AppHost.type(account, R.id.mailET, "someone@example.com");
        account.findViewById(R.id.sendBtn).performClick();
        AppHost.waitFor(() -> AppHost.dialogText().contains("電子郵件與申請資料不符"));
        // A mismatched email shows an error dialog and keeps the form open for another try.
        assertFalse(account.isFinishing());
    }

    @Test
    public void resetPasswordThenLogsInWithTheNewOne() {
        MainLoginActivity login = AppHost.loginScreen(AppHost.menu());
        // This account holds a temporary password, so login goes straight to the reset screen.
        AppHost.submit(login, "F131232216", "tester03", "temp1234", true);
        ResetPwActivity reset = AppHost.waitForNext(ResetPwActivity.class);
        AppHost.type(reset, R.id.pwET, "new12345");
        AppHost.type(reset, R.id.confirmPWET, "new12345");
        reset.findViewById(R.id.confirmBtn).performClick();
        AppHost.waitFor(() -> AppHost.dialogText().contains("密碼重設成功"));
        AppHost.confirm();
        // The reset screen reports RESULT_OK to its caller, and then the menu opens.
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertNotNull(AppHost.next(MainMenuActivity.class));

        // The same login screen is used again; the new password logs in and the user's name is
        // loaded.
        AppHost.submit(login, "F131232216", "tester03", "new12345", true);
        AppHost.waitFor(() -> !app.getUserList().isEmpty());
        assertEquals("陳志強", app.getUserList().get(0).name);
    }

    // ---- A5 pattern lock ----

    @Test
    public void patternSetInSettingsLogsIn() {
        MainMenuActivity menu = AppHost.menu();
        SettingActivity settings = settings(menu, "A123456789", "tester01", "pass1234");
        // The dots run 0-1-2 along the top row, then 5 and 8 down the right column, then 7 in the
        // bottom middle.
        setPattern(settings, 0, 1, 2, 5, 8, 7);
        // The pattern is kept as the string of its dot numbers, 012587, in the session token.
        assertEquals("012587", SessionPrefs.instance.getSessionToken());
        assertTrue(AppHost.dialogText().contains(settings.getString(R.string.pattern_success_msg)));

        // After logout, choosing login from the menu opens the pattern screen instead of the
        // password form.
        menu.findViewById(R.id.menuLogout).performClick();
        AppHost.next(MainMenuActivity.class);
        menu.findViewById(R.id.menuLogin).performClick();
        PatternLockActivity pattern = AppHost.next(PatternLockActivity.class);
        // Drawing the same dots logs in as the account that set the pattern.
        draw(pattern, 0, 1, 2, 5, 8, 7);
        AppHost.waitFor(() -> !app.getUserList().isEmpty());
        assertEquals("A123456789", app.getUserList().get(0).personId);
        assertNotNull(AppHost.next(MainMenuActivity.class));
        // No log line may contain the pattern's digits.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("012587")));
    }

    @Test
    public void patternScreenLooksForAPlaceWithOneListenerUntilItCloses() {
        MainMenuActivity menu = AppHost.menu();
        setPattern(settings(menu, "A123456789", "tester01", "pass1234"), 0, 1, 2, 5, 8, 7);
        menu.findViewById(R.id.menuLogout).performClick();
        AppHost.next(MainMenuActivity.class);
        // With location permission granted and both providers on, the pattern screen asks for
        // location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        menu.findViewById(R.id.menuLogin).performClick();
        // Built through a controller rather than AppHost.next so the test can drive its lifecycle
        // down to destroy.
        ActivityController<PatternLockActivity> pattern = Robolectric.buildActivity(PatternLockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        AppHost.idle(10000); // three rounds without a fix
        // After several rounds there is still one listener per provider, so a new round does not
        // add a second registration.
        assertEquals(1, location.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, location.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        // Destroying the screen must remove every listener, even while requests are still pending.
        pattern.pause().stop().destroy();
        // Idling again lets any queued retry run; no retry may register again after destroy.
        AppHost.idle(10000);
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void fifthWrongPatternClearsItAndOpensPasswordLogin() {
        MainMenuActivity menu = AppHost.menu();
        setPattern(settings(menu, "A123456789", "tester01", "pass1234"), 0, 1, 2, 5, 8, 7);
        menu.findViewById(R.id.menuLogout).performClick();
        AppHost.next(MainMenuActivity.class);
        menu.findViewById(R.id.menuLogin).performClick();
        PatternLockActivity pattern = AppHost.next(PatternLockActivity.class);
        // Four wrong drawings (6-7-8-5-2-1, the same path reversed) each show the try-again text,
        // which is then dismissed.
        for (int i = 1; i <= 4; i++) {
            draw(pattern, 6, 7, 8, 5, 2, 1);
            assertTrue(AppHost.dialogText().contains(pattern.getString(R.string.pattern_error_input_repeat)));
            AppHost.confirm();
        }
        // The fifth wrong drawing reaches the limit.
        draw(pattern, 6, 7, 8, 5, 2, 1);
        assertTrue(AppHost.dialogText().contains(pattern.getString(R.string.pattern_error_upper_limit)));
        AppHost.confirm();
        // Reaching the limit clears the pattern from the session token, opens the password login
        // and leaves nobody logged in.
        assertEquals("", SessionPrefs.instance.getSessionToken());
        assertNotNull(AppHost.next(MainLoginActivity.class));
        assertTrue(app.getUserList().isEmpty());
    }

    // ---- A6 biometric login ----

    @Test
    public void biometricSettingThenQuickLogin() {
        // Done first, so the settings screen sees a device with a secure lock and an enrolled
        // finger.
        secureDeviceWithFinger();
        MainMenuActivity menu = AppHost.menu();
        SettingActivity settings = settings(menu, "A123456789", "tester01", "pass1234");
        acceptClauseAndAnswer(settings, true);
        // A successful prompt stores SETTING_BIO as Y and shows the fast-login success text.
        assertEquals("Y", SessionPrefs.instance.prefs.getString("SETTING_BIO", "N"));
        assertTrue(AppHost.dialogText().contains(settings.getString(R.string.auth_success_fast_log)));

        menu.findViewById(R.id.menuLogout).performClick();
        AppHost.next(MainMenuActivity.class);
        // With biometrics on, opening the login screen brings up the prompt; idling gives it time
        // to appear.
        AppHost.loginScreen(menu);
        AppHost.idle(100);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppHost.waitFor(() -> !app.getUserList().isEmpty());
        // The prompt logs in the account that was saved when biometrics were set up.
        assertEquals("tester01", app.getUserList().get(0).account);
    }

    @Test
    public void failedQuickLoginLeavesTheNextTypedOneAsTyped() {
        secureDeviceWithFinger();
        MainMenuActivity menu = AppHost.menu();
        acceptClauseAndAnswer(settings(menu, "A123456789", "tester01", "pass1234"), true);
        menu.findViewById(R.id.menuLogout).performClick();
        AppHost.next(MainMenuActivity.class);
        MainLoginActivity login = AppHost.loginScreen(menu);
        AppHost.idle(100);
        // Keeps the gateway address so it can be restored after the failure.
        String gateway = System.getProperty("mydata.gateway");
        // A host under .invalid never resolves, so the biometric login ends in the network-error
        // dialog.
        System.setProperty("mydata.gateway", "http://gateway.invalid");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppHost.waitFor(() -> AppHost.dialogText().contains("網路異常"));
        AppHost.confirm();
        // Restored before the typed login so that request reaches the gateway.
        System.setProperty("mydata.gateway", gateway);
        AppHost.submit(login, "A223456781", "tester02", "pass5678", true);
        AppHost.waitFor(() -> !app.getUserList().isEmpty());
        // The typed ID and account are the ones logged in, not the ones the failed biometric
        // attempt carried.
        assertEquals(List.of("A223456781", "tester02"), List.of(app.getUserList().get(0).personId, app.getUserList().get(0).account));
    }

    @Test
    public void cancelledPromptLeavesBiometricsOff() {
        secureDeviceWithFinger();
        SettingActivity settings = settings(AppHost.menu(), "A123456789", "tester01", "pass1234");
        // Cancelling the prompt turns the switch back off, and SETTING_BIO stays N.
        acceptClauseAndAnswer(settings, false);
        assertFalse(((Switch) settings.findViewById(R.id.bioSettingSw)).isChecked());
        assertEquals("N", SessionPrefs.instance.prefs.getString("SETTING_BIO", "N"));
    }

    // ---- A7 notification settings ----

    @Test
    public void notificationSwitchIsSaved() {
        SettingActivity settings = settings(AppHost.menu(), "A123456789", "tester01", "pass1234");
        Switch notify4 = settings.findViewById(R.id.notify4Sw);
        // Switch 4 starts off; toggling it saves Y once the set-success dialog appears.
        assertFalse(notify4.isChecked());
        notify4.toggle();
        AppHost.waitFor(() -> AppHost.dialogText().contains(settings.getString(R.string.set_success)));
        assertEquals("Y", SessionPrefs.instance.prefs.getString("SETTING_NOTIFY_4", ""));
    }

    @Test
    public void refusedSwitchTurnsBack() {
        SettingActivity settings = settings(AppHost.menu(), "A123456789", "tester01", "pass1234");
        Switch notify1 = settings.findViewById(R.id.notify1Sw);
        // From here on every request in this test fails.
        System.setProperty("mydata.gateway", "http://gateway.invalid");
        notify1.toggle();
        AppHost.waitFor(() -> AppHost.dialogText().contains("網路異常"));
        // Switch 1 starts on. The failed request turns the toggle back, so both the switch and the
        // preference stay at Y.
        assertTrue(notify1.isChecked());
        assertEquals("Y", SessionPrefs.instance.prefs.getString("SETTING_NOTIFY_1", ""));
    }

    // ---- A8 account info, delete account ----

    @Test
    public void accountInfoShowsLevelsThenDeletesTheAccount() {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, "A223456781", "tester02", "pass5678");
        menu.findViewById(R.id.menuAccountInfo).performClick();
        UserPermissionsActivity info = AppHost.next(UserPermissionsActivity.class);
        assertEquals("王小美", ((TextView) info.findViewById(R.id.userNameTV)).getText().toString());
        // This account is at L2, so the verify button shows.
        assertEquals(View.VISIBLE, info.findViewById(R.id.verifyBtn).getVisibility());
        RecyclerView items = info.findViewById(R.id.funcItemRecycler);
        // Row 7 must be scrolled into view before it has a holder;
        // findViewHolderForAdapterPosition returns null for a row that is not bound.
        items.scrollToPosition(7);
        AppHost.idle(100);
        RecyclerView.ViewHolder l3 = items.findViewHolderForAdapterPosition(7);
        l3.itemView.findViewById(R.id.itemLayout).performClick();
        // Tapping that row opens a popup with the function-enable text, which is read from the
        // window manager's extra windows.
        assertTrue(windowTexts(info).contains(info.getString(R.string.function_enable_string)));

        info.findViewById(R.id.delAccBtn).performClick();
        // The info screen asks first; confirming opens the delete form.
        AppHost.confirm();
        UserDelAccActivity delete = AppHost.next(UserDelAccActivity.class);
        AppHost.type(delete, R.id.uniET, "A223456781");
        AppHost.type(delete, R.id.accET, "tester02");
        delete.findViewById(R.id.delBtn).performClick();
        // The delete button asks once more before sending.
        assertTrue(AppHost.dialogText().contains(delete.getString(R.string.del_acc_confirm)));
        AppHost.confirm();
        AppHost.waitFor(() -> AppHost.dialogText().contains(delete.getString(R.string.del_acc_success)));
        // Deleting logs the user out and removes the preference entry checked on the next line.
        assertTrue(app.getUserList().isEmpty());
        assertFalse(SessionPrefs.instance.prefs.contains("qweuGDSDpwqdWmCkllAjAC"));
        AppHost.confirm();
        assertNotNull(AppHost.next(MainMenuActivity.class));

        MainLoginActivity login = AppHost.loginScreen(menu);
        AppHost.submit(login, "A223456781", "tester02", "pass5678", true);
        // The deleted account can no longer log in: the login reports that no such account exists.
        AppHost.waitFor(() -> AppHost.dialogText().contains("查無此帳號"));
    }

    @Test
    public void deleteRefusesAnIdOtherThanTheLoggedInOne() {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        menu.findViewById(R.id.menuAccountInfo).performClick();
        UserPermissionsActivity info = AppHost.next(UserPermissionsActivity.class);
        info.findViewById(R.id.delAccBtn).performClick();
        AppHost.confirm();
        UserDelAccActivity delete = AppHost.next(UserDelAccActivity.class);
        // The typed ID belongs to another account, not to the one logged in.
        AppHost.type(delete, R.id.uniET, "A223456781");
        AppHost.type(delete, R.id.accET, "tester01");
        delete.findViewById(R.id.delBtn).performClick();
        assertTrue(AppHost.dialogText().contains(delete.getString(R.string.input_user_same_only)));
        // After the refusal the user is still logged in.
        assertEquals(1, app.getUserList().size());
    }

    // ---- A9 identity verification L2 -> L3 ----

    @Test
    public void typedVerificationCodeRaisesTheAccountToL3() {
        MainMenuActivity menu = AppHost.menu();
        FirstVeriActivity verify = firstVerification(menu);
        // The code that matches this account.
        AppHost.type(verify, R.id.verificationET, "VC-A2002");
        verify.findViewById(R.id.verificationBtn).performClick();
        // Raising the level logs the user out, and a toast asks the user to log in again.
        AppHost.waitFor(() -> app.getUserList().isEmpty());
        assertEquals(verify.getString(R.string.auth_success_ple_re_login), ShadowToast.getTextOfLatestToast());
        assertNotNull(AppHost.next(MainMenuActivity.class));
        // Logging in again shows L3.
        assertLogsInAsL3(menu);
    }

    @Test
    public void scannedCodeRaisesTheAccountToL3() {
        MainMenuActivity menu = AppHost.menu();
        FirstVeriActivity verify = firstVerification(menu);
        // Camera permission is granted first so the scan button starts the scanner instead of
        // asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        verify.findViewById(R.id.scanQrcodeBtn).performClick();
        Intent scan = shadowOf(verify).getNextStartedActivityForResult().intent;
        // The scan is started for a result, with the scanner's capture activity.
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        // zxing's scanner is another screen: its result intent is handed in.
        Intent result = new Intent().putExtra("SCAN_RESULT", "https://verify.example/ide?code=VC-A2002")
                .putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        // The scanned link carries the code in its query; the screen reads it and verifies as if
        // the code had been typed.
        shadowOf(verify).receiveResult(scan, Activity.RESULT_OK, result);
        AppHost.waitFor(() -> app.getUserList().isEmpty());
        assertNotNull(AppHost.next(MainMenuActivity.class));
        assertLogsInAsL3(menu);
    }

    @Test
    public void wrongVerificationCodeKeepsL2() {
        FirstVeriActivity verify = firstVerification(AppHost.menu());
        AppHost.type(verify, R.id.verificationET, "VC-A9999");
        verify.findViewById(R.id.verificationBtn).performClick();
        AppHost.waitFor(() -> AppHost.dialogText().contains("驗證碼錯誤"));
        // A wrong code shows an error and leaves the account logged in at L2.
        assertEquals("L2", app.getUserList().get(0).permission);
    }

    @Test
    public void fidoReturnRaisesTheAccountToL3() {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, "A223456781", "tester02", "pass5678");
        menu.findViewById(R.id.menuVerify).performClick();
        AppHost.next(UserVerifyActivity.class).findViewById(R.id.fidoBtn).performClick();
        UserFidoVerifyActivity fido = AppHost.next(UserFidoVerifyActivity.class);
        fido.findViewById(R.id.verifyBtn).performClick();
        // The verify button opens an outside app through a link and closes this screen.
        AppHost.waitFor(fido::isFinishing);
        Uri moica = shadowOf(app).getNextStartedActivity().getData();
        assertTrue(moica.toString().startsWith(fido.getString(R.string.fido_url)));
        // The return link must carry the same ticket the outgoing link gave, so the test copies it
        // over.
        String ticket = moica.getQueryParameter("sp_ticket");

        // The MOICA app is another program: its return is the deep link it opens.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(FIDO_RETURN + "?sp_ticket=" + ticket
                + "&rtn_val=&error_code=0&error_message="));
        // Links opened from a browser carry the BROWSABLE category; with it, the manifest must
        // route this link to UserFidoVerifyActivity.
        back.addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(UserFidoVerifyActivity.class.getName(),
                app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // An error_code of 0 with empty values is a successful return; handling it raises the
        // account and logs the user out.
        Robolectric.buildActivity(UserFidoVerifyActivity.class, back).setup();
        AppHost.waitFor(() -> app.getUserList().isEmpty());
        assertNotNull(AppHost.next(MainMenuActivity.class));
        assertLogsInAsL3(menu);
    }

    // ---- helpers ----

    /** Taps the create-account form's next button and returns the dialog's message. */
    private static String next(CreateAccActivity create) {
        // Reads the content text of the newest dialog, so each call assumes the press opened a new
        // dialog.
        create.findViewById(R.id.nextBtn).performClick();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentTV)).getText().toString();
    }

    /** Picks an ROC birthday through the year, month and day lists. */
    private static void pickBirthday(CreateAccActivity create, int year, int month, int day) {
        create.findViewById(R.id.birthET).performClick();
        // The year item is the current ROC year (the Gregorian year minus 1911) minus the wanted
        // year, so the list runs back from the current year: if the current ROC year were 110,
        // year 88 would pick item 22. Months and days are 1-based while items are 0-based, so
        // month 8 is item 7.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Calendar.getInstance().get(Calendar.YEAR) - 1911 - year);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(month - 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(day - 1);
    }

    private static void fillForm(CreateAccActivity create, String uni, String acc, int year, int month, int day,
            String mail, String pw, String confirmPw) {
        AppHost.type(create, R.id.uniET, uni);
        AppHost.type(create, R.id.accET, acc);
        pickBirthday(create, year, month, day);
        AppHost.type(create, R.id.emailET, mail);
        AppHost.type(create, R.id.pwET, pw);
        AppHost.type(create, R.id.confirmPWET, confirmPw);
        // Types the code the ValidationCode view holds at that moment, so the check passes.
        AppHost.type(create, R.id.validET, ((ValidationCode) create.findViewById(R.id.validationCode)).code);
    }

    /**
     * Logs in first, then opens settings from the menu.
     */
    private static SettingActivity settings(MainMenuActivity menu, String uni, String acc, String pw) {
        AppHost.logIn(menu, uni, acc, pw);
        menu.findViewById(R.id.menuSetting).performClick();
        return AppHost.next(SettingActivity.class);
    }

    /** Switches the pattern lock on and draws the pattern twice; the result goes back to the settings. */
    private static void setPattern(SettingActivity settings, int... dots) {
        ((Switch) settings.findViewById(R.id.patternLockSwitch)).setChecked(true);
        // Peeked rather than taken, and kept, so the result can be delivered against the same
        // request below.
        Intent started = shadowOf(settings).peekNextStartedActivityForResult().intent;
        PatternLockActivity pattern = AppHost.next(PatternLockActivity.class);
        // The first drawing enters the pattern and the second confirms it; after that the screen
        // finishes.
        draw(pattern, dots);
        draw(pattern, dots);
        assertTrue(pattern.isFinishing());
        // Hands the pattern screen's result code back to the settings screen, with no data.
        shadowOf(settings).receiveResult(started, shadowOf(pattern).getResultCode(), null);
    }

    /** Draws on the pattern view with a finger through the given dots (row * 3 + column). */
    private static void draw(PatternLockActivity pattern, int... dots) {
        PatternLockView view = pattern.findViewById(R.id.patternLockView);
        // A view that has not been laid out has zero size, so every dot would map to the same
        // point; a 900×900 layout is forced instead.
        if (view.getWidth() == 0) {
            view.layout(0, 0, 900, 900);
        }
        // Cell size inside the padding; with no padding each cell is 300 px.
        float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        // Sends one more event than there are dots: DOWN on the first dot, MOVE through the rest,
        // and a final UP that repeats the last dot (min keeps the index in range). Dot 5 is column
        // 2, row 1, so it lands at (750, 450) in a 900 square with no padding.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    view.getPaddingLeft() + (dot % 3 + 0.5f) * w, view.getPaddingTop() + (dot / 3 + 0.5f) * h, 0));
        }
        // Lets work posted by the gesture run.
        AppHost.idle(10);
    }

    /** The device as one with a secure lock screen and an enrolled finger. */
    private static void secureDeviceWithFinger() {
        Context context = RuntimeEnvironment.getApplication();
        // Both keyguard flags are set so either kind of check sees a secure device.
        ShadowKeyguardManager keyguard = shadowOf(context.getSystemService(KeyguardManager.class));
        keyguard.setIsKeyguardSecure(true);
        keyguard.setIsDeviceSecure(true);
        // The FingerprintManager shadow is reached through Shadow.extract.
        ShadowFingerprintManager finger = Shadow.extract(context.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setHasEnrolledFingerprints(true);
    }

    /** Turns the biometric switch on, agrees to the clause and lets the prompt succeed or be cancelled. */
    private static void acceptClauseAndAnswer(SettingActivity settings, boolean succeed) {
        ((Switch) settings.findViewById(R.id.bioSettingSw)).setChecked(true);
        // Lets the clause dialog fragment be added before it is looked up by tag.
        AppHost.idle(100);
        DialogFragment clause = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("BioClauseDialog");
        // Confirming before the box is ticked only shows the agree-first toast.
        clause.requireView().findViewById(R.id.confirmBtn).performClick();
        assertEquals(settings.getString(R.string.agreement_check_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(clause.isAdded()); // not agreed yet: the clause stays
        ((CheckBox) clause.requireView().findViewById(R.id.checkBox)).setChecked(true);
        // Confirms again with the box ticked; after that the prompt is answered.
        clause.requireView().findViewById(R.id.confirmBtn).performClick();
        AppHost.idle(100);
        if (succeed) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else {
            ShadowBiometricPrompt.cancelCurrentSession();
        }
        AppHost.idle(100);
    }

    private static FirstVeriActivity firstVerification(MainMenuActivity menu) {
        AppHost.logIn(menu, "A223456781", "tester02", "pass5678");
        menu.findViewById(R.id.menuAccountInfo).performClick();
        AppHost.next(UserPermissionsActivity.class).findViewById(R.id.verifyBtn).performClick();
        AppHost.next(UserVerifyActivity.class).findViewById(R.id.authBtn).performClick();
        FirstVeriActivity verify = AppHost.next(FirstVeriActivity.class);
        // The verification screen belongs to the logged-in account's ID.
        assertEquals("A223456781", verify.getPersonId());
        return verify;
    }

    private void assertLogsInAsL3(MainMenuActivity menu) {
        AppHost.logIn(menu, "A223456781", "tester02", "pass5678");
        // The first user in the list is the account that just logged in.
        assertEquals("L3", app.getUserList().get(0).permission);
    }

    /** The texts of the windows the activity's window manager holds besides its own (popups). */
    private static List<String> windowTexts(Activity activity) {
        // Popups are windows of their own, outside the activity's view tree, so their texts are
        // collected from the window manager.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<String> out = new ArrayList<>();
        for (View view : windows.getViews()) {
            AppHost.texts(view, out);
        }
        return out;
    }
}
