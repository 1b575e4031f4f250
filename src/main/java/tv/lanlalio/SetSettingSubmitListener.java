/*
 * On submit, passes the chosen spinner value, together with the tag and the fragment's current
 * key, to the data presenter as a setSettings result.
 */
package tv.lanlalio;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Spinner;

import tv.lanlalio.model.RequestType;

class SetSettingSubmitListener implements DialogInterface.OnClickListener {

    final PreferencesFragment fragment;
    final String tag;
    final Spinner spinner;

    SetSettingSubmitListener(PreferencesFragment fragment, String tag, Spinner spinner) {
        this.fragment = fragment;
        this.tag = tag;
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        // currentKey is read when the button is pressed, not when the listener is made, so it
        // reflects the fragment's key at that moment.
        bundle.putString("key", fragment.currentKey);
        // The selected item's text is sent, not its position.
        bundle.putString("value", spinner.getSelectedItem().toString());
        MainActivity.getInstance().dataPresenter.onResult(RequestType.setSettings, bundle);
    }
}
