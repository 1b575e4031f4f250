/*
 * Gson model pairing a channel id (cid) with its program times, one entry of EpgData's epg list;
 * programs stays an empty list when the key is absent.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class ChannelEpg {
    @Expose
    @SerializedName("cid")
    private int channelId = 0;

    @Expose
    @SerializedName("epg")
    private List<ProgramTime> programs = new ArrayList<>();

    public int getChannelId() {
        return channelId;
    }

    public List<ProgramTime> getPrograms() {
        return programs;
    }
}
