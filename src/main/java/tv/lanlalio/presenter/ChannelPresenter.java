package tv.lanlalio.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.lanlalio.Channel;
import tv.lanlalio.ChannelGroup;
import tv.lanlalio.ChannelSelection;
import tv.lanlalio.Genre;
import tv.lanlalio.VodUrlListener;
import tv.lanlalio.android.R;
import tv.lanlalio.model.ChannelInfo;
import tv.lanlalio.model.ChannelListModel;
import tv.lanlalio.model.EpgGridModel;
import tv.lanlalio.model.EpgModel;
import tv.lanlalio.model.EpgParser;
import tv.lanlalio.model.FilmDetails;
import tv.lanlalio.model.RequestType;
import tv.lanlalio.model.StreamUrls;
import tv.lanlalio.model.TvRepository;
import tv.lanlalio.model.VodCatalog;
import tv.lanlalio.model.AccountInfo;
import tv.lanlalio.view.ChannelListCallback;
import tv.lanlalio.view.FragmentVod;
import tv.lanlalio.view.LoginCallback;

/**
 * The app's presenter, one per process, made by IpTvPlayer. Views send their requests through
 * onResult; each becomes a TvRepository call, and every reply comes back through onResponse, is
 * parsed with its model and handed to the registered view. Replies with "error" go to
 * PresenterView.onErrorResult, or to the login view while one is registered for a login.
 */
public class ChannelPresenter implements ActionListener, ResponseListener {

    private static final String TAG = "ChannelPresenter";
    private static final String API_HOST_KEY = "api_host";
    private static final String DEFAULT_API_HOST = "media-api.example";
    private static final String[] VOD_RATE_KEYS = {"blood", "violence", "obsence", "porn", "horror"};

    private static ChannelPresenter instance;

    /**
     * Poster addresses for the VOD adapters. A film's poster is a path on the API host.
     */
    public static final Config config = new Config();

    public boolean isTablet;
    public boolean tabletMode;
    public Map<String, ArrayList<Channel>> channelListToEpgCache = new HashMap<>();

    private Context appContext;
    private SharedPreferences preferences;
    private TvRepository repository;
    private String locale;
    private String parentPassword;

    private ArrayList<ChannelGroup> groups = new ArrayList<>();
    private VodCatalog catalog;
    private LinkedHashMap<String, ChannelInfo> gridChannels = new LinkedHashMap<>();

    // Replies that carry no params are matched with what was sent through these fields.
    private String pendingLogin;
    private String pendingPassword;
    private String pendingSettingKey;
    private String pendingSettingValue;
    private LinkedList<String[]> pendingChannelRules = new LinkedList<>();

    private PresenterView view;
    private LocaleListener localeListener;
    private LoginCallback loginView;
    private ChannelSelection playerView;
    private VodUrlListener vodUrlListener;
    private VodListener vodListener;
    private VodInfoListener vodInfoListener;
    private ChannelListCallback channelListView;
    private EpgListListener epgListListener;
    private EpgGridListener epgGridListener;

    /**
     * Runs inside IpTvPlayer.onCreate, before the stored locale is applied to the resources, so
     * the screen size read here is the device's own.
     */
    public ChannelPresenter(Context context) {
        instance = this;
        appContext = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        locale = preferences.getString("locale", null);
        isTablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        tabletMode = isTablet;
        repository = new TvRepository(context);
        repository.setListener(this);
    }

    public static ChannelPresenter getInstance() {
        return instance;
    }

