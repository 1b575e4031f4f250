/*
 * Dialog click handler for choosing a language. It reads the radio id stored on MainActivity, maps
 * the English or Polish button to a "locale" code, sends it to the data presenter as a setLocale
 * request, refreshes the activity's labels and then closes the dialog.
 */
package tv.lanlalio;

import android.content.DialogInterface;
import android.os.Bundle;

import tv.lanlalio.android.R;
import tv.lanlalio.model.RequestType;

class LocaleClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final String message;
    LocaleClickListener(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void onClick(DialogInterface dialog, int which) {
        // With no language checked (0), the message is shown as a toast and the dialog stays open.
        if (this.activity.getCheckedLanguageId() == 0) {
            this.activity.showToast(this.message);
        } else {
            Bundle bundle = new Bundle();
            // A checked id that matches neither button puts no "locale" key, yet the bundle is
            // still sent.
            switch (this.activity.getCheckedLanguageId()) {
                case R.id.lang_radio_btn_en:
                    bundle.putString("locale", "en");
                    break;
                case R.id.lang_radio_btn_pl:
                    bundle.putString("locale", "pl");
                    break;
            }
            this.activity.dataPresenter.onResult(RequestType.setLocale, bundle);
            this.activity.refreshLabels();
            dialog.dismiss();
        }
    }
}
