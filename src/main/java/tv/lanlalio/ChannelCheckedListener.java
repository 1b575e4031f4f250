package tv.lanlalio;

import android.widget.CompoundButton;

class ChannelCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final PreferencesFragment fragment;

    ChannelCheckedListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {

        // Assumes channelsByGroup has an entry for each group. Matching is by title, so every
        // same-titled channel in any group is added.
        for (int j = 0; j < fragment.groups.size(); j++) {
            for (int i = 0; i < fragment.channelsByGroup.get(j).size(); i++) {

                if (buttonView.getText().toString()
                        .equals(fragment.channelsByGroup.get(j).get(i).getTitle())) {

                    // Lists are only appended here and emptied by ChannelSelectionApplyListener.
                    if (isChecked) {
                        fragment.channelNames.add(fragment.channelsByGroup.get(j).get(i).getStreamUrl());
                    } else {
                        fragment.channelKeys.add(fragment.channelsByGroup.get(j).get(i).getStreamUrl());
                    }
                }
            }
        }
    }
}
