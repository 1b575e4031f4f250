/*
 * Parses the login reply into a ServerConfig with a default Gson, then exposes flat getters over
 * its account, services and settings sections. Each settings entry gives a current value, and some
 * also give parallel lists of titles and values.
 */
package tv.lanlalio.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Wraps a parsed ServerConfig. Getters follow nested sections with no null checks, so a missing
 * section throws NullPointerException.
 */
public class AccountInfo implements Serializable {

    private GsonBuilder builder = null;
    private Gson gson = null;
    private Context context;

    public ServerConfig response;

    public AccountInfo(Context context, JSONObject response) {
        this.context = context;
        builder = new GsonBuilder();
        gson = builder.create();
        // The org.json object is turned back into text and parsed again by Gson, so malformed
        // content fails here at construction.
        this.response = gson.fromJson(response.toString(), ServerConfig.class);
    }

    public boolean isArchiveEnabled() {
        // Only the value 1 turns the archive on. Any other number means off.
        return response.getServices().getArchive() == 1;
    }
    public String getBitrate() {
        return response.getSettings().getBitrate().getValue();
    }

    /**
     * Titles and values are parallel: ChannelPresenter.sendSetting takes a title's index here and
     * reads the server value at that index in getBitrateValues, so both lists must keep the same
     * order and length.
     */
    public List<String> getBitrateTitles() {
        return response.getSettings().getBitrate().getTitles();
    }

    public List<String> getBitrateValues() {
        return response.getSettings().getBitrate().getValues();
    }

    public String getHttpCaching() {
        return response.getSettings().getHttpCaching().getValue();
    }

    public List<String> getHttpCachingValues() {
        return response.getSettings().getHttpCaching().getValues();
    }

    public String getLogin() {
        return response.getAccount().getLogin();
    }

    /**
     * The session id from the login reply.
     */
    public String getSid() {
        return response.getSid();
    }

    public String getStreamServer() {
        return response.getSettings().getStreamServer().getValue();
    }

    /**
     * Paired with getStreamServerValues by index, in the same way as the bitrate lists.
     */
    public List<String> getStreamServerTitles() {
        return response.getSettings().getStreamServer().getTitles();
    }

    public List<String> getStreamServerValues() {
        return response.getSettings().getStreamServer().getValues();
    }

    public int getRating() {
        return response.getAccount().getPacketExpire();
    }

    public String getPacketName() {
        return response.getAccount().getPacketName();
    }

    public String getTimeshift() {
        return response.getSettings().getTimeshift().getValue();
    }

    public List<String> getTimeshiftValues() {
        return response.getSettings().getTimeshift().getValues();
    }

    public boolean isVodEnabled() {
        // Only the value 1 turns VOD on.
        return response.getServices().getVod() == 1;
    }

}
