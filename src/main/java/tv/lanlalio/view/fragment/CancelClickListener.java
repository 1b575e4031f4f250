/*
 * Handles the negative button of the dialog wired by DialogShowListener. It dismisses the dialog
 * and, when the presenter's isTablet flag is false, also finishes the player's activity.
 */
package tv.lanlalio.view.fragment;

import android.content.DialogInterface;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DialogShowListener showListener;
    final DialogInterface dialog;

    CancelClickListener(DialogShowListener g, DialogInterface d) {
        showListener = g;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (!showListener.player.presenter.isTablet)
            showListener.player.activity.finish();
    }
}
