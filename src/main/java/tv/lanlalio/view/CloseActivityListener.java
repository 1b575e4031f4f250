/*
 * Dialog button handler that finishes the given VodInfoActivity, whichever dialog button was
 * pressed.
 */
package tv.lanlalio.view;

import android.content.DialogInterface;

class CloseActivityListener implements DialogInterface.OnClickListener {
    final VodInfoActivity activity;

    CloseActivityListener(VodInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
