package tv.lanlalio.model;

import java.util.List;

/**
 * ChannelData is the Gson model in this package, not tv.lanlalio.Channel. channels starts null, so
 * getChannels may return null.
 */
class GroupData {

    @c.a.c.a.a_2
    @c.a.c.a.c_2("id")
    private String id;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("name")
    private String name;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("color")
    private String color;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("channels")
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
