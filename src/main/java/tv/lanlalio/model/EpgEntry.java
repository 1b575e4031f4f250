package tv.lanlalio.model;

/**
 * utStart is an Integer. EpgParser unboxes it, so a missing start throws NullPointerException.
 */
class EpgEntry {

    @c.a.c.a.a_2
    @c.a.c.a.c_2("ut_start")
    private Integer utStart;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("progname")
    private String progName;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("t_start")
    private String tStart;

    public String getProgName() {
        return progName;
    }

    public Integer getUtStart() {
        return utStart;
    }

}
