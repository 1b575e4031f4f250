/*
 * Click handler for the registration cancel button: it delegates to dismissAndFinish, which closes
 * any progress dialog and ends the screen without setting a result.
 */
package tv.lanlalio.view.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final TrialRegistrationActivity activity;

    CancelClickListener(TrialRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissAndFinish();
    }
}
