/*
 * Play button handler for one VOD option: it starts PhonePlayerActivity in vod mode with the
 * option's fid and the VOD description, then disables the button.
 */
package tv.lanlalio.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import tv.lanlalio.view.activity.PhonePlayerActivity;

class PlayClickListener implements View.OnClickListener {
    final VodInfoActivity activity;
    final VodOptionItem item;
    final Button button;
    final Runnable resetRunnable;

    PlayClickListener(VodInfoActivity activity, VodOptionItem item, Button button, Runnable resetRunnable) {
        this.activity = activity;
        this.item = item;
        this.button = button;
        this.resetRunnable = resetRunnable;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity.getApplicationContext(), PhonePlayerActivity.class);
        // REORDER_TO_FRONT brings a running player forward instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("player_type", "vod");
        intent.putExtra("fid", item.getFid());
        intent.putExtra("desc", activity.vod.description);
        activity.startActivity(intent);
        // Disabling blocks repeated taps from launching again; resetRunnable is posted to run on
        // the button 1000 ms later.
        button.setEnabled(false);
        button.postDelayed(resetRunnable, 1000);
    }
}