    /**
     * Returns the string resource named key in the chosen language, or the key itself when no
     * such string exists.
     */
    public static String getLocalizedString(Context context, String key) {
        if (context == null) {
            context = IpTvPlayer.getAppContext();
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (instance != null && instance.locale != null) {
            configuration.setLocale(new Locale(instance.locale));
        }
        Resources resources = context.createConfigurationContext(configuration).getResources();
        int id = resources.getIdentifier(key, "string", R.class.getPackage().getName());
        return id == 0 ? key : resources.getString(id);
    }

    /**
     * Unix seconds as HH:mm in the device's time zone.
     */
    public static String formatTime(long unixSeconds) {
        return new SimpleDateFormat("HH:mm").format(new Date(unixSeconds * 1000));
    }

    /**
     * Requests are logged with their full URL, login password included, so only when debug
     * logging is switched on for this tag.
     */
    public static void logDebug(String msg) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, msg);
        }
    }

    /**
     * The API host, a bare host name with no scheme, port or slash, because ApiUrlBuilder puts it
     * into the path of an https address. Read on every call, so a changed setting takes effect on
     * the next request.
     */
    public String getApiHost() {
        return preferences.getString(API_HOST_KEY, DEFAULT_API_HOST);
    }

    public boolean isLoggedIn() {
        return !preferences.getString("login", "").isEmpty() && !preferences.getString("password", "").isEmpty();
    }

    /**
     * Null before the first login and after logout, when the repository holds an empty session.
     */
    public String getSessionToken() {
        String sid = repository.getSessionId();
        return (sid == null || sid.isEmpty()) ? null : sid;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo() != null;
    }

    public void showToast(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }

    public String getLocale() {
        return locale;
    }

    /**
     * Applies the language to the app's resources. With save, it is also stored under "locale"
     * and the locale listener refreshes its texts.
     */
    public void setLocale(String code, boolean save) {
        locale = code;
        Resources resources = appContext.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(code));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        if (save) {
            preferences.edit().putString("locale", code).apply();
            if (localeListener != null) {
                localeListener.onLocaleChanged();
            }
        }
    }

    public ArrayList<ChannelGroup> getChannelGroups() {
        return groups;
    }

    /**
     * The id of the channel last picked in the list or the guide, "" when none was.
     */
    public String getLastChannel() {
        return preferences.getString("last_channel", "");
    }

    public void saveLastChannel(String channelId) {
        preferences.edit().putString("last_channel", channelId).apply();
    }

    public String getParentPassword() {
        return parentPassword;
    }

    public void setParentPassword(String code) {
        parentPassword = code;
    }

    /**
     * True when the guide pane beside the channel list is shown.
     */
    public boolean isChannelsEpgShown() {
        return preferences.getBoolean("hide_channels_epg", false);
    }

    public void setChannelsEpgShown(boolean value) {
        preferences.edit().putBoolean("hide_channels_epg", value).apply();
    }

    /**
     * The network cache in milliseconds, as the server's http_caching setting stored at login;
     * libVLC's own default of 1000 until a login has stored one.
     */
    public int getBufferSize() {
        try {
            return Integer.parseInt(preferences.getString("set_cat_buffer", ""));
        } catch (NumberFormatException e) {
            return 1000;
        }
    }

    /**
     * The current time in milliseconds; with shifted, moved by the account's time shift in hours.
     */
    public long getShiftedTime(boolean shifted) {
        long shift = 0;
        if (shifted) {
            try {
                shift = Long.parseLong(preferences.getString("set_cat_timeshift", "0")) * 3600 * 1000;
            } catch (NumberFormatException e) {
                shift = 0;
            }
        }
        return System.currentTimeMillis() + shift;
    }

    public void setView(PresenterView view) {
        this.view = view;
    }

    public void setLocaleListener(LocaleListener listener) {
        localeListener = listener;
    }

    /**
     * The login or trial screen: onLoginSuccess on success, onLoginError with the message on failure.
     */
    public void setLoginView(LoginCallback loginView) {
        this.loginView = loginView;
    }

    /**
     * The live player, which shows each channel the presenter gets a stream for.
     */
    public void setPlayerView(ChannelSelection player) {
        playerView = player;
    }

    public void setVodUrlListener(VodUrlListener listener) {
        vodUrlListener = listener;
    }

    public void setVodListener(VodListener listener) {
        vodListener = listener;
    }

    public void setVodInfoListener(VodInfoListener listener) {
        vodInfoListener = listener;
    }

    public void setChannelListView(ChannelListCallback listener) {
        channelListView = listener;
    }

    public void setEpgListListener(EpgListListener listener) {
        epgListListener = listener;
    }

    /**
     * The grid asks for data only once it is told to load, which needs a channel list.
     */
    public void setEpgGridListener(EpgGridListener listener) {
        epgGridListener = listener;
        if (listener != null && !groups.isEmpty()) {
            listener.setLoadingState(true);
        }
    }

    public void requestEpgList(Bundle params) {
        onResult(RequestType.getEpgList, params);
    }

    public void requestEpgGrid(Bundle params) {
        onResult(RequestType.getEpgGridData, params);
    }

    /**
     * Asks for the current programme of every loaded channel.
     */
    public void requestEpgCurrent() {
        ArrayList<String> cids = new ArrayList<>();
        for (ChannelGroup group : groups) {
            for (Channel channel : group.getChannels()) {
                cids.add(channel.getCid());
            }
        }
        if (!cids.isEmpty()) {
            repository.loadCurrentEpg(RequestType.getEpgCurrent, cids);
        }
    }

    public void commitVodSettings(String key, String value, String password) {
        repository.commitVodSettings(RequestType.commitVodSettings, password, key, value);
    }

    /**
     * Asks for the stream of a live channel, or of an archived programme from its start (or the
     * position it was sought to). A protected channel needs the parental code: the one typed in
     * (parentCode), else the one remembered; without either the player asks for it.
     */
    public void playChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        Channel cached = findChannel(channel.getCid());
        if (cached != null) {
            if (channel.getChildren().isEmpty()) {
                channel.setChildren(cached.getChildren());
            }
            if (channel.getLogoUrl() == null || channel.getLogoUrl().isEmpty()) {
                channel.setLogoUrl(cached.getLogoUrl());
            }
            if (cached.isLocked()) {
                channel.setLocked(true);
            }
        }
        String code = channel.getParentCode();
        if ((code == null || code.isEmpty()) && channel.isLocked()) {
            code = parentPassword != null ? parentPassword : preferences.getString("parent_password", "");
            channel.setParentCode(code);
        }
        if (code == null || code.isEmpty()) {
            if (channel.isLocked()) {
                if (playerView != null) {
                    playerView.askParentCode(channel);
                }
                return;
            }
            code = null;
        }
        Bundle params = new Bundle();
        params.putSerializable("bundle", channel);
        repository.loadStreamUrl(RequestType.getChannelUrl, channel.getCid(), code,
                channel.isArchived() ? channel.getId() : null, params);
    }

    /**
     * Called when an archived programme has played to its end: the guide of that day is asked
     * again, and the player moves its labels on to the next programme while the stream goes on.
     */
    public void updatePlayerInfo(Channel channel) {
        Bundle params = new Bundle();
        params.putSerializable("bundle", channel);
        repository.loadEpg(RequestType.updatePlayerInfo, channel.getCid(), channel.getParentId(), params);
    }

    @Override
    public void onResult(RequestType requestType, Bundle params) {
        switch (requestType) {
            case login:
                if (params != null) {
                    pendingLogin = params.getString("login");
                    pendingPassword = params.getString("password");
                } else {
                    pendingLogin = preferences.getString("login", "");
                    pendingPassword = preferences.getString("password", "");
                }
                repository.login(RequestType.login, pendingLogin, pendingPassword);
                break;
            case getChannelList:
                repository.loadChannelList(RequestType.getChannelList);
                break;
            case getVodGenres:
                if (catalog != null && !params.getBoolean("force")) {
                    deliverVodList();
                } else {
                    repository.loadVodGenres(RequestType.getVodGenres);
                }
                break;
            case getVodList:
                // Without force, a first page already held is shown again without asking.
                Genre held = catalog != null ? findGenre(params.getString("genre_id", "0")) : null;
                if (!params.getBoolean("force") && params.getInt("page", 1) == 1 && held != null && !held.getItems().isEmpty()) {
                    deliverVodList();
                    break;
                }
                repository.loadVodList(RequestType.getVodList, params.getString("genre_id"), params.getString("type"),
                        params.getString("query"), params.getInt("page", 1), params);
                break;
            case clearVodList:
                if (catalog != null) {
                    catalog.clearGenres();
                }
                break;
            case getVodInfo:
                repository.loadVodInfo(RequestType.getVodInfo, params.getString("mid"), params);
                break;
            case getVodUrl:
                repository.loadVodStreamUrl(RequestType.getVodUrl, params.getString("fid"));
                break;
            case getChannelUrl:
                playChannel((Channel) params.getSerializable("bundle"));
                break;
            case getEpgList:
                repository.loadEpg(RequestType.getEpgList, params.getString("cid"), params.getString("date"), params);
                break;
            case getEpgGridData:
                repository.loadEpgGridData(RequestType.getEpgGridData, params.getString("date"), params.getString("period"), params);
                break;
            case changeParentCode:
                repository.changeParentCode(RequestType.changeParentCode, params.getString("old_code"),
                        params.getString("new_code"), params.getString("confirm_code"), params);
                break;
            case getSettingsParent:
                repository.loadFullChannelList(RequestType.getSettingsParent, params.getString("parent_code"), params);
                break;
            case setSettings:
                sendSetting(params.getString("tag"), params.getString("value"));
                break;
            case commitParentManager:
                boolean show = params.getBoolean("action");
                for (String cid : params.getStringArrayList("cids")) {
                    pendingChannelRules.add(new String[]{cid, show ? "0" : "1"});
                    repository.setChannelVisibility(RequestType.commitParentManager, cid, params.getString("password"), show);
                }
                break;
            case logout:
                repository.logout(RequestType.logout);
                preferences.edit().remove("password").apply();
                parentPassword = null;
                groups = new ArrayList<>();
                channelListToEpgCache.clear();
                catalog = null;
                gridChannels.clear();
                if (epgGridListener != null) {
                    epgGridListener.setLoadingState(false);
                }
                break;
            case getTestAccount:
                JSONObject body = new JSONObject();
                try {
                    body.put("email", params.getString("email"));
                    body.put("firstname", params.getString("firstname"));
                    body.put("lastname", params.getString("lastname"));
                    body.put("phone", params.getString("phone"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                repository.getTestAccount(RequestType.getTestAccount, 10000, body.toString());
                break;
            case setLocale:
                if (params != null && params.containsKey("locale")) {
                    setLocale(params.getString("locale"), true);
                }
                break;
            default:
                // trialIsGranted: both account buttons of the login screen stay hidden, so there
                // is nothing to ask. The other types have no sender.
                break;
        }
    }

    /**
     * The spinner shows labels; the server takes the values the login reply paired with them.
     */
    private void sendSetting(String prefKey, String label) {
        String var;
        String value = label;
        switch (prefKey) {
            case "set_cat_timeshift":
                var = "timeshift";
                break;
            case "set_cat_streamserver":
                var = "stream_server";
                value = view.getStreamServerValues().get(view.getStreamServerTitles().indexOf(label));
                break;
            case "set_cat_buffer":
                var = "http_caching";
                break;
            case "set_cat_bitrate":
                var = "bitrate";
                value = view.getBitrateValues().get(view.getBitrateTitles().indexOf(label));
                break;
            default:
                return;
        }
        pendingSettingKey = prefKey;
        pendingSettingValue = value;
        repository.setSetting(RequestType.setSettings, var, value);
    }

    @Override
    public void onResponse(RequestType requestType, JSONObject response, Bundle params) {
        if (requestType == RequestType.logout) {
            // Logged out here whatever the server answered: the app starts again, and without the
            // password MainActivity opens the login screen with nothing of the last account left.
            if (view != null) {
                view.restartApp();
            }
            return;
        }
        if (requestType == RequestType.commitParentManager) {
            String[] rule = pendingChannelRules.poll();
            if (rule != null && !response.has("error")) {
                preferences.edit().putString(rule[0], rule[1]).apply();
            }
        }
        if (response.has("error")) {
            JSONObject error = response.optJSONObject("error");
            if (error != null) {
                onError(requestType, error.optInt("code"), error.optString("message"), params);
            } else {
                onError(requestType, 0, response.optString("error"), params);
            }
            return;
        }
        switch (requestType) {
            case login:
                preferences.edit().putString("login", pendingLogin).putString("password", pendingPassword).apply();
                if (view != null) {
                    view.onAccountInfoLoaded(new AccountInfo(appContext, response));
                }
                if (loginView != null) {
                    loginView.onLoginSuccess();
                }
                break;
            case getTestAccount:
                // The granted account is logged in at once; the trial screen closes when that
                // login succeeds.
                pendingLogin = response.optString("login");
                pendingPassword = response.optString("password");
                repository.login(RequestType.login, pendingLogin, pendingPassword);
                break;
            case getChannelList:
                onChannelList(response);
                break;
            case getEpgCurrent:
                EpgGridModel current = new EpgGridModel(response);
                for (ChannelGroup group : groups) {
                    for (Channel channel : group.getChannels()) {
                        Channel programme = current.findChannelById(channel.getCid());
                        if (programme != null) {
                            channel.setProgramInfo(programme.getProgramInfo());
                            channel.setStartText(programme.getStartText());
                            channel.setEndText(programme.getEndText());
                        }
                    }
                }
                if (channelListView != null) {
                    channelListView.onChannelsLoaded(groups);
                }
                break;
            case getVodGenres:
                catalog = new VodCatalog(appContext, response);
                deliverVodList();
                break;
            case getVodList:
                // Without a genre the list holds every film, as the "all" genre "0" does.
                String genreId = params.getString("genre_id", "0");
                if (catalog == null) {
                    catalog = new VodCatalog(appContext, new JSONObject());
                }
                Genre genre = findGenre(genreId);
                if (genre == null) {
                    genre = new Genre(genreId, "");
                    catalog.genres.add(genre);
                }
                // A first page starts the list again; later pages are added to it.
                if (params.getInt("page", 1) == 1) {
                    genre.items.clear();
                }
                int held = genre.items.size();
                catalog.parseResponse(genreId, response);
                // A later page that brings no films is not passed on, so the list stops paging.
                if (params.getInt("page", 1) > 1 && genre.items.size() == held) {
                    break;
                }
                deliverVodList();
                break;
            case getVodInfo:
                FilmDetails details = new FilmDetails(response, params.getString("mid"), getApiHost());
                if (vodInfoListener != null) {
                    vodInfoListener.showVod(details);
                }
                if (view != null) {
                    view.showVodInfo(details);
                }
                break;
            case getVodUrl:
                if (vodUrlListener != null) {
                    vodUrlListener.onLoaded(new StreamUrls(appContext, response));
                }
                if (view != null) {
                    view.onVodUrl(response);
                }
                break;
            case getChannelUrl:
                Channel channel = (Channel) params.getSerializable("bundle");
                channel.setStreamUrl(new StreamUrls(appContext, response).url);
                if (channel.isLocked()) {
                    parentPassword = channel.getParentCode();
                    if (channel.isStoreParentCode()) {
                        preferences.edit().putString("parent_password", parentPassword).apply();
                    }
                }
                if (playerView != null) {
                    playerView.setSelectedChannel(channel);
                }
                break;
            case getEpgList:
                if (epgListListener != null) {
                    epgListListener.onEpgLoaded(parseEpg(response, params.getString("cid"), params.getString("date"),
                            params.getBoolean("arc")));
                }
                break;
            case updatePlayerInfo:
                Channel played = (Channel) params.getSerializable("bundle");
                for (Channel next : parseEpg(response, played.getCid(), played.getParentId(), true)) {
                    if (next.getStartTime() == played.getEndTime()) {
                        next.setArchived(true);
                        next.setTitle(played.getTitle());
                        next.setLocked(played.isLocked());
                        next.setChildren(played.getChildren());
                        next.setLogoUrl(played.getLogoUrl());
                        next.setParentCode(played.getParentCode());
                        if (playerView != null) {
                            playerView.showNextProgramme(next);
                        }
                        break;
                    }
                }
                break;
            case getEpgGridData:
                onGridChunk(new EpgParser(response, 0).getChannels());
                break;
            case changeParentCode:
                // A stored code is replaced by the new one, so it keeps opening protected channels.
                if (!preferences.getString("parent_password", "").isEmpty()) {
                    preferences.edit().putString("parent_password", params.getString("new_code")).apply();
                }
                if (view != null) {
                    view.onOperationCompleted();
                }
                break;
            case getSettingsParent:
                onParentChannels(response, params);
                break;
            case getVodSettingsParent:
                JSONObject rates = response.optJSONObject("rates");
                SharedPreferences.Editor editor = preferences.edit();
                for (String key : VOD_RATE_KEYS) {
                    if (rates != null && rates.has(key)) {
                        editor.putString(key, rates.optString(key));
                    }
                }
                editor.apply();
                if (view != null) {
                    view.openParentManager(params);
                }
                break;
            case setSettings:
                preferences.edit().putString(pendingSettingKey, pendingSettingValue).apply();
                if (view != null) {
                    view.onOperationCompleted();
                }
                break;
            case commitParentManager:
                if (pendingChannelRules.isEmpty()) {
                    if (view != null) {
                        view.onOperationCompleted();
                    }
                    onResult(RequestType.getChannelList, null);
                }
                break;
            default:
                break;
        }
    }

    private void onError(RequestType requestType, int code, String message, Bundle params) {
        switch (requestType) {
            case login:
                if (loginView != null) {
                    loginView.onLoginError(code == 4 ? getLocalizedString(appContext, "message_login_incorrect") : message);
                    return;
                }
                break;
            case getTestAccount:
                if (loginView != null) {
                    loginView.onLoginError(message);
                }
                break;
            case getChannelUrl:
                // 19: the parental code is missing or wrong; the player asks for it again.
                if (code == 19) {
                    Channel channel = (Channel) params.getSerializable("bundle");
                    parentPassword = null;
                    channel.setParentCode("");
                    if (playerView != null) {
                        playerView.askParentCode(channel);
                    }
                    params.putString("on_protect_channel", "1");
                }
                break;
            case getVodUrl:
                // On tablets the player's error dialog would close the main screen.
                if (!isTablet && vodUrlListener != null) {
                    vodUrlListener.onError();
                }
                break;
            case getVodInfo:
                if (vodInfoListener != null) {
                    vodInfoListener.showError();
                }
                break;
            default:
                break;
        }
        if (view != null) {
            view.onErrorResult(code, message, params);
        } else {
            showToast(message);
        }
    }

    private void onChannelList(JSONObject response) {
        groups = new ChannelListModel(response).getGroups();
        ArrayList<Channel> channels = new ArrayList<>();
        for (ChannelGroup group : groups) {
            for (Channel channel : group.getChannels()) {
                // Next and previous in the player move within the channel's group.
                channel.setChildren(group.getChannels());
            }
            channels.addAll(group.getChannels());
        }
        channelListToEpgCache.put(getApiHost() + "channelListToEpg", channels);
        if (channelListView != null) {
            channelListView.onChannelsLoaded(groups);
        }
        if (epgGridListener != null) {
            epgGridListener.setLoadingState(true);
        }
    }

    /**
     * The full channel list of the parental manager, hidden channels included. Each channel's
     * switch reads "0" (shown) or "1" (hidden) under its id; the VOD rating limits are loaded
     * next, and the manager opens with them.
     */
    private void onParentChannels(JSONObject response, Bundle params) {
        ArrayList<ChannelGroup> parentGroups = new ChannelListModel(response).getGroups();
        ArrayList<ArrayList<Channel>> channels = new ArrayList<>();
        for (ChannelGroup group : parentGroups) {
            channels.add(group.getChannels());
        }
        SharedPreferences.Editor editor = preferences.edit();
        JSONArray groupArray = response.optJSONArray("groups");
        for (int i = 0; groupArray != null && i < groupArray.length(); i++) {
            JSONArray channelArray = groupArray.optJSONObject(i).optJSONArray("channels");
            for (int j = 0; channelArray != null && j < channelArray.length(); j++) {
                JSONObject channel = channelArray.optJSONObject(j);
                editor.putString(channel.optString("id"), channel.optInt("hide") == 1 ? "1" : "0");
            }
        }
        editor.apply();
        Bundle data = new Bundle();
        data.putString("password", params.getString("parent_code"));
        data.putSerializable("groups", parentGroups);
        data.putSerializable("channels", channels);
        repository.loadUserRates(RequestType.getVodSettingsParent, params.getString("parent_code"), data);
    }

    /**
     * One day of a channel's guide. Past programmes are archive when the channel keeps one, the
     * running one is live, the rest are neither.
     */
    private ArrayList<Channel> parseEpg(JSONObject response, String cid, String date, boolean arc) {
        ArrayList<Channel> entries = new EpgModel(appContext, response, cid, date, 0, 0).getEpgEntries();
        Channel cached = findChannel(cid);
        boolean archive = arc || (cached != null && cached.isFavorite());
        long now = System.currentTimeMillis() / 1000;
        for (Channel entry : entries) {
            boolean past = entry.getEndTime() <= now;
            entry.setFavorite(past && archive);
            entry.setEnabled(!past && entry.getStartTime() <= now);
        }
        return entries;
    }

    /**
     * Each grid request covers 12 hours; the chunks are gathered per channel, because the grid
     * replaces all its data on every call.
     */
    private void onGridChunk(ArrayList<ChannelInfo> chunk) {
        SimpleDateFormat dateKey = new SimpleDateFormat("ddMMyy");
        for (ChannelInfo info : chunk) {
            String cid = info.getTitle();
            Channel cached = findChannel(cid);
            ChannelInfo row = gridChannels.get(cid);
            if (row == null) {
                row = new ChannelInfo(appContext, cid, cid);
                // The group filter compares names with group titles.
                row.setName(cached != null ? cached.getName() : "");
                if (cached != null && !cached.getLogoUrl().isEmpty()) {
                    row.setUrlAndLoad(cached.getLogoUrl());
                }
                gridChannels.put(cid, row);
            }
            for (Channel programme : info.getPrograms()) {
                boolean known = false;
                for (Channel old : row.getPrograms()) {
                    known = known || old.getStartTime() == programme.getStartTime();
                }
                // A chunk's last programme has no end yet (EpgParser ends it at its start); the next
                // chunk brings it whole, and a kept empty one would hide it.
                if (!known && programme.getEndTime() > programme.getStartTime()) {
                    programme.setParentId(dateKey.format(new Date(programme.getStartTime() * 1000)));
                    programme.setFavorite(cached != null && cached.isFavorite());
                    programme.setArchived(programme.isFavorite());
                    row.getPrograms().add(programme);
                }
            }
        }
        if (epgGridListener != null) {
            epgGridListener.setGridData(new ArrayList<>(gridChannels.values()));
        }
    }

    private void deliverVodList() {
        if (FragmentVod.getInstance() != null) {
            FragmentVod.getInstance().onVodListLoaded(catalog.genres);
        }
        if (vodListener != null) {
            vodListener.showVodList(catalog.genres);
        }
    }

    private Genre findGenre(String id) {
        for (Genre genre : catalog.genres) {
            if (genre.getId().equals(id)) {
                return genre;
            }
        }
        return null;
    }

    private Channel findChannel(String cid) {
        for (ChannelGroup group : groups) {
            for (Channel channel : group.getChannels()) {
                if (channel.getCid().equals(cid)) {
                    return channel;
                }
            }
        }
        return null;
    }

    /**
     * Poster addresses: the path from the reply on the API host, or null without a path, which
     * Picasso shows as no image.
     */
    public static class Config {

        public String posterUrl(String posterPath) {
            if (posterPath == null || posterPath.isEmpty()) {
                return null;
            }
            return "https://" + instance.getApiHost() + posterPath;
        }

        public String getImageUrl(String posterPath) {
            return posterUrl(posterPath);
        }
    }

    /**
     * The main screen.
     */
    public interface PresenterView {
        List<String> getBitrateTitles();

        TabLayout getTabLayout();

        List<String> getStreamServerTitles();

        void onOperationCompleted();

        void dismissDialog();

        List<String> getBitrateValues();

        void restartApp();

        List<String> getStreamServerValues();

        void onAccountInfoLoaded(AccountInfo response);

        void showVodInfo(FilmDetails details);

        void openParentManager(Bundle data);

        void onErrorResult(int errorCode, String message, Bundle data);

        void showProgress(String message, String header);

        void onVodUrl(JSONObject response);
    }

    /**
     * Told when the language changes, to set its texts again.
     */
    public interface LocaleListener {
        void onLocaleChanged();
    }

    public interface VodInfoListener {
        void showVod(FilmDetails vod);

        void showError();
    }

    public interface VodListener {
        void showVodList(ArrayList<Genre> genres);
    }

    public interface EpgListListener {
        void onEpgLoaded(ArrayList<Channel> epgEntries);
    }

    public interface EpgGridListener {
        void setLoadingState(boolean active);

        void setGridData(ArrayList<ChannelInfo> data);
    }
}
