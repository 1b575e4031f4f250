/*
 * Runnable that dismisses LoginActivity's progressDialog if one is set; the field is read when run
 * executes, not when the runnable is built.
 */
package tv.lanlalio;

import android.app.ProgressDialog;

class LoginProgressDismisser implements Runnable {

    final LoginActivity activity;
    LoginProgressDismisser(LoginActivity activity) {
        this.activity = activity;
    }

    public void run() {
        ProgressDialog progressDialog = this.activity.progressDialog;
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
