/*
 * Gson model of a setting with a current value, a string list, and value–title pairs under names.
 * getValues and getTitles project the pairs in the same order, so index i of one list matches
 * index i of the other.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class NamedList {

    @Expose
    @SerializedName("value")
    private String value;
    @Expose
    @SerializedName("list")
    private List<String> list = null;
    @Expose
    @SerializedName("names")
    private List<ValueTitlePair> names = null;

    /**
     * Returns each pair's getValue() in list order. If names was never assigned, the loop throws
     * NullPointerException.
     */
    public List<String> getValues() {
        List<String> values = new ArrayList<String>();
        for (ValueTitlePair entry:
                names) {
            values.add(entry.getValue());
        }
        return values;
    }

    /**
     * This runs the same loop as getValues, so it also throws NullPointerException when names was
     * never assigned.
     */
    public List<String> getTitles() {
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
