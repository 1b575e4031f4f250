/*
 * Keeps the three code fields of the change-code dialog for PasswordChangeClickListener to read.
 * Once the dialog is shown, it puts that listener on the positive button. The binding waits for
 * show because the button exists only after the dialog is created. Replacing the button's default
 * close-on-click leaves the dialog open when a check fails.
 */
package tv.lanlalio;

import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;

class PasswordChangeShowListener implements DialogInterface.OnShowListener {

    final MainActivity activity;
    final TextInputEditText oldCodeField;
    final TextInputEditText newCodeField;
    final TextInputEditText confirmCodeField;

    PasswordChangeShowListener(MainActivity activity, TextInputEditText oldCodeField, TextInputEditText newCodeField, TextInputEditText confirmCodeField) {
        this.activity = activity;
        this.oldCodeField = oldCodeField;
        this.newCodeField = newCodeField;
        this.confirmCodeField = confirmCodeField;
    }

    /**
     * Binds the handler once the dialog is shown, to its positive button.
     */
    public void onShow(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PasswordChangeClickListener(this, dialog));
    }
}
