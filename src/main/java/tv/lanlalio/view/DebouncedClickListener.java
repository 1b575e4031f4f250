/*
 * Requests the VOD URL for the option's id when clicked, then disables the button and posts the
 * supplied action to run on it one second later; a disabled button delivers no clicks.
 */
package tv.lanlalio.view;

import android.view.View;
import android.widget.Button;

class DebouncedClickListener implements View.OnClickListener {
    final VodOptionItem option;
    final FragmentVod vodFragment;
    final Runnable delayedAction;
    final Button button;

    DebouncedClickListener(FragmentVod vodFragment, VodOptionItem vodOptionItem,  Button button, Runnable action) {
        this.vodFragment = vodFragment;
        this.option = vodOptionItem;
        this.button = button;
        this.delayedAction = action;
    }

    @Override
    public void onClick(View v) {
        vodFragment.requestVodUrl(option.getFid());

        button.setEnabled(false);
        // The delay is in milliseconds, so the action runs about one second after the click.
        button.postDelayed(delayedAction, 1000);

        vodFragment.activity.getWindow().getDecorView();
    }
}
