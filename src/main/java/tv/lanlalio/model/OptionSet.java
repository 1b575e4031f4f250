package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Both list getters iterate list. If the "list" key is missing, list stays null and they throw
 * NullPointerException.
 */
class OptionSet {

    @SerializedName(value = "list")
    @Expose
    private List<ValueTitlePair> list = null;

    @SerializedName(value = "value")
    @Expose
    private String value;

    public List<String> getValues() {

        List<String> values = new ArrayList<>();

        for(ValueTitlePair v : list) {
            values.add(v.getTitle());
        }

        return values;

    }

    public String getValue() {
        return value;
    }

    public List<String> getLabels() {

        List<String> labels = new ArrayList<>();

        for(ValueTitlePair v : list) {
            labels.add(v.getValue());
        }

        return labels;
        
    }

}
