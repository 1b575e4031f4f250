/*
 * Runnable that calls applyUiFlags on the FragmentVod passed to its constructor.
 */
package tv.lanlalio.view;

class ApplyUiFlagsRunnable implements Runnable {
    private final FragmentVod vod;

    ApplyUiFlagsRunnable(FragmentVod vod) {
        this.vod = vod;
    }

    @Override
    public void run() {
        vod.applyUiFlags();
    }
}
