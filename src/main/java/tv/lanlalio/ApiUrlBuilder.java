/*
 * Builds the string URLs for the app's JSON API calls. Most methods start a fresh Uri.Builder in
 * the shared builder field, set the scheme, use getApiBase() as the path, append an endpoint
 * segment and query parameters, and return the built string. Every method except buildServiceUrl,
 * buildTrialAccountUrl, loginUrl and rawUrl adds the session value as MWARE_SSID. The host comes
 * from the ChannelPresenter singleton each time a URL is built, so a change of host applies to the
 * next URL.
 */
package tv.lanlalio;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import tv.lanlalio.presenter.ChannelPresenter;

public class ApiUrlBuilder {

    String scheme;
    String apiPath;
    /**
     * Each build method overwrites this before use, so it holds only the builder of the latest
     * call and no state carries from one call to the next.
     */
    Uri.Builder builder;

    /**
     * The context is not kept; both constructors set the same scheme and apiPath.
     */
    public ApiUrlBuilder(Context mContext) {
        scheme = "https";
        apiPath = "/api/json";
    }

    public ApiUrlBuilder() {
        scheme = "https";
        apiPath = "/api/json";
    }

    /**
     * Joins host and apiPath with no separator, so host "h" gives "h/api/json"; a host ending in a
     * slash would double it.
     */
    public String getApiBase() {
        return ChannelPresenter.getInstance().getApiHost() + apiPath;
    }

    public String buildServiceUrl() {
        builder = new Uri.Builder();

        // The field apiPath ("/api/json") is not part of this URL.
        builder = builder.scheme(scheme)
                .path("service.example");
        return builder.build().toString();
    }

    /**
     * The local apiPath shadows the field, so this URL uses the v2 trial-account path instead of
     * /api/json and takes no host from ChannelPresenter.
     */
    public String buildTrialAccountUrl() {

        String apiPath = "/api/v2/trial-account/";

        builder = new Uri.Builder();
        builder = builder.scheme(scheme)
                .path("portal.example" + apiPath);
        return builder.build().toString();
    }

