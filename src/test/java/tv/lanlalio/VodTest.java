/*
 * Checks the VOD tab against the server's replies. Each test first calls openVod, which logs in,
 * selects the tab and sets the main field that search and the toolbar lookups read. On a phone the
 * genres are the groups of an expandable list and the films are its children; on a tablet they are
 * two recycler lists, and the details and the player sit in the page. Requests are checked as
 * substrings of what the server recorded. Playback is driven by advancing the main looper's clock,
 * while quiet waits in real time.
 */
package tv.lanlalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowViewConfiguration;

import tv.lanlalio.android.R;
import tv.lanlalio.view.FragmentVod;
import tv.lanlalio.view.VodInfoActivity;
import tv.lanlalio.view.activity.PhonePlayerActivity;
import tv.lanlalio.view.activity.vod.VodSubGroupsActivity;

/**
 * The VOD tab: genres, the films list and its pages, search, a film's details and playing it, on a
 * phone (an expandable list, VodInfoActivity, PhonePlayerActivity) and on a tablet (two lists, the
 * details and the player in the page); and VodSubGroupsActivity. Films come newest first ("last"):
 * ids 23 down to 4 on page 1, 3 to 1 on page 2.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VodTest extends AppTestBase {

    /**
     * Smallest width 800dp in landscape, 1280 by 800dp.
     */
    private static final String TABLET = "sw800dp-w1280dp-h800dp-land";

    /**
     * Set only by openVod, so search and the toolbar lookups fail unless openVod ran first.
     */
    private MainActivity main;

    @Test
    public void phoneListsGenresAndPagesTheirFilms() {
        ExpandableListView list = openVod().listView;
        assertEquals(List.of("ALL", "COMEDY", "DRAMA", "ACTION", "DOCUMENTARY", "ANIMATION", "HORROR"), texts(list));

        // Clicking group 0 (ALL) expands it and asks for the first page of 20 films, newest first.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil("page 1", () -> texts(list).contains("River of Stars"));
        assertTrue(server.requests().toString(), requested("vod_list?page=1&nums=20&type=last"));
        // No second page is asked for until the list reaches its end.
        assertFalse(requested("page=2"));

        list.setSelection(list.getCount() - 1);
        // Selecting the last row loads page 2: 7 genre rows plus 20 films from page 1 and 3 from
        // page 2 give 30 rows.
        waitUntil("page 2", () -> list.getCount() == 7 + 23);
        assertTrue(requested("vod_list?page=2&nums=20&type=last"));
        // A second trip to the end shows the last film, which is on page 2.
        list.setSelection(list.getCount() - 1);
        idle();
        assertTrue(texts(list).toString(), texts(list).contains("Paper Planes"));
        // The list stays at its end, and an empty page ends the paging.
        quiet();
        // After the wait, page 4 was never asked for, so paging stopped at the empty page.
        assertFalse(server.requests().toString(), requested("page=4"));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletListsGenresAndPagesTheFilmsOfTheChosenOne() {
        FragmentVod vod = openVod();
        RecyclerView genres = vod.getView().findViewById(R.id.vod_genres_list);
        RecyclerView films = vod.getView().findViewById(R.id.vod_video_list);
        assertEquals(List.of("ALL", "COMEDY", "DRAMA", "ACTION", "DOCUMENTARY", "ANIMATION", "HORROR"), texts(genres));
        // The film list stays hidden until a genre is chosen.
        assertFalse(films.isShown());

        row(genres, "ALL").performClick();
        waitUntil("page 1", () -> texts(films).contains("River of Stars"));
        assertFalse(requested("page=2"));
        films.scrollBy(0, 100000);
        // Scrolling far past the end loads page 2; 20 films plus 3 give 23.
        waitUntil("page 2", () -> films.getAdapter().getItemCount() == 23);
        assertTrue(requested("vod_list?page=2&nums=20&type=last"));
        films.scrollBy(0, 100000);
        assertTrue(texts(films).toString(), texts(films).contains("Paper Planes"));

        row(genres, "DOCUMENTARY").performClick();
        waitUntil("a genre", () -> films.getAdapter().getItemCount() == 4);
        // The genre request carries the session id and the genre's id 4, which has four films.
        assertTrue(requested("vod_list?page=1&nums=20&type=last&MWARE_SSID=" + sid() + "&genre=4"));
        main.toolbar.getMenu().findItem(R.id.switch_menu).getActionView().findViewById(R.id.radio_best).performClick();
        // Choosing the best-first order requests the same genre again with type=best; the count
        // check waits for the new rows.
        waitUntil("best first", () -> requested("type=best") && films.getAdapter().getItemCount() == 4);
        idle();
        assertEquals(List.of("Tiny Giants", "Deep Blue North", "Ancient Cities", "The Last Lighthouse"),
                texts(films).subList(0, 8).stream().filter(t -> !t.endsWith(".")).toList());
    }

    @Test
    public void phoneSearchShowsTheFilmsFoundAndClearingItPagesAllFilmsAgain() {
        ExpandableListView list = openVod().listView;
        search("lig");
        waitUntil("results", () -> texts(list).contains("Harbour Lights"));
        assertTrue(requested("type=text&MWARE_SSID=" + sid() + "&query=lig"));
        assertEquals(List.of("ALL", "Harbour Lights", "The Last Lighthouse", "COMEDY"),
                texts(list).subList(0, 6).stream().filter(t -> !t.endsWith(".")).toList());

        main.toolbar.getMenu().findItem(R.id.global_search).getActionView().findViewById(R.id.btn_clear_search_view).performClick();
        // Clearing the search loads page 1 of all films again, giving 7 genre rows plus 20 films.
        waitUntil("page 1", () -> list.getCount() == 7 + 20);
        list.setSelection(list.getCount() - 1);
        waitUntil("page 2", () -> list.getCount() == 7 + 23);
        assertTrue(requested("vod_list?page=2&nums=20&type=last"));

        // The search closes while no view has focus.
        shadowOf(main).setCurrentFocus(null);
        main.toolbar.getMenu().findItem(R.id.global_search).collapseActionView();
        idle();
        // After the search collapses, its menu item is still visible, so it can be opened again.
        assertTrue(main.toolbar.getMenu().findItem(R.id.global_search).isVisible());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletSearchesTheChosenGenre() {
        FragmentVod vod = openVod();
        RecyclerView films = vod.getView().findViewById(R.id.vod_video_list);
        row(vod.getView().findViewById(R.id.vod_genres_list), "DRAMA").performClick();
        waitUntil("a genre", () -> texts(films).contains("River of Stars"));
        search("lig");
        waitUntil("results", () -> films.getAdapter().getItemCount() == 2);
        // On a tablet the search keeps the chosen genre, DRAMA with id 2.
        assertTrue(requested("type=text&MWARE_SSID=" + sid() + "&query=lig&genre=2"));
        assertTrue(texts(films).toString(), texts(films).containsAll(List.of("Harbour Lights", "The Last Lighthouse")));
    }

    @Test
    public void phoneShowsAFilmAndPlaysTheChosenFile() {
        ExpandableListView list = openVod().listView;
        // Position 4 is DOCUMENTARY (ALL 0, COMEDY 1, DRAMA 2, ACTION 3); clicking it expands its
        // films.
        list.performItemClick(list.getChildAt(4), 4, 4);
        waitUntil("a genre", () -> texts(list).contains("Tiny Giants"));
        View film = row(list, "Tiny Giants");
        // The film's flat position in the list is looked up from its row view.
        list.performItemClick(film, list.getPositionForView(film), 0);

        VodInfoActivity info = startNext(main, VodInfoActivity.class).get();
        ViewGroup buttons = info.findViewById(R.id.button_container);
        waitUntil("details", () -> buttons.getChildCount() > 0);
        // The details request carries the chosen film's id, 18.
        assertTrue(requested("vod_info?id=18"));
        List<String> shown = texts(info.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Tiny Giants", "Documentary", "8.3", "2022", "UK",
                "Helen Fox", "1 - 1080p", "2 - 720p", "Insects filmed up close.")));

        // Child 1 is the second file, whose id, 182, playsPausesAndSeeks expects in the stream
        // request.
        buttons.getChildAt(1).performClick();
        PhonePlayerActivity player = startNext(info, PhonePlayerActivity.class).get();
        // A 70-minute file shows its length as "1:10:00".
        playsPausesAndSeeks(player.getWindow().getDecorView(), 70, "1:10:00");
        assertTrue(texts(player.getWindow().getDecorView()).contains("Insects filmed up close."));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletShowsAFilmAndPlaysTheChosenFileInThePage() {
        FragmentVod vod = openVod();
        RecyclerView films = vod.getView().findViewById(R.id.vod_video_list);
        row(vod.getView().findViewById(R.id.vod_genres_list), "DOCUMENTARY").performClick();
        waitUntil("a genre", () -> texts(films).contains("Tiny Giants"));
        assertFalse(vod.infoLayout.isShown());
        row(films, "Tiny Giants").performClick();

        ViewGroup buttons = vod.getView().findViewById(R.id.button_container);
        waitUntil("details", () -> buttons.getChildCount() > 0);
        assertTrue(vod.infoLayout.isShown());
        assertTrue(texts(vod.infoLayout).toString(), texts(vod.infoLayout).containsAll(List.of("Tiny Giants",
                "Documentary", "8.3", "2022", "UK", "Helen Fox", "1 - 181", "2 - 182", "Insects filmed up close.")));

        buttons.getChildAt(1).performClick();
        playsPausesAndSeeks(vod.playerContainer, 70, "1:10:00");
    }

    /** In portrait, on a device with a menu key: out of fullscreen, the film's player has its size again. */
    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp-port")
    public void tabletLeavesFullscreenToTheSameWindowedPlayer() {
        // The menu key is set before the activity is built, so the layout sees it from the start.
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        FragmentVod vod = openVod();
        RecyclerView films = vod.getView().findViewById(R.id.vod_video_list);
        row(vod.getView().findViewById(R.id.vod_genres_list), "DOCUMENTARY").performClick();
        waitUntil("a genre", () -> texts(films).contains("Tiny Giants"));
        row(films, "Tiny Giants").performClick();
        ViewGroup buttons = vod.getView().findViewById(R.id.button_container);
        waitUntil("details", () -> buttons.getChildCount() > 0);
        buttons.getChildAt(1).performClick();
        waitUntil("the film", () -> requested("vod_geturl?fileid=182&"));
        int[] heights = inAndOutOfFullscreen(vod.playerContainer.findViewById(R.id.fullscreen_button), vod.playerContainer);
        // The player's height before fullscreen must equal its height after leaving it.
        assertEquals(heights[0], heights[1]);
    }

    @Test
    public void subGroupsListsTheFilmsOfTheGenreInTheIntent() {
        openVod();
        // The intent names the genre id 4, the title shown and the best-first order.
        Intent intent = new Intent().putExtra("gid", "4").putExtra("gname", "Documentary").putExtra("type", "best");
        VodSubGroupsActivity genre = Robolectric.buildActivity(VodSubGroupsActivity.class, intent).setup().get();
        RecyclerView films = genre.findViewById(R.id.vod_video_list);
        waitUntil("films", () -> films.getAdapter().getItemCount() == 4);
        idle();
        assertTrue(requested("vod_list?page=1&nums=20&type=best&MWARE_SSID=" + sid() + "&genre=4"));
        List<String> shown = texts(genre.getWindow().getDecorView());
        // The first text is the genre title from the intent, ahead of the film rows.
        assertEquals("Documentary", shown.get(0));
        assertEquals(List.of("Tiny Giants", "Deep Blue North", "Ancient Cities", "The Last Lighthouse"),
                shown.subList(1, 9).stream().filter(t -> !t.endsWith(".")).toList());
    }

    /** From the launcher, logged in as anna: the VOD tab with its genres. */
    private FragmentVod openVod() {
        // Logs in and assigns main, which the other helpers use.
        main = loggedIn("anna", "anna123");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // Waits until the fragment exists, its genres were requested and the last genre, HORROR,
        // is shown.
        waitUntil("genres", () -> FragmentVod.getInstance() != null && requested("vod_genres")
                && texts(FragmentVod.getInstance().getView()).contains("HORROR"));
        return FragmentVod.getInstance();
    }

    /** Opens the search action, types the text and presses the keyboard's search key. */
    private void search(String text) {
        MenuItem item = main.toolbar.getMenu().findItem(R.id.global_search);
        item.expandActionView();
        // Idling lays out the expanded action view before its field is looked up.
        idle();
        EditText field = item.getActionView().findViewById(R.id.et_global_search);
        field.requestFocus();
        // The activity is also told that the field has focus before the search key is pressed.
        shadowOf(main).setCurrentFocus(field);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The film's file plays for its length (from the URL), stands still when paused, and seeks 30 s forward. */
    private void playsPausesAndSeeks(View player, int minutes, String length) {
        SeekBar bar = player.findViewById(R.id.mediacontroller_progress);
        waitUntil("the film to play", () -> {
            // Each poll moves the looper clock 200 ms, so playback advances in simulated time.
            advance(200);
            return bar.getProgress() > 0;
        });
        assertTrue(server.requests().toString(), requested("vod_geturl?fileid=182&"));
        // The bar's maximum is the length in milliseconds: 70 times 60000 is 4,200,000.
        assertEquals(minutes * 60000, bar.getMax());
        advance(3000);
        assertTrue(texts(player).toString(), texts(player).contains(length));

        player.findViewById(R.id.btn_pause).performClick();
        idle();
        int at = bar.getProgress();
        // At least 3 s of looper time have passed, and the 2 s bound leaves room for the start
        // delay.
        assertTrue("at " + at, at >= 2000);
        advance(5000);
        // While paused, 5 s of looper time leave the progress unchanged.
        assertEquals(at, bar.getProgress());
        player.findViewById(R.id.ffwd).performClick();
        idle();
        // Fast-forward adds exactly 30000 ms; for example, 3200 becomes 33200.
        assertEquals(at + 30000, bar.getProgress());
        player.findViewById(R.id.btn_pause).performClick();
        advance(2000);
        // A second press resumes playback, so progress moves past the jump.
        assertTrue(bar.getProgress() > at + 30000);
    }

    private static View row(ViewGroup list, String text) {
        // Only the rows currently laid out are searched; the first whose texts contain the text is
        // returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists every text, so a missing row is easy to trace.
        throw new AssertionError(text + " not in " + texts(list));
    }

    private boolean requested(String part) {
        // Matches any recorded request that contains the part anywhere.
        return server.requests().stream().anyMatch(r -> r.contains(part));
    }

    private String sid() {
        // The session id is taken from the first request that carries it; get throws if none has,
        // and \w+ stops at the next non-word character such as '&'.
        String first = server.requests().stream().filter(r -> r.contains("MWARE_SSID=")).findFirst().get();
        return first.replaceAll(".*MWARE_SSID=(\\w+).*", "$1");
    }

    private static void advance(long ms) {
        // idleFor runs every main-looper task due within the period and moves the looper clock
        // forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Half a second for the replies that are still coming. */
    private static void quiet() {
        // Uses the wall clock rather than the looper clock that advance moves, so real time passes
        // for the replies.
        long end = System.currentTimeMillis() + 500;
        waitUntil("half a second", () -> System.currentTimeMillis() > end);
    }
}
