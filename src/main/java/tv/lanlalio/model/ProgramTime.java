/*
 * Gson model of one entry in ChannelEpg's program list, a ts string and a program name, each empty
 * when its key is absent.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class ProgramTime {
    @Expose
    @SerializedName("ts")
    private String ts = "";

    @Expose
    @SerializedName("progname")
    private String progName = "";

    public String getProgName() {
        return progName;
    }

    public String getTs() {
        return ts;
    }
}
