/*
 * Gson root of a groups reply, with a message count, server time and GroupData list. Only groups
 * has a getter, and it is null when the key is absent.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

class GroupsResponse {

    @Expose
    @SerializedName("messages")
    private Integer messageCount;
    @Expose
    @SerializedName("servertime")
    private Integer serverTime;
    @Expose
    @SerializedName("groups")
    private List<GroupData> groups = null;

    public List<GroupData> getGroups() {
        return groups;
    }
}
