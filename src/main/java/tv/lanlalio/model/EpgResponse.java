package tv.lanlalio.model;

import java.util.List;

/**
 * epgGroups starts null, and EpgParser iterates it directly, so a response without it throws
 * there.
 */
class EpgResponse {

    @c.a.c.a.a_2
    @c.a.c.a.c_2("epg3")
    private List<EpgGroup> epgGroups = null;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("servertime")
    private Integer serverTime;

    public List<EpgGroup> getEpgGroups() {
        return epgGroups;
    }

}
