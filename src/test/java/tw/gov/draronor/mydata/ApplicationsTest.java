/*
 * Runs the applications menu end to end under Robolectric, with the gateway started before every
 * test. Each test reaches the menu through myBid, which can log in with a seeded account, then
 * walks the screens with open, consent and certificate and checks dialogs, visibilities and list
 * rows. Several tests depend on earlier steps in the same test, because the gateway keeps what was
 * sent (a reported loss, a declared card). Static state outlives a single test: FileProvider's
 * folder cache, which setUp empties, and Gallery.path, which photo sets. Overwriting the stored
 * login token is how the tests reach the login-timeout answers.
 */
package tw.gov.draronor.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.KeyStoreCipher;
import tw.gov.draronor.mydata.activity.MainMenuActivity;
import tw.gov.draronor.mydata.activity.MyBid.HouseholdCerPrecautionActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBBirthInputActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBBirthPrecautionActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBBirthResultActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBConsentActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDeathPrecautionActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDeathResultActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDivorceInputActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDivorcePrecautionActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDivorceResultActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBInquireInputActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBInquireResultActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDeathInputActivity;
import tw.gov.draronor.mydata.activity.MyBid.ReportLossResultActivity;
import tw.gov.draronor.mydata.activity.MyBid.ResidencePermitResultActivity;
import tw.gov.draronor.mydata.activity.MyBid.ResidencePermitSubmitActivity;
import tw.gov.draronor.mydata.activity.MyBid.ResidencePrecautionActivity;
import tw.gov.draronor.mydata.myBid.DataChangesInquireActivity;
import tw.gov.draronor.mydata.myBid.HouseholdCertificateActivity;
import tw.gov.draronor.mydata.myBid.MyBidMainActivity;
import tw.gov.draronor.mydata.myBid.MyBidReportLossActivity;

