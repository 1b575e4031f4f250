/*
 * Runnable that re-enables the button it was built with whenever it runs, for example after a
 * delayed post.
 */
package tv.lanlalio.view;

import android.widget.Button;

class VodInfoEnableButtonRunnable implements Runnable {
    final VodInfoActivity activity;
    final Button button;

    VodInfoEnableButtonRunnable(VodInfoActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        button.setEnabled(true);
    }
}
