/*
 * Records a pending show or hide for the channel whose checkbox was toggled, to be sent later when
 * the selection is applied. The box is matched by its text against each channel title across the
 * fragment's groups, so every channel sharing that title is updated.
 */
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

        // Loops over groups.size() groups, so channelsByGroup must hold at least that many lists.
        for (int j = 0; j < fragment.groups.size(); j++) {
            for (int i = 0; i < fragment.channelsByGroup.get(j).size(); i++) {

                if (buttonView.getText().toString()
                        .equals(fragment.channelsByGroup.get(j).get(i).getTitle())) {

                    // A toggle that undoes an earlier one leaves the other list instead of joining this
                    // one. ChannelSelectionApplyListener empties both.
                    String cid = fragment.channelsByGroup.get(j).get(i).getCid();
                    if (isChecked) {
                        if (!fragment.cidsToHide.remove(cid))
                            fragment.cidsToShow.add(cid);
                    } else {
                        if (!fragment.cidsToShow.remove(cid))
                            fragment.cidsToHide.add(cid);
                    }
                }
            }
        }
    }
}
