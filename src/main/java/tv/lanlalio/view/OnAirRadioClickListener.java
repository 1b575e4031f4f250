package tv.lanlalio.view;

import android.view.View;

class OnAirRadioClickListener implements View.OnClickListener {
    OnAirRadioClickListener(FragmentChannels f) {
        channels = f;
    }

    final FragmentChannels channels;

    @Override
    public void onClick(View view) {
        // Unchecks the arc radio, hides the EPG panel and stores false through setChannelsEpgShown.
        channels.radioOnArc.setChecked(false);
        FragmentChannels.getInstance().epgListLayout.setVisibility(View.GONE);
        channels.presenter.setChannelsEpgShown(false);
    }
}
