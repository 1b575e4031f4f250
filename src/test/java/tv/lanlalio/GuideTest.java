/*
 * Robolectric tests drive a channel's programme guide: the guide button on a channel row opens it,
 * the arrows and the date picker change the day, and tapping a programme row must or must not
 * request a stream. Each day change goes through waitForDay, which performs the triggering click
 * and then waits until the list's first programme carries the wanted day key and channel id, so a
 * list still showing the previous day never passes. assertDay then checks the label, the last
 * guide request and the archive tags. Days are offsets from today, turned into dates by date() and
 * key() at run time.
 */
package tv.lanlalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.lanlalio.android.R;
import tv.lanlalio.model.EpgAdapter;
import tv.lanlalio.view.EpgActivity;
import tv.lanlalio.view.activity.PhonePlayerActivity;

/**
 * A channel's programme guide: EpgActivity on phones, FragmentEpg in the TV tab on tablets. News 24
 * (101) and Sport 1 (201) keep an archive, Business Channel (102) doesn't (stubs/server/data.json).
 */
public class GuideTest extends AppTestBase {

    @Test
    public void phoneGuideStepsDaysPicksADateAndPlaysFromTheArchive() {
        MainActivity main = loggedIn("anna", "anna123");
        EpgActivity guide = openGuide(main, 0, "News 24");
        RecyclerView list = guide.findViewById(R.id.list_epg_arc);
        // Opening the guide already asked for today's list, so there is no action to run, only the
        // wait.
        waitForDay(list, 0, "101", null);
        assertDay(guide, R.id.tv_date_slider_act, list, 0, "101");

        stepDay(guide, R.id.btn_date_slider_right, R.id.tv_date_slider_act, list, 1, "101");
        stepDay(guide, R.id.btn_date_slider_left, R.id.tv_date_slider_act, list, 0, "101");
        // Right, then left twice, ends on yesterday, with each step checked against its own label
        // and request.
        stepDay(guide, R.id.btn_date_slider_left, R.id.tv_date_slider_act, list, -1, "101");
        // A date in another month: the arrows step on from it.
        pickDate(guide, R.id.tv_date_slider_act, list, 35, "101");
        // Offset 36 is the day after the picked offset 35, so the arrows count from the picked
        // date rather than from the day shown before it.
        stepDay(guide, R.id.btn_date_slider_right, R.id.tv_date_slider_act, list, 36, "101");
        // Three days back is a past day of an archived channel, so its rows carry the ARCHIVE tag
        // that playback needs.
        pickDate(guide, R.id.tv_date_slider_act, list, -3, "101");

        // The row texts are kept before the tap: index 0 is the start time, 1 the title and 2 the
        // tag, as assertPlaysFromArchive reads them.
        List<String> programme = texts(list.getChildAt(0));
        list.getChildAt(0).performClick();
        PhonePlayerActivity player = startNext(guide, PhonePlayerActivity.class).get();
        assertPlaysFromArchive(programme, -3, "101");
        waitUntil("title", () -> texts(player.getWindow().getDecorView()).contains(programme.get(1)));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletGuideInTheTvTabStepsDaysPicksADateAndPlaysInThePage() {
        MainActivity main = loggedIn("anna", "anna123");
        RecyclerView list = main.findViewById(R.id.list_epg_arc);
        // On a tablet the guide list is part of the main screen, so the guide button click is
        // passed as the action and the wait covers the load it starts.
        waitForDay(list, 0, "201", () -> guideButton(main, 1, "Sport 1").performClick());
        assertDay(main, R.id.tv_date_slider, list, 0, "201");

        stepDay(main, R.id.btn_date_slider_right, R.id.tv_date_slider, list, 1, "201");
        stepDay(main, R.id.btn_date_slider_left, R.id.tv_date_slider, list, 0, "201");
        stepDay(main, R.id.btn_date_slider_left, R.id.tv_date_slider, list, -1, "201");
        pickDate(main, R.id.tv_date_slider, list, -3, "201");

        List<String> programme = texts(list.getChildAt(0));
        list.getChildAt(0).performClick();
        assertPlaysFromArchive(programme, -3, "201");
        // Playback stays in the page: no activity is started, and the title shows in the player
        // container instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        waitUntil("player", () -> texts(main.findViewById(R.id.vlc_player_container)).contains(programme.get(1)));
    }

    /** Without an archive, past programmes don't play, nor do coming ones. */
    @Test
    public void phoneGuideOfAChannelWithoutArchivePlaysNoPastOrComingProgramme() {
        MainActivity main = loggedIn("anna", "anna123");
        EpgActivity guide = openGuide(main, 0, "Business Channel");
        RecyclerView list = guide.findViewById(R.id.list_epg_arc);
        waitForDay(list, 0, "102", null);
        stepDay(guide, R.id.btn_date_slider_left, R.id.tv_date_slider_act, list, -1, "102");
        // Yesterday's rows of a channel without an archive: tapping them starts nothing.
        tapEach(guide, list);
        stepDay(guide, R.id.btn_date_slider_right, R.id.tv_date_slider_act, list, 0, "102");
        stepDay(guide, R.id.btn_date_slider_right, R.id.tv_date_slider_act, list, 1, "102");
        tapEach(guide, list);
        // No stream request was made at all, for past or coming days.
        assertNull(lastRequest("get_url"));
    }

    /** Taps each shown programme: none starts the player. */
    private static void tapEach(Activity guide, RecyclerView list) {
        // Only the rows laid out on screen are tapped, not every item the adapter holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
        }
        idle();
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    private EpgActivity openGuide(MainActivity main, int group, String channel) {
        guideButton(main, group, channel).performClick();
        return startNext(main, EpgActivity.class).get();
    }

    /** On the TV tab, opens the group (the first ones, still on screen) and finds the channel's guide button. */
    private View guideButton(MainActivity main, int group, String channel) {
        ExpandableListView channels = main.findViewById(R.id.epgList);
        // The group index must exist in the adapter before its flat position is looked up.
        waitUntil("channels", () -> channels.getExpandableListAdapter().getGroupCount() > group);
        if (!channels.isGroupExpanded(group)) {
            // The view child at the flat position is the group's row only while the first rows are
            // on screen, as the chosen groups are; the group index is passed as the row id.
            int row = channels.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
            channels.performItemClick(channels.getChildAt(row), row, group);
            idle();
        }
        // A channel row matches when any of its texts contains the name; the first match wins.
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (texts(channels.getChildAt(i)).contains(channel)) {
                return channels.getChildAt(i).findViewById(R.id.btnGetEpg);
            }
        }
        throw new AssertionError("no " + channel + " in " + texts(channels));
    }

