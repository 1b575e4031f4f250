package tv.lanlalio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * channels starts as an empty list, so getChannels needs no null check unless null is assigned.
 */
class EpgData {
    @c.a.c.a.a_2
    @c.a.c.a.c_2("servertime")
    private int serverTime;

    @c.a.c.a.a_2
    @c.a.c.a.c_2("epg")
    private List<ChannelEpg> channels = new ArrayList<>();

    public List<ChannelEpg> getChannels() {
        return  channels;
    }
}
