/*
 * Page-change listener for MainActivity whose three ViewPager callbacks all have empty bodies, so
 * scrolling or selecting pages triggers nothing here.
 */
package tv.lanlalio;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;

    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    public void onPageSelected(int position) {}

    public void onPageScrollStateChanged(int position) {}
}
