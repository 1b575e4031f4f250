/*
 * Gson-mapped option that holds a current value string and a list of integer choices.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class OptionList {

    @SerializedName(value = "value")
    @Expose
    private String value;

    @SerializedName(value = "list")
    @Expose
    private List<Integer> list = null;

    /**
     * Returns the choices as decimal strings in list order. If the list key was absent, list is
     * null and the loop throws NullPointerException.
     */
    public List<String> getValues() {

        List<String> values = new ArrayList<>();

        for(Integer v : list) {
            values.add(String.valueOf(v.intValue()));
        }

        return values;

    }



    public String getValue() {
        return value;
    }

}
