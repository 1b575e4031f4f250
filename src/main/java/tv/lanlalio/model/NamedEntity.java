/*
 * Gson-mapped holder for the JSON keys id and name, with no accessors defined.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class NamedEntity {

    @SerializedName(value = "id")
    @Expose
    private Integer id;

    @SerializedName(value = "name")
    @Expose
    private String name;

}