/** B1-B6: the applications menu and its jobs, from the main menu -> household home -> 線上申辦, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest {
    /**
     * Runs before every test, so each test starts with a gateway of its own and an empty
     * FileProvider cache.
     */
    @Before
    public void setUp() throws Exception {
        // disabledEntriesAreHiddenAndLevelsGateTheRest calls this again after pointing the seed
        // property at its own file; every other test gets the seed the property-free call loads.
        AppHost.startGateway();
        // FileProvider keeps the folders of the first test's sandbox for the process; each test has its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible, and get(null) reads it
        // without an instance.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    // ---- B1 menu ----------------------------------------------------------------

    @Test
    public void menuLoadsAndHidesTheResidenceSection() {
        // Passing null skips the login, and without a login the residence button must be hidden
        // while the loss button stays.
        MyBidMainActivity bid = myBid(null);
        assertEquals(View.GONE, bid.findViewById(R.id.residencePermitBtn).getVisibility());
        assertEquals(View.VISIBLE, bid.findViewById(R.id.reportLossBtn).getVisibility());
        // The online entries sit in onlineBidLayout, which only shows after the section button is
        // tapped.
        bid.findViewById(R.id.onlineBidBtn).performClick();
        assertEquals(View.VISIBLE, bid.findViewById(R.id.onlineBidLayout).getVisibility());
        // With no login, an online entry answers with the log-in-and-confirm dialog instead of
        // opening its precaution screen.
        bid.findViewById(R.id.onlineBidDivorceBtn).performClick();
        assertTrue(AppHost.dialogText().contains(bid.getString(R.string.action_need_login_n_confirm)));
    }

    /**
     * Seeds four disabled menu codes, then uses tester02 to check which entries are hidden and
     * which need a higher account level.
     */
    @Test
    public void disabledEntriesAreHiddenAndLevelsGateTheRest() throws Exception {
        // The seed is a temporary copy of stubs/gateway/seed.json whose applications.disabledMenu
        // holds the four codes below; the repository file itself is never changed.
        Path seed = Files.createTempFile("seed", ".json");
        seed.toFile().deleteOnExit();
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/gateway/seed.json"))).getAsJsonObject();
        JsonArray disabled = new JsonArray();
        for (String code : new String[] {"AWF040211", "AWF060240", "AWF060210", "AWF060200"}) {
            disabled.add(code);
        }
        // JsonObject.add replaces any disabledMenu the seed already had, so exactly these four
        // codes are disabled.
        data.getAsJsonObject("applications").add("disabledMenu", disabled);
        Files.writeString(seed, data.toString());
        // The property is set only around this second startGateway call and cleared right after,
        // so it cannot leak into later tests in the same JVM.
        System.setProperty("gateway.seed", seed.toString());
        AppHost.startGateway();
        System.clearProperty("gateway.seed");

        MyBidMainActivity bid = myBid("tester02");
        assertEquals(View.GONE, bid.findViewById(R.id.householdCertificateBtn).getVisibility());
        // All three of these online entries are hidden, yet the section button stays visible
        // because the death entry is still enabled.
        for (int id : new int[] {R.id.onlineBidDivorceBtn, R.id.onlineBidBirthBtn, R.id.onlineBidResultBtn}) {
            assertEquals(View.GONE, bid.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, bid.findViewById(R.id.onlineBidBtn).getVisibility());
        bid.findViewById(R.id.onlineBidBtn).performClick();
        assertEquals(View.VISIBLE, bid.findViewById(R.id.onlineBidDeathBtn).getVisibility());

        // For tester02 the change-notice entry answers with the login hint, while the death entry
        // and the loss form still open.
        bid.findViewById(R.id.dataChangesInquireBtn).performClick();
        assertTrue(AppHost.dialogText().contains(bid.getString(R.string.login_hint)));
        assertNotNull(open(bid, R.id.onlineBidDeathBtn, OBDeathPrecautionActivity.class));
        MyBidReportLossActivity loss = open(bid, R.id.reportLossBtn, MyBidReportLossActivity.class);
        // For this account the loss screen hosts ReportLossWebFragment as its first fragment
        // rather than the native form.
        assertTrue(loss.getSupportFragmentManager().getFragments().get(0) instanceof app.listener.ReportLossWebFragment);
    }

    // ---- B2 ID-card loss --------------------------------------------------------

    @Test
    public void reportLossThenInquireShowsTheReport() {
        MyBidMainActivity bid = myBid("tester01");
        MyBidReportLossActivity loss = open(bid, R.id.reportLossBtn, MyBidReportLossActivity.class);
        // The form comes prefilled with the logged-in account's ID number, the one myBid logs
        // tester01 in with.
        assertEquals("A123456789", AppHost.text(loss, R.id.idCardNumET));
        loss.findViewById(R.id.confirmBtn).performClick();
        // waitFor polls until the success dialog appears, since the request answers
        // asynchronously.
        AppHost.waitFor(() -> AppHost.dialogText().contains("國民身分證掛失申請成功"));
        AppHost.confirm();
        // Confirming the success dialog finishes the form, so the next open starts a new one.
        assertTrue(loss.isFinishing());

        loss = open(bid, R.id.reportLossBtn, MyBidReportLossActivity.class);
        // The loss reported above must be listed by an inquiry, which opens
        // ReportLossResultActivity instead of a dialog.
        loss.findViewById(R.id.inquireModeBtn).performClick();
        loss.findViewById(R.id.confirmBtn).performClick();
        ReportLossResultActivity result = AppHost.waitForNext(ReportLossResultActivity.class);
        assertTrue(rows(result).contains("掛失"));
    }

    /**
     * The order matters: each request sees the gateway state left by the one before it.
     */
    @Test
    public void lossCannotBeReportedTwiceIsCancelledOnceAndNeedsAFreshLogin() throws Exception {
        MyBidMainActivity bid = myBid("tester01");
        lossRequest(bid, R.id.reportLossModeBtn, "國民身分證掛失申請成功");
        // A second report of the same card is refused, as is a second cancellation after the first
        // one succeeds.
        lossRequest(bid, R.id.reportLossModeBtn, "此國民身分證已申請掛失");
        lossRequest(bid, R.id.cancelReportModeBtn, "國民身分證撤銷掛失申請成功");
        lossRequest(bid, R.id.cancelReportModeBtn, "此國民身分證未申請掛失");
        // Storing a token the gateway does not accept under LOGIN_TOKEN_CODE makes the next
        // request come back with the login-timeout message.
        KeyStoreCipher.encrypt("LOGIN_TOKEN_CODE", "stale-token");
        lossRequest(bid, R.id.inquireModeBtn, "登入逾時，請重新登入");
    }

    @Test
    public void lossWebFormStaysShownWhenOneOfItsPartsFailsToLoad() {
        MyBidReportLossActivity loss = open(myBid("tester02"), R.id.reportLossBtn, MyBidReportLossActivity.class);
        WebView web = loss.findViewById(R.id.webView);
        // The failure is reported with false, meaning the page itself loaded; the web form must
        // stay visible rather than be hidden.
        AppHost.failLoad(web, false);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    // ---- B3 change notices ------------------------------------------------------

    @Test
    public void changeNoticesAreListed() {
        DataChangesInquireActivity notices = open(myBid("tester01"), R.id.dataChangesInquireBtn, DataChangesInquireActivity.class);
        // The list is only filled once the progress dialog is gone.
        AppHost.waitFor(() -> !loading());
        List<String> rows = rows(notices);
        // The rows are passed as the assertion message so a failure shows what was listed.
        assertTrue(rows.toString(), rows.contains("住址、鄰"));
        assertTrue(rows.contains("結婚登記"));
        // noData stays hidden once the list has rows.
        assertEquals(View.GONE, notices.findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void changeNoticesNeedAFreshLogin() throws Exception {
        MyBidMainActivity bid = myBid("tester01");
        // The token is replaced before the screen opens, so its very first request meets the
        // timeout.
        KeyStoreCipher.encrypt("LOGIN_TOKEN_CODE", "stale-token");
        open(bid, R.id.dataChangesInquireBtn, DataChangesInquireActivity.class);
        AppHost.waitFor(() -> AppHost.dialogText().contains("登入逾時，請重新登入"));
    }

    // ---- B4 household certificate -----------------------------------------------

    @Test
    public void wholeHouseholdCertificateIsApplied() {
        HouseholdCertificateActivity cert = certificate(myBid("tester01"));
        // The whole-household form opens with both the all-dynamic and the current-household boxes
        // already checked, so only the agreement box checkBox2 is needed before submitting.
        assertTrue(((CheckBox) cert.findViewById(R.id.allDynamicCheckBox)).isChecked());
        assertTrue(((CheckBox) cert.findViewById(R.id.nowHouseholdsCheckBox)).isChecked());
        check(cert, R.id.checkBox2);
        cert.findViewById(R.id.submitBtn).performClick();
        AppHost.waitFor(() -> AppHost.dialogText().contains("戶籍謄本申請成功"));
    }

    /**
     * Walks the whole-household form through each validation in the order the form checks them,
     * then the part tab and its ID rows.
     */
    @Test
    public void certificateFormChecksItsFieldsAndThePartTabItsIds() throws Exception {
        HouseholdCertificateActivity cert = certificate(myBid("tester01"));
        // Tapping the layouts toggles their boxes; with both unchecked no kind is selected and
        // submit asks for one.
        cert.findViewById(R.id.allDynamicLayout).performClick();
        cert.findViewById(R.id.nowHouseholdsLayout).performClick();
        assertFalse(((CheckBox) cert.findViewById(R.id.allDynamicCheckBox)).isChecked());
        submitShows(cert, cert.getString(R.string.apply_select_check_hint));
        // Choosing all-static brings up the declaration box checkBox, which must be ticked before
        // the next check is reached.
        cert.findViewById(R.id.allStaticLayout).performClick();
        assertEquals(View.VISIBLE, cert.findViewById(R.id.checkBox).getVisibility());
        submitShows(cert, cert.getString(R.string.declaration_check_hint));
        check(cert, R.id.checkBox);
        // The password field stays disabled until the custom-password option is chosen.
        assertFalse(cert.findViewById(R.id.pwET).isEnabled());
        check(cert, R.id.rb_custom);
        assertTrue(cert.findViewById(R.id.pwET).isEnabled());
        // A five-character password is refused by format; the longer one, typed into both fields,
        // passes, leaving only the agreement check to fail.
        AppHost.type(cert, R.id.pwET, "short");
        submitShows(cert, "密碼格式錯誤");
        AppHost.type(cert, R.id.pwET, "secret12345");
        AppHost.type(cert, R.id.confirmPWET, "secret12345");
        submitShows(cert, cert.getString(R.string.agreement_check_hint));

        cert.findViewById(R.id.certPartBtn).performClick();
        // idle(0) runs the work the tab switch posted; the part tab resets the form, disabling the
        // password field and checking all-dynamic again.
        AppHost.idle(0);
        assertFalse(cert.findViewById(R.id.pwET).isEnabled());
        assertTrue(((CheckBox) cert.findViewById(R.id.allDynamicCheckBox)).isChecked());
        // Two taps on add are needed before the second ID row, idCardNumLayout2, shows.
        cert.findViewById(R.id.addBtn).performClick();
        cert.findViewById(R.id.addBtn).performClick();
        assertEquals(View.VISIBLE, cert.findViewById(R.id.idCardNumLayout2).getVisibility());
        AppHost.type(cert, R.id.idCardNum1, "A223456781");
        AppHost.type(cert, R.id.idCardNum2, "A223456781");
        check(cert, R.id.checkBox2);
        // Two identical IDs are refused before any request is sent, with the repeated number in
        // the message.
        submitShows(cert, "統一編號A223456781重複輸入");
        AppHost.type(cert, R.id.idCardNum2, "B120863952");
        cert.findViewById(R.id.submitBtn).performClick();
        // A well-formed ID that is not in the applicant's household is refused by the gateway
        // instead.
        AppHost.waitFor(() -> AppHost.dialogText().contains("B120863952 非申請人同戶之人員"));
        // The ID is accepted in lower case, and the application then succeeds.
        AppHost.type(cert, R.id.idCardNum2, "a131234564");
        cert.findViewById(R.id.submitBtn).performClick();
        AppHost.waitFor(() -> AppHost.dialogText().contains("戶籍謄本申請成功"));
        // The same filled form sent again with a rejected token gets the login-timeout answer.
        KeyStoreCipher.encrypt("LOGIN_TOKEN_CODE", "stale-token");
        cert.findViewById(R.id.submitBtn).performClick();
        AppHost.waitFor(() -> AppHost.dialogText().contains("登入逾時，請重新登入"));
    }

    // ---- B5 residence card ------------------------------------------------------

    @Test
    public void residenceCardIsDeclaredThenFound() throws Exception {
        MyBidMainActivity bid = myBid("tester01");
        // The residence entries are reached here because tester01 is logged in; without a login
        // the section is hidden.
        ResidencePrecautionActivity precaution = open(bid, R.id.residencePermitSubmitBtn, ResidencePrecautionActivity.class);
        precaution.findViewById(R.id.nextPageBtn).performClick();
        ResidencePermitSubmitActivity form = AppHost.next(ResidencePermitSubmitActivity.class);
        // Both card sides must be picked through the gallery before the declaration box and
        // submit.
        photo(form, R.id.frontPhotoBtn);
        photo(form, R.id.backPhotoBtn);
        check(form, R.id.checkBox);
        form.findViewById(R.id.submitBtn).performClick();
        AppHost.waitFor(() -> AppHost.dialogText().contains("申報成功"));

        // The declaration just sent must appear in the inquiry list with its in-review status.
        ResidencePermitResultActivity result = open(bid, R.id.residencePermitInquireBtn, ResidencePermitResultActivity.class);
        AppHost.waitFor(() -> !loading());
        assertTrue(rows(result).toString(), rows(result).contains("審核中"));
    }

    @Test
    public void residenceFormChecksItsFieldsAndTakesPhotosThroughTheProvider() throws Exception {
        MyBidMainActivity bid = myBid("tester01");
        // Before anything is declared, the inquiry shows its noData view.
        ResidencePermitResultActivity none = open(bid, R.id.residencePermitInquireBtn, ResidencePermitResultActivity.class);
        AppHost.waitFor(() -> !loading());
        assertEquals(View.VISIBLE, none.findViewById(R.id.noData).getVisibility());

        ResidencePermitSubmitActivity form = open(open(bid, R.id.residencePermitSubmitBtn, ResidencePrecautionActivity.class),
                R.id.nextPageBtn, ResidencePermitSubmitActivity.class);
        // Submitting with nothing filled in stops first at the missing front photo.
        submitShows(form, "請上傳居住證正面照");
        // A short phone number is refused by format; the full number with area code is accepted.
        AppHost.type(form, R.id.roomPhoneNum1, "(02)123");
        submitShows(form, "聯絡電話格式錯誤");
        AppHost.type(form, R.id.roomPhoneNum1, "(02)23456789");

        // Registering an activity for ACTION_IMAGE_CAPTURE and granting CAMERA lets the form find
        // a camera app and start it.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.test";
        camera.activityInfo.name = "Camera";
        shadowOf(form.getPackageManager()).addResolveInfoForIntent(capture, camera);
        shadowOf(form).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.frontPhotoBtn).performClick();
        form.findViewById(R.id.openCameraBtn).performClick();
        // The camera request is told to write into a URI served by the app's FileProvider
        // authority, which needs the cache that setUp empties.
        Intent shot = shadowOf(form).getNextStartedActivityForResult().intent;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("tw.gov.draronor.mydata.fileprovider", output.getAuthority());
        // A picture whose picker gives no file path column, or no path in it, is not taken.
        Gallery.path = null;
        // "cloud" makes Gallery return only a DISPLAY_NAME column, and "1" with a null path
        // returns the DATA column holding null; both must end in the failure toast.
        for (String picture : new String[] {"cloud", "1"}) {
            // The toast shadow is reset each round so the assertion reads this round's toast, not
            // the last one.
            ShadowToast.reset();
            form.findViewById(R.id.openGalleryBtn).performClick();
            Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
            // The provider is registered before the result is delivered, since the form queries it
            // while handling the result.
            Robolectric.setupContentProvider(Gallery.class, "gallery.test");
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/" + picture)));
            assertEquals("操作失敗", ShadowToast.getTextOfLatestToast());
        }
        // Neither failed pick counts as a photo, so submit still stops at the front photo.
        submitShows(form, "請上傳居住證正面照");

        photo(form, R.id.frontPhotoBtn);
        photo(form, R.id.backPhotoBtn);
        // With both photos taken, the declaration box is the next check.
        submitShows(form, form.getString(R.string.declaration_check_hint));
        check(form, R.id.checkBox);
        // The form is complete, so only the rejected token stands between it and the request,
        // which answers with the timeout message.
        KeyStoreCipher.encrypt("LOGIN_TOKEN_CODE", "stale-token");
        form.findViewById(R.id.submitBtn).performClick();
        AppHost.waitFor(() -> AppHost.dialogText().contains("登入逾時，請重新登入"));
    }

    // ---- B6 online registration -------------------------------------------------

    @Test
    public void divorceIsRegistered() {
        // consent walks the entry, its precaution notes and the consent page before handing back
        // the divorce form.
        OBDivorceInputActivity form = consent(myBid("tester01"), R.id.onlineBidDivorceBtn, OBDivorcePrecautionActivity.class, OBDivorceInputActivity.class);
        AppHost.type(form, R.id.spouseUniET, "A223456781");
        AppHost.type(form, R.id.documentaryET, "臺北地院-離婚判決書-112年婚字1號");
        check(form, R.id.checkBox);
        form.findViewById(R.id.submitBtn).performClick();
        OBDivorceResultActivity result = AppHost.waitForNext(OBDivorceResultActivity.class);
        assertEquals("離婚登記", AppHost.text(result, R.id.applyTypeNameTV));
        // The result screen shows the application type and its accepted status.
        assertEquals("已受理", AppHost.text(result, R.id.statusTV));
    }

    @Test
    public void birthPlaceIsRegistered() {
        OBBirthInputActivity form = consent(myBid("tester01"), R.id.onlineBidBirthBtn, OBBirthPrecautionActivity.class, OBBirthInputActivity.class);
        // Picker item 1 shows its label on the button, and getSelectedCode returns the code
        // "65000" that goes with it.
        AppHost.pick(form, R.id.birthLocPickerBtn, 1);
        assertEquals("新北市", AppHost.text(form, R.id.birthLocPickerBtn));
        assertEquals("65000", form.getSelectedCode());
        check(form, R.id.checkBox);
        form.findViewById(R.id.submitBtn).performClick();
        OBBirthResultActivity result = AppHost.waitForNext(OBBirthResultActivity.class);
        assertEquals("出生地登記", AppHost.text(result, R.id.applyTypeNameTV));
    }

    /**
     * Expands the online section itself, since the inquiry entry is inside it and open does not
     * expand it.
     */
    @Test
    public void progressInquiryListsTheCases() {
        MyBidMainActivity bid = myBid("tester01");
        bid.findViewById(R.id.onlineBidBtn).performClick();
        OBInquireInputActivity form = open(bid, R.id.onlineBidResultBtn, OBInquireInputActivity.class);
        // Status item 3 returns at least one case listed with the closed status.
        AppHost.pick(form, R.id.statusPickerBtn, 3);
        form.findViewById(R.id.confirmBtn).performClick();
        OBInquireResultActivity result = AppHost.waitForNext(OBInquireResultActivity.class);
        assertTrue(rows(result).toString(), rows(result).contains("已結案"));
    }

    /**
     * Checks each registration form's own validation messages, reusing one logged-in menu.
     */
    @Test
    public void registrationFormsCheckTheirFields() {
        MyBidMainActivity bid = myBid("tester01");
        OBDivorceInputActivity divorce = consent(bid, R.id.onlineBidDivorceBtn, OBDivorcePrecautionActivity.class, OBDivorceInputActivity.class);
        // This number differs only in its last character from the one accepted in
        // divorceIsRegistered and is refused.
        AppHost.type(divorce, R.id.spouseUniET, "A223456782");
        submitShows(divorce, "請輸入正確之配偶國民身分證統一編號");

        OBBirthInputActivity birth = consent(bid, R.id.onlineBidBirthBtn, OBBirthPrecautionActivity.class, OBBirthInputActivity.class);
        check(birth, R.id.checkBox);
        // The agreement box is ticked first so that submit stops at the missing birthplace.
        submitShows(birth, "請選擇出生地");
        // Picker item 23 reveals foreignLocET, which must then be filled in.
        AppHost.pick(birth, R.id.birthLocPickerBtn, 23);
        assertEquals(View.VISIBLE, birth.findViewById(R.id.foreignLocET).getVisibility());
        submitShows(birth, birth.getString(R.string.birth_foreign_hint));

        OBInquireInputActivity inquiry = open(bid, R.id.onlineBidResultBtn, OBInquireInputActivity.class);
        // The inquiry form has no submitBtn, so submitShows taps confirmBtn.
        submitShows(inquiry, "請選擇申辦狀態");
        // Status item 2 returns no cases, which the form shows in a dialog instead of opening the
        // result screen.
        AppHost.pick(inquiry, R.id.statusPickerBtn, 2);
        inquiry.findViewById(R.id.confirmBtn).performClick();
        AppHost.waitFor(() -> AppHost.dialogText().contains("查無申辦案件"));

        OBDeathInputActivity death = consent(bid, R.id.onlineBidDeathBtn, OBDeathPrecautionActivity.class, OBDeathInputActivity.class);
        // Typing 22 characters keeps only the first 20, so the relationship field holds at most 20
        // characters.
        AppHost.type(death, R.id.relationshipET, "配偶".repeat(11));
        assertEquals("配偶".repeat(10), AppHost.text(death, R.id.relationshipET));
    }

    /**
     * Fills the death form step by step, checking that the address and then the passbook photo are
     * required once labour pension is agreed.
     */
    @Test
    public void deathIsRegisteredWithTheLabourPensionAccountAndPassbookPhoto() throws Exception {
        OBDeathInputActivity form = consent(myBid("tester01"), R.id.onlineBidDeathBtn, OBDeathPrecautionActivity.class, OBDeathInputActivity.class);
        AppHost.type(form, R.id.relationshipET, "配偶");
        AppHost.type(form, R.id.deadUniET, "A223456781");
        AppHost.type(form, R.id.deathCertificateOrgET, "臺大醫院");
        check(form, R.id.personCheck);
        check(form, R.id.organCheck);
        ((android.widget.RadioGroup) form.findViewById(R.id.laborGroup)).check(R.id.laborAgreeBtn);
        // With labour pension agreed and no address yet, submit asks for the address.
        submitShows(form, form.getString(R.string.input_address));
        // City item 0 and area item 0 choose the office whose label is shown and whose area code
        // getAreaCode returns as "101".
        AppHost.pick(form, R.id.cityChooseBtn, 0);
        AppHost.pick(form, R.id.areaChooseBtn, 0);
        assertEquals("中正區戶政事務所", AppHost.text(form, R.id.area));
        assertEquals("101", form.getAreaCode());
        AppHost.type(form, R.id.addressEdit, "重慶南路一段122號");
        // Tapping financeLayout shows the bank code and account fields; after they are filled, the
        // passbook photo is the next requirement.
        form.findViewById(R.id.financeLayout).performClick();
        AppHost.type(form, R.id.financeNumEdit, "012");
        AppHost.type(form, R.id.financeAccEdit, "1234567890");
        submitShows(form, form.getString(R.string.input_fin_photo));

        shadowOf(form).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.chooseFile).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent shot = shadowOf(form).getNextStartedActivityForResult().intent;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("tw.gov.draronor.mydata.fileprovider", output.getAuthority());
        // The test writes the JPEG where the form expects the camera to have saved it, then
        // returns RESULT_OK with no data, as a camera does that wrote to EXTRA_OUTPUT.
        writeJpeg(new File(form.getPhotoPath()));
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
        assertNotNull(form.getPhotoBitmap());
        form.findViewById(R.id.submitBtn).performClick();
        OBDeathResultActivity result = AppHost.waitForNext(OBDeathResultActivity.class);
        assertEquals("死亡登記", AppHost.text(result, R.id.applyTypeNameTV));
        assertEquals("已受理", AppHost.text(result, R.id.statusTV));
    }

    /**
     * A passbook photo already loaded must survive a later gallery pick or camera shot that yields
     * no image.
     */
    @Test
    public void deathFormKeepsItsPassbookPhotoWhenTheNextFailsToLoad() throws Exception {
        OBDeathInputActivity form = consent(myBid("tester01"), R.id.onlineBidDeathBtn, OBDeathPrecautionActivity.class, OBDeathInputActivity.class);
        shadowOf(form).grantPermissions(Manifest.permission.CAMERA);
        Intent shot = chooseFile(form, 1);
        writeJpeg(new File(form.getPhotoPath()));
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
        android.graphics.Bitmap photo = form.getPhotoBitmap();
        assertNotNull(photo);

        // Chooser item 0 is the gallery, whose pick request points at the external images
        // collection.
        Intent pick = chooseFile(form, 0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        // Gallery.path is not set in this test, so the picked picture cannot be loaded; the
        // earlier bitmap must remain and must not be recycled.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
        assertSame(photo, form.getPhotoBitmap());
        assertFalse(photo.isRecycled());

        shot = chooseFile(form, 1);
        // Deleting the camera file before the result arrives makes the second shot fail to load,
        // again keeping the first bitmap.
        Files.delete(Path.of(form.getPhotoPath()));
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
        assertSame(photo, form.getPhotoBitmap());
        assertFalse(photo.isRecycled());
    }

    // ---- helpers ----------------------------------------------------------------

    /** From the app's start (logged in with the given seeded account, or not): main menu -> household home -> 線上申辦, menu loaded. */
    private MyBidMainActivity myBid(String account) {
        // Every call starts again from the main menu, so one test can call this more than once.
        MainMenuActivity menu = AppHost.menu();
        if (account != null) {
            // tester01 logs in with the first ID number and password; every other account name
            // gets the second pair.
            AppHost.logIn(menu, account.equals("tester01") ? "A123456789" : "A223456781", account,
                    account.equals("tester01") ? "pass1234" : "pass5678");
            // The activities started by the login are cleared before the household home is opened.
            AppHost.clearStartedActivities();
        }
        AppHost.householdHome(menu).findViewById(R.id.myBidBtn).performClick();
        MyBidMainActivity bid = AppHost.next(MyBidMainActivity.class);
        // Returns only once the menu's progress dialog has gone, so its entries are final.
        AppHost.waitFor(() -> !loading());
        return bid;
    }

    /**
     * Reports loading only while the latest dialog is a ProgressDialog still showing; any later
     * dialog, such as an error, ends the wait.
     */
    private static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    /**
     * Taps the button and returns the next started activity, which must be of the given class.
     */
    private static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        return AppHost.next(screen);
    }

    /**
     * Goes through the certificate precaution screen to the form itself.
     */
    private static HouseholdCertificateActivity certificate(MyBidMainActivity bid) {
        HouseholdCerPrecautionActivity precaution = open(bid, R.id.householdCertificateBtn, HouseholdCerPrecautionActivity.class);
        return open(precaution, R.id.nextPageBtn, HouseholdCertificateActivity.class);
    }

    /** Entry -> precaution -> consent (agree) -> the form. */
    private static <T extends Activity> T consent(MyBidMainActivity bid, int entry, Class<? extends Activity> precaution, Class<T> form) {
        // The online entries sit in the collapsed onlineBidLayout, so the section is expanded
        // before its entry is tapped.
        bid.findViewById(R.id.onlineBidBtn).performClick();
        Activity notes = open(bid, entry, precaution);
        OBConsentActivity consent = open(notes, R.id.nextPageBtn, OBConsentActivity.class);
        return open(consent, R.id.nextPageBtn, form);
    }

    private static void submitShows(Activity a, String message) {
        View submit = a.findViewById(R.id.submitBtn);
        (submit != null ? submit : a.findViewById(R.id.confirmBtn)).performClick();
        // The dialog text is the assertion message, so a failure shows what was actually said.
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains(message));
    }

    /** Opens the report-loss form, picks a mode and sends it; the answer is shown in a dialog. */
    private static void lossRequest(MyBidMainActivity bid, int mode, String answer) {
        // A new form is opened for every request, since a confirmed answer can finish the previous
        // one.
        MyBidReportLossActivity loss = open(bid, R.id.reportLossBtn, MyBidReportLossActivity.class);
        loss.findViewById(mode).performClick();
        loss.findViewById(R.id.confirmBtn).performClick();
        AppHost.waitFor(() -> AppHost.dialogText().contains(answer));
    }

    /** Taps 選擇檔案 and the chooser's item (0 gallery, 1 camera); returns the request the form started. */
    private static Intent chooseFile(OBDeathInputActivity form, int item) {
        form.findViewById(R.id.chooseFile).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    private static void writeJpeg(File file) throws Exception {
        // The form's photo path may point into a folder that does not exist yet, so it is created
        // first.
        file.getParentFile().mkdirs();
        // ImageIO runs on the test JVM and writes a real 64 by 48 RGB JPEG that the app can
        // decode.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "jpg", file);
    }

    /**
     * Sets the button checked, which works for check boxes and radio buttons alike, such as
     * rb_custom.
     */
    private static void check(Activity a, int id) {
        ((CompoundButton) a.findViewById(id)).setChecked(true);
    }

    /** The texts of the screen's list rows, after laying them out. */
    private static List<String> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Without a measure and layout the RecyclerView binds no rows and would have no texts;
        // measure(0, 0) passes unspecified specs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return AppHost.texts(list);
    }

    /** Picks a photo from the gallery for the front or back of the card. */
    private static void photo(ResidencePermitSubmitActivity form, int button) throws Exception {
        // CAMERA is granted first so tapping the photo button goes straight to the
        // camera-or-gallery choice.
        shadowOf(form).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(button).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.selectModeLayout).getVisibility());
        form.findViewById(R.id.openGalleryBtn).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File jpeg = File.createTempFile("card", ".jpg");
        jpeg.deleteOnExit();
        writeJpeg(jpeg);
        // The provider is registered and given the file path before the result is delivered, since
        // the form queries it then.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Gallery.path = jpeg.getAbsolutePath();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
    }

    /** The device's gallery: one picture, with the file path MediaStore gives it; it serves no file itself. */
    public static final class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A cloud picker's picture has a name but no file path column.
            boolean cloud = uri.getLastPathSegment().equals("cloud");
            MatrixCursor cursor = new MatrixCursor(new String[] {cloud ? MediaStore.Images.Media.DISPLAY_NAME : MediaStore.Images.Media.DATA});
            // The cursor always holds exactly one row; in the DATA case its value is whatever path
            // holds, null included.
            cursor.addRow(new Object[] {cloud ? "card.jpg" : path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only reads are served: insert returns null, and delete and update change nothing and
            // report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
