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

/**
 * Turns app requests into API URLs, runs them in the background and passes every JSON reply to one
 * listener. Any reply carrying "sid" becomes the session used by later calls.
 */
public class TvRepository implements ResponseHandler {

    private String sessionId;

    private ResponseListener listener;

    private static final String manufacturer = Build.MANUFACTURER;
    private static final String model = Build.MODEL;

    private ApiUrlBuilder requestFactory;

    private static TvRepository instance = null;

    Context context;

    public TvRepository(Context context) {
        requestFactory = new ApiUrlBuilder(context);
        this.context = context;
        // The static instance always points at the most recently constructed repository.
        instance = this;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Every request URL is built from the current sessionId. That is null before the first reply
     * with "sid", and empty after logout.
     */
    public void loadChannelList(RequestType requestType) {
        new HttpRequestTask(this, requestType).execute(requestFactory.channelIconsUrl(sessionId));
    }

    public void loadVodList(RequestType requestType) {
        new HttpRequestTask(this, requestType).execute(requestFactory.vodGenresUrl(sessionId));
    }

    public void loadEpgGridData(RequestType requestType, String start, String end, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(requestFactory.epg3Url(sessionId, start, end));
    }


    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void loadStreamUrl(RequestType requestType, String id, String start, String duration, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(requestFactory.streamUrl(id, sessionId, duration, start));
    }

    /**
     * The page size is fixed at 20 items per request.
     */
    public void loadVodUrl(RequestType requestType, String category, String catalogId, String filter, int page, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(requestFactory.vodListUrl(sessionId, catalogId, String.valueOf(page), "20", category, filter));
    }

    public void loadVodPage(RequestType requestType, String catalogId, String nextPage, String grc, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(requestFactory.pcodeChangeUrl(sessionId, catalogId, nextPage, grc));
    }

    public void loadVodSettings(RequestType requestType, String vodId, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(requestFactory.vodInfoUrl(sessionId, vodId));
    }

    public void loadEpgCurrent(RequestType requestType, String vodId, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(requestFactory.userRatesUrl(sessionId, vodId));
    }

    public void loadItem(RequestType requestType, String itemId, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(requestFactory.channelListUrl(sessionId, itemId));
    }

    public void loadVodDetails(RequestType requestType, String channelId, String startTime, Bundle params) {
        new HttpRequestTask(this, requestType, params)
                .execute(requestFactory.epgUrl(sessionId, channelId, startTime));
    }

    /**
     * This is the login call, so it needs no sessionId. The "sid" in its reply becomes the session
     * for all later calls.
     */
    public void loadSettings(RequestType requestType, String username, String password) {
        new HttpRequestTask(this, requestType)
                .execute(requestFactory.loginUrl(username, password));
    }

    public void changePassword(RequestType requestType, String username, String password) {
        new HttpRequestTask(this, requestType)
                .execute(requestFactory.settingsSetUrl(sessionId, username, password));
    }

    public void setParentSettings(RequestType requestType, String parentGroupId, String groupId, boolean visible) {
        new HttpRequestTask(this, requestType)
                .execute(requestFactory.channelVisibilityUrl(sessionId, parentGroupId, groupId, visible));
    }

    public void commitVodSettings(RequestType requestType, String vodId, String login, String password) {
        new HttpRequestTask(this, requestType)
                .execute(requestFactory.setUserRatesUrl(sessionId, vodId, login, password));
    }

    /**
     * The logout URL is built with the old session before it is cleared, so this order must stay.
     */
    public void logout(RequestType requestType) {
        new HttpRequestTask(this, requestType).execute(requestFactory.logoutUrl(sessionId));
        // Later calls send an empty session until a new "sid" arrives.
        sessionId = "";
    }
    public void checkTrial(RequestType requestType, String vodId) {
        new HttpRequestTask(this, requestType).execute(requestFactory.vodStreamUrl(sessionId, vodId));
    }

    /**
     * Params are null here, so the listener gets no Bundle for this request type.
     */
    public void getTestAccount(RequestType requestType, int button, String pageCode) {
        new HttpRequestTask(this, button, requestType, pageCode, null).execute(requestFactory.buildTrialAccountUrl());
    }

    public void getServiceProtocol(RequestType requestType, int button, String pageCode, Bundle params) {
        new HttpRequestTask(this, button, requestType, pageCode, params).execute(requestFactory.buildServiceUrl());
    }

    public void updateFavorites(RequestType requestType, ArrayList<String> channels) {
        new HttpRequestTask(this, requestType).execute(requestFactory.currentEpgUrl(channels, sessionId));
    }

    @Override
    public void handleResponse(JSONObject json, RequestType requestType, Bundle params) throws JSONException {
        // Replies without "sid" leave the current session unchanged.
        if (json.has("sid")) {
            sessionId = json.getString("sid");
        }

        listener.onResponse(requestType, json, params);
    }
}
