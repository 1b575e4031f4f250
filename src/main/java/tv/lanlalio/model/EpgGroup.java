package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One channel's EPG. EpgParser uses the id as both cid and title, and the name as program
 * title.
 */
class EpgGroup {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("epg")
    private List<EpgEntry> epg = null;

    public List<EpgEntry> getEpg() {
        return epg;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
