/*
 * Drives the military section of the app end to end under Robolectric, fetching each activity a
 * click starts through AppHost.next and checking the texts the gateway's replies put on screen.
 * Every test starts the gateway in setUp and opens a main menu. The helpers home, track and rows
 * chain the shared navigation. track logs in with an ID, account and password, reaches the records
 * menu and then clears the record of started activities, so later lookups see only what the test
 * itself opens. Failure paths come from pointing the mydata.gateway system property at an
 * unresolvable host, replacing the stored login token, or removing the active network.
 */
package tw.gov.draronor.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.common.KeyStoreCipher;
import tw.gov.draronor.mydata.activity.MainLoginActivity;
import tw.gov.draronor.mydata.activity.MainMenuActivity;
import tw.gov.draronor.mydata.activity.about.CommonFAQActivity;
import tw.gov.draronor.mydata.nca.activity.NcaMainActivity;
import tw.gov.draronor.mydata.nca.activity.NcaNewsActivity;
import tw.gov.draronor.mydata.nca.activity.NcaNewsContentActivity;
import tw.gov.draronor.mydata.nca.activity.NcaOnlineBidActivity;
import tw.gov.draronor.mydata.nca.activity.NcaWebActivity;
import tw.gov.draronor.mydata.nca.activity.track.BrataVexDefermentStatusActivity;
import tw.gov.draronor.mydata.nca.activity.track.BrataVexEnlistDelayActivity;
import tw.gov.draronor.mydata.nca.activity.track.BrataVexExemptMilitaryActivity;
import tw.gov.draronor.mydata.nca.activity.track.BrataVexMenuActivity;
import tw.gov.draronor.mydata.nca.activity.track.BrataVexMilitaryInfoActivity;
import tw.gov.draronor.mydata.nca.activity.track.BrataVexPhysicalExamActivity;
import tw.gov.draronor.mydata.nca.activity.track.BrataVexProhibitMilitaryActivity;

