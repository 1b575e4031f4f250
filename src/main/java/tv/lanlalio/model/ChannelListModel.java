/*
 * Turns a channel-list JSON response into ChannelGroup objects, each holding its Channel list.
 * Gson maps the response text onto GroupsResponse, and the constructor then walks every GroupData
 * and its ChannelData, copying ids, names, lock and archive flags, logo and current programme text
 * into the app's own types. All work is done once in the constructor; getGroups only hands back
 * the built list.
 */
package tv.lanlalio.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.lanlalio.ApiUrlBuilder;
import tv.lanlalio.Channel;
import tv.lanlalio.ChannelGroup;

public class ChannelListModel {

    /**
     * Filled in response order; getGroups returns this same list, so changes made by callers show
     * up here too.
     */
    private ArrayList<ChannelGroup> groups = new ArrayList<>();
    private GsonBuilder builder = new GsonBuilder();
    private Gson gson = builder.create();

    public ChannelListModel(JSONObject response) {
        List<GroupData> list = gson.fromJson(response.toString(), GroupsResponse.class).getGroups();
        for (GroupData responseGroup : list) {
            ChannelGroup group = new ChannelGroup();
            group.setId(responseGroup.getId());
            group.setTitle(responseGroup.getName());
            ArrayList<Channel> channels = new ArrayList<Channel>();
            for (ChannelData modelChannel : responseGroup.getChannels()) {
                // Each channel overwrites this, so the last channel's archive flag wins. A group
                // with no channels never gets one.
                group.setHaveArchive(modelChannel.getHaveArchive());
                Channel channel = new Channel();
                // Each channel points back to its group, which receives the finished channel list
                // only after the inner loop ends.
                channel.setGroup(group);
                channel.setName(group.getTitle());
                channel.setFavorite(modelChannel.getHaveArchive());
                channel.setLocked(modelChannel.getProtected());
                channel.setCid(modelChannel.getId());
                channel.setTitle(modelChannel.getName());
                channel.setVisible(modelChannel.getIsVideo());
                channel.setFavorite(modelChannel.getHaveArchive());
                channel.setLogoUrl(new ApiUrlBuilder().rawUrl(modelChannel.getBigIcon()));
                channel.setProgramInfo(modelChannel.getEpgProgname());
                channel.setStartText(modelChannel.getEpgStart());
                channel.setEndText(modelChannel.getEpgEnd());
                channels.add(channel);
            }
            group.setChannels(channels);
            groups.add(group);
        }
    }

    public ArrayList<ChannelGroup> getGroups() {
        return groups;
    }
}
