package tv.lanlalio;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import tv.lanlalio.model.RequestType;

/**
 * Callback for a parsed JSON reply, given with the request type that produced it; implementations
 * may throw JSONException.
 */
public interface ResponseHandler {

    /**
     * @param response received Json response
     * @param request the type of the request
     * @param extras a bundle with extra information like selected category id
     * @throws JSONException indicates erroneous Json parsing
     */
    public void handleResponse(JSONObject response, RequestType request, Bundle extras) throws JSONException;
}
