/*
 * Gson root of an EPG reply that EpgParser reads; the epg3 key holds the EpgGroup list, and it is
 * null when that key is absent.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

class EpgResponse {

    @Expose
    @SerializedName("epg3")
    private List<EpgGroup> epgGroups = null;
    @Expose
    @SerializedName("servertime")
    private Integer serverTime;

    public List<EpgGroup> getEpgGroups() {
        return epgGroups;
    }

}
