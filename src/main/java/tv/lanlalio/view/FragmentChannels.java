/*
 * Shows the channel list as expandable groups with search filtering, swipe refresh and a
 * ten-second refresh timer, and on tablets adds a split screen with an embedded player, an EPG
 * fragment and a program info panel. updateScreenSize fills the shared size fields, which
 * layoutPortrait, layoutLandscape, toggleFullscreen and onConfigurationChanged then use to size
 * the views, with the fullscreen flag choosing between the normal and full-size player.
 * setActivity and setPresenter must run before onCreateView and onViewCreated, since those read
 * the activity and the presenter. Views, the player and the EPG fragment are bound only for
 * tablets, so phones use a separate player activity and the tablet-only fields stay null.
 */
package tv.lanlalio.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Timer;

import tv.lanlalio.Channel;
import tv.lanlalio.ChannelGroupAdapter;
import tv.lanlalio.MainActivity;
import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.model.BaseFragment;
import tv.lanlalio.model.RequestType;
import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.view.activity.PhonePlayerActivity;
import tv.lanlalio.view.fragment.FragmentPlayer;

public class FragmentChannels extends BaseFragment implements ExpandableListView.OnChildClickListener, SearchView.OnQueryTextListener, View.OnTouchListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {

    /**
     * Pixel sizes of the display, set by updateScreenSize with integer division: a 1080-pixel
     * width gives halfWidth 540, thirdWidth 360 and quarterWidth 270.
     */
    int screenWidth;
    int screenHeight;
    int halfHeight;
    int thirdHeight;
    int quarterHeight;
    /**
     * Twice the theme's actionBarSize in pixels, or 0 when the attribute does not resolve; the
     * layout methods subtract this doubled value.
     */
    int actionBarHeight;
    int halfWidth;
    int thirdWidth;
    int quarterWidth;
    public RadioButton radioOnAir;
    public RadioButton radioOnArc;
    public ChannelPresenter presenter;
    /**
     * Set through setActivity; updateScreenSize reads its theme and window manager, so it must be
     * set before onCreateView.
     */
    BaseActivity activity;
    public FragmentTransaction ft;
    /**
     * Created only in bindViews, that is only for the tablet layout, which is why the callers
     * check it for null.
     */
    public FragmentPlayer playerFragment;
    public Timer timerset;
    private CountDownTimer updateTimerTV;
    public ExpandableListView expandableListView;
    public ChannelGroupAdapter programListAdapter;
    public SwipeRefreshLayout swipeLayout;
    public ProgressBar progressBar;
    public FragmentEpg epgFragment;
    FragmentManager fm;
    /**
     * Flipped only by toggleFullscreen; both layout methods branch on it to size the player
     * container.
     */
    public boolean fullscreen = false;
    public int screenchange = 0;
    /**
     * Kept across onCreateView calls, so the layout is inflated and bound only the first time.
     */
    View rootView;
    // Layouts
    private CoordinatorLayout coordinatorLayout;
    public LinearLayout rootLayout;
    public LinearLayout groupListLayout;
    public LinearLayout epgListLayout;
    public LinearLayout infoVideoLayout;
    public LinearLayout videoLayout;
    public FrameLayout videoPlayerLayout;
    public LinearLayout programInfoLayout;
    // Gesture detection
    public GestureDetector gestureDetector;
    /**
     * Set to true by ScrollGestureListener once the gesture detector reports a scroll.
     */
    boolean scrolled = false;
    public int savedOffset = 0;
    public int savedIndex = 0;

    private boolean doCollapse = false;
    private boolean doExpand = false;

    // Program info views
    private TextView chTitleView;
    private TextView chTimeView;
    private TextView chDescView;
    private TextView chNameView;
    private ImageView chIconView;
    /**
     * Assigned in onViewCreated, so getInstance returns null until a view has been created and
     * afterwards returns the fragment whose view was created last.
     */
    private static FragmentChannels mInstance;

    public static FragmentChannels getInstance() {
        return mInstance;
    }

    /**
     * The adapter gets its own ChannelClickListener bound to this fragment, separate from the
     * list-level onChildClick handler registered in onViewCreated.
     */
    private ChannelGroupAdapter.OnChildClickListener createAdapterListener() {
        return new ChannelClickListener(this);
    }

