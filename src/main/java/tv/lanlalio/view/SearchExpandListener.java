package tv.lanlalio.view;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

/**
 * Keeps the sort switch menu item and the soft keyboard in step with the search action view.
 */
class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final FragmentVod vod;
    final MenuItem switchItem;

    SearchExpandListener(FragmentVod vod, MenuItem switchItem) {
        this.vod = vod;
        this.switchItem = switchItem;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Only empty text resets the results. A collapse with text left keeps the current search
        // results.
        if (vod.searchEdit.getText().toString().isEmpty())
            vod.startSearch("");
        switchItem.setVisible(true);
        InputMethodManager inputMethodManager = (InputMethodManager) vod.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the focused view to hide the keyboard, when a view has focus.
        if (vod.activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(vod.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        vod.searchEdit.requestFocus();
        // The item is hidden while the search field is open and shown again on collapse.
        switchItem.setVisible(false);
        InputMethodManager inputMethodManager = (InputMethodManager) vod.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forced, so the keyboard opens even without a direct touch on the field.
        inputMethodManager.showSoftInput(vod.searchEdit, InputMethodManager.SHOW_FORCED);
        return true;
    }
}
