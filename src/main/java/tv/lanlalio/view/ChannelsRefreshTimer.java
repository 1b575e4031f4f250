/*
 * Countdown timer that, on each tick, redraws the channel list and requests current EPG when a
 * session token exists. It does nothing on finish.
 */
package tv.lanlalio.view;

import android.os.CountDownTimer;

class ChannelsRefreshTimer extends CountDownTimer {
    ChannelsRefreshTimer(FragmentChannels f, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        channels = f;
    }

    final FragmentChannels channels;

    @Override
    public void onTick(long millisUntilFinished) {
        // cancel() only stops later ticks. This tick still runs the steps below.
        if (!channels.presenter.isNetworkAvailable()) cancel();
        if (channels.programListAdapter != null) {
            channels.programListAdapter.notifyDataSetChanged();
        }
        if (channels.presenter.getSessionToken() != null) {
            channels.presenter.requestEpgCurrent();
        }
    }

    @Override
    public void onFinish() {}
}