    /**
     * Handed to the presenter through setChannelListView in onViewCreated.
     */
    private ChannelListCallback createPresenterListener() {
        return new ChannelsLoadedListener(this);
    }

    /**
     * Reads the action bar size from the theme and the display size, then derives the fractions.
     * Example: a 56dp bar at density 2 gives 112px, doubled to 224; a 1200x1920 display gives
     * halfHeight 960, thirdHeight 640 and quarterHeight 480.
     */
    public void updateScreenSize() {

        actionBarHeight = 0;

        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        actionBarHeight *= 2;

        // Display.getSize reports pixels for the current rotation, so after a rotation the width
        // and height swap.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        halfHeight = size.y /2;
        thirdHeight = size.y /3;
        quarterHeight = size.y /4;

        halfWidth = screenWidth /2;
        thirdWidth = screenWidth /3;
        quarterWidth = screenWidth /4;
    }

    public CountDownTimer getUpdateTimer() {

        if (updateTimerTV != null) {
            return updateTimerTV;
        }
        else {
            // A Long.MAX_VALUE duration means the timer in effect never finishes and just ticks
            // every 10 seconds. One instance is created lazily and reused, so start and cancel in
            // setUserVisibleHint(boolean) always act on the same timer.
            updateTimerTV = new ChannelsRefreshTimer(this, Long.MAX_VALUE, 10000);
        }
        return updateTimerTV;
    }

