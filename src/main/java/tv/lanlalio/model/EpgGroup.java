package tv.lanlalio.model;

import java.util.List;

/**
 * One channel's EPG. EpgParser uses the id as both stream url and title, and the name as program
 * title.
 */
class EpgGroup {

    @c.a.c.a.a_2
    @c.a.c.a.c_2("id")
    private Integer id;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("name")
    private String name;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("epg")
    private List<EpgEntry> epg = null;

    public List<EpgEntry> getEpg() {
        return epg;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
