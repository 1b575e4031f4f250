/*
 * Gson model of one program in an EpgGroup's list. EpgParser reads utStart for the start and end
 * times and progName as the program info.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class EpgEntry {

    @Expose
    @SerializedName("ut_start")
    private Integer utStart;
    @Expose
    @SerializedName("progname")
    private String progName;
    @Expose
    @SerializedName("t_start")
    private String tStart;

    public String getProgName() {
        return progName;
    }

    public Integer getUtStart() {
        return utStart;
    }

}
