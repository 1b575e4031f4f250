/*
 * Tests of the request layer below the screens. fetch runs a single HttpRequestTask directly and
 * returns what its handler received. The other tests log in through the app and compare the stub
 * server's recorded requests as exact strings, so the order of query parameters matters. The
 * session token read from ChannelPresenter after login is expected in requests until logout clears
 * it. Failures come back as JSON objects holding an error code and message, not as exceptions.
 */
package tv.lanlalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tv.lanlalio.model.HttpRequestTask;
import tv.lanlalio.model.RequestType;
import tv.lanlalio.presenter.ChannelPresenter;

/** The rules every job rests on: how requests are addressed, how replies and failures come back, the session. */
public class RequestTest extends AppTestBase {

    /** Runs one request as the repository does and returns what reaches its handler (null: nothing). */
    private static JSONObject fetch(String url, RequestType type, String body) {
        // The handler lambda cannot assign a local variable, so the reply goes into a holder; it
        // stays null if the handler never runs.
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        HttpRequestTask task = new HttpRequestTask((json, request, extras) -> reply.set(json), 10000, type, body, null);
        task.execute(url);
        // The wait ends on the task's status rather than on the reply, so a task that calls back
        // with null still ends the wait.
        waitUntil("reply", () -> task.getStatus() == AsyncTask.Status.FINISHED);
        return reply.get();
    }

    @Test
    public void eachValueGoesUnderTheNameTheServerReads() {
        loggedIn("anna", "anna123");
        waitUntil("channels", () -> server.requests().stream().anyMatch(r -> r.contains("channel_list")));
        ChannelPresenter presenter = ChannelPresenter.getInstance();
        // The token is read only after login; the later requests are expected to carry it.
        String sid = presenter.getSessionToken();

        // An archived programme of a protected channel: its start as gmt, the typed code as protect_code.
        Channel programme = new Channel();
        programme.setCid("302");
        programme.setArchived(true);
        programme.setId(1700000000L);
        programme.setParentCode("1234");
        presenter.playChannel(programme);
        waitUntil("stream", () -> server.requests().stream().anyMatch(r -> r.contains("get_url")));
        // This is an exact string: cid, the session, then the programme id as gmt and the parent
        // code as protect_code, in that order.
        assertEquals("media-api.example /api/json/get_url?cid=302&MWARE_SSID=" + sid + "&gmt=1700000000&protect_code=1234",
                lastRequest("get_url"));

        // A VOD rating limit: the code, then the limit under its own key.
        presenter.commitVodSettings("horror", "1", "1234");
        waitUntil("limit", () -> server.requests().stream().anyMatch(r -> r.contains("set_user_rates")));
        // Here the session comes last, after the rating sent under its own name.
        assertEquals("media-api.example /api/json/vod_manage?cmd=set_user_rates&protect_code=1234&horror=1&MWARE_SSID=" + sid,
                lastRequest("vod_manage"));
    }

    @Test
    public void theLoginsSessionIsSentUntilLogout() {
        loggedIn("anna", "anna123");
        ChannelPresenter presenter = ChannelPresenter.getInstance();
        String sid = presenter.getSessionToken();
        assertTrue(sid, sid != null && !sid.isEmpty());
        waitUntil("channels", () -> server.requests().stream().anyMatch(r -> r.contains("channel_list")));
        assertTrue(lastRequest("channel_list").endsWith("&MWARE_SSID=" + sid));

        // Passing the logout type to onResult sends the logout request with the current token.
        presenter.onResult(RequestType.logout, null);
        waitUntil("logout", () -> server.requests().stream().anyMatch(r -> r.contains("logout")));
        assertTrue(lastRequest("logout").endsWith("?MWARE_SSID=" + sid));
        // The logout clears the token the presenter holds.
        assertNull(presenter.getSessionToken());

        presenter.onResult(RequestType.getChannelList, null);
        waitUntil("channels again", () -> server.requests().stream().filter(r -> r.contains("channel_list")).count() == 2);
        // With no token the parameter is still sent, with an empty value; waiting for a count of 2
        // makes sure this is the new request and not the first one.
        assertTrue(lastRequest("channel_list").endsWith("&MWARE_SSID="));
    }

    @Test
    public void refusalsAndMissingNetworkComeBackAsErrors() throws Exception {
        // The portal refuses with HTTP 400 and {"error": text}: the app gets code 108 with that text.
        JSONObject refused = fetch(new ApiUrlBuilder().buildTrialAccountUrl(), RequestType.getTestAccount,
                "{\"email\":\"jan\",\"firstname\":\"Jan\",\"lastname\":\"Nowak\",\"phone\":\"600100200\"}");
        assertEquals(108, refused.getJSONObject("error").optInt("code"));
        assertEquals("Invalid e-mail address", refused.getJSONObject("error").optString("message"));

        // Without a network nothing is sent, and the app gets code 101.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The request count taken before the call proves that nothing went out while offline.
        int sent = server.requests().size();
        JSONObject offline = fetch(new ApiUrlBuilder().loginUrl("anna", "anna123"), RequestType.login, null);
        assertEquals(101, offline.getJSONObject("error").optInt("code"));
        assertEquals("Network error. Check your connection.", offline.getJSONObject("error").optString("message"));
        assertEquals(sent, server.requests().size());
    }

    /** A reply that is not JSON, a 400 or not, comes back as a network error (101). */
    @Test
    public void repliesThatAreNotJson() throws Exception {
        // A local server on the loopback address; port 0 lets the system pick a free port.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            byte[] out = "<html>Service unavailable</html>".getBytes(StandardCharsets.UTF_8);
            // Only /bad answers 400; any other path answers 200, and both send the same HTML body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/bad") ? 400 : 200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
        page.start();
        try {
            String base = "http://localhost:" + page.getAddress().getPort();
            assertEquals(101, fetch(base + "/bad", RequestType.login, null).getJSONObject("error").optInt("code"));
            assertEquals(101, fetch(base + "/page", RequestType.login, null).getJSONObject("error").optInt("code"));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            page.stop(0);
        }
    }
}
