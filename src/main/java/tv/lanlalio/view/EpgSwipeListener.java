/*
 * Turns a swipe on the EPG list into moving one day back (top) or forward (bottom), then reloads
 * that day's EPG for the saved last channel.
 */
package tv.lanlalio.view;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

class EpgSwipeListener implements SwipyRefreshLayout.OnRefreshListener {
    EpgSwipeListener(FragmentEpg f) {
        epg = f;
    }

    final FragmentEpg epg;

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The channel always comes from the saved last channel, not from the fragment's current
        // channelId.
        epg.channelId = epg.presenter.getLastChannel();
        switch (direction) {
            case TOP:
                // Only the TOP case sets ready. Only the BOTTOM case resets scrollPosition to 0.
                epg.ready = true;
                epg.day--;
                epg.selectDay(epg.day);
                epg.requestEpg(epg.channelId, epg.position, epg.force);
                break;
            case BOTTOM:
                epg.day++;
                epg.selectDay(epg.day);
                epg.scrollPosition = 0;
                epg.requestEpg(epg.channelId, epg.position, epg.force);
                break;
        }
        epg.presenter.logDebug("swipe up/down: " + epg.channelId);
        // The swipe spinner is stopped at once, before any EPG result arrives.
        epg.refreshLayout.setRefreshing(false);
    }
}
