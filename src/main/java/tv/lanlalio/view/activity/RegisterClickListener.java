/*
 * Submit handler for the trial form. It validates the name, family name and phone fields and the
 * chosen account in that order, and stops at the first failure by focusing the offending control
 * and showing a localized error or toast. When every check passes, it packs the values into a
 * Bundle, sends them to the presenter as a getTestAccount request, and shows the progress dialog.
 */
package tv.lanlalio.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import tv.lanlalio.model.RequestType;

class RegisterClickListener implements View.OnClickListener {
    final TrialRegistrationActivity activity;

    RegisterClickListener(TrialRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        // Fields are checked only for emptiness, so text made only of spaces passes; an earlier
        // failure hides any later ones until it is corrected.
        if(activity.nameField.getText().toString().isEmpty()) {
            activity.nameField.requestFocus();
            activity.nameField.setError(activity.presenter.getLocalizedString(activity, "empty_field_title"));
            return;
        }
        if(activity.familyField.getText().toString().isEmpty()) {
            activity.familyField.requestFocus();
            activity.familyField.setError(activity.presenter.getLocalizedString(activity, "empty_field_title"));
            return;
        }
        if(activity.phoneField.getText().toString().isEmpty()) {
            activity.phoneField.requestFocus();
            activity.phoneField.setError(activity.presenter.getLocalizedString(activity, "empty_field_title"));
            return;
        }
        // accountEmail starts as an empty string and is filled only after the account picker
        // returns, so this toast asks the user to sign in first.
        if(activity.accountEmail.isEmpty()) {
            activity.signInButton.requestFocus();
            Toast.makeText(activity, activity.presenter.getLocalizedString(activity, "btn_sign_in_title"), Toast.LENGTH_SHORT).show();
            return;
        }

        b.putString("email", activity.accountEmail);
        b.putString("firstname", activity.nameField.getText().toString());
        b.putString("lastname", activity.familyField.getText().toString());
        // Strips the formatting that the phone field's watcher inserts, keeping digits only; for
        // example, "(555) 123-4567" becomes "5551234567".
        b.putString("phone", activity.phoneField.getText().toString().replaceAll("[^\\d]", ""));
        activity.presenter.onResult(RequestType.getTestAccount, b);
        // The dialog closes by itself after 3 s unless onLoginSuccess or onLoginError closes it first.
        activity.showProgress();
    }
}
