/*
 * Turns the store-parent-code switch off when the dialog is dismissed without a button press, such
 * as by the back key.
 */
package tv.lanlalio;

import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.SwitchPreference;

class ParentCodeCancelListener implements DialogInterface.OnCancelListener {

    final PreferencesFragment fragment;

    ParentCodeCancelListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Preference preference = fragment.findPreference("is_store_parent_code");
        // instanceof is false for null, so a missing or differently typed preference is left
        // alone.
        if (preference instanceof SwitchPreference) {
            SwitchPreference storePref = (SwitchPreference) preference;
            storePref.setChecked(false);

        }
    }
}
