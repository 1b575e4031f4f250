/*
 * Sends the app's API requests and passes their JSON replies on. Every load or command method
 * builds its URL with ApiUrlBuilder, mostly including the current sessionId, and starts an
 * HttpRequestTask with this repository as handler, the caller's RequestType and, where given, a
 * Bundle. Replies arrive in handleResponse, which picks up a new session id from any "sid" field
 * and forwards the reply to the listener. setListener must be called before the first reply
 * arrives.
 */
package tv.lanlalio.model;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.lanlalio.ApiUrlBuilder;
import tv.lanlalio.ResponseHandler;
import tv.lanlalio.presenter.ResponseListener;

public class TvRepository implements ResponseHandler {

    /**
     * Null until a reply carries "sid", so earlier calls build URLs with null; replaced by each
     * later "sid" and emptied by logout.
     */
    private String sessionId;

    private ResponseListener listener;

    private static final String manufacturer = Build.MANUFACTURER;
    private static final String model = Build.MODEL;

    private ApiUrlBuilder urlBuilder;

    /**
     * Points at the most recently constructed repository.
     */
    private static TvRepository instance = null;

    Context context;

    public TvRepository(Context context) {
        urlBuilder = new ApiUrlBuilder(context);
        this.context = context;
        instance = this;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Requests the channel icons URL; loadFullChannelList is the call that sends a protect code
     * for the channel list.
     */
    public void loadChannelList(RequestType requestType) {
        new HttpRequestTask(this, requestType).execute(urlBuilder.channelIconsUrl(sessionId));
    }

    public void loadVodGenres(RequestType requestType) {
        new HttpRequestTask(this, requestType).execute(urlBuilder.vodGenresUrl(sessionId));
    }

    public void loadEpgGridData(RequestType requestType, String start, String period, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(urlBuilder.epg3Url(sessionId, start, period));
    }


    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void loadStreamUrl(RequestType requestType, String id, String protectCode, String gmt, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(urlBuilder.streamUrl(id, sessionId, gmt, protectCode));
    }

    /**
     * Pages are always requested 20 items at a time, with the page number turned into text.
     */
    public void loadVodList(RequestType requestType, String genreId, String type, String query, int page, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(urlBuilder.vodListUrl(sessionId, type, String.valueOf(page), "20", genreId, query));
    }

    public void changeParentCode(RequestType requestType, String oldCode, String newCode, String confirmCode, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(urlBuilder.pcodeChangeUrl(sessionId, oldCode, newCode, confirmCode));
    }

    public void loadVodInfo(RequestType requestType, String vodId, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(urlBuilder.vodInfoUrl(sessionId, vodId));
    }

    public void loadUserRates(RequestType requestType, String protectCode, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(urlBuilder.userRatesUrl(sessionId, protectCode));
    }

    public void loadFullChannelList(RequestType requestType, String protectCode, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(urlBuilder.channelListUrl(sessionId, protectCode));
    }

    public void loadEpg(RequestType requestType, String channelId, String day, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(urlBuilder.epgUrl(sessionId, channelId, day));
    }

    public void login(RequestType requestType, String username, String password) {
        new HttpRequestTask(this, requestType)
                .execute(urlBuilder.loginUrl(username, password));
    }

    public void setSetting(RequestType requestType, String name, String value) {
        new HttpRequestTask(this, requestType)
                .execute(urlBuilder.settingsSetUrl(sessionId, name, value));
    }

    public void setChannelVisibility(RequestType requestType, String channelId, String protectCode, boolean visible) {
        new HttpRequestTask(this, requestType)
                .execute(urlBuilder.channelVisibilityUrl(sessionId, channelId, protectCode, visible));
    }

    public void commitVodSettings(RequestType requestType, String protectCode, String key, String value) {
        new HttpRequestTask(this, requestType)
                .execute(urlBuilder.setUserRatesUrl(sessionId, protectCode, key, value));
    }

    public void logout(RequestType requestType) {
        new HttpRequestTask(this, requestType).execute(urlBuilder.logoutUrl(sessionId));
        // Cleared only after the logout task is started, so the logout URL still carries the old
        // id.
        sessionId = "";
    }
    public void loadVodStreamUrl(RequestType requestType, String fileId) {
        new HttpRequestTask(this, requestType).execute(urlBuilder.vodStreamUrl(sessionId, fileId));
    }

    /**
     * Unlike the other calls, these two take a timeout and a request body text and send no session
     * id; the trial-account call passes no Bundle.
     */
    public void getTestAccount(RequestType requestType, int timeout, String requestBodyText) {
        new HttpRequestTask(this, timeout, requestType, requestBodyText, null).execute(urlBuilder.buildTrialAccountUrl());
    }

    public void getServiceProtocol(RequestType requestType, int timeout, String requestBodyText, Bundle params) {
        new HttpRequestTask(this, timeout, requestType, requestBodyText, params).execute(urlBuilder.buildServiceUrl());
    }

    /**
     * The whole channelIds list goes into a single request.
     */
    public void loadCurrentEpg(RequestType requestType, ArrayList<String> channelIds) {
        new HttpRequestTask(this, requestType).execute(urlBuilder.currentEpgUrl(channelIds, sessionId));
    }

    @Override
    public void handleResponse(JSONObject json, RequestType requestType, Bundle params) throws JSONException {
        if (json.has("sid")) {
            sessionId = json.getString("sid");
        }

        listener.onResponse(requestType, json, params);
    }
}
