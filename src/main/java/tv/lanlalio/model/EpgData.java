/*
 * Gson model of an EPG reply with a server time and a list of ChannelEpg entries under epg. Only
 * the list has a getter, and it stays empty when the key is absent.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class EpgData {
    @Expose
    @SerializedName("servertime")
    private int serverTime;

    @Expose
    @SerializedName("epg")
    private List<ChannelEpg> channels = new ArrayList<>();

    public List<ChannelEpg> getChannels() {
        return  channels;
    }
}
