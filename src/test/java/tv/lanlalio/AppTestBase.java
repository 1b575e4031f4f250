package tv.lanlalio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import tv.lanlalio.android.R;
import tv.lanlalio.view.EpgGridView;
import tv.lanlalio.view.FragmentChannels;
import tv.lanlalio.view.FragmentEpg;
import tv.lanlalio.view.FragmentVod;
import tv.lanlalio.view.TabPagerAdapter;

/**
 * Runs the app as Android would, from the launcher, against the API server stand-in (stubs/server),
 * which the test JVM reaches by its names (see the surefire settings in pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;

    @Before
    public void startServer() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
        server = ApiServer.start();
        server.reset();
    }

    /**
     * Each test is a new start of the app, but the sandbox keeps static fields between tests: forget
     * Picasso's instance (IpTvPlayer sets it) and the screens' static instances.
     */
    @After
    public void forgetProcessState() throws Exception {
        // Replies still on their way belong to this test: let them come in here, not in the next one.
        for (int i = 0; i < 3; i++) {
            replies();
        }
        Object[][] statics = {{Picasso.class, "singleton"}, {MainActivity.class, "instance"},
                {LoginActivity.class, "instance"}, {FragmentChannels.class, "mInstance"}, {FragmentEpg.class, "instance"},
                {FragmentVod.class, "instance"}, {EpgGridView.class, "instance"}, {TabPagerAdapter.class, "current"}};
        for (Object[] field : statics) {
            Field instance = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the replies to the requests already sent (AsyncTasks, one at a time) come in and be handled. */
    protected static void replies() {
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        try {
            assertTrue(sent.await(15, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Draws the activity's window, as the host does for each frame. */
    protected static void draw(Activity activity) {
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Lets the main looper run, while replies come back from the server, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher activity; without a logged-in user it starts the login screen. */
    protected static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Starts the activity that {@code from} asked Android to start, with its intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " to be started, got " + intent,
                intent != null && intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    protected static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("expected an AlertDialog, got " + dialog, dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /** Answers the first-start language chooser. */
    protected static void chooseLanguage(int radioButtonId) {
        AlertDialog chooser = latestDialog();
        ((RadioButton) chooser.findViewById(radioButtonId)).setChecked(true);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types the credentials into the login screen and signs in. */
    protected static void signIn(LoginActivity login, String user, String password) {
        ((TextView) login.findViewById(R.id.tfLogin)).setText(user);
        ((TextView) login.findViewById(R.id.tfPassword)).setText(password);
        login.findViewById(R.id.btnSignIn_container).performClick();
    }

    /** From the launcher: English, then a login that succeeds; returns the main screen with its channels. */
    protected static MainActivity loggedIn(String user, String password) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ActivityController<LoginActivity> login = loginScreen(main);
        chooseLanguage(R.id.lang_radio_btn_en);
        signIn(login.get(), user, password);
        closeLogin(main, login);
        return main.get();
    }

    /** The login screen that the main screen asked for, with the main screen paused behind it, as on Android. */
    protected static ActivityController<LoginActivity> loginScreen(ActivityController<MainActivity> main) {
        main.pause();
        return startNext(main.get(), LoginActivity.class);
    }

    /** The login screen closes after its login, and the main screen comes back with the result, as on Android. */
    protected static void closeLogin(ActivityController<MainActivity> main, ActivityController<LoginActivity> login) {
        waitUntil("login", login.get()::isFinishing);
        login.pause();
        shadowOf(main.get()).receiveResult(new Intent(main.get(), LoginActivity.class), Activity.RESULT_OK, new Intent());
        main.resume();
        login.stop().destroy();
        idle();
    }

    /** Into fullscreen and out again with the player's button, twice: the windowed player's height after each. */
    protected static int[] inAndOutOfFullscreen(View button, View player) {
        int[] heights = new int[2];
        for (int i = 0; i < 2; i++) {
            button.performClick();
            button.performClick();
            idle();
            heights[i] = player.getLayoutParams().height;
        }
        return heights;
    }

    /** The latest request the server saw that contains the text, or null. */
    protected String lastRequest(String text) {
        List<String> requests = server.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).contains(text)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** Opens the drawer, as a user does, and returns its button. */
    protected static Button drawerButton(MainActivity main, int id) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        return main.findViewById(id);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the shown views under {@code root}, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
