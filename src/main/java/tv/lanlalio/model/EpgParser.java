/*
 * Turns an EPG JSON reply into ChannelInfo objects, one per EpgGroup, and each holds Channel
 * objects that stand for that group's programs. All the work happens in the constructor: Gson
 * parses the reply text into EpgResponse, and each entry becomes a Channel. getChannels then
 * returns the list that was built.
 */
package tv.lanlalio.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.lanlalio.Channel;
import tv.lanlalio.presenter.ChannelPresenter;

public class EpgParser {
    private GsonBuilder gsonBuilder = null;
    private Gson parser = null;
    private ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>();


    private EpgResponse responseEpg;

    public EpgParser(JSONObject response, long serverTime) {
        gsonBuilder = new GsonBuilder();
        parser = gsonBuilder.create();

        // The JSONObject is turned back into text for Gson. A missing epg3 list leaves
        // getEpgGroups null, and the loop then throws NullPointerException.
        responseEpg = parser.fromJson(response.toString(), EpgResponse.class);
        for (EpgGroup group:
                responseEpg.getEpgGroups()) {
            ChannelInfo channelInfo = new ChannelInfo();
            List<EpgEntry> programs = group.getEpg();
            ArrayList<Channel> programlist = new ArrayList<Channel>();
            for (int i = 0;i<programs.size();i++){
                Channel program = new Channel();
                program.setCid(group.getId().toString());
                program.setTitle(group.getName());
                // serverTime is divided by 1000 with integer division, then added. For example,
                // utStart 3600 with serverTime 5000 gives a start of 3605.
                program.setStartTime(programs.get(i).getUtStart()+ (serverTime/1000));
                // Each program ends where the next one starts. The last program gets an end equal
                // to its own start.
                if (i < programs.size()-1){
                    program.setEndTime(programs.get(i+1).getUtStart()+ (serverTime/1000));
                }
                else {
                    program.setEndTime(programs.get(i).getUtStart()+ (serverTime/1000));
                }
                program.setProgramInfo(programs.get(i).getProgName());
                // The formatted start uses the raw utStart, without the serverTime offset, and is
                // stored in channelNumber, which EpgAdapter shows as the start column.
                program.setChannelNumber(ChannelPresenter.formatTime(programs.get(i).getUtStart()));
                programlist.add(program);
            }
            // The group id doubles as the ChannelInfo title; the name is never set here.
            channelInfo.setTitle(group.getId().toString());
            channelInfo.setPrograms(programlist);
            this.channels.add(channelInfo);
        }
    }

    /**
     * Both checks return the same list as the last line, so this always returns the channels built
     * in the constructor.
     */
    public ArrayList<ChannelInfo> getChannels(){
        if (this.gsonBuilder == null) return channels;
        if (this.responseEpg == null) return channels;
        return channels;
    }
}
