/*
 * When a menu item is clicked, asks the grid fragment's host activity, which must be a
 * MainActivity, to show dialog 106.
 */
package tv.lanlalio.view;

import android.view.MenuItem;

import tv.lanlalio.MainActivity;

class GroupMenuClickListener implements MenuItem.OnMenuItemClickListener {
    GroupMenuClickListener(FragmentEpgGrid g) {
        grid = g;
    }

    final FragmentEpgGrid grid;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ((MainActivity) grid.getActivity()).showDialog(grid.getActivity(), "", 106, null);
        // Returning false leaves the click unconsumed, so the item's other handling can still run.
        return false;
    }
}
