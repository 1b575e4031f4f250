package tv.lanlalio.model;

/**
 * Account package data. Fields have no initialisers, so each getter returns null until a value is
 * assigned.
 */
class PacketInfo {

    @c.a.c.a.a_2
    @c.a.c.a.c_2("login")
    private String login;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("packet_name")
    private String packetName;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("packet_id")
    private String packetId;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("packet_expire")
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
