/*
 * Tests the household home, the household record and family tree, the nearby offices found from
 * the device's location, and the news, notes, about, FAQ and privacy screens. Every test starts
 * the gateway and empties DeviceGeocoder, a Geocoder shadow whose static address list and offline
 * flag the location tests set. Login helpers go through the main menu, after which screens are
 * opened by tapping buttons and reached with AppHost.next. The location tests enable the provider,
 * grant permissions, call onRequestPermissionsResult by hand and then simulate a fix, which is
 * what starts the offices request. Expired-token tests store a token the gateway refuses and
 * expect the app to send the user back to login.
 */
package tw.gov.draronor.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.KeyStoreCipher;
import gateway.GatewayStub;
import tw.gov.draronor.mydata.activity.CreateAccActivity;
import tw.gov.draronor.mydata.activity.MainActivity;
import tw.gov.draronor.mydata.activity.MainLoginActivity;
import tw.gov.draronor.mydata.activity.MainMenuActivity;
import tw.gov.draronor.mydata.activity.MyFamilyActivity;
import tw.gov.draronor.mydata.activity.MyHouseholdActivity;
import tw.gov.draronor.mydata.activity.NearRisDetailMapActivity;
import tw.gov.draronor.mydata.activity.NearRisMainActivity;
import tw.gov.draronor.mydata.activity.NewsMainActivity;
import tw.gov.draronor.mydata.activity.PrivacyWebActivity;
import tw.gov.draronor.mydata.activity.PublicInfoWebActivity;
import tw.gov.draronor.mydata.activity.RisPediaMainActivity;
import tw.gov.draronor.mydata.activity.RisWebActivity;
import tw.gov.draronor.mydata.activity.about.AboutActivity;
import tw.gov.draronor.mydata.activity.about.AccountLevelInfoActivity;
import tw.gov.draronor.mydata.activity.about.CommonFAQActivity;
import tw.gov.draronor.mydata.activity.about.FuncTeachingActivity;
import tw.gov.draronor.mydata.myBid.MyBidMainActivity;

