package tv.lanlalio;

import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.SwitchPreference;

class ParentCodeCancelClickListener implements DialogInterface.OnClickListener {

    final PreferencesFragment fragment;

    ParentCodeCancelClickListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Turns the switch off on Cancel, the same as the cancel path. instanceof also skips a missing
     * preference.
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        Preference preference = fragment.findPreference("is_store_parent_code");
        if (preference instanceof SwitchPreference) {
            SwitchPreference storePref = (SwitchPreference) preference;
            storePref.setChecked(false);
        }
    }
}
