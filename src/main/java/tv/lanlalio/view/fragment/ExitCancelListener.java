/*
 * When the dialog is cancelled, for example by Back, this finishes the player's activity unless
 * the presenter's isTablet flag is set.
 */
package tv.lanlalio.view.fragment;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnCancelListener {
    final FragmentPlayer player;

    ExitCancelListener(FragmentPlayer p) {
        player = p;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        if (!player.presenter.isTablet)
            player.activity.finish();
    }
}
