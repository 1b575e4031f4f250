package tv.lanlalio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults to channel id 0 and an empty program list, so getPrograms is non-null unless null is
 * assigned.
 */
class ChannelEpg {
    @c.a.c.a.a_2
    @c.a.c.a.c_2("cid")
    private int channelId = 0;

    @c.a.c.a.a_2
    @c.a.c.a.c_2("epg")
    private List<ProgramTime> programs = new ArrayList<>();

    public int getChannelId() {
        return channelId;
    }

    public List<ProgramTime> getPrograms() {
        return programs;
    }
}
