/*
 * Dialog button handler that passes the search field's current text, empty or not, to
 * loadFromQuery on FragmentVod's shared instance and then dismisses the dialog.
 */
package tv.lanlalio;

import android.content.DialogInterface;
import android.widget.EditText;

import tv.lanlalio.view.FragmentVod;

class SearchClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final EditText searchField;

    SearchClickListener(MainActivity activity, EditText searchField) {
        this.activity = activity;
        this.searchField = searchField;
    }

    public void onClick(DialogInterface dialog, int which) {
        FragmentVod.getInstance().loadFromQuery(this.searchField.getText().toString());
        dialog.dismiss();
    }
}
