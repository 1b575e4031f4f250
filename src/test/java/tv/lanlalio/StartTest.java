/*
 * Launches the app, follows the launcher to the login activity and takes the dialog that opened
 * over it. It then draws the login window, a dimmed layer and the dialog at its on-screen position
 * into one bitmap, saves it as a PNG, and prints and checks the texts of both windows.
 */
package tv.lanlalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tv.lanlalio.android.R;

/**
 * The start, as the README runs it: the launcher on a first start shows the language chooser over
 * the login screen. Saves a picture of that screen to target/screenshots/start.png and prints its texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTestBase {

    @Test
    public void firstStartAsksForTheLanguageOverTheLoginScreen() throws Exception {
        MainActivity main = launch();
        LoginActivity login = startNext(main, LoginActivity.class).get();
        // The dialog is read only after the login activity has started, so the most recent dialog
        // is the one shown over it.
        AlertDialog chooser = latestDialog();

        View screen = login.getWindow().getDecorView();
        View dialog = chooser.getWindow().getDecorView();
        // The picture has the login window's size, so any part of the dialog outside that window
        // is cut off.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        int[] at = new int[2];
        dialog.getLocationOnScreen(at);
        // Alpha 0x99 (153 of 255, about 60%) black is laid over the whole screen before the
        // translate, so the screen behind the dialog is dimmed.
        canvas.drawARGB(0x99, 0, 0, 0);
        // getLocationOnScreen fills x then y, so moving the origin there draws the dialog where it
        // sits on screen.
        canvas.translate(at[0], at[1]);
        dialog.draw(canvas);
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect; compress returns false if the
            // encoding fails.
            assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, file));
        }
        // The dialog's texts come first, so the printed list starts with the top layer.
        List<String> texts = texts(dialog);
        texts.addAll(texts(screen));
        System.out.println("Screen saved to " + out.getAbsolutePath() + "; its texts:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertTrue(texts.toString(), texts.contains("English"));
        assertTrue(texts.toString(), texts.contains("Polski"));
    }
}
