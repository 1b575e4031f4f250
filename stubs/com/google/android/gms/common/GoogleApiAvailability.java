/*
 * Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability. A sign-in
 * service is not rebuilt here: this plain stand-in answers that the services are available.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    /** The result code for available services. */
    private static final int SUCCESS = 0;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }

    /** No error code comes from this stand-in, so none can be resolved by the user. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** A plain dialog that names the error code. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (" + errorCode + ")")
                .create();
    }
}
