package tv.lanlalio.model;

import java.util.ArrayList;
import java.util.List;

class NamedList {

    @c.a.c.a.a_2
    @c.a.c.a.c_2("value")
    private String value;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("list")
    private List<String> list = null;
    @c.a.c.a.a_2
    @c.a.c.a.c_2("names")
    private List<ValueTitlePair> names = null;

    /**
     * Returns each pair's getValue(), not getTitle(), in list order. If names was never assigned,
     * the loop throws NullPointerException.
     */
    public List<String> getTitles() {
        List<String> titles = new ArrayList<String>();
        for (ValueTitlePair entry:
                names) {
            titles.add(entry.getValue());
        }
        return titles;
    }

    /**
     * Returns each pair's getTitle() in list order. A null names list throws here too.
     */
    public List<String> getIds() {
        List<String> titles = new ArrayList<String>();
        for (ValueTitlePair entry:
                names) {
            titles.add(entry.getTitle());
        }
        return titles;
    }

    public String getValue() {
        return value;
    }

}
