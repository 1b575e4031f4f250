/*
 * Dialog button handler that sends the user to the login screen through MainActivity and then
 * dismisses the dialog.
 */
package tv.lanlalio;

import android.content.DialogInterface;

class RestartDialogClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    RestartDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.openLoginScreen();
        dialog.dismiss();
    }
}
