package tv.lanlalio.view;

import android.widget.Button;

/**
 * When run, it re-enables the given button, ending a timed disable.
 */
class EnableButtonRunnable2 implements Runnable {
    final VodInfoActivity activity;
    final Button button;

    EnableButtonRunnable2(VodInfoActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        button.setEnabled(true);
    }
}
