/*
 * Resizes the video after a layout change. With isTablet set it reapplies the stored video width
 * and height; otherwise it adjusts the surface size.
 */
package tv.lanlalio.view.fragment;

class RelayoutRunnable implements Runnable {
    final LayoutChangeListener owner;

    RelayoutRunnable(LayoutChangeListener o) {
        owner = o;
    }

    @Override
    public void run() {
        if (owner.player.presenter.isTablet)
            owner.player.applyVideoSize(owner.player.videoWidth, owner.player.videoHeight);
        else
            owner.player.adjustSurfaceSize();
    }
}
