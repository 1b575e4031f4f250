/*
 * Tests of the drawer's settings screens for a logged-in account: changing the parental code, the
 * parental control screen that hides channels and sets film ratings, the stream settings dialogs
 * and the colour theme. ok() and drawer() idle after each tap. Dialogs are reached through
 * latestDialog(), and click() finds preferences by title in the list of PreferencesActivity. Each
 * accepted change must bring a Done toast and a request whose query is found among the recorded
 * ones.
 */
package tv.lanlalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.lanlalio.android.R;
import tv.lanlalio.view.activity.ColorSchemeSelectActivity;

/** The drawer's settings: parental code, parental control, stream settings and colour theme (anna, code 1234). */
public class SettingsTest extends AppTestBase {

    @After
    public void forgetNightMode() {
        // The default night mode is static state that outlives a test; resetting it keeps the
        // night theme set below from reaching later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void parentalCodeChecksEachFieldThenTheServerChecksTheOldCode() {
        MainActivity main = loggedIn("anna", "anna123");
        drawer(main, R.id.btn_nav_parental_code);
        AlertDialog dialog = latestDialog();
        TextView old = dialog.findViewById(R.id.tv_current_code);
        TextView fresh = dialog.findViewById(R.id.tv_new_code);
        TextView confirm = dialog.findViewById(R.id.tv_confirm_code);

        // The fields are checked in order, the first empty one first, so each OK shows the next
        // error.
        ok(dialog);
        assertEquals("Enter the current parental code", String.valueOf(old.getError()));
        old.setText("1111");
        ok(dialog);
        assertEquals("Enter a new parental code", String.valueOf(fresh.getError()));
        fresh.setText("5678");
        ok(dialog);
        assertEquals("Repeat the new parental code", String.valueOf(confirm.getError()));
        confirm.setText("5679");
        ok(dialog);
        // A mismatch puts the error on the new-code field, not on the confirmation field.
        assertEquals("The new codes do not match", String.valueOf(fresh.getError()));
        // None of the local checks sends a request.
        assertNull(lastRequest("pcode"));

        confirm.setText("5678");
        ok(dialog);
        waitUntil("refusal", () -> "Wrong parental code".equals(latestToast()));
        // The server's refusal keeps the dialog open for another try.
        assertTrue(dialog.isShowing());

        old.setText("1234");
        ok(dialog);
        waitUntil("change", () -> "Done".equals(latestToast()));
        assertFalse(dialog.isShowing());
        // On success the dialog closes, and the request carries the old code and both new ones.
        assertNotNull(lastRequest("settings_set?var=pcode&old_code=1234&new_code=5678&confirm_code=5678"));
        // The new code now opens the parental control.
        openParentManager(main, "5678");
    }

    @Test
    public void parentManagerHidesAndShowsChannelsAndSetsFilmRatings() {
        MainActivity main = loggedIn("anna", "anna123");
        drawer(main, R.id.btn_nav_parent_manager);
        AlertDialog code = latestDialog();
        ok(code);
        // An empty code is refused without a request.
        assertEquals("Enter the current parental code", String.valueOf(((TextView) code.findViewById(R.id.tv_protect_code)).getError()));
        ((TextView) code.findViewById(R.id.tv_protect_code)).setText("9999");
        ok(code);
        waitUntil("refusal", () -> "Wrong parental code".equals(latestToast()));
        // A wrong code opens no screen.
        assertNull(shadowOf(main).peekNextStartedActivity());

        PreferencesActivity prefs = parentManager(main, "1234");
        List<String> texts = texts(prefs.getWindow().getDecorView());
        // The screen lists the ratings with their current choices, Hide and Show among them.
        assertTrue(texts.toString(), texts.containsAll(List.of("Parental control", "Pornography", "Hide", "Blood", "Show")));

        // Toon Time (402) is hidden for anna, Kids Fun (401) shown: show the one, hide the other.
        click(prefs, "KIDS");
        List<Switch> switches = switches();
        // The first switch is the shown channel and the second the hidden one.
        assertEquals("Kids Fun", switches.get(0).getText().toString());
        assertTrue(switches.get(0).isChecked());
        assertFalse(switches.get(1).isChecked());
        switches.get(0).setChecked(false);
        switches.get(1).setChecked(true);
        // Turned off and on again before OK: it stays on.
        switches.get(1).setChecked(false);
        switches.get(1).setChecked(true);
        ok(latestDialog());
        waitUntil("rules", () -> "Done".equals(latestToast()));
        // Each channel whose switch changed gets one rule request with the parental code.
        assertNotNull(lastRequest("rule?cmd=show_channel&protect_code=1234&cid=402"));
        assertNotNull(lastRequest("rule?cmd=hide_channel&protect_code=1234&cid=401"));
        click(prefs, "KIDS");
        // Reopening the group shows the new states.
        assertFalse(switches().get(0).isChecked());
        assertTrue(switches().get(1).isChecked());

        click(prefs, "Pornography");
        android.app.AlertDialog rating = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = rating.getListView();
        // The first choice in the rating list is taken; it is sent as porn=0, and the Hide label
        // leaves the list.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        idle();
        assertFalse(texts(prefs.findViewById(android.R.id.list)).contains("Hide"));
        waitUntil("rating", () -> lastRequest("vod_manage?cmd=set_user_rates&protect_code=1234&porn=0") != null);
        // The server keeps it: the next visit reads it back.
        prefs.finish();
        // A fresh parental control screen reads the rating back, so Hide stays gone.
        assertFalse(texts(openParentManager(main, "1234")).contains("Hide"));
    }

