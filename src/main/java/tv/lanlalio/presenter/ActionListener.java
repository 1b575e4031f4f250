/*
 * Callback taking a request type and a Bundle, without a response body.
 */
package tv.lanlalio.presenter;

import android.os.Bundle;

import tv.lanlalio.model.RequestType;

public interface ActionListener {
    public void onResult(RequestType requestType, Bundle params);
}
