/*
 * On any button of the dialog it is set on, this finishes the player's activity and then dismisses
 * the dialog.
 */
package tv.lanlalio.view.fragment;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final FragmentPlayer player;

    ExitClickListener(FragmentPlayer p) {
        player = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        player.activity.finish();
        dialog.dismiss();
    }
}
