package tw.gov.draronor.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.common.KeyStoreCipher;
import tw.gov.draronor.mydata.activity.MainActivity;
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
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBLanroVoActivity;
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
    private StartApplication app;

    @Before
    public void setUp() {
        AppHost.startGateway();
        app = (StartApplication) RuntimeEnvironment.getApplication();
    }

    // ---- B1 menu ----------------------------------------------------------------

    @Test
    public void menuLoadsAndHidesTheResidenceSection() {
        MyBidMainActivity bid = myBid(null);
        assertEquals(View.GONE, bid.findViewById(R.id.residencePermitBtn).getVisibility());
        assertEquals(View.VISIBLE, bid.findViewById(R.id.reportLossBtn).getVisibility());
        bid.findViewById(R.id.onlineBidBtn).performClick();
        assertEquals(View.VISIBLE, bid.findViewById(R.id.onlineBidLayout).getVisibility());
        bid.findViewById(R.id.onlineBidDivorceBtn).performClick();
        assertTrue(AppHost.dialogText().contains(bid.getString(R.string.action_need_login_n_confirm)));
    }

    // ---- B2 ID-card loss --------------------------------------------------------

    @Test
    public void reportLossThenInquireShowsTheReport() {
        MyBidMainActivity bid = myBid("tester01");
        MyBidReportLossActivity loss = open(bid, R.id.reportLossBtn, MyBidReportLossActivity.class);
        assertEquals("A123456789", text(loss, R.id.idCardNumET));
        loss.findViewById(R.id.confirmBtn).performClick();
        awaitDialog("國民身分證掛失申請成功");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        assertTrue(loss.isFinishing());

        loss = open(bid, R.id.reportLossBtn, MyBidReportLossActivity.class);
        loss.findViewById(R.id.inquireModeBtn).performClick();
        loss.findViewById(R.id.confirmBtn).performClick();
        ReportLossResultActivity result = AppHost.waitForNext(ReportLossResultActivity.class);
        assertTrue(rows(result).contains("掛失"));
    }

    // ---- B3 change notices ------------------------------------------------------

    @Test
    public void changeNoticesAreListed() {
        DataChangesInquireActivity notices = open(myBid("tester01"), R.id.dataChangesInquireBtn, DataChangesInquireActivity.class);
        AppHost.waitFor(() -> !loading());
        List<String> rows = rows(notices);
        assertTrue(rows.toString(), rows.contains("住址、鄰"));
        assertTrue(rows.contains("結婚登記"));
        assertEquals(View.GONE, notices.findViewById(R.id.noData).getVisibility());
    }

    // ---- B4 household certificate -----------------------------------------------

    @Test
    public void wholeHouseholdCertificateIsApplied() {
        HouseholdCertificateActivity cert = certificate(myBid("tester01"));
        assertTrue(((CheckBox) cert.findViewById(R.id.allDynamicCheckBox)).isChecked());
        assertTrue(((CheckBox) cert.findViewById(R.id.nowHouseholdsCheckBox)).isChecked());
        check(cert, R.id.checkBox2);
        cert.findViewById(R.id.submitBtn).performClick();
        awaitDialog("戶籍謄本申請成功");
    }

    // ---- B5 residence card ------------------------------------------------------

    @Test
    public void residenceCardIsDeclaredThenFound() throws Exception {
        MyBidMainActivity bid = myBid("tester01");
        ResidencePrecautionActivity precaution = open(bid, R.id.residencePermitSubmitBtn, ResidencePrecautionActivity.class);
        precaution.findViewById(R.id.nextPageBtn).performClick();
        ResidencePermitSubmitActivity form = AppHost.next(ResidencePermitSubmitActivity.class);
        photo(form, R.id.frontPhotoBtn);
        photo(form, R.id.backPhotoBtn);
        check(form, R.id.checkBox);
        form.findViewById(R.id.submitBtn).performClick();
        awaitDialog("申報成功");

        ResidencePermitResultActivity result = open(bid, R.id.residencePermitInquireBtn, ResidencePermitResultActivity.class);
        AppHost.waitFor(() -> !loading());
        assertTrue(rows(result).toString(), rows(result).contains("審核中"));
    }

    // ---- B6 online registration -------------------------------------------------

    @Test
    public void divorceIsRegistered() {
        OBDivorceInputActivity form = consent(myBid("tester01"), R.id.onlineBidDivorceBtn, OBDivorcePrecautionActivity.class, OBDivorceInputActivity.class);
        type(form, R.id.spouseUniET, "A223456781");
        type(form, R.id.documentaryET, "臺北地院-離婚判決書-112年婚字1號");
        check(form, R.id.checkBox);
        form.findViewById(R.id.submitBtn).performClick();
        OBDivorceResultActivity result = AppHost.waitForNext(OBDivorceResultActivity.class);
        assertEquals("離婚登記", text(result, R.id.applyTypeNameTV));
        assertEquals("已受理", text(result, R.id.statusTV));
    }

    @Test
    public void deathIsRegistered() {
        OBLanroVoActivity form = consent(myBid("tester01"), R.id.onlineBidDeathBtn, OBDeathPrecautionActivity.class, OBLanroVoActivity.class);
        type(form, R.id.relationshipET, "配偶");
        type(form, R.id.deadUniET, "A223456781");
        type(form, R.id.deathCertificateOrgET, "臺大醫院");
        check(form, R.id.personCheck);
        check(form, R.id.organCheck);
        form.findViewById(R.id.submitBtn).performClick();
        OBDeathResultActivity result = AppHost.waitForNext(OBDeathResultActivity.class);
        assertEquals("死亡登記", text(result, R.id.applyTypeNameTV));
    }

    @Test
    public void birthPlaceIsRegistered() {
        OBBirthInputActivity form = consent(myBid("tester01"), R.id.onlineBidBirthBtn, OBBirthPrecautionActivity.class, OBBirthInputActivity.class);
        form.findViewById(R.id.birthLocPickerBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("新北市", text(form, R.id.birthLocPickerBtn));
        assertEquals("65000", form.getSelectedCode());
        check(form, R.id.checkBox);
        form.findViewById(R.id.submitBtn).performClick();
        OBBirthResultActivity result = AppHost.waitForNext(OBBirthResultActivity.class);
        assertEquals("出生地登記", text(result, R.id.applyTypeNameTV));
    }

    @Test
    public void progressInquiryListsTheCases() {
        MyBidMainActivity bid = myBid("tester01");
        bid.findViewById(R.id.onlineBidBtn).performClick();
        OBInquireInputActivity form = open(bid, R.id.onlineBidResultBtn, OBInquireInputActivity.class);
        form.findViewById(R.id.statusPickerBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        form.findViewById(R.id.confirmBtn).performClick();
        OBInquireResultActivity result = AppHost.waitForNext(OBInquireResultActivity.class);
        assertTrue(rows(result).toString(), rows(result).contains("已結案"));
    }

    // ---- helpers ----------------------------------------------------------------

    /** From the app's start (logged in with the given seeded account, or not): main menu -> household home -> 線上申辦, menu loaded. */
    private MyBidMainActivity myBid(String account) {
        MainMenuActivity menu = AppHost.menu();
        if (account != null) {
            AppHost.logIn(menu, account.equals("tester01") ? "A123456789" : "A223456781", account,
                    account.equals("tester01") ? "pass1234" : "pass5678");
            while (shadowOf(app).getNextStartedActivity() != null) {
                // The login screen's own follow-ups.
            }
        }
        menu.findViewById(R.id.householdBtn).performClick();
        MainActivity home = AppHost.next(MainActivity.class);
        home.findViewById(R.id.myBidBtn).performClick();
        MyBidMainActivity bid = AppHost.next(MyBidMainActivity.class);
        AppHost.waitFor(() -> !loading());
        return bid;
    }

    private static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    private static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        return AppHost.next(screen);
    }

    private static HouseholdCertificateActivity certificate(MyBidMainActivity bid) {
        HouseholdCerPrecautionActivity precaution = open(bid, R.id.householdCertificateBtn, HouseholdCerPrecautionActivity.class);
        return open(precaution, R.id.nextPageBtn, HouseholdCertificateActivity.class);
    }

    /** Entry -> precaution -> consent (agree) -> the form. */
    private static <T extends Activity> T consent(MyBidMainActivity bid, int entry, Class<? extends Activity> precaution, Class<T> form) {
        bid.findViewById(R.id.onlineBidBtn).performClick();
        Activity notes = open(bid, entry, precaution);
        OBConsentActivity consent = open(notes, R.id.nextPageBtn, OBConsentActivity.class);
        return open(consent, R.id.nextPageBtn, form);
    }

    private static void awaitDialog(String text) {
        AppHost.waitFor(() -> !loading() && AppHost.dialogText().contains(text));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void check(Activity a, int id) {
        ((CompoundButton) a.findViewById(id)).setChecked(true);
    }

    /** The texts of the screen's list rows, after laying them out. */
    private static List<String> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        AppHost.texts(list, out);
        return out;
    }

    /** Picks a photo from the gallery for the front or back of the card. */
    private static void photo(ResidencePermitSubmitActivity form, int button) throws Exception {
        shadowOf(form).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(button).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.selectModeLayout).getVisibility());
        form.findViewById(R.id.openGalleryBtn).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File jpeg = File.createTempFile("card", ".jpg");
        Files.write(jpeg.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Gallery.path = jpeg.getAbsolutePath();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
    }

    /** The device's gallery: one picture, with the file path MediaStore gives it. */
    public static final class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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
