/*
 * Gson model of a setting with a current value string and a list of integer options; getValues
 * returns those options as strings in list order.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class ValueList {

    @Expose
    @SerializedName("value")
    private String value;
    @Expose
    @SerializedName("list")
    private List<Integer> list = null;


    /**
     * This throws NullPointerException when list was never set, and also on any null element,
     * through intValue().
     */
    public List<String> getValues() {
        List<String> strings = new ArrayList<String>();
        for (Integer entry:
                list) {
            strings.add(String.valueOf(entry.intValue()));
        }
        return strings;
    }

    public String getValue() {
        return value;
    }



}
