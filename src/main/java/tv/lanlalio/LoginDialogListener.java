/*
 * Dialog button handler that sends a login request with no bundle to MainActivity's data presenter
 * and then dismisses the dialog.
 */
package tv.lanlalio;

import android.content.DialogInterface;

import tv.lanlalio.model.RequestType;

class LoginDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    LoginDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.dataPresenter.onResult(RequestType.login, null);
        dialog.dismiss();
    }
}
