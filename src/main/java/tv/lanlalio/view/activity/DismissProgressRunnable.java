/*
 * Delayed task that showProgress posts to close the registration progress dialog after its
 * timeout. It does nothing when no dialog has been created.
 */
package tv.lanlalio.view.activity;

import android.app.ProgressDialog;

class DismissProgressRunnable implements Runnable {
    final TrialRegistrationActivity activity;

    DismissProgressRunnable(TrialRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ProgressDialog progressDialog = activity.progressDialog;
        if(progressDialog != null)
            progressDialog.dismiss();
    }
}
