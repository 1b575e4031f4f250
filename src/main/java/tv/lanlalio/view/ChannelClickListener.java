/*
 * Handles a tap on a channel in the grouped channel list. In tablet mode it loads that channel
 * into the shared EPG fragment, shows the EPG panel and saves the channel as the last one.
 * Otherwise it opens EpgActivity and passes the channel as intent extras.
 */
package tv.lanlalio.view;

import android.content.Intent;
import android.view.View;

import tv.lanlalio.Channel;
import tv.lanlalio.ChannelGroupAdapter;

class ChannelClickListener implements ChannelGroupAdapter.OnChildClickListener {
    ChannelClickListener(FragmentChannels f) {
        channels = f;
    }

    final FragmentChannels channels;

    @Override
    public void onChildClick(Channel channel) {
        if(channels.presenter.tabletMode){
            FragmentEpg.getInstance().position = 0;
            FragmentEpg.getInstance().channelId = channel.getCid();
            FragmentEpg.getInstance().category = channel.getTitle();
            // Both branches take the arc flag from channel.isFavorite(), and both always start at
            // position 0.
            FragmentEpg.getInstance().isArc = channel.isFavorite();
            FragmentEpg.getInstance().requestEpg(channel.getCid(), 0, false);
            channels.radioOnArc.setChecked(true);
            channels.radioOnAir.setChecked(false);
            channels.epgListLayout.setVisibility(View.VISIBLE);
            // Only the tablet branch saves the last channel. The phone branch passes the same
            // values only as extras.
            channels.presenter.saveLastChannel(channel.getCid());
        } else {
            Intent intent = new Intent(channels.activity, EpgActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cid", channel.getCid());
            intent.putExtra("name", channel.getTitle());
            intent.putExtra("position", 0);
            intent.putExtra("arc", channel.isFavorite());
            channels.activity.startActivity(intent);
        }
    }
}
