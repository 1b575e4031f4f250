package tv.lanlalio.view.fragment;

import android.os.CountDownTimer;

/**
 * Counts elapsed playback ticks in archiveSeconds and refreshes the start and end time labels on each
 * tick.
 */
class PlayerTimer extends CountDownTimer {
    final FragmentPlayer player;
    PlayerTimer(FragmentPlayer p, long sec, long in) {
        super(sec, in);
        player = p;
    }

    @Override
    public void onFinish() {
        // Resets the elapsed count and starts again, so the timer loops until cancelled.
        player.archiveSeconds = 1;
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // cancel() stops later ticks, but this tick still updates both labels.
        if (!player.currentMedia.isArchived())
            cancel();
        if (!player.userSeeking) {
            // Each tick counts as one second. For example, archiveSeconds 5 gives formatTime(5000).
            player.timeStartText.setText(player.formatTime(player.archiveSeconds * 1000));
        }
        player.timeEndText.setText(player.formatTime(player.currentMedia.getDuration()));
        player.archiveSeconds++;
    }
}
