/*
 * Resets the VOD filter: it unchecks the last chosen radio, clears the presenter's VOD list and
 * reloads from page 1 sorted by best.
 */
package tv.lanlalio.view;

import android.view.View;

import tv.lanlalio.model.RequestType;

class ResetFilterListener implements View.OnClickListener {
    final FragmentVod vod;

    ResetFilterListener(FragmentVod vod) {
        this.vod = vod;
    }

    @Override
    public void onClick(View view) {
        vod.lastRadio.setChecked(false);
        // Runs only when a FragmentVod instance is registered; the radio is unchecked either way.
        if (FragmentVod.getInstance() != null) {
            vod.presenter.onResult(RequestType.clearVodList, null);
            FragmentVod.getInstance().sortType = "best";
            FragmentVod.getInstance().page = 1;
            FragmentVod.getInstance().reloadList();
        }
    }
}
