/*
 * Runnable that shows the registration progress dialog, reaching the activity through the
 * RegisterClickListener it holds.
 */
package tv.lanlalio.view.activity;

class ShowProgressRunnable implements Runnable {
    final RegisterClickListener clickListener;

    ShowProgressRunnable(RegisterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.activity.showProgress();
    }
}