/** N1 military home, N2 military news, N3 military records, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MilitaryTest {
    /**
     * The running application, cast to StartApplication, so tests can reach its system services,
     * its logged-in user list and its shadow's started activities.
     */
    private StartApplication app;

    @Before
    public void setUp() {
        // Runs before every test, so each test begins against a started gateway and then reads the
        // application Robolectric created for it.
        AppHost.startGateway();
        app = (StartApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void homeOpensDrawerFaqVideoAndApplyLinks() {
        NcaMainActivity home = home(AppHost.menu());
        DrawerLayout drawer = home.findViewById(R.id.mDrawerLayout);
        home.findViewById(R.id.leftMenuBtn).performClick();
        // Gives the drawer up to 50 frames, each advancing its scroller and idling 20 ms, so about
        // one second in all. The loop ends as soon as the drawer reports open, and the assert
        // below fails if the slide never finishes.
        for (int frame = 0; frame < 50 && !drawer.isDrawerOpen(home.findViewById(R.id.left_linearlayout)); frame++) {
            drawer.computeScroll(); // what each drawn frame does: the drawer slides on
            AppHost.idle(20);
        }
        assertTrue(drawer.isDrawerOpen(home.findViewById(R.id.left_linearlayout)));
        home.findViewById(R.id.qaBtn).performClick();
        assertNotNull(AppHost.next(CommonFAQActivity.class));
        home.findViewById(R.id.proVideoBtn).performClick();
        // The video button does not open a player; it starts the web activity with the promotional
        // URL string in its url extra.
        assertEquals(home.getString(R.string.promotional_video_url), AppHost.next(NcaWebActivity.class).getIntent().getStringExtra("url"));

        home.findViewById(R.id.onlineBidBtn).performClick();
        NcaOnlineBidActivity bid = AppHost.next(NcaOnlineBidActivity.class);
        RecyclerView groups = bid.findViewById(R.id.recyclerView);
        // Idling lets the recycler lay out its rows, which getChildCount needs before it can count
        // the three groups.
        AppHost.idle(100);
        assertEquals(3, groups.getChildCount());
        // Tapping a group header expands it; after another idle, that group's nested itemRecycler
        // must be visible.
        groups.getChildAt(0).findViewById(R.id.groupLayout).performClick();
        AppHost.idle(100);
        RecyclerView links = groups.getChildAt(0).findViewById(R.id.itemRecycler);
        assertEquals(View.VISIBLE, links.getVisibility());
        links.getChildAt(0).findViewById(R.id.itemLayout).performClick();
        NcaWebActivity web = AppHost.next(NcaWebActivity.class);
        // The first link of the first group must carry the first entry of the group-URL string
        // array as its url extra.
        assertEquals(bid.getResources().getStringArray(R.array.nca_my_apply_group_url)[0], web.getIntent().getStringExtra("url"));
        WebView page = web.findViewById(R.id.webView);
        AppHost.failLoad(page, false);
        assertEquals(View.VISIBLE, page.getVisibility()); // a failed icon or script leaves the page
        // Unlike the call with false above, this call is expected to hide the WebView.
        AppHost.failLoad(page, true);
        assertEquals(View.GONE, page.getVisibility());

        // The back-home button ends the military home rather than starting another activity.
        home.findViewById(R.id.backHomeBtn).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineVideoAndApplyLinkOnlyToast() {
        NcaMainActivity home = home(AppHost.menu());
        home.findViewById(R.id.onlineBidBtn).performClick();
        NcaOnlineBidActivity bid = AppHost.next(NcaOnlineBidActivity.class);
        // The bid list is opened and idled while the network is still up, so its groups are
        // already loaded; only after that is the active network removed.
        AppHost.idle(100);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.proVideoBtn).performClick();
        // Offline, the video button only shows the not-connected toast.
        assertEquals(home.getString(R.string.network_is_not_connect), ShadowToast.getTextOfLatestToast());
        RecyclerView groups = bid.findViewById(R.id.recyclerView);
        // Expands the third group (index 2) while offline; tapping its first link must start no
        // web activity.
        groups.getChildAt(2).findViewById(R.id.groupLayout).performClick();
        AppHost.idle(100);
        ((RecyclerView) groups.getChildAt(2).findViewById(R.id.itemRecycler)).getChildAt(0).performClick();
        assertNull(AppHost.next(NcaWebActivity.class));
    }

    @Test
    public void newsListOpensAnArticle() {
        NcaMainActivity home = home(AppHost.menu());
        home.findViewById(R.id.newsBtn).performClick();
        NcaNewsActivity news = AppHost.next(NcaNewsActivity.class);
        RecyclerView list = news.findViewById(R.id.recyclerView);
        // An adapter appears only once the feed has arrived. By then the loading page must already
        // be dismissed.
        AppHost.waitFor(() -> list.getAdapter() != null);
        assertTrue(!news.loadingPage.isShowing());
        AppHost.idle(100);
        assertEquals(3, list.getAdapter().getItemCount());
        // Each row's texts, in layout order, are the article title followed by its date.
        assertEquals(List.of("116年常備役體位役男徵集入營梯次公告", "2026-12-01"), AppHost.texts(list.getChildAt(0)));

        // Opening the second article passes its title, date and HTML body to the content screen.
        list.getChildAt(1).performClick();
        NcaNewsContentActivity content = AppHost.next(NcaNewsContentActivity.class);
        assertEquals("役男出境須知", content.contentTitle);
        assertEquals("2026-11-20", content.contentDate);
        assertEquals("<p>役男出境應事先申請核准，逾期未返國者將依法處理。</p>", content.contentHtml);
        assertEquals(content.newsUrl, shadowOf(content.webView).getLastLoadedUrl());
        shadowOf(content.webView).getWebViewClient().onPageFinished(content.webView, content.newsUrl);
        assertTrue(shadowOf(content.webView).getLastLoadedUrl().startsWith("javascript:addContent('\\u003cp\\u003e役男出境"));
    }

    @Test
    public void unreachableFeedOnlyClosesTheLoadingPage() {
        NcaMainActivity home = home(AppHost.menu());
        // A .invalid host never resolves, so the feed request fails. The list must keep a null
        // adapter once the loading page closes.
        System.setProperty("mydata.gateway", "http://gateway.invalid");
        home.findViewById(R.id.newsBtn).performClick();
        NcaNewsActivity news = AppHost.next(NcaNewsActivity.class);
        AppHost.waitFor(() -> !news.loadingPage.isShowing());
        assertNull(((RecyclerView) news.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void recordsShowInfoDetailsExemptionAndProhibition() {
        BrataVexMenuActivity track = track("A123456789", "tester01", "pass1234");
        track.findViewById(R.id.militaryInfoBtn).performClick();
        BrataVexMilitaryInfoActivity info = AppHost.next(BrataVexMilitaryInfoActivity.class);
        // The status text stays empty until the info reply is bound, so a non-empty value means
        // every field below is filled.
        AppHost.waitFor(() -> !"".contentEquals(AppHost.text(info, R.id.surveyStatusTV)));
        assertEquals("已退伍", AppHost.text(info, R.id.surveyStatusTV));
        assertEquals("民國101年03月15日", AppHost.text(info, R.id.lotDateTV));
        assertEquals("陸軍步兵", AppHost.text(info, R.id.branchLegionTV));
        assertEquals("常備兵役第101-7梯次", AppHost.text(info, R.id.enlistPhaseTV));
        assertEquals("陸軍步兵第二〇六旅", AppHost.text(info, R.id.troopUnitNameTV));
        assertEquals("教育召集第105-3梯次", AppHost.text(info, R.id.recallPhaseTV));

        // Each detail button on the info screen opens a list screen. rows idles first, so the
        // assertions read laid-out row texts.
        info.findViewById(R.id.physicalExamBtn).performClick();
        assertTrue(rows(AppHost.next(BrataVexPhysicalExamActivity.class), R.id.recyclerView).containsAll(List.of("民國97年08月15日", "初檢", "常備役體位", "體位區分標準複檢", "替代役體位")));
        info.findViewById(R.id.defermentStatusBtn).performClick();
        BrataVexDefermentStatusActivity deferment = AppHost.next(BrataVexDefermentStatusActivity.class);
        assertTrue(rows(deferment, R.id.schoolDelayRecyclerView).containsAll(List.of("國立臺灣大學", "民國97年09月01日", "民國101年06月30日")));
        assertTrue(rows(deferment, R.id.studyDelayRecyclerView).contains("倫敦大學"));
        assertTrue(rows(deferment, R.id.projectDelayRecyclerView).contains("民國101年01月01日"));
        info.findViewById(R.id.enlistDelayBtn).performClick();
        assertTrue(rows(AppHost.next(BrataVexEnlistDelayActivity.class), R.id.recyclerView).contains("核准"));

        track.findViewById(R.id.exemptMilitaryBtn).performClick();
        BrataVexExemptMilitaryActivity exempt = AppHost.next(BrataVexExemptMilitaryActivity.class);
        // The exemption list counts only when it is both visible and has rows, so the wait cannot
        // end on an empty or hidden list.
        AppHost.waitFor(() -> exempt.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE && !rows(exempt, R.id.recyclerView).isEmpty());
        assertTrue(rows(exempt, R.id.recyclerView).containsAll(List.of("兵役法第四十一條", "免除教育召集", "民國106年04月10日", "北市兵役字第1060012345號")));
        track.findViewById(R.id.prohibitMilitaryBtn).performClick();
        BrataVexProhibitMilitaryActivity prohibit = AppHost.next(BrataVexProhibitMilitaryActivity.class);
        AppHost.waitFor(() -> !rows(prohibit, R.id.recyclerView).isEmpty());
        assertTrue(rows(prohibit, R.id.recyclerView).containsAll(List.of("限制召集（公職）", "北市兵役字第1070000321號")));
    }

    @Test
    public void recordsNeedALoginAndLevelL3() {
        MainMenuActivity menu = AppHost.menu();
        NcaMainActivity home = home(menu);
        home.findViewById(R.id.trackBtn).performClick();
        // Without a login, the records button asks the user to log in first. Confirming opens the
        // login screen with needBackMain set to true.
        assertTrue(AppHost.dialogText().contains(home.getString(R.string.action_need_login_n_confirm)));
        AppHost.confirm();
        assertTrue(AppHost.next(MainLoginActivity.class).getIntent().getBooleanExtra("needBackMain", false));

        // tester02 is logged in but is refused both screens. The exemption button shows the
        // login_hint dialog, and the prohibition button starts nothing at all.
        BrataVexMenuActivity track = track("A223456781", "tester02", "pass5678");
        track.findViewById(R.id.exemptMilitaryBtn).performClick();
        assertTrue(AppHost.dialogText().contains(track.getString(R.string.login_hint)));
        track.findViewById(R.id.prohibitMilitaryBtn).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noRecordsShowNoDataViews() {
        BrataVexMenuActivity track = track("A220505223", "tester04", "pass2468");
        // tester04 holds permission L3, so the empty screens below come from having no records
        // rather than from refused access.
        assertEquals("L3", app.getUserList().get(0).permission);
        track.findViewById(R.id.militaryInfoBtn).performClick();
        BrataVexMilitaryInfoActivity info = AppHost.next(BrataVexMilitaryInfoActivity.class);
        AppHost.waitFor(() -> !"".contentEquals(AppHost.text(info, R.id.surveyStatusTV)));
        // With no records, the info fields show 無 and the lot-date row is hidden.
        assertEquals(List.of("無", "無", "無"), List.of(AppHost.text(info, R.id.surveyStatusTV), AppHost.text(info, R.id.branchLegionTV), AppHost.text(info, R.id.recallPhaseTV)));
        assertEquals(View.GONE, info.findViewById(R.id.lotDateLayout).getVisibility());
        // The info screen offers no-data variants of the three detail buttons. Each opens its list
        // screen with the no-data layout shown.
        info.findViewById(R.id.physicalExamNoDataBtn).performClick();
        assertEquals(View.VISIBLE, AppHost.next(BrataVexPhysicalExamActivity.class).findViewById(R.id.noDataLayout).getVisibility());
        info.findViewById(R.id.defermentStatusNoDataBtn).performClick();
        assertEquals(View.VISIBLE, AppHost.next(BrataVexDefermentStatusActivity.class).findViewById(R.id.noDataLayout).getVisibility());
        info.findViewById(R.id.enlistDelayNoDataBtn).performClick();
        assertEquals(View.VISIBLE, AppHost.next(BrataVexEnlistDelayActivity.class).findViewById(R.id.noDataLayout).getVisibility());

        track.findViewById(R.id.exemptMilitaryBtn).performClick();
        BrataVexExemptMilitaryActivity exempt = AppHost.next(BrataVexExemptMilitaryActivity.class);
        AppHost.waitFor(() -> exempt.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
        track.findViewById(R.id.prohibitMilitaryBtn).performClick();
        BrataVexProhibitMilitaryActivity prohibit = AppHost.next(BrataVexProhibitMilitaryActivity.class);
        AppHost.waitFor(() -> prohibit.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void expiredTokenAsksToLogInAgainAndNoNetworkIsReported() throws Exception {
        BrataVexMenuActivity track = track("A123456789", "tester01", "pass1234");
        // Keeps the working gateway address so it can be restored before the token check below.
        String gateway = System.getProperty("mydata.gateway");
        System.setProperty("mydata.gateway", "http://gateway.invalid");
        track.findViewById(R.id.militaryInfoBtn).performClick();
        AppHost.next(BrataVexMilitaryInfoActivity.class);
        // With the gateway unreachable, the info screen reports the network error in a dialog. The
        // prohibition screen instead falls back to its no-data layout.
        AppHost.waitFor(() -> AppHost.dialogText().contains("網路異常，請稍後再試"));
        track.findViewById(R.id.prohibitMilitaryBtn).performClick();
        BrataVexProhibitMilitaryActivity prohibit = AppHost.next(BrataVexProhibitMilitaryActivity.class);
        AppHost.waitFor(() -> prohibit.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);

        System.setProperty("mydata.gateway", gateway);
        // The test relies on this call replacing the stored login token, so the next request
        // reaches the working gateway with a token it rejects.
        KeyStoreCipher.encrypt("LOGIN_TOKEN_CODE", "stale-token");
        track.findViewById(R.id.exemptMilitaryBtn).performClick();
        BrataVexExemptMilitaryActivity exempt = AppHost.next(BrataVexExemptMilitaryActivity.class);
        AppHost.waitFor(() -> AppHost.dialogText().contains("登入逾時，請重新登入"));
        // Confirming the login-timeout dialog empties the user list, finishes the exemption screen
        // and opens the login screen.
        AppHost.confirm();
        assertTrue(app.getUserList().isEmpty());
        assertTrue(exempt.isFinishing());
        assertNotNull(AppHost.next(MainLoginActivity.class));
    }

    /** The main menu's military button: the military home. */
    private static NcaMainActivity home(MainMenuActivity menu) {
        menu.findViewById(R.id.militaryBtn).performClick();
        return AppHost.next(NcaMainActivity.class);
    }

    /** Logs in from the main menu, then opens the records menu from the military home. */
    private static BrataVexMenuActivity track(String uni, String acc, String pw) {
        MainMenuActivity menu = AppHost.menu();
        AppHost.logIn(menu, uni, acc, pw);
        // Clicks the records button on a freshly opened military home.
        home(menu).findViewById(R.id.trackBtn).performClick();
        BrataVexMenuActivity track = AppHost.next(BrataVexMenuActivity.class);
        // Clearing here means the caller's AppHost.next calls find only activities its own clicks
        // start.
        AppHost.clearStartedActivities();
        return track;
    }

    /** The texts of a list's rows once it is laid out. */
    private static List<String> rows(Activity activity, int listId) {
        // Idles before reading so the list's rows exist.
        AppHost.idle(100);
        return AppHost.texts(activity.findViewById(listId));
    }
}
