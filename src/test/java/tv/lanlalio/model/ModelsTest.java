package tv.lanlalio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tv.lanlalio.AppTestBase;
import tv.lanlalio.Channel;
import tv.lanlalio.ChannelGroup;
import tv.lanlalio.Genre;
import tv.lanlalio.VodItem;

/** The models fed with the replies of the API stand-in, as the presenter feeds them. */
public class ModelsTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private String sid;

    @Test
    public void channelListKeepsArchiveProtectionAndTheIdsToPlay() throws Exception {
        api("login", "login=anna&pass=anna123");
        long now = System.currentTimeMillis() / 1000;
        ArrayList<ChannelGroup> groups = new ChannelListModel(api("channel_list", "icon=1")).getGroups();
        ChannelGroup news = groups.get(0);
        Channel archive = news.getChannels().get(0);
        Channel live = news.getChannels().get(1);
        Channel locked = groups.get(2).getChannels().get(1);
        // The group keeps its id, and the name that the screens and the grid's group filter show
        assertEquals("1", news.getId());
        assertEquals("NEWS", news.getTitle());
        assertEquals("101", archive.getCid());
        assertEquals("News 24", archive.getTitle());
        assertTrue(archive.isFavorite());
        assertFalse(live.isFavorite());
        assertEquals("302", locked.getCid());
        assertTrue(locked.isLocked());
        assertFalse(archive.isLocked());
        assertEquals("https://media-api.example/img/ch/big/101.png", archive.getLogoUrl());
        // The running programme's times stay Unix seconds, which the list formats itself
        assertTrue(archive.getStartTime() <= now + 5 && now < archive.getEndTime());
        assertFalse(archive.getProgramTitle().isEmpty());
    }

    /** One day of a channel's guide: each programme ends where the next starts, the last at midnight. */
    @Test
    public void guideOfADayShowsDeviceTimesAndEndsAtMidnight() throws Exception {
        api("login", "login=anna&pass=anna123");
        String day = LocalDate.now().format(DateTimeFormatter.ofPattern("ddMMyy"));
        JSONObject reply = api("epg", "cid=101&day=" + day);
        JSONArray epg = reply.getJSONArray("epg");
        ArrayList<Channel> entries = new EpgModel(context, reply, "101", day, 0, 0).getEpgEntries();
        assertEquals(epg.length(), entries.size());
        for (int i = 0; i < entries.size(); i++) {
            Channel entry = entries.get(i);
            assertEquals(epg.getJSONObject(i).getLong("ut_start"), entry.getStartTime());
            // The stand-in writes t_start in the same zone as the device
            assertEquals(epg.getJSONObject(i).getString("t_start"), entry.getChannelNumber());
            if (i + 1 < entries.size()) {
                assertEquals(entries.get(i + 1).getStartTime(), entry.getEndTime());
            }
        }
        long midnight = LocalDate.now().atTime(23, 59, 59).atZone(ZoneId.systemDefault()).toEpochSecond();
        assertEquals(midnight, entries.get(entries.size() - 1).getEndTime());
    }

    /** The guide grid: one row per channel, its programmes end to end, the hours from the device's zone. */
    @Test
    public void gridChunkGivesEachChannelItsProgrammes() throws Exception {
        api("login", "login=anna&pass=anna123");
        long from = System.currentTimeMillis() / 1000 - 3600;
        JSONObject reply = api("epg3", "dtime=" + from + "&period=3");
        JSONObject first = reply.getJSONArray("epg3").getJSONObject(0);
        JSONArray epg = first.getJSONArray("epg");
        ArrayList<ChannelInfo> rows = new EpgParser(reply, 0).getChannels();
        assertEquals(reply.getJSONArray("epg3").length(), rows.size());
        ChannelInfo row = rows.get(0);
        assertEquals("101", row.getTitle());
        List<Channel> programmes = row.getPrograms();
        assertEquals(epg.length(), programmes.size());
        for (int i = 0; i < programmes.size(); i++) {
            Channel programme = programmes.get(i);
            assertEquals("101", programme.getCid());
            assertEquals(first.getString("name"), programme.getTitle());
            assertEquals(epg.getJSONObject(i).getString("progname"), programme.getProgramInfo());
            assertEquals(epg.getJSONObject(i).getLong("ut_start"), programme.getStartTime());
            assertEquals(epg.getJSONObject(i).getString("t_start"), programme.getChannelNumber());
            long end = i + 1 < programmes.size() ? programmes.get(i + 1).getStartTime() : programme.getStartTime();
            assertEquals(end, programme.getEndTime());
        }
    }

    /** The channel list's refresh: each channel's current programme and when it ends. */
    @Test
    public void currentProgrammesAreFoundByChannelId() throws Exception {
        api("login", "login=anna&pass=anna123");
        JSONObject reply = api("epg_current", "epg=3&cids=101,201");
        JSONArray sport = reply.getJSONArray("epg").getJSONObject(1).getJSONArray("epg");
        EpgGridModel model = new EpgGridModel(reply);
        Channel current = model.findChannelById("201");
        assertEquals(sport.getJSONObject(0).getString("progname"), current.getProgramInfo());
        assertEquals(sport.getJSONObject(0).getLong("ts"), current.getStartTime());
        assertEquals(sport.getJSONObject(1).getLong("ts"), current.getEndTime());
        assertEquals(null, model.findChannelById("301"));

        // A channel with one programme has no end for it and is left out; the channels after it are not.
        JSONArray news = reply.getJSONArray("epg").getJSONObject(0).getJSONArray("epg");
        while (news.length() > 1) {
            news.remove(1);
        }
        EpgGridModel shortNews = new EpgGridModel(reply);
        assertEquals(null, shortNews.findChannelById("101"));
        assertEquals(sport.getJSONObject(0).getString("progname"), shortNews.findChannelById("201").getProgramInfo());
    }

    /** Genres behind the synthetic "all" one, each film row kept in the genre it was asked for. */
    @Test
    public void vodCatalogPutsEachPageInItsGenre() throws Exception {
        api("login", "login=anna&pass=anna123");
        JSONObject genres = api("vod_genres", "");
        VodCatalog catalog = new VodCatalog(context, genres);
        JSONObject drama = genres.getJSONArray("genres").getJSONObject(1);
        assertEquals(genres.getJSONArray("genres").length() + 1, catalog.genres.size());
        assertEquals("0", catalog.genres.get(0).getId());
        Genre genre = catalog.genres.get(2);
        assertEquals(drama.getString("id"), genre.getId());
        assertEquals(drama.getString("name").toUpperCase(), genre.getUpperTitle());
        JSONObject page = api("vod_list", "type=last&page=1&nums=20&genre=" + drama.getString("id"));
        catalog.parseResponse(genre.getId(), page);
        assertEquals(page.getJSONArray("rows").length(), genre.getItems().size());
        assertEquals(page.getInt("total"), genre.total);
        assertEquals(page.getInt("count"), genre.count);
        assertEquals(page.getInt("page"), genre.page);
        assertTrue(catalog.genres.get(0).getItems().isEmpty());
        VodItem film = genre.getItems().get(0);
        JSONObject row = page.getJSONArray("rows").getJSONObject(0);
        assertEquals(row.getString("id"), film.getId());
        assertEquals(row.getString("name"), film.getTitle());
        assertEquals(row.getString("poster"), film.getPoster());
    }

    /** Equal items (same name and flag) share a hash, so a set keeps one of them. */
    @Test
    public void equalItemsAreOneInASet() {
        Parcel parcel = Parcel.obtain();
        RItem first = RItem.CREATOR.createFromParcel(parcel);
        RItem second = RItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(first, second);
        assertEquals(1, new HashSet<>(List.of(first, second)).size());
    }

    /** The login reply: expiry, the VOD and archive flags, and the labels paired with the values sent. */
    @Test
    public void accountInfoGivesExpiryFlagsAndSettingChoices() throws Exception {
        JSONObject reply = api("login", "login=piotr&pass=piotr456");
        reply.getJSONObject("services").put("vod", 1);
        AccountInfo account = new AccountInfo(context, reply);
        assertEquals(reply.getJSONObject("account").getInt("packet_expire"), account.getRating());
        assertEquals("Basic", account.getPacketName());
        assertTrue(account.isVodEnabled());
        assertFalse(account.isArchiveEnabled());
        assertEquals("fra.stream.example", account.getStreamServer());
        assertEquals("fra.stream.example", account.getStreamServerValues().get(account.getStreamServerTitles().indexOf("Frankfurt")));
        assertEquals("900", account.getBitrate());
        assertEquals("6000", account.getBitrateValues().get(account.getBitrateTitles().indexOf("Full HD")));
        assertEquals("1", account.getTimeshift());
        assertEquals("3000", account.getHttpCaching());
        assertTrue(account.getHttpCachingValues().contains("1500"));
        assertTrue(account.getTimeshiftValues().contains("6"));
    }

    /** A film card: its files with the ids that play them, the poster on the API host, its rating. */
    @Test
    public void filmDetailsListTheFilesToPlay() throws Exception {
        api("login", "login=anna&pass=anna123");
        FilmDetails film = new FilmDetails(api("vod_info", "id=1"), "1", "media-api.example");
        assertEquals("Paper Planes", film.name);
        assertEquals("https://media-api.example/img/vod/1.jpg", film.posterUrl);
        assertEquals(6.8f, film.getRateImdb(), 0.001);
        assertEquals("Comedy", film.genreStr);
        assertEquals(2, film.videos.size());
        assertEquals("11", film.videos.get(0).id);
        assertEquals("1080p", film.videos.get(0).title);
        assertEquals("12", film.videos.get(1).id);
        assertEquals("2", film.videos.get(1).num);
        StreamUrls urls = new StreamUrls(context, api("vod_geturl", "fileid=" + film.videos.get(1).id));
        assertTrue(urls.url, urls.url.startsWith("https://waw.stream.example/vod/1/12-576p.mp4"));
        assertEquals("", urls.adUrl);
    }

    /** A plain request to the stand-in; the session from a login reply goes with the later ones. */
    private JSONObject api(String method, String query) throws Exception {
        String url = "https://media-api.example/api/json/" + method + "?" + query + (sid == null ? "" : "&MWARE_SSID=" + sid);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            sid = json.optString("sid", sid);
            return json;
        }
    }
}
