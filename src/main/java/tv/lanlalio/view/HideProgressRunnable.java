/*
 * Runnable that stops the VOD swipe-refresh spinner and, on large screens only, also hides the
 * separate video progress view.
 */
package tv.lanlalio.view;

import android.view.View;

class HideProgressRunnable implements Runnable {
    private final FragmentVod vod;

    HideProgressRunnable(FragmentVod vod) {
        this.vod = vod;

    }

    @Override
    public void run() {
        vod.swipeRefresh.setRefreshing(false);
        if (vod.isLargeScreen()) {
            vod.videoProgress.setVisibility(View.GONE);
        }
    }
}
