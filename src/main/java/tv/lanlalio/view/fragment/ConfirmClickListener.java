package tv.lanlalio.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final DialogShowListener group;
    final DialogInterface dialog;

    ConfirmClickListener(DialogShowListener g, DialogInterface d) {
        group = g;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        // Recorded before the input is checked, so even an empty entry leaves this dialog as the
        // active one.
        group.player.activeDialog = dialog;
        String previewUrl = group.input.getText().toString();
        // An empty field counts as no URL, so nothing is played.
        if (previewUrl.isEmpty())
            previewUrl = null;
        if (previewUrl != null && group.item != null) {
            // The reminder is set only when a URL was entered and the box is checked.
            if (group.checkBox.isChecked()) {
                group.item.setReminder(true);
            }
            group.item.setPreviewUrl(previewUrl);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle", group.item);
            group.player.presenter.playChannel(group.item);
        }
    }
}
