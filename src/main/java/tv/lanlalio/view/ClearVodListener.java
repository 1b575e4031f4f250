/*
 * Click handler that unchecks bestRadio and, when a FragmentVod instance exists, clears the VOD
 * list through the presenter and reloads it sorted by "last".
 */
package tv.lanlalio.view;

import android.view.View;

import tv.lanlalio.model.RequestType;

class ClearVodListener implements View.OnClickListener {
    private final FragmentVod vod;

    ClearVodListener(FragmentVod vod) {
        this.vod = vod;

    }


    @Override
    public void onClick(View v) {
        vod.bestRadio.setChecked(false);
        if (FragmentVod.getInstance() != null) {
            vod.presenter.onResult(RequestType.clearVodList, null);
            FragmentVod.getInstance().sortType = "last";
            // Paging restarts at 1 here; VodScrollListener raises page from this value as the user
            // scrolls down.
            FragmentVod.getInstance().page = 1;
            FragmentVod.getInstance().reloadList();
        }
    }
}
