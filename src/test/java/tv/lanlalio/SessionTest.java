/*
 * Robolectric tests cover what a session goes through: choosing the language on the login screen
 * or in the drawer, the tabs and expiry notification an account gets, logging in again from saved
 * preferences, logout, and the server errors that end a session. Screens are started through
 * start(), which builds and sets up MainActivity. restarted() checks that the app asked
 * ProcessPhoenix to relaunch MainActivity, then starts a new one, since a test cannot restart its
 * own process. signedIn and finishLogin wait for the channel groups to appear, so each test goes
 * on with the channel list loaded.
 */
package tv.lanlalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jakewharton.processphoenix.ProcessPhoenix;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.lanlalio.android.R;
import tv.lanlalio.presenter.ChannelPresenter;

/** Language, the account's tabs and expiry notice, logout and the errors that end a session. */
public class SessionTest extends AppTestBase {

    @Test
    public void languageFromTheLoginScreenRelabelsItAndTheMainScreen() {
        ActivityController<MainActivity> main = start();
        ActivityController<LoginActivity> login = loginScreen(main);
        chooseLanguage(R.id.lang_radio_btn_en);
        // The button label follows the chosen language at once, on the screen that is already
        // open.
        assertEquals("Sign in", text(login.get(), R.id.btnSignIn_text));

        login.get().findViewById(R.id.btn_lang).performClick();
        // Reopening the language dialog shows the current choice checked.
        assertTrue(((RadioButton) latestDialog().findViewById(R.id.lang_radio_btn_en)).isChecked());
        chooseLanguage(R.id.lang_radio_btn_pl);
        assertEquals("Zaloguj", text(login.get(), R.id.btnSignIn_text));

        signIn(login.get(), "anna", "anna123");
        finishLogin(main, login);
        // The main screen behind the login screen is relabelled in Polish too, with this account's
        // three tabs.
        assertEquals(List.of("TV", "Program TV", "Filmy"), tabs(main.get()));
        // Anna's package runs for months: no expiry notice
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void piotrGetsTheExpiryNoticeNoVodTabPolishFromTheDrawerAndStaysLoggedIn() {
        MainActivity main = signedIn("piotr", "piotr456");
        // The login and stream settings are written to the default shared preferences, where a
        // later start reads them.
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("piotr", saved.getString("login", null));
        assertEquals("3000", saved.getString("set_cat_buffer", null));
        assertEquals("1", saved.getString("set_cat_timeshift", null));
        List<Notification> notices = notifications();
        assertEquals(1, notices.size());
        // The expected end date is now plus two days (2 × 86400000 ms), formatted as dd.MM.yyyy.
        String ends = new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
        assertEquals("Your subscription expires on " + ends, notices.get(0).extras.getString(Notification.EXTRA_TEXT));
        // This account has no films tab, so only two tabs show.
        assertEquals(List.of("TV", "TV guide"), tabs(main));

        drawerButton(main, R.id.btn_nav_lang).performClick();
        assertTrue(((RadioButton) latestDialog().findViewById(R.id.lang_radio_btn_en)).isChecked());
        chooseLanguage(R.id.lang_radio_btn_pl);
        // Switching the language in the drawer relabels the tabs of the open main screen without a
        // restart.
        assertEquals(List.of("TV", "Program TV"), tabs(main));
        assertEquals("Wyloguj", drawerButton(main, R.id.btn_nav_logout).getText().toString());
        assertEquals("Język", drawerButton(main, R.id.btn_nav_lang).getText().toString());
        // The guide tab's first frame puts the date under its title; the tabs stay the account's two
        TabLayout tabBar = main.findViewById(R.id.tabs);
        tabBar.getTabAt(1).select();
        idle();
        // Only a drawn frame puts the date under the guide tab's title, so the tab is selected,
        // drawn and then left.
        draw(main);
        tabBar.getTabAt(0).select();
        idle();
        replies();
        assertEquals(2, tabs(main).size());
        // The second tab reads the Polish title, a line break, then a date with a day of one or
        // two digits, a two-digit month and a four-digit year.
        assertTrue(tabs(main).get(1), tabs(main).get(1).matches("Program TV\n\\d{1,2}\\.\\d{2}\\.\\d{4}"));
        // The chosen language is saved as well, under the key locale.
        assertEquals("pl", saved.getString("locale", null));

        // The next start logs the saved account in without the login screen
        MainActivity again = start().get();
        waitUntil("channels", () -> ((ExpandableListView) again.findViewById(R.id.epgList)).getChildCount() > 0);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(2, server.requests().stream().filter(r -> r.contains("login?login=piotr&pass=piotr456")).count());
        assertEquals(List.of("TV", "Program TV"), tabs(again));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void logoutFromTheDrawerRestartsAtTheLoginScreenForTheNextAccount() {
        MainActivity main = signedIn("piotr", "piotr456");
        String sid = ChannelPresenter.getInstance().getSessionToken();
        drawerButton(main, R.id.btn_nav_logout).performClick();
        // The logout request carries the session token held before the tap.
        waitUntil("logout", () -> server.requests().stream().anyMatch(r -> r.contains("/logout?MWARE_SSID=" + sid)));
        ActivityController<MainActivity> again = restarted(main);
        ActivityController<LoginActivity> login = loginScreen(again);
        // The login field keeps the last login, and the password field is empty.
        assertEquals("piotr", text(login.get(), R.id.tfLogin));
        assertEquals("", text(login.get(), R.id.tfPassword));

        signIn(login.get(), "anna", "anna123");
        finishLogin(again, login);
        // The next account gets its own three tabs, in English.
        assertEquals(List.of("TV", "TV guide", "Films"), tabs(again.get()));
    }

    @Test
    public void anotherClientLoggedInAsksToLogInAgain() throws Exception {
        MainActivity main = signedIn("piotr", "piotr456");
        // A second login for the same account is sent from outside the app; the app only notices
        // at its next request.
        HttpURLConnection other = (HttpURLConnection) new URL("https://media-api.example/api/json/login?login=piotr&pass=piotr456").openConnection();
        assertEquals(200, other.getResponseCode());
        other.disconnect();
        // The requests from here on are the ones that the outside login and the dialog's answer
        // cause.
        int sent = server.requests().size();

        // The channel list asks for the current programmes every 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil("relogin dialog", () -> dialogShows("Another device has signed in to this account."));
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the requests after the outside login are searched, so the earlier channel list does
        // not count.
        waitUntil("channels again", () -> server.requests().subList(sent, server.requests().size()).stream()
                .anyMatch(r -> r.contains("channel_list")));
        assertTrue(server.requests().subList(sent, server.requests().size()).stream().anyMatch(r -> r.contains("login?login=piotr&pass=piotr456")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The app logs in again in place: no activity is started and the tabs stay as they were.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(List.of("TV", "TV guide"), tabs(main));
    }

    @Test
    public void expiredPackageLogsOutAndIsRefused() {
        // Saved credentials of an account whose package has expired, so start() logs in from them
        // without showing the login screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("locale", "en").putString("login", "marek").putString("password", "marek789").apply();
        MainActivity main = start().get();
        waitUntil("logout", () -> server.requests().stream().anyMatch(r -> r.contains("/logout")));
        assertEquals("Your package has expired", latestToast());
        // The refused login leads to a restart at the login screen, with the password cleared.
        LoginActivity login = loginScreen(restarted(main)).get();
        assertEquals("", text(login, R.id.tfPassword));

        // The count taken before the tap lets the wait see a new toast even though its text is the
        // same as before.
        int toasts = ShadowToast.shownToastCount();
        signIn(login, "marek", "marek789");
        waitUntil("refusal", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Your package has expired", latestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void networkErrorsShowAMessageAndTheFourthOpensTheLoginScreen() {
        MainActivity main = signedIn("anna", "anna123");
        ExpandableListView groups = main.findViewById(R.id.epgList);
        // From here on the app has no active network.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int failures = 1; failures <= 4; failures++) {
            int toasts = ShadowToast.shownToastCount();
            // Opening a group reloads the channel list
            groups.performItemClick(groups.getChildAt(0), 0, 0);
            // Each failure shows exactly one new toast.
            waitUntil("network error " + failures, () -> ShadowToast.shownToastCount() == toasts + 1);
            assertEquals("Network error. Check your connection.", latestToast());
            if (failures < 4) {
                // Fewer than four failures keep the user on the main screen.
                assertNull(shadowOf(main).getNextStartedActivity());
                // Tapping the group row toggles it, so this tap returns it to the state that the
                // next pass's first tap expects.
                groups.performItemClick(groups.getChildAt(0), 0, 0);
            }
        }
        // The fourth failure starts the login screen.
        startNext(main, LoginActivity.class);
    }

    /** The launcher activity, as launch() starts it. */
    private static ActivityController<MainActivity> start() {
        // setup() takes the activity through create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** From the launcher: English, then a login that succeeds; returns the main screen with its channels. */
    private static MainActivity signedIn(String user, String password) {
        MainActivity main = loggedIn(user, password);
        ExpandableListView groups = main.findViewById(R.id.epgList);
        waitUntil("channels", () -> groups.getChildCount() > 0);
        return main;
    }

    /** The login screen closes after the login, and the main screen comes back with the account's channels. */
    private static void finishLogin(ActivityController<MainActivity> main, ActivityController<LoginActivity> login) {
        closeLogin(main, login);
        ExpandableListView groups = main.get().findViewById(R.id.epgList);
        waitUntil("channels", () -> groups.getChildCount() > 0);
    }

    /** The app asked to be started again: starts its launcher activity, as far as a test can. */
    private static ActivityController<MainActivity> restarted(MainActivity main) {
        // Peeking leaves the intent in place, and the next call takes it.
        waitUntil("restart", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), restart.getComponent().getClassName());
        // ProcessPhoenix carries the intents to relaunch under this extra; the first one must
        // target MainActivity.
        Intent again = restart.<Intent>getParcelableArrayListExtra("phoenix_restart_intents").get(0);
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // A test cannot end its process, so the relaunch is done by starting a new MainActivity.
        return start();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> tabs(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab without text into "null" instead of throwing.
            out.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return out;
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static boolean dialogShows(String message) {
        try {
            // An AssertionError while looking up the dialog counts as not shown yet, so the wait
            // keeps polling.
            return texts(latestDialog().getWindow().getDecorView()).contains(message);
        } catch (AssertionError e) {
            return false;
        }
    }
}
