package tv.lanlalio.model;

/**
 * Top-level server config. Only account, services, settings and sid have getters. No field has an
 * initialiser, so each getter returns null when unset.
 */
class ServerConfig {
    @c.a.c.a.a_2
    @c.a.c.a.c_2("servertime")
    private Integer serverTime;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("geo")
    private GeoInfo geo;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("messages")
    private Integer messages;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("account")
    private PacketInfo account;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("settings")
    private StreamSettings settings;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("services")
    private ArchiveSettings services;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("sid")
    private String sid;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("sid_name")
    private String sidName;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("ktv_dune_data_url")
    private String ktvDuneDataUrl;

    public PacketInfo getAccount() {
        return account;
    }

    public ArchiveSettings getServices() {
        return services;
    }

    public StreamSettings getSettings() {
        return settings;
    }

    public String getSid() {
        return sid;
    }

}
