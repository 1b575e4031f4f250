/*
 * Applies the night-mode choice from the scheme radio group, then recreates the fragment's
 * activity so its views are rebuilt in the new mode.
 */
package tv.lanlalio.view.fragment;

import android.support.v7.app.AppCompatDelegate;
import android.widget.RadioGroup;

import tv.lanlalio.android.R;

class SchemeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final FragmentColorSchemeSelect fragment;

    SchemeChangeListener(FragmentColorSchemeSelect f) {
        fragment = f;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each known button sets the app-wide default mode before recreating, so the rebuilt
        // activity starts in that mode; any other id does nothing.
        switch (checkedId) {
            case R.id.radio_scheme_auto:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
                fragment.getActivity().recreate();
                break;
            case R.id.radio_scheme_night:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                fragment.getActivity().recreate();
                break;
            case R.id.radio_scheme_standard:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                fragment.getActivity().recreate();
                break;
        }
    }
}
