/*
 * Gson model of the geo block in ServerConfig, with a country id, ip and region. It declares no
 * accessors.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class GeoInfo {

    @Expose
    @SerializedName("country_id")
    private Integer countryId;
    @Expose
    @SerializedName("ip")
    private String ip;
    @Expose
    @SerializedName("region")
    private NamedEntity region;


}
