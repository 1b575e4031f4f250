/*
 * Button handler for the parental-code dialog. An empty code field gets a localized error, and the
 * dialog stays as it is. Otherwise the entered code goes to the data presenter as "parent_code" in
 * a getSettingsParent request.
 */
package tv.lanlalio;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import tv.lanlalio.model.RequestType;
import tv.lanlalio.presenter.ChannelPresenter;

class ParentCodeClickListener implements View.OnClickListener {

    final ParentCodeShowListener owner;
    final DialogInterface dialog;

    ParentCodeClickListener(ParentCodeShowListener owner, DialogInterface dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Recorded before the check, so currentDialog points at this dialog even when the code
        // turns out empty.
        MainActivity.getInstance().currentDialog = dialog;
        String parentCode = this.owner.codeField.getText().toString();
        if (parentCode.isEmpty()) {
            this.owner.codeField.setError(ChannelPresenter.getLocalizedString(this.owner.activity.getApplicationContext(), "text_enter_current_parental_code"));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("parent_code", parentCode);
            this.owner.activity.dataPresenter.onResult(RequestType.getSettingsParent, bundle);
        }
    }
}
