/*
 * Lets the user pick the app's night mode: standard, night or automatic. onViewCreated checks the
 * radio button that matches AppCompatDelegate's current default night mode. Only then does it
 * attach SchemeChangeListener, which applies a newly checked choice and recreates the activity.
 */
package tv.lanlalio.view.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.model.BaseFragment;
import tv.lanlalio.presenter.ChannelPresenter;

public class FragmentColorSchemeSelect extends BaseFragment {
    private RadioGroup schemeGroup;
    private RadioButton standardRadio, nightRadio, autoRadio;
    private ChannelPresenter presenter;
    /**
     * Built once with this fragment, so the listener can reach its activity when the choice
     * changes.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new SchemeChangeListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_color_scheme_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These ids match the cases in SchemeChangeListener; a button with any other id would
        // change nothing.
        schemeGroup = (RadioGroup) view.findViewById(R.id.radio_scheme_group);
        standardRadio = (RadioButton) view.findViewById(R.id.radio_scheme_standard);
        nightRadio = (RadioButton) view.findViewById(R.id.radio_scheme_night);
        autoRadio = (RadioButton) view.findViewById(R.id.radio_scheme_auto);
        // Any other mode, such as the follow-system default, leaves all three buttons unchecked.
        switch (AppCompatDelegate.getDefaultNightMode()) {
                case AppCompatDelegate.MODE_NIGHT_AUTO:
                    autoRadio.setChecked(true);
                    break;
                case AppCompatDelegate.MODE_NIGHT_YES:
                    nightRadio.setChecked(true);
                    break;
                case AppCompatDelegate.MODE_NIGHT_NO:
                    standardRadio.setChecked(true);
                    break;
        }
        // Attached after the current mode is checked, so only the user's choice reaches it; the
        // listener recreates the activity, which would otherwise check the button again.
        schemeGroup.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Left empty: the activity is reached through getActivity in SchemeChangeListener instead.
     */
    @Override
    protected void setActivity(BaseActivity activity) {

    }

    @Override
    protected void setPresenter(ChannelPresenter presenter) {
        this.presenter = presenter;
    }
}
