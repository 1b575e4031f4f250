/*
 * Clears the swipe-refresh spinner of the given VOD activity when run, through its package-visible
 * refreshLayout.
 */
package tv.lanlalio.view.activity.vod;

class StopRefreshRunnable implements Runnable {
    final VodSubGroupsActivity activity;

    StopRefreshRunnable(VodSubGroupsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLayout.setRefreshing(false);
    }
}
