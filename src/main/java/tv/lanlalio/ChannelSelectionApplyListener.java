/*
 * Sends the pending channel show and hide lists, each with the fragment's password, when the
 * dialog button is pressed.
 */
package tv.lanlalio;

import android.content.DialogInterface;

class ChannelSelectionApplyListener implements DialogInterface.OnClickListener {

    final PreferencesFragment fragment;

    ChannelSelectionApplyListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        // An empty list sends nothing, so applying with no toggles makes no call.
        if (fragment.cidsToShow.size() != 0) {
            MainActivity.getInstance().sendParentManagerCommand(true, fragment.cidsToShow, fragment.password);
        }
        if (fragment.cidsToHide.size() != 0) {
            MainActivity.getInstance().sendParentManagerCommand(false, fragment.cidsToHide, fragment.password);
        }
        // Both lists are emptied afterwards so the next edit starts with no pending changes.
        fragment.cidsToShow.clear();
        fragment.cidsToHide.clear();
    }
}