    public String vodInfoUrl(String ssid, String id) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme)
                .path(getApiBase())
                .appendPath("vod_info")
                .appendQueryParameter("id", id)
                .appendQueryParameter("MWARE_SSID", ssid);
        // appendQueryParameter encodes names and values itself, so callers here and below pass raw
        // strings.
        return builder.build().toString();
    }

    public String userRatesUrl(String ssid, String protectCode) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme)
                .path(getApiBase())
                .appendPath("vod_manage")
                .appendQueryParameter("cmd", "get_user_rates")
                .appendQueryParameter("protect_code", protectCode)
                .appendQueryParameter("MWARE_SSID", ssid);
        return builder.build().toString();
    }

    /**
     * Sends all three codes in one request with var=pcode, on the same settings_set endpoint that
     * settingsSetUrl uses with var and val.
     */
    public String pcodeChangeUrl(String ssid, String oldCode, String newCode, String confCode) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme)
                .path(getApiBase())
                .appendPath("settings_set")
                .appendQueryParameter("var", "pcode")
                .appendQueryParameter("old_code", oldCode)
                .appendQueryParameter("new_code", newCode)
                .appendQueryParameter("confirm_code", confCode)
                .appendQueryParameter("MWARE_SSID", ssid);
        return builder.build().toString();
    }

    public String epg3Url(String ssid, String dtime, String period) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme)
                .path(getApiBase())
                .appendPath("epg3")
                .appendQueryParameter("dtime", dtime)
                .appendQueryParameter("period", period)
                .appendQueryParameter("MWARE_SSID", ssid);
        return builder.build().toString();
    }

    /**
     * kname becomes the parameter name itself, so the caller picks which key is set; kname "x"
     * with kval "1" adds x=1 between protect_code and MWARE_SSID.
     */
    public String setUserRatesUrl(String ssid, String scode, String kname, String kval) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme).path(getApiBase())
                .appendPath("vod_manage")
                .appendQueryParameter("cmd", "set_user_rates")
                .appendQueryParameter("protect_code", scode)
                .appendQueryParameter(kname, kval)
                .appendQueryParameter("MWARE_SSID", ssid);
        return builder.build().toString();
    }

    public String logoutUrl(String ssid) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme).path(getApiBase())
                .appendPath("logout")
                .appendQueryParameter("MWARE_SSID", ssid);
        return builder.build().toString();
    }

    public String channelListUrl(String ssid, String scode) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme).path(getApiBase())
                .appendPath("channel_list")
                .appendQueryParameter("show", "all")
                .appendQueryParameter("protect_code", scode)
                .appendQueryParameter("MWARE_SSID", ssid);
        return builder.build().toString();
    }

    /**
     * gmt and protect_code are optional and each is appended only when non-null, after MWARE_SSID;
     * with gmts null and scode "1234" the query ends in MWARE_SSID=<ssid>&protect_code=1234.
     */
    public String streamUrl(String cid, String ssid, String gmts, String scode) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme).path(getApiBase())
                .appendPath("get_url")
                .appendQueryParameter("cid", cid)
                .appendQueryParameter("MWARE_SSID", ssid);

        if (gmts != null) builder.appendQueryParameter("gmt", gmts);

        if (scode != null) builder.appendQueryParameter("protect_code", scode);

        return builder.build().toString();
    }

    public String settingsSetUrl(String ssid, String var, String val) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme).path(getApiBase())
                .appendPath("settings_set")
                .appendQueryParameter("var", var)
                .appendQueryParameter("val", val)
                .appendQueryParameter("MWARE_SSID", ssid);
        return builder.build().toString();
    }

    /**
     * Both branches build the same URL except for cmd: show_channel when visible is true,
     * hide_channel otherwise. Uri.Builder methods change and return the same object, so not
     * reassigning builder here has the same effect as in the other methods.
     */
    public String channelVisibilityUrl(String ssid, String cid, String code, boolean visible) {
        builder = new Uri.Builder();
        if (visible) {
            builder.scheme(scheme).path(getApiBase())
                    .appendPath("rule")
                    .appendQueryParameter("cmd", "show_channel")
                    .appendQueryParameter("protect_code", code)
                    .appendQueryParameter("cid", cid)
                    .appendQueryParameter("MWARE_SSID", ssid);
        } else {
            builder.scheme(scheme).path(getApiBase())
                    .appendPath("rule")
                    .appendQueryParameter("cmd", "hide_channel")
                    .appendQueryParameter("protect_code", code)
                    .appendQueryParameter("cid", cid)
                    .appendQueryParameter("MWARE_SSID", ssid);
        }
        return builder.build().toString();
    }

    /**
     * Same channel_list endpoint as channelListUrl, but with icon=1 in place of show=all and
     * protect_code.
     */
    public String channelIconsUrl(String ssid) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme).path(getApiBase())
                .appendPath("channel_list")
                .appendQueryParameter("icon", "1")
                .appendQueryParameter("MWARE_SSID", ssid);
        return builder.build().toString();
    }

    public String vodStreamUrl(String ssid, String fileId) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme).path(getApiBase())
                .appendPath("vod_geturl")
                .appendQueryParameter("fileid", fileId)
                .appendQueryParameter("ad", "1")
                .appendQueryParameter("MWARE_SSID", ssid);
        return builder.build().toString();
    }

    /**
     * Built without MWARE_SSID; the credentials go out as the login and pass query parameters, and
     * device and settings are fixed to all.
     */
    public String loginUrl(String login, String pass) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme).path(getApiBase())
                .appendPath("login")
                .appendQueryParameter("login", login)
                .appendQueryParameter("pass", pass)
                .appendQueryParameter("device", "all")
                .appendQueryParameter("settings", "all");
        return builder.build().toString();
    }

    public String vodGenresUrl(String ssid) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme).path(getApiBase())
                .appendPath("vod_genres")
                .appendQueryParameter("MWARE_SSID", ssid);
        return builder.build().toString();
    }

    /**
     * All ids go into one cids parameter joined with commas, so ["5","9"] becomes 5,9 before
     * encoding; an empty list gives an empty cids value.
     */
    public String currentEpgUrl(ArrayList<String> id, String ssid) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme).path(getApiBase())
                .appendPath("epg_current")
                .appendQueryParameter("MWARE_SSID", ssid);
        builder.appendQueryParameter("epg", "3");
        builder.appendQueryParameter("cids", TextUtils.join(",", id));
        return builder.build().toString();
    }

    public String epgUrl(String ssid, String id, String day) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme).path(getApiBase())
                .appendPath("epg")
                .appendQueryParameter("cid", id)
                .appendQueryParameter("day", day)
                .appendQueryParameter("MWARE_SSID", ssid);
        return builder.build().toString();
    }

    /**
     * page, nums, type and MWARE_SSID are always sent; query is added only when non-null, and
     * genre only when non-null and not "0", so null and "0" both leave out the genre parameter.
     */
    public String vodListUrl(String ssid, String type, String page, String nums, String genre, String query) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme).path(getApiBase())
                .appendPath("vod_list")
                .appendQueryParameter("page", page)
                .appendQueryParameter("nums", nums)
                .appendQueryParameter("type", type)
                .appendQueryParameter("MWARE_SSID", ssid);

        if (query != null) builder.appendQueryParameter("query", query);

        if (genre != null && !genre.equals("0")) builder.appendQueryParameter("genre", genre);

        return builder.build().toString();
    }

    public String rawUrl(String key) {
        builder = new Uri.Builder();
        builder = builder.scheme(scheme).path(getApiBase())
                .appendEncodedPath(key);
        return scheme + "://" + ChannelPresenter.getInstance().getApiHost() + key;
    }
}
