/*
 * Loads more VOD items as the user scrolls down. On each downward scroll it copies the layout
 * manager's counts into FragmentVod and, when the last item is visible and canLoadMore is true,
 * requests the next page. canLoadMore is then cleared, so no further page is requested until it is
 * set true again.
 */
package tv.lanlalio.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

class VodScrollListener extends RecyclerView.OnScrollListener {
    private final FragmentVod vod;

    VodScrollListener(FragmentVod vod) {
        this.vod = vod;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls and calls with dy of 0 are ignored.
        if (dy > 0) {
            vod.visibleItemCount = vod.videoLayoutManager.getChildCount();
            vod.totalItemCount = vod.videoLayoutManager.getItemCount();
            vod.firstVisibleItem = vod.videoLayoutManager.findFirstVisibleItemPosition();
            if (vod.canLoadMore) {
                System.out.println("load true: " + (vod.visibleItemCount + vod.firstVisibleItem >= vod.totalItemCount));
                // Example: 6 visible items starting at index 14 of 20 gives 6 + 14 = 20 >= 20, so
                // page goes from, say, 1 to 2 and that page is loaded.
                if ((vod.visibleItemCount + vod.firstVisibleItem) >= vod.totalItemCount) {
                    vod.page++;
                    Bundle b = new Bundle();
                    b.putString("vod_type", vod.sortType);
                    b.putString("count", "5");
                    b.putString("genre_id", vod.genreId);
                    b.putInt("paging", vod.page);
                    vod.loadVodList(vod.genreId, vod.sortType, null, true, vod.page);
                    vod.canLoadMore = false;
                    System.out.println("vod load more");
                }
            }
        }
    }
}
