/*
 * Gson model of the account block in ServerConfig: login, package name, package id and an expiry
 * number. packetId has no getter, and any missing key leaves its field null.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class PacketInfo {

    @Expose
    @SerializedName("login")
    private String login;
    @Expose
    @SerializedName("packet_name")
    private String packetName;
    @Expose
    @SerializedName("packet_id")
    private String packetId;
    @Expose
    @SerializedName("packet_expire")
    private Integer packetExpire;

    public String getLogin() {
        return login;
    }

    public Integer getPacketExpire() {
        return packetExpire;
    }

    public String getPacketName() {
        return packetName;
    }

}
