/*
 * Button handler of the dialog that changes the parental code. It clears the presenter's stored
 * parent password, then checks the three fields in order; the first empty one takes focus and a
 * localized error. If the new code and its confirmation differ, the new-code field is flagged.
 * Only when all three fields are filled and the new codes match does it record the dialog as
 * currentDialog, send the codes in a changeParentCode request and show progress.
 */
package tv.lanlalio;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import tv.lanlalio.model.RequestType;
import tv.lanlalio.presenter.ChannelPresenter;

class PasswordChangeClickListener implements View.OnClickListener {

    final PasswordChangeShowListener owner;
    final DialogInterface dialog;

    PasswordChangeClickListener(PasswordChangeShowListener owner, DialogInterface dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        String oldCode = owner.oldCodeField.getText().toString();
        String newCode = owner.newCodeField.getText().toString();
        String confirmCode = owner.confirmCodeField.getText().toString();
        // Runs before any check, so even a rejected submit clears the stored password.
        ChannelPresenter.getInstance().setParentPassword(null);
        if (oldCode.isEmpty()) {
            owner.oldCodeField.requestFocus();
            owner.oldCodeField.setError(ChannelPresenter.getLocalizedString(this.owner.activity.getApplicationContext(), "text_enter_current_parental_code"));
        } else if (newCode.isEmpty()) {
            owner.newCodeField.requestFocus();
            owner.newCodeField.setError(ChannelPresenter.getLocalizedString(this.owner.activity.getApplicationContext(), "text_enter_new_parental_code"));
        } else if (confirmCode.isEmpty()) {
            owner.confirmCodeField.requestFocus();
            owner.confirmCodeField.setError(ChannelPresenter.getLocalizedString(this.owner.activity.getApplicationContext(), "text_enter_new_parental_code_confirmation"));
        } else if (newCode.equals(confirmCode)) {
            if (!(oldCode.isEmpty() || newCode.isEmpty() || confirmCode.isEmpty())) {
                MainActivity.getInstance().currentDialog = dialog;
                Bundle bundle = new Bundle();
                bundle.putString("old_code", oldCode);
                bundle.putString("new_code", newCode);
                bundle.putString("confirm_code", confirmCode);
                bundle.putString("on_change_password", "1");
                this.owner.activity.dataPresenter.onResult(RequestType.changeParentCode, bundle);
                this.owner.activity.showProgress(null, null);
            }
        } else {
            owner.newCodeField.requestFocus();
            owner.newCodeField.setError(ChannelPresenter.getLocalizedString(this.owner.activity.getApplicationContext(), "text_new_parental_codes_are_not_equal"));
        }
    }
}
