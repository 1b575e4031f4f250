/*
 * Pager adapter for three fixed tabs: channels, EPG grid and VOD, in that order. Each getItem call
 * builds a new fragment, and titles come from ChannelPresenter's localized strings, with a second
 * line on the grid tab set through setSubtitle. The last adapter constructed is kept in a static
 * field for getInstance.
 */
package tv.lanlalio.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import tv.lanlalio.presenter.ChannelPresenter;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private static TabPagerAdapter current;
    /**
     * Empty until setSubtitle, so the grid title starts with one line.
     */
    private String subtitle="";

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context=context;
        current=this;
    }

    public static TabPagerAdapter getInstance() {
        return  current;
    }

    public void setSubtitle(String text){
        // The leading newline puts the text on a second title line under the tab_grid text;
        // observers of the adapter are then notified.
        this.subtitle="\n"+text;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        switch(position) {
            case 0:
                return new FragmentChannels();
            case 1:
                return new FragmentEpgGrid();
            case 2:
                return new FragmentVod();

        }

        // Positions outside 0 to 2 give null; getCount keeps the pager to that range.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return  ChannelPresenter.getLocalizedString(context,"tab_tv");
            case 1:
                return ChannelPresenter.getLocalizedString(context,"tab_grid") + subtitle;
            case 2:
                return  ChannelPresenter.getLocalizedString(context,"tab_vod");
        }
        return null;
    }

    @Override
    public int getCount(){
        return 3;
    }
}
