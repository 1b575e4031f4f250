/*
 * Builds one day's programme list for a single channel from the "epg" array of a JSON response,
 * one Channel per programme, tagged with the given day and cid. Each programme starts at its
 * "ut_start" seconds and ends where the next one starts, while the last one ends at 23:59:59 of
 * its own day. Parsing happens in the constructor, and getEpgEntries returns the result.
 */
package tv.lanlalio.model;

import android.content.Context;

import java.io.Serializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.lanlalio.Channel;
import tv.lanlalio.presenter.ChannelPresenter;

public class EpgModel implements Serializable {

    private ArrayList<Channel> epgEntries = new ArrayList<>();
    private String day;

    public EpgModel(Context context, JSONObject response, String cid, String day, long cTime, long interval) {

        this.day = day;

        // A null response or a malformed entry is caught below, which stops the loop and keeps the
        // programmes already added.
        try {
            if (response.has("epg") && !response.isNull("epg")) {
                JSONArray programmes = response.getJSONArray("epg");
                for (int i = 0; i < programmes.length(); i++) {
                    JSONObject programme = programmes.getJSONObject(i);
                    Channel channel = new Channel();
                    channel.setParentId(day);
                    channel.setCid(cid);

                    if (programme.has("progname") && !programme.isNull("progname")) {
                        channel.setProgramInfo(programme.getString("progname"));
                    }

                    // Stays 0, the start of the epoch, when "ut_start" is missing or null.
                    long ts = 0;

                    if (programme.has("ut_start") && !programme.isNull("ut_start")) {
                        ts = programme.getLong("ut_start");
                    }

                    // cTime is divided by 1000 to match the seconds of ts before the sum goes to
                    // formatTime.
                    channel.setChannelNumber(ChannelPresenter.formatTime(ts + cTime / 1000));
                    channel.setStartText(String.valueOf(ts));
                    channel.setStartTime(ts);

                    // When the next programme has no "ut_start", the end text and end time are
                    // left unset.
                    if (i < programmes.length() - 1) {
                        JSONObject nextProgramme = programmes.getJSONObject(i + 1);
                        if (nextProgramme.has("ut_start") && !nextProgramme.isNull("ut_start")) {
                            long endTs = nextProgramme.getLong("ut_start");
                            channel.setEndText(String.valueOf(endTs));
                            channel.setEndTime(nextProgramme.getLong("ut_start"));
                        }
                    }

                    // The last programme of the list ends at 23:59:59 of its day
                    if (i == programmes.length() - 1) {
                        // For example, a last programme starting at 21:00 local time ends at
                        // 23:59:59 that same local day, stored in seconds; only the end time is
                        // set, not the end text.
                        Calendar date = Calendar.getInstance();
                        date.setTimeInMillis(ts * 1000);

                        Calendar endCal = Calendar.getInstance();
                        endCal.setTime(Time.valueOf("23:59:59"));
                        endCal.set(Calendar.YEAR, date.get(Calendar.YEAR));
                        endCal.set(Calendar.MONTH, date.get(Calendar.MONTH));
                        endCal.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
                        channel.setEndTime(endCal.getTimeInMillis() / 1000);
                        channel.setFavorite(true);
                        channel.setEnabled(false);
                    }

                    epgEntries.add(channel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    public ArrayList<Channel> getEpgEntries() {
        return epgEntries;
    }
}
