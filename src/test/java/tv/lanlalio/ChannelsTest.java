package tv.lanlalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.videolan.libvlc.MediaPlayer;

import tv.lanlalio.android.R;
import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.view.FragmentChannels;
import tv.lanlalio.view.activity.PhonePlayerActivity;
import tv.lanlalio.view.fragment.FragmentPlayer;

/**
 * The TV tab (FragmentChannels): channel groups with each channel's current programme, kept fresh
 * by a 10 s timer and by pulling the list; the search filter; playing a channel, on phones in
 * PhonePlayerActivity, on tablets in the page, through the libVLC stand-in (stubs/org/videolan).
 * Channels are those of stubs/server/data.json: SPORT holds Sport 1 (201) and Sport Extra (202),
 * MOVIES Cinema One (301) and the protected Night Cinema (302).
 */
public class ChannelsTest extends AppTestBase {

    private static final List<String> GROUPS = Arrays.asList("NEWS", "SPORT", "MOVIES", "KIDS", "KNOWLEDGE AND MUSIC");

    @Test
    public void listShowsCurrentProgrammesAndTheTimerAndPullRefreshThem() {
        loggedIn("anna", "anna123");
        FragmentChannels tv = channels();
        assertEquals(GROUPS, texts(tv.expandableListView));

        open(tv, "NEWS");
        List<String> row = texts(row(tv, "News 24"));
        assertEquals(Arrays.asList("Guide", "News 24"), row.subList(0, 2));
        assertOnNow(row.get(3));

        // The programme shown has ended: the next tick asks the server (epg_current) and shows the new one.
        ((Channel) tv.programListAdapter.getChild(0, 0)).setProgramInfo("Old programme");
        tv.programListAdapter.notifyDataSetChanged();
        idle();
        assertTrue(texts(row(tv, "News 24")).contains("Old programme"));
        int asked = server.requests().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        replies();
        assertTrue(askedSince(asked, "epg_current?").contains("cids=101,102,201,202,301,302,303,401,501,502"));
        assertFalse(texts(row(tv, "News 24")).contains("Old programme"));
        assertOnNow(texts(row(tv, "News 24")).get(3));

        // A pull shows the spinner and calls the layout's listener (its animation doesn't run here); the
        // reply stops the spinner (the clock stands still, so its 3-second timer doesn't).
        SwipeRefreshLayout swipe = tv.swipeLayout;
        swipe.setRefreshing(true);
        int pulled = server.requests().size();
        refreshListener(swipe).onRefresh();
        replies();
        assertFalse(swipe.isRefreshing());
        askedSince(pulled, "epg_current?");
    }

    @Test
    public void searchKeepsTheMatchingChannelsAndClearingShowsAllGroups() {
        MainActivity main = loggedIn("anna", "anna123");
        FragmentChannels tv = channels();
        MenuItem search = main.toolbar.getMenu().findItem(R.id.global_search);
        search.expandActionView();
        EditText field = search.getActionView().findViewById(R.id.et_global_search);
        field.requestFocus();
        // Robolectric's Activity.getCurrentFocus is a value a test sets; the app reads it.
        shadowOf(main).setCurrentFocus(field);

        search(field, "sport");
        assertEquals(Arrays.asList("SPORT", "Sport 1", "Sport Extra"), names(tv));
        // Straight after a search with one group, every group with a match opens.
        search(field, "an");
        assertEquals(Arrays.asList("NEWS", "Business Channel", "KNOWLEDGE AND MUSIC", "Docu Planet"), names(tv));

        search.getActionView().findViewById(R.id.btn_clear_search_view).performClick();
        idle();
        assertEquals(GROUPS, texts(tv.expandableListView));

        // The search closes while no view has focus.
        shadowOf(main).setCurrentFocus(null);
        search.collapseActionView();
        idle();
        assertEquals(GROUPS, texts(tv.expandableListView));
    }

    @Test
    public void phonePlaysInThePlayerScreenSwipesToNeighboursAndPausesAndResumes() {
        MainActivity main = loggedIn("anna", "anna123");
        FragmentChannels tv = channels();
        open(tv, "SPORT");
        String sport1 = texts(row(tv, "Sport 1")).get(2);
        String sportExtra = texts(row(tv, "Sport Extra")).get(2);
        click(tv, "Sport 1");
        PhonePlayerActivity screen = startNext(main, PhonePlayerActivity.class).get();
        FragmentPlayer player = (FragmentPlayer) screen.getSupportFragmentManager().getFragments().get(0);
        playing(player, "201");
        assertEquals(sport1, texts(screen.getWindow().getDecorView()).get(0));

        View picture = screen.findViewById(R.id.video_surface_container);
        MediaPlayer first = player.mediaPlayer;
        swipe(picture, picture.getHeight() / 2f, -1);
        playing(player, "202");
        assertEquals(sportExtra, texts(screen.getWindow().getDecorView()).get(0));
        // Each channel has a player of its own; the one before is released.
        assertTrue(first.isReleased());
        swipe(picture, picture.getHeight() / 2f, 1);
        playing(player, "201");

        // Live streams stop on pause; play asks for the stream again.
        int asked = server.requests().size();
        screen.findViewById(R.id.btn_pause).performClick();
        idle();
        assertFalse(player.mediaPlayer.isPlaying());
        screen.findViewById(R.id.btn_pause).performClick();
        waitUntil("the stream again", () -> server.requests().size() > asked);
        playing(player, "201");

        MediaPlayer last = player.mediaPlayer;
        screen.findViewById(R.id.back_button).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertTrue(last.isReleased());
    }

