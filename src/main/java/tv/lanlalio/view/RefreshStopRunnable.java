/*
 * Runnable that stops the channel list's swipe-refresh spinner. ChannelsRefreshListener posts it
 * with a delay.
 */
package tv.lanlalio.view;

class RefreshStopRunnable implements Runnable {
    RefreshStopRunnable(ChannelsRefreshListener l) {
        owner = l;
    }

    final ChannelsRefreshListener owner;

    @Override
    public void run() {
        owner.channels.swipeLayout.setRefreshing(false);
    }
}
