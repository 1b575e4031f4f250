/*
 * Makes the player's pause button accept clicks again when run.
 */
package tv.lanlalio.view.fragment;

class EnableClickRunnable implements Runnable {
    final FragmentPlayer player;

    EnableClickRunnable(FragmentPlayer p) {
        player = p;
    }

    @Override
    public void run() {
        player.pauseButton.setClickable(true);
    }
}
