/*
 * Handles swipe-to-refresh on the channel list. It requests current EPG only when a session token
 * exists, and it always clears the spinner three seconds later.
 */
package tv.lanlalio.view;

import android.support.v4.widget.SwipeRefreshLayout;

class ChannelsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    ChannelsRefreshListener(FragmentChannels f) {
        channels = f;
    }

    final FragmentChannels channels;

    @Override
    public void onRefresh() {
        if (channels.presenter.getSessionToken() != null) {
            channels.presenter.requestEpgCurrent();
        }
        // After 3000 ms the spinner is stopped whether or not the request has returned.
        channels.rootView.postDelayed(new RefreshStopRunnable(this), 3000);
    }
}
