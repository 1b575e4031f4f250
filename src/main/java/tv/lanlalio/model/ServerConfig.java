/*
 * Gson root of the server settings reply: server time, geo info, message count, account, stream
 * settings, services, a session id with its name, and a data URL. Only account, services, settings
 * and sid have getters. No field has an initial value, so each stays null when its key is absent.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class ServerConfig {
    @Expose
    @SerializedName("servertime")
    private Integer serverTime;
    @Expose
    @SerializedName("geo")
    private GeoInfo geo;
    @Expose
    @SerializedName("messages")
    private Integer messages;
    @Expose
    @SerializedName("account")
    private PacketInfo account;
    @Expose
    @SerializedName("settings")
    private StreamSettings settings;
    @Expose
    @SerializedName("services")
    private AccountServices services;
    @Expose
    @SerializedName("sid")
    private String sid;
    @Expose
    @SerializedName("sid_name")
    private String sidName;
    @Expose
    @SerializedName("ktv_dune_data_url")
    private String ktvDuneDataUrl;

    public PacketInfo getAccount() {
        return account;
    }

    public AccountServices getServices() {
        return services;
    }

    public StreamSettings getSettings() {
        return settings;
    }

    public String getSid() {
        return sid;
    }

}
