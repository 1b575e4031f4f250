/*
 * Runnable that dismisses MainActivity's progressDialog if one is set; the field is read when run
 * executes, not when the runnable is built.
 */
package tv.lanlalio;

import android.app.ProgressDialog;

class MainProgressDismisser implements Runnable {

    final MainActivity activity;

    MainProgressDismisser(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
        ProgressDialog progressDialog = this.activity.progressDialog;
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
