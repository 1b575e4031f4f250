/*
 * Sign-in button handler. If Play Services is available, it opens the Google account chooser under
 * request code 11, which TrialRegistrationActivity.onActivityResult matches to read the picked
 * account.
 */
package tv.lanlalio.view.activity;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.AccountPicker;

class SignInClickListener implements View.OnClickListener {
    final TrialRegistrationActivity activity;

    SignInClickListener(TrialRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.checkPlayServices(activity)) {
            // The chooser offers only accounts of type "com.google", with no preselected account
            // and no forced prompt.
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] {"com.google"}, false, null, null, null, null);
            activity.startActivityForResult(intent, 11);
        }
    }
}
