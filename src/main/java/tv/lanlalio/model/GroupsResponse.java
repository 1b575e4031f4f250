package tv.lanlalio.model;

import java.util.List;

/**
 * groups starts null, so getGroups returns null unless a list was assigned.
 */
class GroupsResponse {

    @c.a.c.a.a_2
    @c.a.c.a.c_2("messages")
    private Integer messageCount;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("servertime")
    private Integer serverTime;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("groups")
    private List<GroupData> groups = null;

    public List<GroupData> getGroups() {
        return groups;
    }
}
