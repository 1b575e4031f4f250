/*
 * Has the player report a network error when run, through reportNetworkError.
 */
package tv.lanlalio.view.fragment;

class NetworkErrorRunnable implements Runnable {
    final FragmentPlayer player;

    NetworkErrorRunnable(FragmentPlayer p) {
        player = p;
    }

    @Override
    public void run()
    {
        player.reportNetworkError();
    }
}
