package tv.lanlalio;

import android.support.v4.view.ViewPager;

/**
 * Every callback is empty, so page changes trigger nothing here.
 */
class PageChangeListener implements ViewPager.e_2 {

    final MainActivity activity;

    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    public void a(int position, float positionOffset, int positionOffsetPixels) {}

    public void b(int position) {}

    public void a(int position) {}
}
