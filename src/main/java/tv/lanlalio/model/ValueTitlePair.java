/*
 * Gson target pairing a JSON "val" with its "title"; @Expose matters only when Gson is set to
 * require it.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class ValueTitlePair {

    @Expose
    @SerializedName("val")
    private String value;
    @Expose
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
