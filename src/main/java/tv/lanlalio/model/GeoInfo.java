package tv.lanlalio.model;

/**
 * Country id, IP and region from the server config. None of these fields has a getter in this
 * class.
 */
class GeoInfo {

    @c.a.c.a.a_2
    @c.a.c.a.c_2("country_id")
    private Integer countryId;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("ip")
    private String ip;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("region")
    private NamedEntity region;


}
