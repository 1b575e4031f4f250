package tv.lanlalio.view;

import android.view.View;

class ArchiveRadioClickListener implements View.OnClickListener {
    ArchiveRadioClickListener(FragmentChannels f) {
        channels = f;
    }

    final FragmentChannels channels;

    @Override
    public void onClick(View view) {
        // Unchecks the on-air radio, shows the EPG panel and stores true through
        // setChannelsEpgShown.
        channels.radioOnAir.setChecked(false);
        FragmentChannels.getInstance().epgListLayout.setVisibility(View.VISIBLE);
        channels.presenter.setChannelsEpgShown(true);
    }
}
