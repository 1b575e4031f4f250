/*
 * Dialog button handler that starts playback of one channel. When the activity's player is
 * fullscreen, it selects the first tab and hands the channel to the presenter as a getChannelUrl
 * request. Otherwise it opens PhonePlayerActivity with the channel as the "bundle" extra and
 * player type "tv".
 */
package tv.lanlalio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import tv.lanlalio.model.RequestType;
import tv.lanlalio.view.activity.PhonePlayerActivity;

class ChannelPlayClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final Channel channel;
    final Context context;

    ChannelPlayClickListener(MainActivity activity, Channel channel, Context context) {
        this.activity = activity;
        this.channel = channel;
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Set before the channel goes into the Bundle or Intent, so whichever path runs receives
        // it marked playable.
        this.channel.setPlayable(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle", this.channel);
        if (activity.playerFullscreen) {
            this.activity.tabLayout.getTabAt(0).select();
            activity.presenter.onResult(RequestType.getChannelUrl, bundle);
        } else {
            Intent intent = new Intent(context, PhonePlayerActivity.class);
            // setFlags replaces any flags already set.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("player_type", "tv");
            intent.putExtra("bundle", channel);
            this.activity.startActivity(intent);
        }
    }
}
