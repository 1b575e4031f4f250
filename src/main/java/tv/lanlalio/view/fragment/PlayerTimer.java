package tv.lanlalio.view.fragment;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts elapsed playback ticks in seekStep and refreshes the start and end time labels on each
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
        player.seekStep = 1;
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // cancel() stops later ticks, but this tick still updates both labels.
        if (!player.currentMedia.isArchived())
            cancel();
        if (!player.userSeeking) {
            TextView view = player.timeStartText;
            // Each tick counts as one second. For example, seekStep 5 gives formatTime(5000).
            view.setText(player.formatTime(player.seekStep * 1000));
        }
        TextView view = player.timeEndText;
        view.setText(player.formatTime(player.currentMedia.getDuration()));
        player.seekStep++;
    }
}
