package tv.lanlalio.model;

import java.util.List;

/**
 * Most fields default to empty strings or 0, so getters return those rather than null unless null
 * is assigned.
 */
class ChannelData {

    @c.a.c.a.a_2
    @c.a.c.a.c_2("id")
    private String id = "";
    @c.a.c.a.a_2
    @c.a.c.a.c_2("hide")
    private Integer hide = 0;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("name")
    private String name = "";
    @c.a.c.a.a_2
    @c.a.c.a.c_2("is_video")
    private String isVideo = "";
    @c.a.c.a.a_2
    @c.a.c.a.c_2("have_archive")
    private String haveArchive = "";
    @c.a.c.a.a_2
    @c.a.c.a.c_2("icon")
    private String icon = "";
    /**
     * Field initialisers run in declaration order, so isProtected starts as the value of hide at
     * this point, which is 0.
     */
    @c.a.c.a.a_2
    @c.a.c.a.c_2("protected")
    private Integer isProtected = hide;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("big_icon")
    private String bigIcon = "";
    @c.a.c.a.a_2
    @c.a.c.a.c_2("epg_progname")
    private String epgProgname = "";
    @c.a.c.a.a_2
    @c.a.c.a.c_2("epg_start")
    private String epgStart = "";
    @c.a.c.a.a_2
    @c.a.c.a.c_2("epg_end")
    private String epgEnd = "";
    @c.a.c.a.a_2
    @c.a.c.a.c_2("stream_params")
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

    /**
     * isVideo and haveArchive are kept as strings, not booleans, so callers must compare them as
     * text.
     */
    public String getIsVideo() {
        return isVideo;
    }

    public String getName() {
        return name;
    }

    public Integer getProtected() {
        return isProtected;
    }
}
