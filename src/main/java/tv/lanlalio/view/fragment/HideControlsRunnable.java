/*
 * Hides the player's controls when run, via hideControls.
 */
package tv.lanlalio.view.fragment;

class HideControlsRunnable implements Runnable {
    final FragmentPlayer player;

    HideControlsRunnable(FragmentPlayer p) {
        player = p;
    }

    @Override
    public void run()
    {
        player.hideControls();
    }
}
