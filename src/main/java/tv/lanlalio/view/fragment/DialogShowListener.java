/*
 * Wires the two buttons of an AlertDialog once it is shown. Both click listeners get this object,
 * so they can reach the player, the code input, the channel and the checkbox.
 */
package tv.lanlalio.view.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import tv.lanlalio.Channel;

class DialogShowListener implements DialogInterface.OnShowListener {
    final FragmentPlayer player;
    final EditText input;
    final Channel item;
    final CheckBox checkBox;

    DialogShowListener(FragmentPlayer p, EditText i, Channel c, CheckBox ch) {
        player = p;
        input = i;
        item = c;
        checkBox = ch;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AlertDialog d = (AlertDialog) dialog;
        // The buttons exist only after show. Setting listeners on them directly replaces the
        // dialog's default handling, so confirming does not dismiss the dialog by itself.
        final Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button negativeButton = d.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setOnClickListener(new ConfirmClickListener(this, dialog));
        negativeButton.setOnClickListener(new CancelClickListener(this, dialog));
    }
}
