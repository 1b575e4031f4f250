package tv.lanlalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tv.lanlalio.android.R;
import tv.lanlalio.model.ChannelInfo;
import tv.lanlalio.view.EpgGridView;
import tv.lanlalio.view.activity.PhonePlayerActivity;

/**
 * The guide grid tab: channels by time in EpgGridView, which loads 12-hour chunks (epg3) for what it
 * draws. Drawn as the host draws a frame; touched with MotionEvents. Rows are the channels in the
 * order of stubs/server/data.json: News 24 (archive), Business Channel (none), Sport 1, ...
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class GridTest extends AppTestBase {

    private static final List<String> SPORT = Arrays.asList(
            "Match Day Live", "Sports Desk", "Goals of the Week", "Tennis Highlights", "Cycling Tour");

    private MainActivity main;
    private EpgGridView grid;
    /** Where "now" is on the screen, from the middle: the button centres it, each drag moves it with the finger. */
    private float now;

    @Test
    public void tappedProgrammeShowsItsInfoAndPlayOnlyForAnArchivedOne() {
        showGrid();
        AlertDialog info = tap(0, 1);
        assertFalse(info.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
        info.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        drag(1.5f);
        info = tap(1, -1);
        assertFalse(info.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
        info.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        info = tap(0, -1);
        List<String> shown = texts(info.getWindow().getDecorView());
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        PhonePlayerActivity player = startNext(main, PhonePlayerActivity.class).get();
        assertPlaysFromArchive(shown, "101");
        waitUntil("title", () -> texts(player.getWindow().getDecorView()).contains(shown.get(0)));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletPlaysAnArchivedProgrammeInTheTvTab() {
        showGrid();
        AlertDialog info = tap(0, -1);
        List<String> shown = texts(info.getWindow().getDecorView());
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertPlaysFromArchive(shown, "101");
        waitUntil("player", () -> texts(main.findViewById(R.id.vlc_player_container)).contains(shown.get(0)));
    }

    @Test
    public void theGroupChooserFiltersTheRowsAndScrollingOnLoadsLaterChunks() {
        showGrid();
        Date left = new Date(System.currentTimeMillis() - (long) (grid.getWidth() / 2f / hour() * 3600000));
        assertTrue(texts(main.findViewById(R.id.tabs)).contains("TV guide\n" + new SimpleDateFormat("d.MM.yyyy").format(left)));
        main.findViewById(R.id.grid_cat).performClick();
        AlertDialog groups = latestDialog();
        idle();
        assertEquals(Arrays.asList("ALL", "NEWS", "SPORT", "MOVIES", "KIDS", "KNOWLEDGE AND MUSIC", "Cancel"),
                texts(groups.getWindow().getDecorView()));
        groups.getListView().performItemClick(groups.getListView().getChildAt(2), 2, 2);
        frame();
        AlertDialog info = tap(1, 0);
        assertTrue(texts(info.getWindow().getDecorView()).toString(), SPORT.contains(texts(info.getWindow().getDecorView()).get(0)));
        info.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Hour by hour towards later times, until the middle is in the chunk after those asked for so far: that
        // chunk has been asked for as it came into range, and the middle shows its programme.
        long later = dtime() + 12 * 3600 + 1800;
        while (System.currentTimeMillis() / 1000 - now / hour() * 3600 < later) {
            drag(-1f);
        }
        info = tap(1, -now / hour());
        assertTrue(SPORT.contains(texts(info.getWindow().getDecorView()).get(0)));
    }

    /** The threads that load the rows' logos end with their loads, and the grid's timer ends with the screen. */
    @Test
    public void theGridsThreadsEnd() throws Exception {
        showGrid();
        waitUntil("the logo loaders to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread instanceof HandlerThread && thread.getName().isEmpty()));
        assertNotNull(((ChannelInfo) rows().get(0)).getBitmap());

        Field field = EpgGridView.class.getDeclaredField("refreshTimer");
        field.setAccessible(true);
        Timer timer = (Timer) field.get(grid);
        // The screen's window goes, as when the host closes the screen.
        main.getWindowManager().removeViewImmediate(main.getWindow().getDecorView());
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    /** Logs in, opens the grid tab and lets it draw until its first chunk has come. */
    private void showGrid() {
        main = loggedIn("anna", "anna123");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        grid = main.findViewById(R.id.epg_grid);
        waitUntil("grid data", () -> frame() && !rows().isEmpty());
        main.findViewById(R.id.fab_scroll_cur).performClick();
        frame();
    }

    /** Draws the window, as the host does for each frame, and lets the chunks that it asked for come. */
    private boolean frame() {
        idle();
        draw(main);
        replies();
        return true;
    }

    /** The grid's rows: none until its chunks have come. */
    private List<?> rows() {
        try {
            Field rows = EpgGridView.class.getDeclaredField("visibleChannels");
            rows.setAccessible(true);
            return (List<?>) rows.get(grid);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private float hour() {
        return 200 * grid.getResources().getDisplayMetrics().density;
    }

    /** Drags the grid sideways by the given hours (positive shows earlier times), slowly, so it doesn't fling. */
    private void drag(float hours) {
        float y = grid.getHeight() - 10;
        float from = hours > 0 ? grid.getWidth() * 0.2f : grid.getWidth() * 0.9f;
        float to = from + hours * hour();
        long down = SystemClock.uptimeMillis();
        touch(down, down, MotionEvent.ACTION_DOWN, from, y);
        for (int i = 1; i <= 10; i++) {
            touch(down, down + 50 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y);
        }
        touch(down, down + 1000, MotionEvent.ACTION_MOVE, to, y);
        touch(down, down + 1000, MotionEvent.ACTION_UP, to, y);
        now += to - from;
        frame();
    }

    /** Taps the programme of the row (from the top) at the given hours from now, and returns its info dialog. */
    private AlertDialog tap(int row, float hours) {
        float density = grid.getResources().getDisplayMetrics().density;
        float x = grid.getWidth() / 2f + now + hours * hour();
        float y = (50 + 70 * row + 35) * density;
        long down = SystemClock.uptimeMillis();
        touch(down, down, MotionEvent.ACTION_DOWN, x, y);
        touch(down, down + 50, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return latestDialog();
    }

    private void touch(long down, long at, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The grid's latest chunk request, as its start in seconds. */
    private long dtime() {
        long latest = 0;
        for (String request : server.requests()) {
            if (request.contains("epg3?")) {
                assertTrue(request, request.contains("&period=12&"));
                latest = Math.max(latest, Long.parseLong(request.replaceAll(".*dtime=(\\d+).*", "$1")));
            }
        }
        return latest;
    }

    /** The player asked for the channel from the start of the programme that the dialog showed. */
    private void assertPlaysFromArchive(List<String> shown, String cid) {
        waitUntil("stream", () -> server.requests().stream().anyMatch(r -> r.contains("get_url?cid=" + cid)));
        String asked = server.requests().stream().filter(r -> r.contains("get_url")).reduce((a, b) -> b).get();
        assertTrue(asked, asked.contains("&gmt="));
        long gmt = Long.parseLong(asked.replaceAll(".*gmt=(\\d+).*", "$1"));
        assertTrue(shown.toString(), shown.contains(new SimpleDateFormat("HH:mm").format(gmt * 1000)));
        assertTrue(asked, gmt < System.currentTimeMillis() / 1000 - 900);
    }
}
