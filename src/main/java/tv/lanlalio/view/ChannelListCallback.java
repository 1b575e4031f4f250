/*
 * Callback interface that delivers a loaded list of channel groups.
 */
package tv.lanlalio.view;

import java.util.ArrayList;

import tv.lanlalio.ChannelGroup;

public interface ChannelListCallback {
    public void onChannelsLoaded(final ArrayList<ChannelGroup> groups);
}
