/*
 * Serializable entry with paging counters and plain accessors. The title defaults to the app's
 * search_no_result string, read through IpTvPlayer's application context when each instance is
 * built, so that context must exist before any VodItem is created.
 */
package tv.lanlalio;

import java.io.Serializable;

import org.json.JSONArray;

import tv.lanlalio.android.R;
import tv.lanlalio.presenter.IpTvPlayer;

public class VodItem implements Serializable {
    public String type = "";
    public int pageCount = 0;
    public int currentPage = 0;
    public int totalCount = 0;
    public int count = 0;
    String title = IpTvPlayer.getAppContext().getString(R.string.search_no_result);
    String poster;
    String subtitle;
    String genre = "";
    String id = "0";
    String description;


    private JSONArray details = null;

    public String getDescription() {
        return description;
    }

    /**
     * Maps a null id, which setId allows, to an empty string.
     */
    public String getId() {
        return id != null ? id : "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }
}
