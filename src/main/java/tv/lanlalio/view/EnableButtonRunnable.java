/*
 * Runnable that re-enables the Button given to its constructor when it runs.
 */
package tv.lanlalio.view;

import android.widget.Button;

class EnableButtonRunnable implements Runnable {
    private final FragmentVod vod;
    private final Button button;

    EnableButtonRunnable(FragmentVod vod, Button button) {
        this.vod = vod;
        this.button = button;

    }

    @Override
    public void run() {
        button.setEnabled(true);
    }
}
