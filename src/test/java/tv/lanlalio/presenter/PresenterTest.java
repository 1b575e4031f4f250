/*
 * Drives the presenter returned by ChannelPresenter.getInstance with requests, and checks through
 * recording proxies which view methods it calls and with what arguments. Each test installs proxy
 * views made by record, triggers a request, then blocks in await until the named call appears in
 * the shared calls list. Arguments are read by position, with index 0 holding the method name.
 * calls is cleared between steps so that await and called only see what happened after that point.
 * Tests that need an account and a channel list run logIn first.
 */
package tv.lanlalio.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.preference.PreferenceManager;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tv.lanlalio.AppTestBase;
import tv.lanlalio.Channel;
import tv.lanlalio.ChannelSelection;
import tv.lanlalio.Genre;
import tv.lanlalio.VodUrlListener;
import tv.lanlalio.model.ChannelInfo;
import tv.lanlalio.model.RequestType;
import tv.lanlalio.view.LoginCallback;

/** Which view the presenter hands each reply and each error to, and what it keeps from them. */
public class PresenterTest extends AppTestBase {

    /** Every call on a recording view: the method's name, then its arguments. */
    private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());
    private ChannelPresenter presenter;

    @Before
    public void watchThePresenter() {
        // Each test swaps in a fresh recorder for the main view; the other views are set inside
        // the tests that need them.
        presenter = ChannelPresenter.getInstance();
        presenter.setView(record(ChannelPresenter.PresenterView.class));
    }

    @Test
    public void wrongPasswordIsToldInTheChosenLanguageOnTheLoginScreenOnly() {
        presenter.setLocale("pl", false);
        presenter.setLoginView(record(LoginCallback.class));
        // await returns the latest onLoginError call; its element 1 is that call's first argument.
        presenter.onResult(RequestType.login, credentials("anna", "wrong"));
        // Code 4 is told in the app's own words, not the server's English message
        assertEquals(ChannelPresenter.getLocalizedString(null, "message_login_incorrect"), await("onLoginError")[1]);
        // The general error path must stay silent, so only the login view hears of the failure.
        assertFalse(called("onErrorResult"));
    }

    @Test
    public void wrongParentalCodeAsksAgainAndARememberedOneOpensTheNextChannel() {
        logIn();
        presenter.setPlayerView(record(ChannelSelection.class));
        Channel locked = channel("302");
        locked.setParentCode("9999");
        // The wrong code turns the reply into an error with code 19 as the first argument and a
        // Bundle as the third flagging a protected channel, and the channel passed to
        // askParentCode comes back with its code emptied.
        presenter.playChannel(locked);
        Object[] error = await("onErrorResult");
        assertEquals(19, error[1]);
        assertEquals("1", ((Bundle) error[3]).getString("on_protect_channel"));
        assertEquals("", ((Channel) await("askParentCode")[1]).getParentCode());

        // Clearing drops the first attempt's calls, so await finds only what the second play
        // produced.
        calls.clear();
        locked.setParentCode("1234");
        locked.setStoreParentCode(true);
        presenter.playChannel(locked);
        Channel playing = (Channel) await("setSelectedChannel")[1];
        // The stream URL is the assertion message, so a failure shows which address came back.
        assertTrue(playing.getStreamUrl(), playing.getStreamUrl().startsWith("https://waw.stream.example/live/302.m3u8"));

        // The code kept with "remember" opens the next protected channel, after the session's is dropped
        presenter.setParentPassword(null);
        calls.clear();
        presenter.playChannel(channel("303"));
        assertEquals("303", ((Channel) await("setSelectedChannel")[1]).getCid());
        // last() is the newest request logged by the test server, and it must carry the remembered
        // code.
        assertTrue(last().contains("protect_code=1234"));
    }

    @Test
    public void guideMarksPastLiveAndComingAndTheArchiveRunsOn() {
        logIn();
        presenter.setEpgListListener(record(ChannelPresenter.EpgListListener.class));
        presenter.setPlayerView(record(ChannelSelection.class));
        // The guide is asked for today's date in ddMMyy form, and the checks below compare against
        // the clock in epoch seconds.
        String today = new SimpleDateFormat("ddMMyy").format(new Date());
        ArrayList<Channel> news = guide("101", today);
        long now = System.currentTimeMillis() / 1000;
        for (Channel entry : news) {
            // isFavorite marks programmes already ended and isEnabled the one airing now; with now
            // at 1000, an entry from 900 to 1000 counts as past and not live, while one from 1000
            // to 1100 counts as live.
            assertEquals(entry.getEndTime() <= now, entry.isFavorite());
            assertEquals(entry.getStartTime() <= now && now < entry.getEndTime(), entry.isEnabled());
        }

        // An archived programme played to its end: the player is handed the one after it
        Channel played = news.get(0);
        played.setTitle("News 24");
        // Handing back the first programme as played through makes the presenter pass the player
        // the following entry, starting at the played one's end and keeping its title.
        presenter.updatePlayerInfo(played);
        Channel next = (Channel) await("showNextProgramme")[1];
        assertEquals(played.getEndTime(), next.getStartTime());
        assertEquals(news.get(1).getProgramInfo(), next.getProgramInfo());
        assertTrue(next.isArchived());
        assertEquals("News 24", next.getTitle());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void gridGathersOverlappingChunksOncePerProgrammeWithItsDay() {
        logIn();
        presenter.setEpgGridListener(record(ChannelPresenter.EpgGridListener.class));
        long now = System.currentTimeMillis() / 1000;
        // The first window starts at now minus 7200 seconds; the second, at now minus 3600,
        // overlaps it so that merging is exercised.
        grid(now - 7200);
        calls.clear();
        ArrayList<ChannelInfo> rows = (ArrayList<ChannelInfo>) grid(now - 3600)[1];
        ChannelInfo news = rows.get(0);
        assertEquals("101", news.getTitle());
        // The row still holds programmes from the earlier window, which shows the chunks were
        // merged rather than replaced.
        assertTrue(news.getPrograms().get(0).getStartTime() <= now - 7200);
        SimpleDateFormat day = new SimpleDateFormat("ddMMyy");
        long start = 0;
        for (Channel programme : news.getPrograms()) {
            // Strictly rising start times show that no programme appears twice after the merge.
            assertTrue(programme.getStartTime() > start);
            start = programme.getStartTime();
            // The last of a chunk comes without its end; the next chunk brings it whole
            assertTrue(programme.getEndTime() > start);
            // getParentId must hold the programme's day in ddMMyy, taken from its start in
            // seconds, multiplied by 1000 for Date.
            assertEquals(day.format(new Date(start * 1000)), programme.getParentId());
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void vodFirstPageStartsTheListAgainAndLaterPagesAddToIt() {
        logIn();
        presenter.setVodListener(record(ChannelPresenter.VodListener.class));
        Bundle force = new Bundle();
        force.putBoolean("force", true);
        // The genres are loaded first, with force set, before any list page is asked for.
        presenter.onResult(RequestType.getVodGenres, force);
        await("showVodList");
        // Element 1 of showVodList is the genre list; the first genre's items grow with page 2 and
        // fall back to the page 1 size when page 1 is fetched again.
        Genre all = ((ArrayList<Genre>) vodPage(1, true)[1]).get(0);
        int first = all.getItems().size();
        vodPage(2, true);
        assertTrue(all.getItems().size() > first);
        vodPage(1, true);
        assertEquals(first, all.getItems().size());
        // A non-forced page 1 must be answered without a new request: the count of logged requests
        // stays the same, yet showVodList is still called.
        int sent = server.requests().size();
        calls.clear();
        presenter.onResult(RequestType.getVodList, page(1, false));
        assertTrue(called("showVodList"));
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void vodErrorsReachTheFilmScreensButNotATabletsPlayer() {
        logIn();
        presenter.setVodInfoListener(record(ChannelPresenter.VodInfoListener.class));
        presenter.setVodUrlListener(record(VodUrlListener.class));
        Bundle film = new Bundle();
        film.putString("mid", "999");
        presenter.onResult(RequestType.getVodInfo, film);
        await("showError");
        // An unknown film id reaches both the info screen's showError and the general
        // onErrorResult, with code 7.
        assertEquals(7, await("onErrorResult")[1]);

        Bundle file = new Bundle();
        file.putString("fid", "10");
        presenter.onResult(RequestType.getVodUrl, file);
        await("onError");
        // With isTablet set, a URL failure still reaches onErrorResult, but the URL listener's
        // onError is no longer called.
        presenter.isTablet = true;
        calls.clear();
        presenter.onResult(RequestType.getVodUrl, file);
        await("onErrorResult");
        assertFalse(called("onError"));
    }

    /**
     * Logs in with the right password, checks it was saved in the default preferences, then loads
     * channels and waits until groups exist; calls is cleared so each test starts from an empty
     * record.
     */
    private void logIn() {
        presenter.onResult(RequestType.login, credentials("anna", "anna123"));
        await("onAccountInfoLoaded");
        assertEquals("anna123", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("password", ""));
        presenter.onResult(RequestType.getChannelList, null);
        waitUntil("channels", () -> !presenter.getChannelGroups().isEmpty());
        calls.clear();
    }

    private static Bundle credentials(String login, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("login", login);
        bundle.putString("password", password);
        return bundle;
    }

    private static Channel channel(String id) {
        Channel channel = new Channel();
        channel.setCid(id);
        return channel;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Channel> guide(String cid, String date) {
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        bundle.putString("date", date);
        calls.clear();
        presenter.requestEpgList(bundle);
        return (ArrayList<Channel>) await("onEpgLoaded")[1];
    }

    /**
     * Does not clear calls itself; without the caller's clear, await would return at once on an
     * older setGridData.
     */
    private Object[] grid(long from) {
        Bundle bundle = new Bundle();
        // The window start is sent as epoch seconds in a string.
        bundle.putString("date", String.valueOf(from));
        bundle.putString("period", "2");
        presenter.requestEpgGrid(bundle);
        return await("setGridData");
    }

    private static Bundle page(int page, boolean force) {
        Bundle bundle = new Bundle();
        bundle.putString("genre_id", "0");
        bundle.putString("type", "last");
        bundle.putBoolean("force", force);
        // genre_id and type are fixed, so the pages differ only in number and force.
        bundle.putInt("page", page);
        return bundle;
    }

    private Object[] vodPage(int page, boolean force) {
        calls.clear();
        presenter.onResult(RequestType.getVodList, page(page, force));
        return await("showVodList");
    }

    private String last() {
        // Throws if nothing has been logged, since index -1 is out of range.
        List<String> requests = server.requests();
        return requests.get(requests.size() - 1);
    }

    private boolean called(String method) {
        // The lock is held while streaming because a synchronizedList does not guard iteration by
        // itself.
        synchronized (calls) {
            return calls.stream().anyMatch(call -> call[0].equals(method));
        }
    }

    /** Waits for the method's call and returns the latest one. */
    private Object[] await(String method) {
        // Once a match exists, the loop keeps overwriting found, so repeated calls of one method
        // yield the newest.
        waitUntil(method, () -> called(method));
        synchronized (calls) {
            Object[] found = null;
            for (Object[] call : calls) {
                found = call[0].equals(method) ? call : found;
            }
            return found;
        }
    }

    /** A view of the given type that only records what it is told. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Object methods are answered instead of recorded: equals by identity, hashCode by
            // identity hash, and toString by the interface's simple name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            // args is null for a method without arguments, which gives a one-element record
            // holding just the name.
            Object[] call = new Object[args == null ? 1 : args.length + 1];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            calls.add(call);
            // Every recorded method returns null, so a view method with a primitive return type
            // would throw when the proxy unboxes it.
            return null;
        });
    }
}
