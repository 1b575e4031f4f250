/*
 * Receives loaded EPG entries, hides the EPG fragment's loading bar, shows the entries in its list
 * and scrolls to the live one.
 */
package tv.lanlalio.view;

import android.view.View;

import java.util.ArrayList;

import tv.lanlalio.Channel;
import tv.lanlalio.model.EpgAdapter;
import tv.lanlalio.presenter.ChannelPresenter;

class EpgListCallback implements ChannelPresenter.EpgListListener {
    EpgListCallback(FragmentEpg f) {
        epg = f;
    }

    final FragmentEpg epg;

    @Override
    public void onEpgLoaded(final ArrayList<Channel> epgDatabaseList) {
        epg.loadingBar.setVisibility(View.GONE);
        // The adapter is created on the first load only. Later loads just replace its items, so
        // the list keeps the same adapter.
        if (epg.epgList.getAdapter() != null) {
            ((EpgAdapter) epg.epgList.getAdapter()).setItems(epgDatabaseList);
        } else {
            epg.epgList.setAdapter(new EpgAdapter(epg.getContext(), epgDatabaseList));
        }
        ((EpgAdapter) epg.epgList.getAdapter()).scrollToLive();
    }
}
