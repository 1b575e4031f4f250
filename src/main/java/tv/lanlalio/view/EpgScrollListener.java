/*
 * When the EPG activity's carousel changes scroll state, takes the snapped item as the current
 * channel and requests that channel's EPG through the fragment.
 */
package tv.lanlalio.view;

import android.support.v7.widget.RecyclerView;

import tv.lanlalio.Channel;

class EpgScrollListener extends RecyclerView.OnScrollListener {
    EpgScrollListener(EpgActivity a) {
        activity = a;
    }

    final EpgActivity activity;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // newState is never checked, so dragging, settling and idle each trigger a request. One
        // fling can therefore send several.
        activity.position = activity.layoutManager.getSnapPosition();

        Channel ch = (Channel) activity.adapter.getItem(activity.position);
        activity.channelId = ch.getCid();
        activity.fragment.channelId = activity.channelId;

        activity.fragment.requestEpg(activity.channelId, activity.position, activity.force);
    }
}
