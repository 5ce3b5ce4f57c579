/*
 * Runs the app end to end under Robolectric. It starts a GatewayStub and publishes its base URL in
 * a system property before the manifest's providers are set up. It then moves from screen to
 * screen by taking the intents the application has recorded and launching each one through its
 * full lifecycle. Polling mixes real sleeps with main-looper idling so that results from other
 * threads get delivered. The other helpers read and drive views, dialogs and web view errors. The
 * shared state is the static gateway and Robolectric's per-application queue of started intents,
 * which next and clearStartedActivities consume.
 */
package tw.gov.draronor.mydata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.firebase.provider.FirebaseInitProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import gateway.GatewayStub;
import tw.gov.draronor.mydata.Util.ValidationCode;
import tw.gov.draronor.mydata.activity.LaunchActivity;
import tw.gov.draronor.mydata.activity.MainActivity;
import tw.gov.draronor.mydata.activity.MainLoginActivity;
import tw.gov.draronor.mydata.activity.MainMenuActivity;

/**
 * The host side of a run: the gateway stand-in on this machine, the process-lifecycle provider a
 * device's merged manifest would start, and the activity that the app starts next.
 */
public final class AppHost {
    /**
     * Holds one gateway per process: startGateway stops the earlier one before replacing it, so a
     * repeated call does not leave the old one running.
     */
    private static GatewayStub gateway;

    /**
     * Never instantiated; every helper is static.
     */
    private AppHost() {
    }

    /** Starts a fresh gateway stand-in and points the app's gateway setting at it. */
    public static GatewayStub startGateway() {
        if (gateway != null) {
            gateway.stop();
        }
        gateway = GatewayStub.start(0);
        // The property is set before the providers start, so work they trigger can already see
        // this run's URL.
        System.setProperty("mydata.gateway", gateway.baseUrl());
        startProviders();
        return gateway;
    }

    /** Runs the providers of the manifest that a device starts with the process: Firebase's and the lifecycle's. */
    public static void startProviders() {
        // Each provider is set up in its own try, so a failure of the first does not skip the
        // second.
        for (Class<? extends android.content.ContentProvider> provider : List.of(
                FirebaseInitProvider.class, ProcessLifecycleOwnerInitializer.class)) {
            try {
                Robolectric.setupContentProvider(provider);
            } catch (RuntimeException alreadyStarted) {
                // One per process: a later test reuses it.
            }
        }
    }

