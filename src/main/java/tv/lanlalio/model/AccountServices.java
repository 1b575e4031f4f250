/*
 * Gson-mapped flags read from the vod and archive keys. Field initialisers run in order, so
 * archive starts from vod's value: both start at 0 and keep it when a key is missing.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class AccountServices {

    @SerializedName(value = "vod")
    @Expose
    private Integer vod = 0;

    @SerializedName(value = "archive")
    @Expose
    private Integer archive = vod;

    public Integer getArchive() {
        return archive;
    }

    public Integer getVod() {
        return vod;
    }

}
