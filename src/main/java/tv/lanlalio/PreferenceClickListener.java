/*
 * Preference click handler that does nothing and returns false, so the click counts as unhandled
 * and the preference's default handling goes on.
 */
package tv.lanlalio;

import android.preference.Preference;

class PreferenceClickListener implements Preference.OnPreferenceClickListener {

    final PreferencesFragment fragment;
    PreferenceClickListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
