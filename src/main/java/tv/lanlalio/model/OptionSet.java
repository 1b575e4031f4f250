/*
 * Gson-mapped option with a current value and a list of ValueTitlePair entries, which it exposes
 * as parallel lists of titles and values.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class OptionSet {

    @SerializedName(value = "list")
    @Expose
    private List<ValueTitlePair> list = null;

    @SerializedName(value = "value")
    @Expose
    private String value;

    /**
     * getTitles and getValues walk the same list in the same order, so index i in each refers to
     * one entry.
     */
    public List<String> getTitles() {

        List<String> titles = new ArrayList<>();

        for(ValueTitlePair v : list) {
            titles.add(v.getTitle());
        }

        return titles;

    }

    public String getValue() {
        return value;
    }

    public List<String> getValues() {

        List<String> values = new ArrayList<>();

        for(ValueTitlePair v : list) {
            values.add(v.getValue());
        }

        return values;
        
    }

}