    /** Runs the action (if any) and waits until the guide holds the programmes of the day (from today). */
    private static void waitForDay(RecyclerView list, int day, String cid, Runnable action) {
        if (action != null) {
            action.run();
        }
        // Both the day key and the channel id are compared, so neither the previous day's list nor
        // another channel's list ends the wait; a missing or empty adapter keeps it waiting.
        waitUntil("guide of day " + day, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && ((EpgAdapter) list.getAdapter()).getItem(0).getParentId().equals(key(day))
                && ((EpgAdapter) list.getAdapter()).getItem(0).getCid().equals(cid));
        // Idling after the match lets the new rows be bound before the text checks that follow.
        idle();
    }

    /** Taps a day arrow; the guide then shows the given day (from today). */
    private void stepDay(Activity screen, int arrow, int label, RecyclerView list, int day, String cid) {
        waitForDay(list, day, cid, () -> screen.findViewById(arrow).performClick());
        assertDay(screen, label, list, day, cid);
    }

    private void pickDate(Activity screen, int label, RecyclerView list, int day, String cid) {
        screen.findViewById(label).performClick();
        idle();
        // The label tap opened the picker, so the latest dialog is the picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = date(day);
        // Calendar.MONTH is zero-based, as updateDate expects, so the fields pass straight across;
        // date() has already rolled the month for an offset such as 35.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        waitForDay(list, day, cid, () -> picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick());
        assertDay(screen, label, list, day, cid);
    }

    /** The label shows the day, the guide asked for it, and its past programmes are tagged by the archive. */
    private void assertDay(Activity screen, int label, RecyclerView list, int day, String cid) {
        assertEquals(new SimpleDateFormat("d MMM yy").format(date(day).getTime()),
                ((TextView) screen.findViewById(label)).getText().toString());
        // The trailing ampersand requires more parameters after the day; when the check fails, its
        // message shows the request.
        assertTrue(lastRequest("epg?"), lastRequest("epg?").contains("epg?cid=" + cid + "&day=" + key(day) + "&"));
        List<String> shown = texts(list);
        if (day != 0) { // today's tags hang on the hour: the running programme may have begun yesterday
            // For any other day, ARCHIVE shows exactly when the day is past and the channel keeps
            // an archive: day -1 of 201 gives true, day 1 of 201 false, and day -1 of 102 false.
            // LIVE never shows.
            assertEquals(shown.toString(), day < 0 && !cid.equals("102"), shown.contains("ARCHIVE"));
            assertFalse(shown.toString(), shown.contains("LIVE"));
        }
    }

    /** The player asked for the channel's stream from the start of the shown programme of that day. */
    private void assertPlaysFromArchive(List<String> programme, int day, String cid) {
        assertEquals("ARCHIVE", programme.get(2));
        waitUntil("stream", () -> lastRequest("get_url?cid=" + cid) != null);
        // The stream request must carry a gmt parameter, the start of the programme in seconds.
        assertTrue(lastRequest("get_url"), lastRequest("get_url").contains("&gmt="));
        // The regex keeps only the digits after gmt=. Multiplied by 1000 they become milliseconds
        // and are formatted in the default zone, so a row starting at 06:30 three days back must
        // give key(-3) followed by 06:30.
        long gmt = Long.parseLong(lastRequest("get_url").replaceAll(".*gmt=(\\d+).*", "$1"));
        assertEquals(key(day) + " " + programme.get(0),
                new SimpleDateFormat("ddMMyy HH:mm").format(gmt * 1000));
    }

    /** The day's key in the requests: ddMMyy. */
    private static String key(int day) {
        // Uses the same offset arithmetic as date(), so the label, the request and the archive
        // check agree on which day is meant.
        return new SimpleDateFormat("ddMMyy").format(date(day).getTime());
    }

    private static Calendar date(int day) {
        Calendar date = Calendar.getInstance();
        // add rolls over the ends of months and years, so any offset, whether negative or beyond
        // the month, yields a valid date.
        date.add(Calendar.DAY_OF_MONTH, day);
        return date;
    }
}
