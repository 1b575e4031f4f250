/*
 * Shows a toast of title:key:new value for each preference change it is attached to.
 */
package tv.lanlalio;

import android.preference.Preference;

class PreferenceChangeLogger implements Preference.OnPreferenceChangeListener {

    final PreferencesFragment fragment;

    PreferenceChangeLogger(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        fragment.presenter.showToast(preference.getTitle() + ":" + preference.getKey() + ":" + newValue.toString());
        // Returning true lets the new value be saved.
        return true;
    }
}
