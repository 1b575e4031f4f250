/*
 * Stores the text typed in the dialog's field as parent_password when the button is pressed.
 */
package tv.lanlalio;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

class ParentPasswordSaver implements DialogInterface.OnClickListener {

    final PreferencesFragment fragment;
    final EditText passwordField;

    ParentPasswordSaver(PreferencesFragment fragment, EditText passwordField) {
        this.fragment = fragment;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        SharedPreferences.Editor editor = fragment.preferences.edit();
        editor.putString("parent_password", passwordField.getText().toString());
        // apply() updates the in-memory preferences at once and writes to disk in the background;
        // an empty field stores an empty string.
        editor.apply();
    }
}
