/*
 * Receives loaded channel groups and fills the channel list. On a tablet it then picks whose EPG
 * to request: the first channel of the first group when no channel is saved, or the saved last
 * channel if a group contains it.
 */
package tv.lanlalio.view;

import android.view.View;

import java.util.ArrayList;

import tv.lanlalio.Channel;
import tv.lanlalio.ChannelGroup;

class ChannelsLoadedListener implements ChannelListCallback {
    ChannelsLoadedListener(FragmentChannels f) {
        channels = f;
    }

    final FragmentChannels channels;

    /**
     * First stops the loading indicators and hands the groups to the adapter. Only on a
     * tablet, where the EPG fragment is on screen, does it ask that fragment for a channel.
     */
    @Override
    public void onChannelsLoaded(ArrayList<ChannelGroup> groups) {
        channels.swipeLayout.setRefreshing(false);
        if (channels.progressBar != null) channels.progressBar.setVisibility(View.GONE);
        if (channels.programListAdapter != null) {
            channels.programListAdapter.setGroups(groups);
        }

        if (channels.isTablet()) {
            String last_cid = channels.presenter.getLastChannel();
            // An empty saved id counts as 0. A non-numeric saved id makes parseInt throw
            // NumberFormatException here.
            int id = (!last_cid.isEmpty() ? Integer.parseInt(last_cid) : 0);
            if (id == 0) {
                // This lookup needs at least one group holding at least one channel. It sits
                // outside the try below.
                String prefId = ((Channel) groups.get(0).getChannels().get(0)).getCid();
                FragmentEpg.getInstance().requestEpg(prefId, 0, false);
            } else {
                try {
                    for (int i = 0; i < groups.size(); i++) {
                        for (int j = 0; j < groups.get(i).getChannels().size(); j++) {
                            String cid = ((Channel) groups.get(i).getChannels().get(j)).getCid();
                            if (cid.equals(last_cid)) {
                                // The position passed is j, the index inside the matching group,
                                // not a count across all groups. The return ends the search at the
                                // first match, and if no channel matches, no EPG is requested.
                                FragmentEpg.getInstance().requestEpg(last_cid, j, false);
                                return;
                            }
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
