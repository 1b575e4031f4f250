/*
 * Gson model of one channel entry in a groups reply, and GroupData lists these. Each field is
 * filled from the JSON key named in its SerializedName. A key missing from the reply leaves the
 * field at its initial value, so most strings default to empty rather than null.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

class ChannelData {

    @Expose
    @SerializedName("id")
    private String id = "";
    @Expose
    @SerializedName("hide")
    private Integer hide = 0;
    @Expose
    @SerializedName("name")
    private String name = "";
    @Expose
    @SerializedName("is_video")
    private String isVideo = "";
    @Expose
    @SerializedName("have_archive")
    private String haveArchive = "";
    @Expose
    @SerializedName("icon")
    private String icon = "";
    /**
     * isProtected starts from hide, which is still 0 here because field initializers run in
     * declaration order. A protected key in the JSON replaces it.
     */
    @Expose
    @SerializedName("protected")
    private Integer isProtected = hide;
    @Expose
    @SerializedName("big_icon")
    private String bigIcon = "";
    @Expose
    @SerializedName("epg_progname")
    private String epgProgname = "";
    @Expose
    @SerializedName("epg_start")
    private String epgStart = "";
    @Expose
    @SerializedName("epg_end")
    private String epgEnd = "";
    /**
     * streamParams has no getter here, and it stays null when the key is absent.
     */
    @Expose
    @SerializedName("stream_params")
    private List<Object> streamParams = null;

    public String getBigIcon() {
        return bigIcon;
    }

    public String getEpgEnd() {
        return epgEnd;
    }

    public String getEpgProgname() {
        return epgProgname;
    }

    public String getEpgStart() {
        return epgStart;
    }

    public String getHaveArchive() {
        return haveArchive;
    }

    public String getId() {
        return id;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the parsed protected value, or 0 when the key was absent.
     */
    public Integer getProtected() {
        return isProtected;
    }
}
