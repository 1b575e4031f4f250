/*
 * Runnable that hides the EPG grid fragment's loading bar when it runs.
 */
package tv.lanlalio.view;

import android.view.View;

class HideGridProgressRunnable implements Runnable {
    HideGridProgressRunnable(FragmentEpgGrid g) {
        grid = g;
    }

    final FragmentEpgGrid grid;

    @Override
    public void run() {
        grid.loadingBar.setVisibility(View.GONE);
    }
}
