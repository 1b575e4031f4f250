/*
 * Clear button for VOD search: empties the search field and collapses the search action item.
 */
package tv.lanlalio.view;

import android.view.MenuItem;
import android.view.View;

class SearchClearListener implements View.OnClickListener {
    final FragmentVod vod;
    final MenuItem searchItem;

    SearchClearListener(FragmentVod vod, MenuItem searchItem) {
        this.vod = vod;
        this.searchItem = searchItem;
    }

    @Override
    public void onClick(View view) {
        vod.searchEdit.getText().clear();
        // Collapsing fires the item's collapse listener, if one is set.
        searchItem.collapseActionView();
    }
}
