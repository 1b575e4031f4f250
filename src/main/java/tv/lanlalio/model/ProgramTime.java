package tv.lanlalio.model;

/**
 * Both fields default to empty strings. ts stays text and is not parsed here.
 */
class ProgramTime {
    @c.a.c.a.a_2
    @c.a.c.a.c_2("ts")
    private String ts = "";

    @c.a.c.a.a_2
    @c.a.c.a.c_2("progname")
    private String progName = "";

    public String getProgName() {
        return progName;
    }

    public String getTs() {
        return ts;
    }
}