    @Test
    public void streamSettingsSendTheChosenValuesAndTheColourThemeTakesEffect() {
        MainActivity main = loggedIn("anna", "anna123");
        drawer(main, R.id.btn_nav_stream_settings);
        PreferencesActivity prefs = startNext(main, PreferencesActivity.class).get();
        assertTrue(texts(prefs.getWindow().getDecorView()).containsAll(List.of("Settings", "anna", "Premium")));
        // Time shift and buffer send the label; server and bitrate the value paired with it.
        choose(prefs, "Time shift", "0", "2", "var=timeshift&val=2");
        choose(prefs, "Stream server", "Warszawa", "Amsterdam", "var=stream_server&val=ams.stream.example");
        choose(prefs, "Buffer", "1500", "3000", "var=http_caching&val=3000");
        choose(prefs, "Bitrate", "HD", "Full HD", "var=bitrate&val=6000");
        click(prefs, "Stream server");
        // Reopening a setting's dialog shows the value that was just chosen.
        assertEquals("Amsterdam", ((Spinner) latestDialog().findViewById(R.id.spin_net_set)).getSelectedItem());

        click(prefs, "Colour theme");
        ColorSchemeSelectActivity scheme = startNext(prefs, ColorSchemeSelectActivity.class).get();
        assertTrue(texts(scheme.getWindow().getDecorView()).containsAll(List.of("Standard", "Night", "Automatic")));
        scheme.findViewById(R.id.radio_scheme_night).performClick();
        idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The new mode reaches the open activity's configuration, not only the stored default.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, scheme.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    /** Opens the setting's chooser, checks the current choice, picks another and waits for the server's answer. */
    private void choose(PreferencesActivity prefs, String title, String current, String choice, String request) {
        click(prefs, title);
        AlertDialog dialog = latestDialog();
        Spinner spinner = dialog.findViewById(R.id.spin_net_set);
        // The title is the failure message, so it names the setting that was wrong.
        assertEquals(title, current, spinner.getSelectedItem());
        // Selects the entry equal to the choice; if none matches, the selection stays and the
        // request check below fails.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(choice)) {
                spinner.setSelection(i);
            }
        }
        ok(dialog);
        waitUntil(title, () -> "Done".equals(latestToast()));
        // Clearing the toasts stops the next setting's wait from matching this Done.
        ShadowToast.reset();
        assertNotNull(lastRequest("settings_set?" + request));
    }

    private static void drawer(MainActivity main, int button) {
        drawerButton(main, button).performClick();
        idle();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Enters the code in the drawer's parental control dialog; returns the parental control screen. */
    private static PreferencesActivity parentManager(MainActivity main, String code) {
        AlertDialog dialog = latestDialog();
        ((TextView) dialog.findViewById(R.id.tv_protect_code)).setText(code);
        ok(dialog);
        // Peeking leaves the started activity for startNext to take.
        waitUntil("parental control", () -> shadowOf(main).peekNextStartedActivity() != null);
        return startNext(main, PreferencesActivity.class).get();
    }

    private static View openParentManager(MainActivity main, String code) {
        drawer(main, R.id.btn_nav_parent_manager);
        return parentManager(main, code).findViewById(android.R.id.list);
    }

    private static List<Switch> switches() {
        ViewGroup layout = latestDialog().findViewById(R.id.switchlist_layout);
        List<Switch> out = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            out.add((Switch) layout.getChildAt(i));
        }
        return out;
    }

    /** Taps the row of the preference with this title. */
    private static void click(PreferencesActivity prefs, String title) {
        ListView list = prefs.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                // The row view comes from the adapter, and the position doubles as the row id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        // No preference has this title, and the failure names it.
        throw new AssertionError("no " + title);
    }
}
