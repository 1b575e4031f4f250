/*
 * Gson model of one server entry, an ip and description text, each null when its key is missing
 * from the JSON.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class ServerInfo {

    @Expose
    @SerializedName("ip")
    private String ip;
    @Expose
    @SerializedName("descr")
    private String description;

    public String getDescription() {
        return description;
    }

    public String getIp() {
        return ip;
    }

}
