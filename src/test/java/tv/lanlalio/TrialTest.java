/*
 * Opens the trial form from the first-start screen and fills it through its views. The first test
 * presses the trial button after each step, checks the field errors and the missing-account toast,
 * answers the account picker and waits for the two server requests, the activity's result and the
 * login. The second test runs in a tablet configuration: it checks the fields' width, then lets
 * the portal refuse the account and checks that the form stays open.
 */
package tv.lanlalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import tv.lanlalio.android.R;
import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.view.activity.FirstStartActivity;
import tv.lanlalio.view.activity.TrialRegistrationActivity;

public class TrialTest extends AppTestBase {

    /** FirstStartActivity is started by Android from the manifest; "I don't have an account" opens the form. */
    private static TrialRegistrationActivity openForm() {
        // setup drives the activity through create, start and resume, so its views exist before
        // the click.
        FirstStartActivity first = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        first.findViewById(R.id.btn_have_not).performClick();
        // The form is the activity that the click started, so the click has to come first.
        return startNext(first, TrialRegistrationActivity.class).get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Answers the account picker that the sign-in button started. */
    private static void pickAccount(TrialRegistrationActivity trial, String account) {
        trial.findViewById(R.id.btn_sign_in).performClick();
        // The picker intent is read only after the click that started it.
        Intent picker = shadowOf(trial).getNextStartedActivity();
        // "authAccount" is the extra in which Android's account picker returns the chosen account
        // name; receiveResult delivers it as though the picker had returned.
        shadowOf(trial).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("authAccount", account));
        // Posted main-looper work runs here, so the button shows the account before the test reads
        // it.
        idle();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // Returns null when no error is set, so a comparison with a message also fails when no
        // error is shown.
        return error == null ? null : error.toString();
    }

    @Test
    public void trialNeedsEachFieldAndAnAccountThenLogsIn() {
        TrialRegistrationActivity trial = openForm();
        TextView trialButton = trial.findViewById(R.id.btn_get_trial);
        assertEquals("Get a trial account", trialButton.getHint().toString());

        // Each press is checked only for the first field that is still empty; filling that field
        // moves the expected error on to the next one, from name to family to phone.
        trialButton.performClick();
        assertEquals("This field is required", error(trial, R.id.et_name));
        type(trial, R.id.et_name, "Jan");
        trialButton.performClick();
        assertEquals("This field is required", error(trial, R.id.et_family));
        type(trial, R.id.et_family, "Nowak");
        trialButton.performClick();
        assertEquals("This field is required", error(trial, R.id.et_phone));
        type(trial, R.id.et_phone, "+48 600-100-200");
        trialButton.performClick();
        // With every field set but no account chosen, the button only shows a toast and sends
        // nothing.
        assertEquals("Choose a Google account", latestToast());
        assertTrue(server.requests().isEmpty());

        pickAccount(trial, "jan@example.com");
        assertTrue(texts(trial.findViewById(R.id.btn_sign_in)).contains("jan@example.com"));
        trialButton.performClick();
        // Polls until the activity finishes, which happens only after both replies have come.
        waitUntil("trial login", trial::isFinishing);

        // The phone number reaches the portal as digits only: "+48 600-100-200" becomes
        // "48600100200", with the plus, spaces and dashes dropped.
        assertTrue(server.requests().get(0), server.requests().get(0).matches(
                "portal.example /api/v2/trial-account/ \\{.*\"email\":\"jan@example.com\".*\"phone\":\"48600100200\"\\}"));
        // The second request logs in to the media API with the chosen account as the login.
        assertTrue(server.requests().get(1), server.requests().get(1).startsWith(
                "media-api.example /api/json/login?login=jan@example.com&pass="));
        assertEquals(Activity.RESULT_OK, shadowOf(trial).getResultCode());
        assertTrue(shadowOf(trial).getResultIntent().getBooleanExtra("result", false));
        assertTrue(ChannelPresenter.getInstance().isLoggedIn());
    }

    /** The portal refuses the address; the form stays open and nobody is logged in. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void refusedTrialShowsThePortalsMessageOnTablet() {
        TrialRegistrationActivity trial = openForm();
        // Tablets give the fields half the shorter side.
        DisplayMetrics metrics = new DisplayMetrics();
        trial.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The expected width is half the shorter side in pixels; on a 1280 by 800 pixel display
        // that is 400.
        assertEquals(Math.min(metrics.widthPixels, metrics.heightPixels) / 2,
                trial.findViewById(R.id.et_name).getLayoutParams().width);

        type(trial, R.id.et_name, "Jan");
        type(trial, R.id.et_family, "Nowak");
        type(trial, R.id.et_phone, "600100200");
        // An account name without an at sign makes the portal refuse the request.
        pickAccount(trial, "jan");
        trial.findViewById(R.id.btn_get_trial).performClick();
        waitUntil("refusal", () -> "Invalid e-mail address".equals(latestToast()));
        assertFalse(trial.isFinishing());
        assertFalse(trial.progressDialog.isShowing());
        // Only the portal request was sent, so no login followed the refusal.
        assertEquals(1, server.requests().size());
        assertFalse(ChannelPresenter.getInstance().isLoggedIn());
    }
}
