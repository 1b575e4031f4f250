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
        return response.getServices().getLocked() == 1;
    }
    public String getTitle() {
        return response.getSettings().getInfo().getTitle();
    }

    public List<String> getGenres() {
        return response.getSettings().getInfo().getGenres();
    }

    public List<String> getCountries() {
        return response.getSettings().getInfo().getCountries();
    }

    public String getDirector() {
        // Director and actors come from the same crew section, as its single value and its list.
        return response.getSettings().getCrew().getValue();
    }

    public List<String> getActors() {
        return response.getSettings().getCrew().getValues();
    }

    public String getId() {
        return response.getAccount().getId();
    }

    public String getCover() {
        // Returns the config's sid field as the cover.
        return response.getSid();
    }

    public String getProducer() {
        // Producer, languages and subtitles all come from the production section.
        return response.getSettings().getProduction().getValue();
    }

    public List<String> getLanguages() {
        return response.getSettings().getProduction().getValues();
    }

    public List<String> getSubtitles() {
        return response.getSettings().getProduction().getSubtitles();
    }

    public int getRating() {
        return response.getAccount().getRating();
    }

    public String getLogo() {
        return response.getAccount().getLogo();
    }

    public String getQuality() {
        return response.getSettings().getMedia().getValue();
    }

    public List<String> getTags() {
        return response.getSettings().getMedia().getValues();
    }

    public boolean isSeries() {
        // Only the value 1 marks a series.
        return response.getServices().getSeries() == 1;
    }

}