    /** Lets the main looper run for the given time, so that posted and delayed work happens. */
    public static void idle(long millis) {
        // Advances the looper clock by millis and runs what falls due in that span: with
        // idle(1500), a task posted with a 1000 ms delay runs, but one with a 2000 ms delay does
        // not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (work from other threads arrives) or fails after 10 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time, because the awaited work happens on
        // real threads.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the first sleep, so a condition that already holds
        // returns at once without idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The sleep gives background threads time to post their results, and the idle
                // below runs whatever they posted.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than ending the wait silently.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the app to start an activity, then launches it through its whole lifecycle. */
    public static <T extends Activity> T waitForNext(Class<T> expected) {
        waitFor(() -> {
            // Peeking leaves the intent in the queue for next() to consume.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // An intent without a component is removed here so a later peek can reach the app's
            // own intent; returning false keeps the wait going.
            if (intent != null && intent.getComponent() == null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return false;
            }
            return intent != null;
        });
        return next(expected);
    }

    /** Launches, through the whole lifecycle, the activity the app asked to start last, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            // A system screen, such as the permission prompt: not one of the app's.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        // Matches on the class name, so a different screen fails the test instead of being
        // launched under the wrong type.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        // The recorded intent is passed on so its extras reach the activity; setup drives it
        // through create, start, resume and visible.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The texts of the visible views under the given one, in order. */
    public static void texts(View view, List<String> out) {
        // A view that is INVISIBLE or GONE cuts off its whole subtree, because its children are
        // not shown either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; buttons are TextViews, so their labels are collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, in child order, so the list follows the layout's order.
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** The texts of the visible views under the given one, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    /** The text of the activity's text view with that id. */
    public static String text(Activity activity, int id) {
        // Throws if no view has that id or if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the value into the activity's text field with that id. */
    public static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Taps the confirm button of the latest dialog. */
    public static void confirm() {
        // The latest dialog must exist and its layout must contain confirmBtn.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
    }

    /** Taps a picker button and the given item of the list dialog it opens. */
    public static void pick(Activity activity, int button, int item) {
        activity.findViewById(button).performClick();
        // The item is the zero-based position in the dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Drops the activities the app asked to start so far (what an earlier step started, not the test's). */
    public static void clearStartedActivities() {
        // The loop condition consumes one intent per pass and stops when the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Not the test's.
        }
    }

    /** Opens the household home from the main menu's household button. */
    public static MainActivity householdHome(MainMenuActivity menu) {
        menu.findViewById(R.id.householdBtn).performClick();
        // Returns null if the tap started nothing.
        return next(MainActivity.class);
    }

    /** The app's start: the splash, then the main menu. */
    public static MainMenuActivity menu() {
        // The splash activity itself is not kept; waitForNext is used because the splash's start
        // request may come later from posted or background work.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return waitForNext(MainMenuActivity.class);
    }

    /** Opens the login screen from the drawer's log-in row. */
    public static MainLoginActivity loginScreen(MainMenuActivity menu) {
        menu.findViewById(R.id.menuLogin).performClick();
        return next(MainLoginActivity.class);
    }

    /** Fills the login screen (the captcha right or wrong) and taps its button. */
    public static void submit(MainLoginActivity login, String uni, String acc, String pw, boolean rightCaptcha) {
        ((EditText) login.findViewById(R.id.uniET)).setText(uni);
        ((EditText) login.findViewById(R.id.accET)).setText(acc);
        ((EditText) login.findViewById(R.id.pwET)).setText(pw);
        // Reads the code the captcha view holds. The wrong variant prefixes "x": "1234" becomes
        // "x1234", which is longer and so never matches.
        String code = ((ValidationCode) login.findViewById(R.id.validationCode)).code;
        ((EditText) login.findViewById(R.id.validET)).setText(rightCaptcha ? code : "x" + code);
        login.findViewById(R.id.loginBtn).performClick();
    }

    /** Logs in from the drawer with a seeded account and waits for its user row. */
    public static MainLoginActivity logIn(MainMenuActivity menu, String uni, String acc, String pw) {
        MainLoginActivity login = loginScreen(menu);
        submit(login, uni, acc, pw, true);
        StartApplication app = (StartApplication) RuntimeEnvironment.getApplication();
        // Success is detected by an entry in the application's user list. If the list was already
        // non-empty this returns at once, and a login that adds nobody times out after 10 s.
        waitFor(() -> !app.getUserList().isEmpty());
        return login;
    }

    /** The texts of the latest dialog, joined by spaces ("" without one). */
    public static String dialogText() {
        // Without any dialog the result is the empty string rather than an exception.
        if (ShadowDialog.getLatestDialog() == null) {
            return "";
        }
        // The decor view covers the title, the message and any custom content of the dialog.
        return String.join(" ", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** The page itself (mainFrame) or one of its resources fails to load in the web view. */
    public static void failLoad(WebView page, boolean mainFrame) {
        // The proxy answers isForMainFrame with the flag and getUrl with the page URL, with
        // "/favicon.ico" appended for a subresource; every other method returns null.
        WebResourceRequest request = (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(AppHost.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame
                        : method.getName().equals("getUrl") ? android.net.Uri.parse(page.getUrl() + (mainFrame ? "" : "/favicon.ico")) : null);
        // Calls the installed client directly, as the web view would on a load error, with
        // ERROR_FILE_NOT_FOUND.
        shadowOf(page).getWebViewClient().onReceivedError(page, request, new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            @Override public CharSequence getDescription() { return "not found"; }
        });
    }
}
