package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ChannelData is the Gson model in this package, not tv.lanlalio.Channel. channels starts null, so
 * getChannels may return null.
 */
class GroupData {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("color")
    private String color;
    @Expose
    @SerializedName("channels")
    private List<ChannelData> channels = null;

    public List<ChannelData> getChannels() {
        return channels;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
