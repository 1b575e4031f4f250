package tv.lanlalio.model;

/**
 * Server IP and description. Both are null unless assigned.
 */
class ServerInfo {

    @c.a.c.a.a_2
    @c.a.c.a.c_2("ip")
    private String ip;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("descr")
    private String description;

    public String getDescription() {
        return description;
    }

    public String getIp() {
        return ip;
    }

}
