package tv.lanlalio.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final DialogShowListener showListener;
    final DialogInterface dialog;

    ConfirmClickListener(DialogShowListener g, DialogInterface d) {
        showListener = g;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        // Recorded before the input is checked, so even an empty entry leaves this dialog as the
        // active one.
        showListener.player.activeDialog = dialog;
        String code = showListener.input.getText().toString();
        // An empty field counts as no code, so nothing is played.
        if (code.isEmpty())
            code = null;
        if (code != null && showListener.item != null) {
            // The code is kept for later only when one was entered and the box is checked.
            if (showListener.checkBox.isChecked()) {
                showListener.item.setStoreParentCode(true);
            }
            showListener.item.setParentCode(code);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle", showListener.item);
            showListener.player.presenter.playChannel(showListener.item);
        }
    }
}
