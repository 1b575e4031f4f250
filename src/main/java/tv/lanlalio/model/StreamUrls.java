/*
 * Reads url and ad_url from a JSON object into two strings, using empty strings for missing or
 * null keys. It also collects the two values in the urls list.
 */
package tv.lanlalio.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamUrls implements Serializable {

    private Context context;

    public String url = "";
    public String adUrl = "";

    public ArrayList<String> urls = new ArrayList<>();

    public StreamUrls(Context context, JSONObject jsonObject) {

        this.context = context;

        try {

            if(jsonObject.has("url") && !jsonObject.isNull("url")) {

                url = jsonObject.getString("url");

            }

            if(jsonObject.has("ad_url") && !jsonObject.isNull("ad_url")) {

                adUrl = jsonObject.getString("ad_url");

            }

            // Both are added even when empty, giving url at index 0 and adUrl at index 1.
            urls.add(url);
            urls.add(adUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
