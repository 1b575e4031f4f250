/*
 * Keeps the parental-code field and, once the dialog is shown, puts a ParentCodeClickListener on
 * its positive button. That replaces the button's default close-on-click, so the dialog stays open
 * until something else dismisses it.
 */
package tv.lanlalio;

import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;

class ParentCodeShowListener implements DialogInterface.OnShowListener {

    final MainActivity activity;
    final TextInputEditText codeField;

    ParentCodeShowListener(MainActivity activity, TextInputEditText codeField) {
        this.activity = activity;
        this.codeField = codeField;
    }

    /**
     * Attaches the click handler once the dialog is shown, on its positive button.
     */
    public void onShow(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ParentCodeClickListener(this, dialog));
    }
}
