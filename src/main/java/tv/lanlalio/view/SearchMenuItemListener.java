/*
 * Handles the search menu item expanding and collapsing. Expanding focuses the search field and
 * shows the keyboard. Collapsing resets the filter only when the field is empty, then hides the
 * keyboard. In tablet mode the other menu item is hidden while search is open and shown again when
 * it closes.
 */
package tv.lanlalio.view;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SearchMenuItemListener implements MenuItemCompat.OnActionExpandListener {
    SearchMenuItemListener(FragmentChannels f, EditText et, MenuItem i) {
        channels = f;
        searchText = et;
        switchItem = i;
    }

    final MenuItem switchItem;

    final FragmentChannels channels;
    final EditText searchText;

    /**
     * The filter is reset only when the field is empty; leftover text keeps the current filter.
     * The keyboard is hidden through the focused view, when a view has focus.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (searchText.getText().toString().isEmpty()) {
            channels.filterChannels("");
        }
        // Tablet mode is the only case that changes switchItem's visibility, restoring what the
        // expand handler hid.
        if (channels.presenter.tabletMode) switchItem.setVisible(true);

        InputMethodManager imm = (InputMethodManager) channels.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (channels.activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(channels.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Returning true lets the item collapse.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Focus is requested first so the keyboard shown below types into the search field.
        searchText.requestFocus();
        if (channels.presenter.tabletMode) switchItem.setVisible(false);

        InputMethodManager imm = (InputMethodManager) channels.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchText, InputMethodManager.SHOW_FORCED);
        // Returning true lets the item expand.
        return true;
    }
}