/** H1-H6 the household side and I1-I3 the information screens, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HouseholdTest.DeviceGeocoder.class, qualifiers = "h1600dp")
public class HouseholdTest {
    /**
     * Both location permissions are granted and reported together, as the nearby-offices screen
     * requests them under request code 1.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Kept from setUp so tests can build the URLs the app loads from the gateway's base URL.
     */
    private GatewayStub gateway;
    private Application app;

    /** The device's geocoder: the address the test puts here, for any place or name; offline, it fails by name. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static final List<Address> PLACES = new ArrayList<>();
        static boolean offline;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Returns a copy each time, so the app cannot change the shared list.
            return new ArrayList<>(PLACES);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            if (offline) {
                throw new IOException("grpc failed");
            }
            return new ArrayList<>(PLACES);
        }
    }

    @Before
    public void setUp() {
        // The geocoder statics persist across tests, so they are reset here along with the fresh
        // gateway.
        gateway = AppHost.startGateway();
        app = RuntimeEnvironment.getApplication();
        DeviceGeocoder.PLACES.clear();
        DeviceGeocoder.offline = false;
    }

    /** Logs in from the main menu with a seeded account and opens the household home. */
    private static MainActivity loggedInHome(String uni, String account, String pwd) {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, uni, account, pwd);
        return AppHost.householdHome(menu);
    }

    /** Taps the household home's record button and waits for the record. */
    private static MyHouseholdActivity household(MainActivity home) {
        home.findViewById(R.id.myHouseholdBtn).performClick();
        MyHouseholdActivity record = AppHost.next(MyHouseholdActivity.class);
        // The record is loaded asynchronously; getPersonDetail stays null until the gateway
        // answers.
        AppHost.waitFor(() -> record.getPersonDetail() != null);
        return record;
    }

    private static String texts(View view) {
        // Joins every text under the view with spaces so assertions can search one string.
        return String.join(" ", AppHost.texts(view));
    }

    /** Taps the tab with the given title in the tab strip and returns the texts of the page it shows. */
    private static String page(MyHouseholdActivity record, int title) {
        ArrayList<View> tabs = new ArrayList<>();
        // Finds the tab by its title text inside magic_indicator and taps the first match.
        record.findViewById(R.id.magic_indicator).findViewsWithText(tabs, record.getString(title), View.FIND_VIEWS_WITH_TEXT);
        tabs.get(0).performClick();
        // idle(100) lets the pager switch; the page shown is the one fragment that is resumed, as
        // the others may exist without being resumed.
        AppHost.idle(100);
        return texts(record.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isResumed()).findFirst().get().requireView());
    }

    /** Opens the nearby offices from the household home, grants the location prompt and moves the device to a town. */
    private NearRisMainActivity nearRisAt(String county, String town) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location and the GPS provider must both be on, or the screen asks for the system setting
        // instead of listening.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address place = new Address(Locale.TRADITIONAL_CHINESE);
        place.setAdminArea(county);
        place.setLocality(town);
        place.setLatitude(25.04);
        place.setLongitude(121.51);
        // The geocoder returns this address for any fix, which is what picks the county and town
        // for the offices request.
        DeviceGeocoder.PLACES.add(place);
        AppHost.householdHome(AppHost.menu()).findViewById(R.id.nearRisBtn).performClick();
        NearRisMainActivity nearRis = AppHost.next(NearRisMainActivity.class);
        shadowOf(app).grantPermissions(LOCATION);
        // The permission result is passed in by hand, with request code 1, since the grant alone
        // does not call back into the screen.
        nearRis.onRequestPermissionsResult(1, LOCATION, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.04);
        fix.setLongitude(121.51);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix starts the lookup; the sub-list's adapter being set marks that the
        // offices arrived.
        shadowOf(lm).simulateLocation(fix);
        AppHost.waitFor(() -> ((RecyclerView) nearRis.findViewById(R.id.subRecyclerView)).getAdapter() != null);
        return nearRis;
    }

    @Test
    public void householdHomeButtonsOpenTheirScreens() {
        MainMenuActivity menu = AppHost.menu();
        MainActivity home = AppHost.householdHome(menu);
        home.findViewById(R.id.qaBtn).performClick();
        assertNotNull(AppHost.next(CommonFAQActivity.class));
        home.findViewById(R.id.newsBtn).performClick();
        assertNotNull(AppHost.next(NewsMainActivity.class));
        home.findViewById(R.id.risPediaBtn).performClick();
        // The notes button starts RisWebActivity through a plain intent carrying the notes URL as
        // the url extra.
        Intent pedia = shadowOf(app).getNextStartedActivity();
        assertEquals(RisWebActivity.class.getName(), pedia.getComponent().getClassName());
        assertEquals(home.getString(R.string.ris_pedia_url), pedia.getStringExtra("url"));
        home.findViewById(R.id.myBidBtn).performClick();
        assertNotNull(AppHost.next(MyBidMainActivity.class));

        home.findViewById(R.id.peopleDataBtn).performClick();
        // The first tap on the population-data button shows a notice with a do-not-show-again box.
        assertTrue(AppHost.dialogText().contains(home.getString(R.string.got_it_not_show_msg)));
        // Ticking the box before confirming makes the next tap skip the notice and open the
        // population URL straight away with ACTION_VIEW.
        ShadowDialog.getLatestDialog().findViewById(R.id.check).performClick();
        AppHost.confirm();
        assertEquals(home.getString(R.string.population_url), shadowOf(app).getNextStartedActivity().getDataString());
        // Dialogs are reset so a null latest dialog proves the second tap showed none.
        ShadowDialog.reset();
        home.findViewById(R.id.peopleDataBtn).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        home.findViewById(R.id.myHouseholdBtn).performClick();
        // Without a login the household record asks for login instead of opening.
        assertTrue(AppHost.dialogText().contains(home.getString(R.string.action_need_login_n_confirm)));
    }

    @Test
    public void householdRecordShowsItsFourTabs() {
        MyHouseholdActivity record = household(loggedInHome("A123456789", "tester01", "pass1234"));
        // tester01's record carries its household number and a photo decoded into a
        // BitmapDrawable.
        assertEquals("F1234567", ((TextView) record.findViewById(R.id.holderNum)).getText().toString());
        assertTrue(((ImageView) record.findViewById(R.id.myPhoto)).getDrawable() instanceof BitmapDrawable);
        String tabs = texts(record.findViewById(R.id.magic_indicator));
        assertTrue(tabs, tabs.contains(record.getString(R.string.personal_data)) && tabs.contains(record.getString(R.string.household_note)));
        String person = page(record, R.string.personal_data);
        assertTrue(person.contains("父姓名 王金生") && person.contains("已退伍"));
        assertTrue(page(record, R.string.personal_note).contains("與王小美結婚"));
        assertTrue(page(record, R.string.household_data).contains("重慶南路一段122號"));
        String householdNotes = page(record, R.string.household_note);
        // The household-notes page must hold the move-in entry but not the marriage note, which
        // belongs on the personal-notes page.
        assertTrue(householdNotes, householdNotes.contains("遷入本址") && !householdNotes.contains("結婚"));
    }

    @Test
    public void familyTreeOpensFromTheRecordAndShowsMembers() {
        MyHouseholdActivity record = household(loggedInHome("A123456789", "tester01", "pass1234"));
        record.findViewById(R.id.familyBtn).performClick();
        MyFamilyActivity family = AppHost.next(MyFamilyActivity.class);
        // The record passes its photo to the family screen as a non-empty img extra.
        assertTrue(family.getIntent().getStringExtra("img").length() > 0);
        AppHost.waitFor(() -> !family.getChildren().isEmpty());
        String tree = texts(family.getWindow().getDecorView());
        assertTrue(tree, tree.contains("王大明") && tree.contains("王小美") && tree.contains("王金生")
                && tree.contains("林秀英") && tree.contains("王小寶") && tree.contains("王小玉"));
        // Both parents appear as two children of parent_layout.
        assertEquals(2, ((LinearLayout) family.findViewById(R.id.parent_layout)).getChildCount());
        // Tapping the spouse or the second child shows a dialog with that member's details.
        family.findViewById(R.id.mate_view).performClick();
        assertTrue(AppHost.dialogText().contains("統號：A223456781"));
        ((LinearLayout) family.findViewById(R.id.child_layout)).getChildAt(1).performClick();
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("生日：民國112年04月12日"));
    }

    @Test
    public void personWithoutPhotoShowsIconsAndNoHouseholdNotes() {
        // tester04 has no photo, so the record shows an icon instead of a bitmap and the household
        // notes show the no-records text.
        MyHouseholdActivity record = household(loggedInHome("A220505223", "tester04", "pass2468"));
        assertEquals("H0012345", ((TextView) record.findViewById(R.id.holderNum)).getText().toString());
        assertTrue(!(((ImageView) record.findViewById(R.id.myPhoto)).getDrawable() instanceof BitmapDrawable));
        assertTrue(page(record, R.string.household_note).contains("查無記事資料"));
        record.findViewById(R.id.familyBtn).performClick();
        MyFamilyActivity family = AppHost.next(MyFamilyActivity.class);
        AppHost.waitFor(() -> "李淑芬".contentEquals(((TextView) family.findViewById(R.id.self_name)).getText()));
        assertEquals(View.INVISIBLE, family.findViewById(R.id.mate_view).getVisibility());
        // Without a photo the self view shows the female family icon.
        assertEquals(R.drawable.icon_family_female,
                shadowOf(((ImageView) family.findViewById(R.id.selfIV)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void expiredTokenLeadsRecordAndFamilyBackToLogin() throws Exception {
        MainActivity home = loggedInHome("A123456789", "tester01", "pass1234");
        MyHouseholdActivity record = household(home);
        // The token is refused from here on, so both the family screen and a reopened record meet
        // the timeout.
        KeyStoreCipher.encrypt("LOGIN_TOKEN_CODE", "stale-token");
        record.findViewById(R.id.familyBtn).performClick();
        MyFamilyActivity family = AppHost.next(MyFamilyActivity.class);
        AppHost.waitFor(() -> AppHost.dialogText().contains("登入逾時，請重新登入"));
        // The refused request leaves the family screen with no members.
        assertTrue(family.getChildren().isEmpty());

        // Dialogs are reset so the second wait sees the record's own timeout dialog.
        ShadowDialog.reset();
        home.findViewById(R.id.myHouseholdBtn).performClick();
        MyHouseholdActivity again = AppHost.next(MyHouseholdActivity.class);
        AppHost.waitFor(() -> AppHost.dialogText().contains("登入逾時，請重新登入"));
        assertEquals(null, again.getPersonDetail());
        AppHost.confirm();
        // Confirming the timeout clears the stored users and opens the login screen.
        assertTrue(((StartApplication) app).getUserList().isEmpty());
        assertNotNull(AppHost.next(MainLoginActivity.class));
    }

    @Test
    public void nearbyOfficesFromTheDeviceLocationOpenTheDetail() {
        NearRisMainActivity nearRis = nearRisAt("台北市", "中正區");
        RecyclerView main = nearRis.findViewById(R.id.mainRecyclerView);
        String offices = texts(nearRis.getWindow().getDecorView());
        // One main office and one sub-office are listed for that town.
        assertEquals(1, main.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) nearRis.findViewById(R.id.subRecyclerView)).getAdapter().getItemCount());
        assertTrue(offices, offices.contains("臺北市中正區戶政事務所") && offices.contains("南門辦公處"));
        // The main office's info button opens the detail screen, which shows its phone and opening
        // hours.
        main.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainInfoBtn).performClick();
        NearRisDetailMapActivity detail = AppHost.next(NearRisDetailMapActivity.class);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("02-23218751") && shown.contains("08:00-17:00\n週四延長"));
    }

    @Test
    public void officeInfoWithTheGeocoderOfflineStaysOnTheList() {
        NearRisMainActivity nearRis = nearRisAt("台北市", "中正區");
        // Leftover started activities are cleared so a null below proves the taps started nothing.
        AppHost.clearStartedActivities();
        // Offline only breaks name lookups, so the info buttons, which look up the office by name,
        // stay on the list.
        DeviceGeocoder.offline = true;
        ((RecyclerView) nearRis.findViewById(R.id.mainRecyclerView)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.mainInfoBtn).performClick();
        ((RecyclerView) nearRis.findViewById(R.id.subRecyclerView)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.infoBtn).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void locationStopsWhenTheOfficesRequestFailsOrTheScreenCloses() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity home = AppHost.householdHome(AppHost.menu());
        // Leaving the screen before a fix arrives.
        home.findViewById(R.id.nearRisBtn).performClick();
        ActivityController<NearRisMainActivity> left =
                Robolectric.buildActivity(NearRisMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(app).grantPermissions(LOCATION);
        left.get().onRequestPermissionsResult(1, LOCATION, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A location listener is registered once permission is granted.
        assertTrue(!shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // Destroying the screen must remove that listener.
        left.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // A fix whose offices request fails.
        Address place = new Address(Locale.TRADITIONAL_CHINESE);
        place.setAdminArea("台北市");
        place.setLocality("中正區");
        DeviceGeocoder.PLACES.add(place);
        // Pointing the mydata.gateway property at an unreachable host makes the offices request
        // fail after the fix.
        System.setProperty("mydata.gateway", "http://gateway.invalid");
        home.findViewById(R.id.nearRisBtn).performClick();
        assertNotNull(AppHost.next(NearRisMainActivity.class));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix carries no coordinates, which the geocoder ignores anyway.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        AppHost.waitFor(() -> AppHost.dialogText().contains("網路異常，請稍後再試"));
        // The listener is removed once the request fails, not only when the screen closes.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void townWithoutOfficesShowsEmptyLists() {
        NearRisMainActivity nearRis = nearRisAt("新北市", "新莊區");
        assertEquals(0, ((RecyclerView) nearRis.findViewById(R.id.mainRecyclerView)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) nearRis.findViewById(R.id.subRecyclerView)).getAdapter().getItemCount());
        // An empty answer still closes the progress dialog.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedOrSwitchedOffLocationLoadsNothing() {
        MainActivity home = AppHost.householdHome(AppHost.menu());
        home.findViewById(R.id.nearRisBtn).performClick();
        NearRisMainActivity nearRis = AppHost.next(NearRisMainActivity.class);
        // The screen asks for location with request code 1.
        assertEquals(1, shadowOf(nearRis).getLastRequestedPermission().requestCode);
        // Refusing both permissions shows the never-ask toast and leaves the list without an
        // adapter.
        nearRis.onRequestPermissionsResult(1, LOCATION, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(nearRis.getString(R.string.permission_neverask), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((RecyclerView) nearRis.findViewById(R.id.mainRecyclerView)).getAdapter());

        shadowOf(app).grantPermissions(LOCATION);
        // With permission granted but location switched off, the screen asks the user to turn
        // location on.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        home.findViewById(R.id.nearRisBtn).performClick();
        NearRisMainActivity off = AppHost.next(NearRisMainActivity.class);
        assertTrue(AppHost.dialogText().contains("未開啟系統定位"));
        AppHost.confirm();
        // Confirming opens the location settings for a result.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(off).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void newsOpensThePublicInfoPageTheGatewayNames() {
        AppHost.householdHome(AppHost.menu()).findViewById(R.id.newsBtn).performClick();
        AppHost.next(NewsMainActivity.class).findViewById(R.id.newsBtn).performClick();
        PublicInfoWebActivity web = AppHost.next(PublicInfoWebActivity.class);
        WebView view = web.findViewById(R.id.webView);
        // The URL is loaded asynchronously, so the test waits for it before printing and checking
        // it.
        AppHost.waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        System.out.println("public info url: " + shadowOf(view).getLastLoadedUrl());
        // The page is built from the gateway's base URL with the latestMessage type.
        assertEquals(gateway.baseUrl() + "/mydata-appGateway/app/publicInfo/page?type=latestMessage", shadowOf(view).getLastLoadedUrl());
        assertEquals(web.getString(R.string.latestMessage), ((TextView) web.findViewById(R.id.titleTV)).getText().toString());
    }

    @Test
    public void risPediaListsNotesAndOpensOne() {
        // Built directly rather than from the home, since only the notes list and its opening are
        // under test.
        RisPediaMainActivity pedia = Robolectric.buildActivity(RisPediaMainActivity.class).setup().get();
        ExpandableListView list = pedia.findViewById(R.id.exListView);
        AppHost.waitFor(() -> list.getExpandableListAdapter() != null);
        // The notes arrive asynchronously; three groups are expected.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("國民身分證", list.getExpandableListAdapter().getGroup(1));
        list.expandGroup(1);
        // Child 1 of group 1 is clicked by its flat position, which is only valid once the group
        // is expanded.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RisWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("補領國民身分證", opened.getStringExtra("title"));
        // The started intent carries the note's title and a gateway URL naming its group and item.
        assertEquals(gateway.baseUrl() + "/mydata-appGateway/app/risNotes/page?group=1&item=1", opened.getStringExtra("url"));
        // Starting RisWebActivity with that intent must load the url extra.
        RisWebActivity web = Robolectric.buildActivity(RisWebActivity.class, opened).setup().get();
        WebView page = web.findViewById(R.id.webView);
        assertEquals(opened.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
        // The page loads but one of its images does not: the web view reports the image's request.
        AppHost.failLoad(page, false);
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void aboutOpensTeachingLevelsFaqMailAndWebForm() {
        MainActivity home = AppHost.householdHome(AppHost.menu());
        home.findViewById(R.id.menuAbout).performClick();
        AboutActivity about = AppHost.next(AboutActivity.class);
        // The about screen shows the app version.
        assertTrue(((TextView) about.findViewById(R.id.versionCodeTV)).getText().toString().contains("1.1.20241126"));
        about.findViewById(R.id.mailTV).performClick();
        // The mail entry opens a mailto URI with the consultation address; the web entry opens the
        // web form's address.
        assertEquals("mailto:" + about.getString(R.string.consultation_mail), shadowOf(app).getNextStartedActivity().getDataString());
        about.findViewById(R.id.mailWebTV).performClick();
        assertEquals("https://mail.example/chaspx/mail02.aspx?web=129", shadowOf(app).getNextStartedActivity().getDataString());
        about.findViewById(R.id.accLevelBtn).performClick();
        assertNotNull(AppHost.next(AccountLevelInfoActivity.class));
        about.findViewById(R.id.commonFAQBtn).performClick();
        assertNotNull(AppHost.next(CommonFAQActivity.class));
        about.findViewById(R.id.funcBtn).performClick();
        // The teaching screen opened from about starts with type 0.
        assertEquals(0, AppHost.next(FuncTeachingActivity.class).getType());
    }

    @Test
    public void faqKeepsOneAnswerOpenAndTeachingSwitchesTabs() {
        AppHost.householdHome(AppHost.menu()).findViewById(R.id.menuAbout).performClick();
        AboutActivity about = AppHost.next(AboutActivity.class);
        about.findViewById(R.id.commonFAQBtn).performClick();
        CommonFAQActivity faq = AppHost.next(CommonFAQActivity.class);
        RecyclerView rows = faq.findViewById(R.id.recyclerView);
        // Opening the second question closes the first answer, so only one answer is open at a
        // time.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.questionText).performClick();
        // idle(100) lets the list rebind before visibilities are read.
        AppHost.idle(100);
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ansText).getVisibility());
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.questionText).performClick();
        AppHost.idle(100);
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ansText).getVisibility());
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ansText).getVisibility());

        about.findViewById(R.id.funcBtn).performClick();
        FuncTeachingActivity teaching = AppHost.next(FuncTeachingActivity.class);
        // The step count for the account tab is kept so switching back can be compared with it.
        int accountSteps = teaching.getStepInfoList().size();
        teaching.findViewById(R.id.ideAuthBtn).performClick();
        // The identity tab shows stepIdRecycler and has steps of its own.
        assertEquals(View.VISIBLE, teaching.findViewById(R.id.stepIdRecycler).getVisibility());
        assertTrue(accountSteps > 0 && teaching.getStepInfoList().size() > 0);
        teaching.findViewById(R.id.createAccBtn).performClick();
        // Going back to the account tab restores its original steps.
        assertEquals(accountSteps, teaching.getStepInfoList().size());
    }

    @Test
    public void privacyOpensFromTheDrawerAndFromCreateAccount() {
        MainMenuActivity menu = AppHost.menu();
        menu.findViewById(R.id.menuPrivacy).performClick();
        PrivacyWebActivity privacy = AppHost.next(PrivacyWebActivity.class);
        // The privacy page is a bundled asset, loaded from the app's assets folder.
        assertEquals("file:///android_asset/privacy.html", shadowOf(privacy.webView).getLastLoadedUrl());
        // A link tapped inside the privacy page is handed to an outside app as a view intent
        // instead of loading in the web view.
        shadowOf(privacy.webView).getWebViewClient().shouldOverrideUrlLoading(privacy.webView, "https://www.example.gov.tw/terms");
        assertEquals("https://www.example.gov.tw/terms", shadowOf(app).getNextStartedActivity().getDataString());

        // The create-account screen's privacy link opens the same privacy screen.
        AppHost.loginScreen(menu).findViewById(R.id.createAccBtn).performClick();
        AppHost.next(CreateAccActivity.class).findViewById(R.id.privacyTV).performClick();
        assertNotNull(AppHost.next(PrivacyWebActivity.class));
    }
}
