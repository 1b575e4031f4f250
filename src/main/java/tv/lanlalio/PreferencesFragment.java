/*
 * Shows one of two preference screens, chosen by the "settings" string in the nested "bundle"
 * argument. "parent" lists content-rating choices and one entry per channel group; "network" shows
 * stream settings and account details. Groups and their channel lists arrive in that bundle as
 * parallel lists matched by index. Clicks on the network keys open a spinner dialog filled from
 * lists held by MainActivity, and a group entry opens a dialog with one switch per channel. Rating
 * changes are sent to the presenter with the bundle's password, so setPresenter must be called
 * first.
 */
package tv.lanlalio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.lanlalio.android.R;
import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.presenter.IpTvPlayer;
import tv.lanlalio.view.activity.ColorSchemeSelectActivity;

public class PreferencesFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The preference clicked last; its title heads the network dialog.
     */
    private Preference selectedPreference;
    Context context;
    SharedPreferences preferences;
    ChannelPresenter presenter;
    public final String settingsKey = "settings";

    /**
     * Spinner titles and their stored values for the network dialog, set in onPreferenceTreeClick
     * just before showNetworkDialog reads them.
     */
    List<String> entries;
    List<String> entryValues;
    /**
     * Key of the preference clicked last; showNetworkDialog looks up the stored value under it.
     */
    String currentKey;

    ArrayList<ChannelGroup> groups;
    /**
     * Indexed like groups: entry i holds the channels of group i.
     */
    ArrayList<ArrayList<Channel>> channelsByGroup;
    ArrayList<String> cidsToShow;
    ArrayList<String> cidsToHide;

    MultiSelectListPreference channelList;
    String password;

    /**
     * Keeps the account summaries from being loaded twice by one fragment.
     */
    private Boolean summariesLoaded = false;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = IpTvPlayer.getAppContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Requires arguments that hold a nested bundle under "bundle"; a missing one, or a null
        // settings string in the switch below, throws.
        Bundle bundle = getArguments().getBundle("bundle");
        String settings = bundle.getString(settingsKey);
        password = bundle.getString("password");
        groups = (ArrayList<ChannelGroup>) bundle.getSerializable("groups");
        channelsByGroup = (ArrayList<ArrayList<Channel>>) bundle.getSerializable("channels");
        cidsToShow = new ArrayList<>();
        cidsToHide = new ArrayList<>();
        // Any other settings value adds no preferences, yet the listener is still registered
        // below.
        switch (settings) {
            case "parent":
                addPreferencesFromResource(R.xml.preferences_parent_manager);

                PreferenceCategory category = (PreferenceCategory) this.findPreference("pref_vod_show");

                // Each entry here is cast to ListPreference, and its summary is set to the label
                // of its chosen entry.
                int preferenceCount = category.getPreferenceCount();
                for (int i = 0; i < preferenceCount; i++) {
                    ListPreference l = (ListPreference) category.getPreference(i);
                    String entry = l.getEntry().toString();
                    category.getPreference(i).setSummary(entry);
                }
                category.setOnPreferenceClickListener(new PreferenceClickListener(this));
                PreferenceCategory channelCategory = (PreferenceCategory) this.findPreference("pref_channel_show");

                channelList = new MultiSelectListPreference(getActivity());

                // Adds one plain preference per group, titled with the group's title. Clicks go to
                // onPreferenceClick, which finds the group again by that title.
                for (int i = 0; i < groups.size(); i++) {
                    Preference preference = new Preference(getActivity());
                    List<String> names = new ArrayList<>();
                    List<String> urls = new ArrayList<>();
                    Set<String> tempset = new HashSet<>();

                    // channelsByGroup needs at least as many lists as there are groups, or get(i)
                    // throws.
                    for (int j = 0; j < channelsByGroup.get(i).size(); j++) {
                        names.add(channelsByGroup.get(i).get(j).getTitle());
                        tempset.add(channelsByGroup.get(i).get(j).getTitle());
                        urls.add(channelsByGroup.get(i).get(j).getCid());
                    }
                    String[] urlArray = new String[names.size()];
                    names.toArray(new String[names.size()]);
                    urls.toArray(urlArray);

                    preference.setTitle(groups.get(i).getTitle());
                    channelCategory.addPreference(preference);
                    preference.setOnPreferenceClickListener(this);
                }
                channelList.setOnPreferenceChangeListener(new PreferenceChangeLogger(this));
                break;
            case "network":
                addPreferencesFromResource(R.xml.preferences_network);
                PreferenceCategory pc = (PreferenceCategory) this.findPreference("more");
                for (int i=0; i <pc.getPreferenceCount(); i++) {
                    pc.getPreference(i);
                    }
                Preference pr = this.findPreference("is_store_parent_code");
                // The switch is set from whether parent_password is non-empty, not from its own
                // stored flag.
                if (pr instanceof SwitchPreference) {
                    ((SwitchPreference) pr).setChecked(!preferences.getString("parent_password","").isEmpty());
                }
                if (!summariesLoaded)
                    loadAccountSummaries();
                break;

        }
        // Registered after setChecked above has written its value, so that write never reaches
        // onSharedPreferenceChanged.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so no callbacks arrive after the fragment is
        // destroyed.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        int j = 0;
        for (int i=0; i<groups.size(); i++) {
            if (preference.getTitle().equals(groups.get(i).getTitle())) {
                j = i;
                break;
            }
        }
        showChannelDialog(j, preference.getTitle().toString());
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        selectedPreference = preference;
        currentKey = preference.getKey();

        if (currentKey != null)
            switch (currentKey) {
                case "set_cat_timeshift":
                    entries = MainActivity.getInstance().timeshiftValues;
                    entryValues = MainActivity.getInstance().streamServerValues;
                    // An empty title list opens no dialog; the same check guards each network key.
                    if (entries.size() != 0)
                        showNetworkDialog(currentKey);
                    break;

                case "set_cat_streamserver":
                    entries = MainActivity.getInstance().streamServerTitles;
                    entryValues = MainActivity.getInstance().streamServerValues;
                    if (entries.size() != 0)
                        showNetworkDialog(currentKey);
                    break;

                case "set_cat_buffer":
                    entries = MainActivity.getInstance().httpCachingValues;
                    entryValues = MainActivity.getInstance().streamServerValues;
                    if (entries.size() != 0)
                        showNetworkDialog(currentKey);
                    break;

                case "set_cat_bitrate":
                    entries = MainActivity.getInstance().bitrateTitles;
                    entryValues = MainActivity.getInstance().bitrateValues;
                    if (entries.size() != 0)
                        showNetworkDialog(currentKey);
                    break;

                // Reads the stored switch value: when on it asks for a password, and when off it
                // clears the stored one.
                case "is_store_parent_code":
                    if (preferences.getBoolean("is_store_parent_code", false)) {
                        showParentPasswordDialog();
                    } else {
                        SharedPreferences.Editor ed = preferences.edit();
                        ed.putString("parent_password","");
                        ed.apply();
                    }
                    break;

                case "current_theme":
                    Intent schemeActivity = new Intent(context, ColorSchemeSelectActivity.class);
                    startActivity(schemeActivity);
                    break;
            }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference connectionPref = findPreference(key);
        if (key.equals("blood")
         || key.equals("violence")
         || key.equals("obsence")
         || key.equals("porn")
         || key.equals("horror")) {
            if (connectionPref instanceof ListPreference) {
                ListPreference listPref = (ListPreference) connectionPref;
                connectionPref.setSummary(listPref.getEntry());
            }
            presenter.commitVodSettings(key, sharedPreferences.getString(key,""), password);
        }

        key.equals("is_store_parent_code");
    }

    /**
     * All three preferences exist only on the network screen, which is the only place this is
     * called from.
     */
    private void loadAccountSummaries () {
        MainActivity ma = MainActivity.getInstance();

        Preference pref_login = this.findPreference("set_cat_login");
        Preference pref_subscription = this.findPreference("set_cat_subscription");
        Preference pref_expire = this.findPreference("set_cat_expire");
        pref_login.setSummary(ma.accountLogin);
        pref_subscription.setSummary(ma.packetName);
        pref_expire.setSummary(ma.expiryDate);
        summariesLoaded = true;
    }

    public void setPresenter(ChannelPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Reuses the protected-code layout without its checkbox. The OK button hands the text field to
     * ParentPasswordSaver, while the cancel button and a back press each have their own listener.
     */
    public void showParentPasswordDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_protected, null);
        final EditText edit =  view.findViewById(R.id.tv_protect_code);
        final CheckBox storePasswordCheckBox = view.findViewById(R.id.chbox_store_pass);
        RelativeLayout rlay = view.findViewById(R.id.protect_dialog);
        rlay.removeView(storePasswordCheckBox);

        ParentPasswordSaver lnr =  new ParentPasswordSaver(this, edit);
        ParentCodeCancelClickListener cancelButtonListener = new ParentCodeCancelClickListener(this);
        ParentCodeCancelListener cancelListener = new ParentCodeCancelListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle(presenter.getLocalizedString(getActivity(), "dialog_protected_header"));
        builder.setPositiveButton(presenter.getLocalizedString(getActivity(), "btn_ok"), lnr);
        builder.setNegativeButton(presenter.getLocalizedString(getActivity(), "btn_cancel"), cancelButtonListener);
        builder.setOnCancelListener(cancelListener);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Fills a spinner with the entries and selects the row matching the value stored under
     * currentKey, compared with the titles and, when both lists are the same length, with the
     * values; a later match overrides an earlier one. Example: stored "2" with values ["1","2"]
     * selects row 1.
     */
    public void showNetworkDialog(String prefType) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_net_set, null);
        // Спинер
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(context, R.layout.spinner_item, entries);
        adapter.setDropDownViewResource(R.layout.spinnet_dropdown_item);
        Spinner spin =  view.findViewById(R.id.spin_net_set);
        spin.setAdapter(adapter);
        // Установка текущего значения для спинера.
        for (int i=0; i<entries.size(); i++) {
            if (preferences.getString(currentKey, "").equals(entries.get(i))) {
                spin.setSelection(i);
            }
            if (entries.size() == entryValues.size())
                if (preferences.getString(currentKey, "").equals(entryValues.get(i))) {
                    spin.setSelection(i);
                }
        }

        SetSettingSubmitListener lnr = new SetSettingSubmitListener(this, prefType, spin);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // selectedPreference was set in onPreferenceTreeClick before this call.
        builder.setTitle(selectedPreference.getTitle());
        builder.setPositiveButton(presenter.getLocalizedString(getActivity(), "btn_ok"), lnr);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Adds one switch per channel of the group at groupNumber, each with its own
     * ChannelCheckedListener. OK applies the choices through ChannelSelectionApplyListener, and
     * cancel only closes the dialog.
     */
    public void showChannelDialog(int groupNumber, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_switchlist, null);
        builder.setView(view);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(IpTvPlayer.getAppContext(), R.layout.spinner_item, entries);
        adapter.setDropDownViewResource(R.layout.spinnet_dropdown_item);
        builder.setTitle(title);
        LinearLayout layout = view.findViewById(R.id.switchlist_layout);
        Button btnOK = new Button(getActivity());
        btnOK.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        btnOK.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        btnOK.setText("Ok");

        for (int j=0; j<channelsByGroup.get(groupNumber).size(); j++) {

            Switch currentSwitch = new Switch(getActivity());

            // set the text for the Switch
            currentSwitch.setText(channelsByGroup.get(groupNumber).get(j).getTitle());
            // Padding values are pixels, not dp.
            currentSwitch.setPadding(0,30,0,30);

            // The channel id is the preference key for a channel. Only the stored string "0" turns
            // the switch on; any other or missing value leaves it off.
            if(preferences.getString(channelsByGroup.get(groupNumber).get(j).getCid(), "").equals("0")) {
                currentSwitch.setChecked(true);
            } else {
                currentSwitch.setChecked(false);
            }
            currentSwitch.setOnCheckedChangeListener(new ChannelCheckedListener(this));

            // add the Switch
            layout.addView(currentSwitch);
        }

        builder.setPositiveButton(presenter.getLocalizedString(getActivity(), "btn_ok"), new ChannelSelectionApplyListener(this));
        builder.setNegativeButton(presenter.getLocalizedString(getActivity(), "btn_cancel"), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
