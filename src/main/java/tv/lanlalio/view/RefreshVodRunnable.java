package tv.lanlalio.view;

/**
 * Posts a call to applyUiFlags on the fragment it was built with.
 */
class RefreshVodRunnable implements Runnable {
    private final FragmentVod vod;

    RefreshVodRunnable(FragmentVod vod) {
        this.vod = vod;
    }

    @Override
    public void run() {
        vod.applyUiFlags();
    }
}
