package tv.lanlalio.view.activity;

/**
 * When run, calls showProgress, which also restarts the 3 s auto-dismiss timer.
 */
class ShowProgressRunnable implements Runnable {
    final RegisterClickListener host;

    ShowProgressRunnable(RegisterClickListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.activity.showProgress();
    }
}