    /**
     * Registered on swipeLayout in onViewCreated.
     */
    public SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return new ChannelsRefreshListener(this);
    }

    /**
     * Switches between a full-window player and the normal split layout. Only tablets bind
     * videoPlayerLayout and playerFragment, so this must not be called on phones. onPause calls it
     * to leave fullscreen.
     */
    public void toggleFullscreen() {
        final Window window = activity.getWindow();

        if(!fullscreen ) {
            fullscreen = true;
            // Hide the toolbar and tabs and stop page swiping
            MainActivity.getInstance().viewPager.setSwipeEnabled(false);

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            MainActivity.getInstance().toolbar.setVisibility(View.GONE);
            MainActivity.getInstance().tabLayout.setVisibility(View.GONE);

            // The cast requires the player container's parent to be a CoordinatorLayout, otherwise
            // a ClassCastException is thrown here.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) videoPlayerLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.setMargins(0, 0, 0, 0);
            videoPlayerLayout.setLayoutParams(params);

                // With a permanent menu key the window is set to the exact display pixel size;
                // otherwise it simply matches its parent.
                if (hasPermanentMenuKey())
                    window.setLayout(size.x, size.y);
                else
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Uses screenWidth and screenHeight from the last updateScreenSize, not the size just
            // read into the local point.
            playerFragment.applyVideoSize(screenWidth, screenHeight);
        }
        else {
            fullscreen = false;
            MainActivity.getInstance().viewPager.setSwipeEnabled(true);
            MainActivity.getInstance().toolbar.setVisibility(View.VISIBLE);
            MainActivity.getInstance().tabLayout.setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) videoPlayerLayout.getLayoutParams();

            if (isPortrait()) {

                // The bars are the action bars plus, with a permanent menu key, the status bar.
                // getStatusBarHeight already returns 0 without a permanent menu key.
                int barsHeight = actionBarHeight;
                if (hasPermanentMenuKey())
                    barsHeight += getStatusBarHeight();

                // Portrait example: 1200x1920 with barsHeight 224 gives a 800x736 player anchored
                // to the bottom, the same size layoutPortrait gives it.
                params.width = (screenWidth / 3) * 2;
                params.height = (screenHeight / 2) - barsHeight;
                params.gravity = Gravity.BOTTOM;
                playerFragment.applyVideoSize((screenWidth / 3) * 2, (screenHeight / 2) - barsHeight);
            } else {

                // Landscape example: 1920x1200 gives a 960x600 player anchored to the top, the
                // size layoutLandscape gives it.
                params.width = screenWidth / 2;
                params.height = screenHeight / 2;
                params.gravity = Gravity.TOP;
                playerFragment.applyVideoSize(screenWidth / 2, screenHeight / 2);
            }
            videoPlayerLayout.setLayoutParams(params);
        }
    }

    /**
     * Gates the status bar height, the exact window size and the player height that adds
     * navigation and status bars.
     */
    private boolean hasPermanentMenuKey(){
        return ViewConfiguration.get(getContext()).hasPermanentMenuKey();
    }

    /**
     * Places the group list and the info/video column side by side, each half the width, with the
     * video above the program info. Any exception is printed and swallowed, so a failure part way
     * through leaves some views resized and others not.
     */
    private void layoutLandscape() {

        updateScreenSize();

        try {

        // Config layouts
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams groupListLayoutParams = (LinearLayout.LayoutParams) groupListLayout.getLayoutParams();
            groupListLayoutParams.width = halfWidth;
            // Example: a 1200-pixel height with actionBarHeight 224 and no permanent menu key
            // gives 976.
            groupListLayoutParams.height = screenHeight - (actionBarHeight + getStatusBarHeight());
            groupListLayout.setLayoutParams(groupListLayoutParams);

            LinearLayout.LayoutParams swipeLayoutParams = (LinearLayout.LayoutParams) swipeLayout.getLayoutParams();
            // The swipe list and the EPG list get equal weights in landscape; portrait uses 0.6
            // and 0.4.
            swipeLayoutParams.weight = 0.5f;
            swipeLayout.setLayoutParams(swipeLayoutParams);

            LinearLayout.LayoutParams epgListParams = (LinearLayout.LayoutParams) epgListLayout.getLayoutParams();
            epgListParams.weight = 0.5f;
            epgListLayout.setLayoutParams(epgListParams);

            infoVideoLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams infoVideoLayoutParams = (LinearLayout.LayoutParams) infoVideoLayout.getLayoutParams();
            infoVideoLayoutParams.width = halfWidth;
            infoVideoLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            infoVideoLayout.setLayoutParams(infoVideoLayoutParams);
            // Clearing first lets the two children be re-added in the order this orientation
            // needs; adding a view that still has a parent throws IllegalStateException.
            infoVideoLayout.removeAllViews();

            LinearLayout.LayoutParams channelInfoLayoutParams = (LinearLayout.LayoutParams) programInfoLayout.getLayoutParams();
            channelInfoLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // screenHeight - screenHeight / 2 is the upper half, one pixel more than screenHeight
            // / 2 for odd heights. Example: 1200 - 600 - 224 - 0 gives 376.
            channelInfoLayoutParams.height = screenHeight - (screenHeight / 2) - actionBarHeight - getStatusBarHeight();
            programInfoLayout.setLayoutParams(channelInfoLayoutParams);

            LinearLayout.LayoutParams videoLayoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
            videoLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            videoLayoutParams.height = screenHeight / 2;
            videoLayout.setLayoutParams(videoLayoutParams);

            // In the vertical column, the order of these addView calls puts the video above the
            // program info.
            infoVideoLayout.addView(videoLayout);
            infoVideoLayout.addView(programInfoLayout);

            if (!fullscreen) {

                CoordinatorLayout.LayoutParams fragmentPlayerLayoutParams = (CoordinatorLayout.LayoutParams) videoPlayerLayout.getLayoutParams();
                fragmentPlayerLayoutParams.width = screenWidth / 2;
                fragmentPlayerLayoutParams.height = screenHeight / 2;
                fragmentPlayerLayoutParams.gravity = Gravity.TOP;
                videoPlayerLayout.setLayoutParams(fragmentPlayerLayoutParams);
            }
            else {
                Window window = activity.getWindow();
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                ViewGroup.LayoutParams params = videoPlayerLayout.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // With a permanent menu key, the height adds the navigation and status bars to the
                // display height so the player covers them; otherwise it just matches its parent.
                if (hasPermanentMenuKey())
                    params.height = size.y + getNavigationBarHeight() + getStatusBarHeight();

                params.width = size.x;
                videoPlayerLayout.setLayoutParams(params);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stacks the group list over an info/video row, with the program info on the left third and
     * the video on the right two thirds. Exceptions are swallowed as in layoutLandscape.
     */
    private void layoutPortrait() {

        updateScreenSize();

        try {
            // Config layouts
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams groupListParams = (LinearLayout.LayoutParams) groupListLayout.getLayoutParams();
            groupListParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // Example: a 1920-pixel height gives a 960-pixel group list.
            groupListParams.height = screenHeight / 2;
            groupListLayout.setLayoutParams(groupListParams);

            LinearLayout.LayoutParams channelsListParams = (LinearLayout.LayoutParams) swipeLayout.getLayoutParams();
            channelsListParams.weight = 0.6f;
            swipeLayout.setLayoutParams(channelsListParams);

            LinearLayout.LayoutParams epgListParams = (LinearLayout.LayoutParams) epgListLayout.getLayoutParams();
            epgListParams.weight = 0.4f;
            epgListLayout.setLayoutParams(epgListParams);

            infoVideoLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams infoVideoLayoutParams = (LinearLayout.LayoutParams) infoVideoLayout.getLayoutParams();
            infoVideoLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // Example: 960 - (224 + 0) gives a 736-pixel row, matching the non-fullscreen player
            // height below.
            infoVideoLayoutParams.height = (screenHeight / 2) - (actionBarHeight + getStatusBarHeight());
            infoVideoLayout.setLayoutParams(infoVideoLayoutParams);
            infoVideoLayout.removeAllViews();

            LinearLayout.LayoutParams channelInfoLayoutParams = (LinearLayout.LayoutParams) programInfoLayout.getLayoutParams();
            channelInfoLayoutParams.width = screenWidth / 3;
            channelInfoLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            programInfoLayout.setLayoutParams(channelInfoLayoutParams);

            LinearLayout.LayoutParams videoLayoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
            videoLayoutParams.width = (screenWidth / 3) * 2;
            videoLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(videoLayoutParams);

            // Program info is added first, so in the horizontal row it sits to the left of the
            // video.
            infoVideoLayout.addView(programInfoLayout);
            infoVideoLayout.addView(videoLayout);

            if (!fullscreen) {
                CoordinatorLayout.LayoutParams fragmentPlayerLayoutParams = (CoordinatorLayout.LayoutParams) videoPlayerLayout.getLayoutParams();
                fragmentPlayerLayoutParams.width = (screenWidth / 3) * 2;
                // halfHeight equals screenHeight / 2, so this matches the portrait size in
                // toggleFullscreen.
                fragmentPlayerLayoutParams.height = halfHeight - (actionBarHeight + getStatusBarHeight());
                fragmentPlayerLayoutParams.gravity = Gravity.BOTTOM;
                videoPlayerLayout.setLayoutParams(fragmentPlayerLayoutParams);
            }
            else {
                final Window window = activity.getWindow();
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                ViewGroup.LayoutParams params = videoPlayerLayout.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;

                if (hasPermanentMenuKey())
                    params.height = size.y + getNavigationBarHeight() + getStatusBarHeight();

                params.width = size.x;
                videoPlayerLayout.setLayoutParams(params);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts density-independent pixels to pixels, truncating: at density 2, 75dp gives 150px;
     * at density 1.5, 43dp gives 64px.
     */
    private int dpToPx(int i) {
        Resources r = activity.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i,
                r.getDisplayMetrics());

        return px;
    }

    /**
     * Called only for the tablet layout. It looks up the split-screen views and queues the player
     * and EPG fragments. FragmentTransaction.commit schedules the change, so neither fragment has
     * its view right after this returns.
     */
    private void bindViews() {

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.main_coordinator_layout);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.root_layout_large_port);
        groupListLayout = (LinearLayout) rootView.findViewById(R.id.list_group_layout_large_port);
        epgListLayout = (LinearLayout) rootView.findViewById(R.id.epg_list_layout_large_port);
        infoVideoLayout = (LinearLayout) rootView.findViewById(R.id.info_video_layout_large_port);
        videoLayout = (LinearLayout) rootView.findViewById(R.id.player_layout_large_port);
        programInfoLayout = (LinearLayout) rootView.findViewById(R.id.programs_info_layout);
        chDescView = (TextView) rootView.findViewById(R.id.programs_info_layout_ch_desc);
        chNameView = (TextView) rootView.findViewById(R.id.programs_info_layout_ch_name);
        chTimeView = (TextView) rootView.findViewById(R.id.programs_info_layout_ch_time);
        chTitleView = (TextView) rootView.findViewById(R.id.programs_info_layout_ch_title);
        chIconView = (ImageView) rootView.findViewById(R.id.programs_info_layout_ch_icon);
        videoPlayerLayout = (FrameLayout) rootView.findViewById(R.id.vlc_player_container);
        playerFragment = new FragmentPlayer();
        // The player type is set before the fragment is added; onResume sets it again.
        playerFragment.playerType = "tv";

        FragmentTransaction pt = getFragmentManager().beginTransaction();
        pt.add(R.id.vlc_player_container, playerFragment);
        pt.commit();

        epgFragment = new FragmentEpg();
        FragmentTransaction et = getFragmentManager().beginTransaction();
        et.replace(R.id.epg_container, epgFragment);
        et.commit();

        // onCreateOptionsMenu checks radioOnArc on the same flag.
        if (ChannelPresenter.getInstance().isChannelsEpgShown()) {
            epgListLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            epgListLayout.setVisibility(View.GONE);
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Read from the presenter singleton; it picks the layout file, the layout passes and the click
     * path.
     */
    final boolean isTablet() {
        return ChannelPresenter.getInstance().isTablet;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Leaving fullscreen on pause restores the toolbar, tabs and page swiping.
        if(isTablet() && playerFragment != null && fullscreen) {
            toggleFullscreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (playerFragment != null)
            playerFragment.playerType = "tv";
    }

    /**
     * Recomputes the sizes and, on tablets, re-runs the layout for the new orientation, then
     * resizes the video. In non-fullscreen portrait the video height subtracts only
     * actionBarHeight.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateScreenSize();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        if (isTablet()) {
            if (isPortrait())
                layoutPortrait();
            else
                layoutLandscape();

            // The layout pass above still runs when the player is missing; only the video sizing
            // is skipped.
            if (playerFragment == null) return;

            if (fullscreen)
                playerFragment.applyVideoSize(size.x, size.y);
            else {
                if (isPortrait())
                    playerFragment.applyVideoSize((screenWidth / 3) * 2, (screenHeight / 2) - actionBarHeight);
                else
                    playerFragment.applyVideoSize(screenWidth / 2, screenHeight / 2);
            }
        }
    }


    /**
     * Clears the stored parent password on the presenter singleton whenever a group opens. When a
     * session token exists, it also calls the presenter's onResult for getChannelList with a null
     * payload.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        ChannelPresenter p = ChannelPresenter.getInstance();
        p.setParentPassword(null);
        if (presenter.getSessionToken() != null) {
            presenter.onResult(RequestType.getChannelList, null);
        }
    }

    /**
     * Expands every group before applying the filter and passes the query as typed, while
     * filterChannels lowercases it. Returning true marks the submit as handled, so SearchView does
     * not run its default action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        expandAll();
        programListAdapter.setFilter(query);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to SearchView's default handling; filtering happens only
        // on submit.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch is consumed only when the gesture detector handles it, which for this detector
        // happens on scroll events.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    /**
     * distanceY is the vertical change since the previous scroll event, so each event scrolls the
     * channel list by that many pixels.
     */
    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            expandableListView.scrollBy(0, (int) distanceY);
            scrolled = true;

            return true;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child is taken from the adapter's current data, which setFilter may have narrowed.
        final Channel channel = (Channel) programListAdapter.getChild(groupPosition, childPosition);

        Bundle result = new Bundle();

        // Unlocked channels drop any stored parent password, while locked ones keep it. The
        // resulting value, which may be null, is then passed to setParentCode.
        if (!channel.isLocked()) {
            presenter.setParentPassword(null);
        }

        channel.setParentCode(presenter.getParentPassword());
        // Marks the channel as live and playable before handing it to the tablet player or the
        // phone activity.
        channel.setArchived(false);
        channel.setPlayable(true);
        result.putSerializable("bundle", channel);

        if(isTablet()) {
            // On tablets the EPG for the channel is requested through FragmentEpg's static
            // instance, and the channel is played in the embedded player.
            FragmentEpg.getInstance().requestEpg(channel.getCid(), childPosition, false);

            long cp = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));

            presenter.playChannel(channel);
        }
        else {
            Intent intent = new Intent(activity, PhonePlayerActivity.class);
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing PhonePlayerActivity to the front
            // instead of starting a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("player_type", "tv");
            intent.putExtra("bundle", channel);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        parent.isGroupExpanded(groupPosition);

        // Returning false lets the list perform its own expand or collapse.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * BaseFragment hook; setActivity must run before onCreateView.
     */
    @Override
    protected void setActivity(BaseActivity addonActivity) {
        activity = addonActivity;
    }

    /**
     * BaseFragment hook; setPresenter must run before onViewCreated, which registers a callback on
     * the presenter.
     */
    @Override
    protected void setPresenter(ChannelPresenter p) {
        presenter = p;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Computed on every call, even when the cached view is returned.
        updateScreenSize();

        if (rootView == null) {
            if (isTablet()) {
                // Only the tablet layout is bound here; the phone layout leaves the split-screen
                // fields unset.
                rootView = inflater.inflate(R.layout.fragment_programs_large, container, false);
                bindViews();
            }
            else {
                rootView = inflater.inflate(R.layout.fragment_programs, container, false);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Publishing the instance and requesting the options menu happen on each view creation.
        mInstance = this;
        setHasOptionsMenu(true);

        // The adapter is created once with an empty list and kept when the view is recreated, so
        // the filter and data survive.
        if (programListAdapter == null) {
            programListAdapter = new ChannelGroupAdapter(activity, new ArrayList<>());
            programListAdapter.setClickListener(createAdapterListener());
        }

        // Both layout files must contain the epgList, progress_channels_list and
        // swipe_refresh_channels views, since they are looked up for phones and tablets.
        expandableListView = (ExpandableListView) view.findViewById(R.id.epgList);

        expandableListView.setAdapter(programListAdapter);

        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupExpandListener(this);
        expandableListView.setOnGroupClickListener(this);

        // setNestedScrollingEnabled exists only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            expandableListView.setNestedScrollingEnabled(true);
        }

        gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener());

        progressBar = (ProgressBar) view.findViewById(R.id.progress_channels_list);

        swipeLayout =
                (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_channels);
        swipeLayout.setColorSchemeResources(R.color.colorAccent);
        swipeLayout.setOnRefreshListener(createRefreshListener());

        // From here on the presenter reports channel loading through ChannelsLoadedListener.
        presenter.setChannelListView(createPresenterListener());

        fm = getFragmentManager();
        ft = getFragmentManager().beginTransaction();

        // Runs after all views are bound, because both layout methods resize them.
        if (isTablet()) {
            if (isPortrait())
                layoutPortrait();
            else
                layoutLandscape();
        }
    }

    /**
     * Fills the tablet program info panel; the text views are bound only by bindViews. A null item
     * leaves the panel unchanged. Example: a non-empty start and end text gives times formatted
     * from the channel's start and end times, such as "20:00 - 21:00"; with both empty the time
     * view shows " - ".
     */
    public void updateProgramInfo(Channel item, String tm, String lnk) {
        if (item == null)
            return;

        String start;
        String end;
        String title;
        String curplay = "";

        if (!item.getStartText().isEmpty())
            start = ChannelPresenter.formatTime(item.getStartTime());
        else
            start = "";

        if (!item.getEndText().isEmpty())
            end = ChannelPresenter.formatTime(item.getEndTime());
        else
            end = "";

        if (!item.getProgramTitle().isEmpty())
            title = item.getProgramTitle();
        else
            title = "";

        // Exceptions from the icon step are printed, so the text fields below are still updated.
        try {
            if (item.getLogoUrl().isEmpty()) {
                chIconView.setImageBitmap(item.getLogo());
            }
            else {
                // A non-empty logo URL is loaded with Picasso and resized to 75x43dp; otherwise
                // the channel's own bitmap is shown.
                RequestCreator request = Picasso.with(activity).load(item.getLogoUrl());
                request.resize(dpToPx(75), dpToPx(43));
                request.into(chIconView);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // With a non-null link the raw start and end text replace the formatted times, and the
        // program title goes into curplay when a description exists.
        if (lnk != null) {

            if (!item.getStartText().isEmpty())
                start = item.getStartText();

            if (!item.getEndText().isEmpty())
                end = item.getEndText();

            if (!item.getProgramDescription().isEmpty())
                curplay = item.getProgramTitle();
        }

        // The title view shows curplay and the description view shows the program title, as the
        // code assigns them.
        chTitleView.setText(curplay);
        chTimeView.setText(start + " - " + end );
        chNameView.setText(item.getTitle());
        chDescView.setText(title);
    }

    /**
     * Runs as the page is shown or hidden, possibly before any view exists; playerFragment is null
     * then, hence the checks. Showing starts the shared refresh timer; hiding pauses the embedded
     * player directly and cancels the timer.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        if (visible) {
            if (isTablet() && playerFragment != null)
                playerFragment.setUserVisibleHint(visible);

            getUpdateTimer().start();
        } else {
            if (isTablet() && playerFragment != null)
                playerFragment.onPause();
            getUpdateTimer().cancel();
            ChannelPresenter.logDebug("channelUpdateTimer.cancel");
        }
    }

    void filterChannels(String query) {
        // An empty query collapses all groups and clears the filter. Any other query filters, then
        // expands all the groups left.
        if (query.isEmpty()) {
            collapseAll();
            programListAdapter.setFilter("");
        } else {
            // Example: "BBC" becomes "bbc" before it reaches the adapter.
            programListAdapter.setFilter(query.toLowerCase());
            expandAll();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view holds focus, since getCurrentFocus can return
        // null.
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);

        MenuItem switchItem = menu.findItem(R.id.switch_program);

        // The switch item is only made visible here on tablets; otherwise it keeps the visibility
        // set in the menu file.
        if (presenter.isTablet) {
            switchItem.setVisible(true);
        }

        MenuItem searchItem = menu.findItem(R.id.global_search);

        searchItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        EditText searchEditText = (EditText) searchItem.getActionView().findViewById(R.id.et_global_search);
        searchEditText.setHint(ChannelPresenter.getLocalizedString(getContext(), "action_search"));

        ImageButton clearSearchButton = (ImageButton) searchItem.getActionView().findViewById(R.id.btn_clear_search_view);
        // The clear button, the editor action and the expand listener each get this fragment, and
        // some get the search field and item, so they can act on the list.
        clearSearchButton.setOnClickListener(new ClearSearchClickListener(this, searchEditText, searchItem));

        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchMenuItemListener(this, searchEditText, switchItem));

        RelativeLayout radioLayout = (RelativeLayout) menu.findItem(R.id.switch_program).getActionView();
        radioOnAir = (RadioButton) radioLayout.findViewById(R.id.radio_onair);
        radioOnArc = (RadioButton) radioLayout.findViewById(R.id.radio_onarc);

        // The archive radio is checked when the presenter shows the EPG, otherwise the on-air
        // radio, so the pair always shows one checked choice.
        if (presenter.isChannelsEpgShown())
        {
            radioOnArc.setChecked(true);
            radioOnAir.setChecked(false);
        } else {
            radioOnArc.setChecked(false);
            radioOnAir.setChecked(true);
        }
        radioOnAir.setOnClickListener(new OnAirRadioClickListener(this));
        radioOnArc.setOnClickListener(new ArchiveRadioClickListener(this));
    }



    /**
     * Iterates up to the adapter's current group count and collapses each group.
     */
    public void collapseAll() {
        for (int i = 0; i < programListAdapter.getGroupCount(); i++)
            expandableListView.collapseGroup(i);
    }

    /**
     * Iterates up to the adapter's current group count and expands each group.
     */
    public void expandAll() {
        for (int i = 0; i < programListAdapter.getGroupCount(); i++)
            expandableListView.expandGroup(i);
    }

    /**
     * Looks up the system navigation_bar_height dimension by name and returns 0 when it is
     * missing. Unlike getStatusBarHeight, this does not depend on a permanent menu key.
     */
    public int getNavigationBarHeight() {
        int navigationBarHeight = 0;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    /**
     * Returns 0 without a permanent menu key, so every height that subtracts the status bar only
     * changes on devices that have one.
     */
    public int getStatusBarHeight() {

        if (!hasPermanentMenuKey())
            return 0;

        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
