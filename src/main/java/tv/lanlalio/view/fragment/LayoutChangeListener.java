/*
 * Schedules a video relayout on the player's handler whenever the observed view's bounds change.
 */
package tv.lanlalio.view.fragment;

import android.view.View;

class LayoutChangeListener implements View.OnLayoutChangeListener {
    final FragmentPlayer player;
    private final Runnable relayoutRunnable;

    LayoutChangeListener(FragmentPlayer p) {
        player = p;
        relayoutRunnable = new RelayoutRunnable(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A layout pass that leaves all four bounds unchanged is ignored.
        if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom)
            return;
        // Removing first keeps at most one relayout pending, so a burst of layout changes yields a
        // single run.
        player.handler.removeCallbacks(relayoutRunnable);
        player.handler.post(relayoutRunnable);
    }
}
