package tv.lanlalio.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

import tv.lanlalio.Channel;

/**
 * Holds each channel's current programme, keyed by channel id (cid).
 */
public class EpgGridModel implements Serializable {

    private ArrayList<Channel> entries = new ArrayList<>();
    private GsonBuilder builder = new GsonBuilder();
    private Gson gson = builder.create();

    public EpgGridModel(JSONObject response) {
        EpgData epgData = gson.fromJson(response.toString(), EpgData.class);
        try {
            for (ChannelEpg channelEpg : epgData.getChannels()) {
                // Only the current programme is taken; it ends where the next one starts, so a
                // channel with fewer than two programmes is left out
                for (int i = 0; i < 1 && i + 1 < channelEpg.getPrograms().size(); i++) {
                    ProgramTime programTime = channelEpg.getPrograms().get(i);
                    Channel channel = new Channel();
                    channel.setCid(String.valueOf(channelEpg.getChannelId()));
                    channel.setProgramInfo(programTime.getProgName());
                    channel.setStartText(programTime.getTs());
                    channel.setEndText(channelEpg.getPrograms().get(i + 1).getTs());
                    entries.add(channel);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on the channel id (cid). Returns null when no channel matches, and id
     * must not be null.
     */
    public Channel findChannelById(String id) {
        for (Channel channel : entries) {
            if (id.equals(channel.getCid())) {
                return channel;
            }
        }
        return null;
    }
}
