package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson holder for one string value, which stays null when the key is absent.
 */
class ValueHolder {

    @SerializedName(value = "value")
    @Expose
    private String value;

}
