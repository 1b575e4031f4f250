/*
 * Receives each reply TvRepository forwards from handleResponse, with its request type and Bundle.
 */
package tv.lanlalio.presenter;

import android.os.Bundle;

import org.json.JSONObject;

import tv.lanlalio.model.RequestType;

public interface ResponseListener {

    public void onResponse(RequestType requestType, JSONObject response, Bundle params);
}
