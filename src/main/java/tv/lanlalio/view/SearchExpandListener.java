package tv.lanlalio.view;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

/**
 * Keeps the search menu item and the soft keyboard in step with the action view.
 */
class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final FragmentVod vod;
    final MenuItem searchItem;

    SearchExpandListener(FragmentVod vod, MenuItem searchItem) {
        this.vod = vod;
        this.searchItem = searchItem;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Only empty text resets the results. A collapse with text left keeps the current search
        // results.
        if (vod.searchEdit.getText().toString().isEmpty())
            vod.startSearch("");
        searchItem.setVisible(true);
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
        searchItem.setVisible(false);
        InputMethodManager inputMethodManager = (InputMethodManager) vod.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forced, so the keyboard opens even without a direct touch on the field.
        inputMethodManager.showSoftInput(vod.searchEdit, InputMethodManager.SHOW_FORCED);
        return true;
    }
}
