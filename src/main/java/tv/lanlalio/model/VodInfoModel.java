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
public class VodInfoModel implements Serializable {

    private GsonBuilder builder = null;
    private Gson gson = null;
    private Context context;

    public ServerConfig response;

    public VodInfoModel(Context context, JSONObject response) {
        this.context = context;
        builder = new GsonBuilder();
        gson = builder.create();
        this.response = gson.fromJson(response.toString(), ServerConfig.class);
    }

    public boolean isLocked() {
        // Only the value 1 counts as locked. Any other number means unlocked.
        return response.getServices().getArchive() == 1;
    }
    public String getTitle() {
        return response.getSettings().getBitrate().getValue();
    }

    public List<String> getGenres() {
        return response.getSettings().getBitrate().getIds();
    }

    public List<String> getCountries() {
        return response.getSettings().getBitrate().getTitles();
    }

    public String getDirector() {
        // Director and actors come from the same http_caching section, as its single value and its list.
        return response.getSettings().getHttpCaching().getValue();
    }

    public List<String> getActors() {
        return response.getSettings().getHttpCaching().getValues();
    }

    public String getId() {
        return response.getAccount().getLogin();
    }

    public String getCover() {
        // Returns the config's sid field as the cover.
        return response.getSid();
    }

    public String getProducer() {
        // Producer, languages and subtitles all come from the stream_server section.
        return response.getSettings().getStreamServer().getValue();
    }

    public List<String> getLanguages() {
        return response.getSettings().getStreamServer().getValues();
    }

    public List<String> getSubtitles() {
        return response.getSettings().getStreamServer().getLabels();
    }

    public int getRating() {
        return response.getAccount().getPacketExpire();
    }

    public String getLogo() {
        return response.getAccount().getPacketName();
    }

    public String getQuality() {
        return response.getSettings().getTimeshift().getValue();
    }

    public List<String> getTags() {
        return response.getSettings().getTimeshift().getValues();
    }

    public boolean isSeries() {
        // Only the value 1 marks a series.
        return response.getServices().getVod() == 1;
    }

}