    @Test
    public void protectedChannelPlaysOnlyWithTheParentalCode() {
        MainActivity main = loggedIn("anna", "anna123");
        FragmentChannels tv = channels();
        open(tv, "MOVIES");
        click(tv, "Night Cinema");
        PhonePlayerActivity screen = startNext(main, PhonePlayerActivity.class).get();
        FragmentPlayer player = (FragmentPlayer) screen.getSupportFragmentManager().getFragments().get(0);
        AlertDialog ask = latestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Enter the parental code"));
        assertFalse(last().contains("get_url"));

        enterCode(ask, "1111");
        waitUntil("refusal", () -> "Wrong parental code".equals(latestToast()));
        assertTrue(last().contains("cid=302") && last().contains("protect_code=1111"));
        AlertDialog again = latestDialog();
        assertTrue(again != ask && !ask.isShowing());

        enterCode(again, "1234");
        playing(player, "302");
        assertTrue(last().contains("protect_code=1234"));
        assertFalse(again.isShowing());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletPlaysInThePage() {
        MainActivity main = loggedIn("anna", "anna123");
        FragmentChannels tv = channels();
        open(tv, "MOVIES");
        List<String> row = texts(row(tv, "Cinema One"));
        click(tv, "Cinema One");
        playing(tv.playerFragment, "301");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(row.get(2), texts(main.findViewById(R.id.vlc_player_container)).get(0));
        assertEquals(Arrays.asList("Cinema One", row.get(3), row.get(2)), texts(main.findViewById(R.id.programs_info_layout)));
    }

    /** In portrait, on a device with a menu key: out of fullscreen, the player has its size again and the tabs swipe. */
    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp-port")
    public void tabletLeavesFullscreenToTheSameWindowedPlayerAndSwipingTabs() {
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        MainActivity main = loggedIn("anna", "anna123");
        FragmentChannels tv = channels();
        open(tv, "MOVIES");
        click(tv, "Cinema One");
        playing(tv.playerFragment, "301");
        int[] heights = inAndOutOfFullscreen(tv.playerFragment.getView().findViewById(R.id.fullscreen_button), tv.videoPlayerLayout);
        assertEquals(heights[0], heights[1]);

        View pager = main.findViewById(R.id.container);
        swipe(pager, pager.getHeight() / 10f, -1);
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    /** The TV tab once the channel list has come. */
    private FragmentChannels channels() {
        waitUntil("channels", () -> FragmentChannels.getInstance() != null
                && FragmentChannels.getInstance().programListAdapter.getGroupCount() > 0);
        return FragmentChannels.getInstance();
    }

    /** Opens a group; the app reloads the channel list on each opening. */
    private void open(FragmentChannels tv, String group) {
        Object before = ChannelPresenter.getInstance().getChannelGroups();
        click(tv, group);
        waitUntil("the list again", () -> ChannelPresenter.getInstance().getChannelGroups() != before);
        assertTrue(texts(tv.expandableListView).contains("Guide"));
    }

    private static View row(FragmentChannels tv, String text) {
        ExpandableListView list = tv.expandableListView;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static void click(FragmentChannels tv, String text) {
        ExpandableListView list = tv.expandableListView;
        View row = row(tv, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Group and channel names shown. */
    private static List<String> names(FragmentChannels tv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tv.expandableListView.getChildCount(); i++) {
            View row = tv.expandableListView.getChildAt(i);
            View name = row.findViewById(R.id.name);
            names.add(((TextView) (name != null ? name : row)).getText().toString());
        }
        return names;
    }

    private static void search(EditText field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** "HH:mm - HH:mm" holds the time now (a minute's grace for a programme ending meanwhile). */
    private static void assertOnNow(String times) {
        LocalTime start = LocalTime.parse(times.substring(0, 5));
        LocalTime end = LocalTime.parse(times.substring(8)).plusMinutes(1);
        LocalTime now = LocalTime.now();
        boolean on = start.isBefore(end) ? !now.isBefore(start) && now.isBefore(end) : !now.isBefore(start) || now.isBefore(end);
        assertTrue(times + " at " + now, on);
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Drags a finger across the view at the height y: -1 towards the left (next channel, next tab), 1 towards the right. */
    private static void swipe(View view, float y, int direction) {
        long t = SystemClock.uptimeMillis();
        float from = direction < 0 ? view.getWidth() - 10 : 10;
        float step = direction * (view.getWidth() - 20) / 10f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, from + i * step, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, from + 10 * step, y, 0));
        idle();
    }

    /** Waits for the stream of the channel, then for the player's buffer (1.5 s for anna). */
    private void playing(FragmentPlayer player, String cid) {
        waitUntil("stream of " + cid, () -> last().contains("get_url?cid=" + cid)
                && cid.equals(player.getSelectedChannel().getCid()) && player.mediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.mediaPlayer.isPlaying());
    }

    private String askedSince(int from, String what) {
        List<String> requests = server.requests();
        for (String request : requests.subList(from, requests.size())) {
            if (request.contains(what)) {
                return request;
            }
        }
        throw new AssertionError(what + " not in " + requests.subList(from, requests.size()));
    }

    private String last() {
        List<String> requests = server.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).contains("/api/json/")) {
                return requests.get(i);
            }
        }
        return "";
    }

    private static void enterCode(AlertDialog ask, String code) {
        ((EditText) ask.findViewById(R.id.tv_protect_code)).setText(code);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
