/*
 * When clicked, empties the search field and collapses the search menu item.
 */
package tv.lanlalio.view;

import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

class ClearSearchClickListener implements View.OnClickListener {
    ClearSearchClickListener(FragmentChannels f, EditText et, MenuItem i) {
        channels = f;
        searchText = et;
        searchItem = i;
    }

    final FragmentChannels channels;
    final EditText searchText;
    final MenuItem searchItem;

    @Override
    public void onClick(View v) {
        // The text is cleared before collapsing. A collapse listener that checks for empty text,
        // as SearchMenuItemListener does, then resets the filter.
        searchText.getText().clear();
        searchItem.collapseActionView();
    }
}
