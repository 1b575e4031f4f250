/*
 * Dialog button handler that sends the user to the login screen through MainActivity and then
 * dismisses the dialog.
 */
package tv.lanlalio;

import android.content.DialogInterface;

class ReloadDialogClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    ReloadDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.openLoginScreen();
        dialog.dismiss();
    }
}
