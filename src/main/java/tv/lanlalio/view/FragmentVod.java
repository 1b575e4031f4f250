/*
 * Shows a video-on-demand catalogue of genres and their films, and plays a chosen film in an
 * embedded player. On large screens (the presenter's isTablet flag) two RecyclerViews list genres
 * and films beside an info panel and a FragmentPlayer. On other screens an ExpandableListView
 * holds genres as groups and films as children. Every request goes out through presenter.onResult
 * with a RequestType and a Bundle, and results come back in through onVodListLoaded and
 * showVodInfo. The fields genreId, sortType, page, searching, canLoadMore and fullscreen carry the
 * state shared by the handlers. setActivity and setPresenter must run before onCreateView, and
 * onCreateOptionsMenu must run before any genre is opened.
 */
package tv.lanlalio.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tv.lanlalio.Genre;
import tv.lanlalio.MainActivity;
import tv.lanlalio.VodItem;
import tv.lanlalio.VodListAdapter;
import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.model.BaseFragment;
import tv.lanlalio.model.FilmDetails;
import tv.lanlalio.model.GenreListAdapter;
import tv.lanlalio.model.RequestType;
import tv.lanlalio.model.VodAdapter;
import tv.lanlalio.model.FilmVideo;
import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.view.fragment.FragmentPlayer;

/**
 * The fragment is its own listener for list clicks, group expansion, swipe refresh, scrolling,
 * search submission and RecyclerView item clicks, so every user action ends up in one of the
 * methods below.
 */
public class FragmentVod extends BaseFragment implements  ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, ExpandableListView.OnGroupCollapseListener, ItemClickSupport.OnItemClickListener, SearchView.OnQueryTextListener {

    /**
     * Genres from the latest onVodListLoaded call; each Genre carries its own film items.
     */
    ArrayList<Genre> groups;
    ArrayList<ArrayList<VodItem>> groupedVods;

    /**
     * Set to the newest fragment in onViewCreated and read through getInstance(); it is null until
     * a view has been created.
     */
    private static FragmentVod instance;

    private RecyclerView videoList;
    BaseActivity activity;
    /**
     * One-based page number sent under "page". Each new query or genre resets it to 1, and
     * onScroll raises it by one for each further page.
     */
    public int page = 1;
    public VodListAdapter groupAdapter;
    /**
     * One of "last", "best" or "text", sent under "type"; the radio buttons and the search field
     * decide which.
     */
    public String sortType = "last";
    public ExpandableListView listView;
    /**
     * While true, onScroll asks for no further pages, so search results are not paged.
     */
    public boolean searching = false;
    public SwipeRefreshLayout swipeRefresh;
    public ChannelPresenter presenter;

    public FragmentPlayer playerFragment;
    private View rootView;
    public String searchQuery = "";
    private int loadCount = 0;

    /*UI Control*/
    private RecyclerView genresList;
    /**
     * Group whose child count onScroll compares against the visible rows.
     */
    private int selectedGroupIndex;
    private ProgressBar genresProgress;
    private ProgressBar listProgress;
    public FrameLayout playerContainer;
    private LinearLayout playerLayout;
    public LinearLayout filmsListLayout;
    public LinearLayout infoLayout;
    public LinearLayout listsLayout;
    public LinearLayout genresListLayout;
    public LinearLayout videoInfoLayout;
    ProgressBar videoProgress;
    /**
     * True while a small-screen group is open; onGroupExpand sets it and onGroupCollapse clears
     * it.
     */
    private boolean groupExpanded;
    public LinearLayout rootLayout;

    TextView filmName;
    TextView filmNameOrig;
    TextView filmGenre;
    TextView imdbRatioLabel;
    TextView filmwebRatioLabel;
    TextView filmActors;
    TextView filmYear;
    TextView filmDirector;
    TextView filmCountry;
    TextView filmDescription;
    ImageView posterImage;
    LinearLayout buttonContainer;
    RatingBar starRating;
    public RelativeLayout posterContainer;
    View decorView;
    LinearLayoutManager videoLayoutManager;

    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;

    public String lastSearch = "";
    /**
     * Position of the group opened last, or -1 before any group has been opened.
     */
    private int lastExpandedGroup = -1;
    private int scrollState = 0;
    private int expandCount = 0;
    /**
     * Limits paging to one request at a time: onScroll clears it after asking for a page, and
     * onVodListLoaded sets it again when data arrives.
     */
    boolean canLoadMore = true;
    private boolean initialized = false;
    private String defaultGenreId = "0";
    public EditText searchEdit;
    /**
     * Immersive-sticky, fullscreen and hidden-navigation flags, applied by applyUiFlags only while
     * fullscreen.
     */
    int systemUiFlags;
    /**
     * Holds Genre.getId() and is sent as "genre_id". "0" until a genre is
     * picked.
     */
    String genreId = "0";

    public RadioButton bestRadio;
    public RadioButton lastRadio;
    public GenreListAdapter genresAdapter;
    public VodAdapter filmsAdapter;

    // Screen size values
    int screenWidth = 0;
    /**
     * Pixel sizes that computeSizes fills from the display; the divisions truncate.
     */
    int screenHeight = 0;
    int halfWidth;
    int halfHeight;
    int thirdWidth;
    int thirdHeight;
    int quarterWidth;
    int quarterHeight;
    /**
     * Twice the theme's action bar height, taken off layout heights in portrait and in landscape.
     */
    int toolbarHeight;

    /**
     * Toggled by toggleFullscreen; the layout methods size the player to the whole display while
     * it is true.
     */
    public boolean fullscreen = false;

    private final Runnable stopLoadingTask = new HideProgressRunnable(this);

    /**
     * Posted 3000 ms after every list request and every refresh, so the progress indicator is
     * hidden even when no answer comes.
     */
    private final Runnable loadTimeoutTask = new HideProgressRunnable(this);

    /**
     * Attached to the films RecyclerView in initViews.
     */
    private RecyclerView.OnScrollListener scrollListener = new VodScrollListener(this);

    /**
     * Reads the presenter singleton rather than the injected presenter field; both the view
     * inflated and the layout path chosen depend on it.
     */
    final boolean isLargeScreen() {
        return ChannelPresenter.getInstance().isTablet;
    }

    /**
     * Runs only for the large layout, from onCreateView, once rootView has been inflated. It needs
     * activity and presenter to be set already.
     */
    private void initViews() {

        decorView = activity.getWindow().getDecorView();
        systemUiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        rootLayout = (LinearLayout) rootView.findViewById(R.id.root_layout_large_port);
        filmsListLayout = (LinearLayout) rootView.findViewById(R.id.vod_films_list_layout);
        genresListLayout = (LinearLayout) rootView.findViewById(R.id.vod_genres_list_layout);
        videoInfoLayout = (LinearLayout) rootView.findViewById(R.id.vod_video_info_layout);
        genresProgress = (ProgressBar) rootView.findViewById(R.id.progress_vod_genres_list);
        videoProgress = (ProgressBar) rootView.findViewById(R.id.progress_vod_video_list);
        listsLayout = (LinearLayout) rootView.findViewById(R.id.vod_lists_layout);
        genresList = (RecyclerView) rootView.findViewById(R.id.vod_genres_list);
        videoList = (RecyclerView) rootView.findViewById(R.id.vod_video_list);
        playerLayout = (LinearLayout) rootView.findViewById(R.id.vod_player_layout);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.vod_info_layout);
        posterContainer = (RelativeLayout) rootView.findViewById(R.id.vod_item_poster_container);
        playerContainer = (FrameLayout) rootView.findViewById(R.id.vod_player_container);

        // The genres and films lists share one click listener; onItemClick tells them apart by
        // view id.
        ItemClickSupport.of(genresList).setOnItemClickListener(this);
        ItemClickSupport.of(videoList).setOnItemClickListener(this);
        videoList.addOnScrollListener(scrollListener);

        // The RecyclerView can skip remeasuring itself when the adapter's contents change.
        videoList.setHasFixedSize(true);
        videoLayoutManager = new LinearLayoutManager(getContext());
        videoList.setLayoutManager(videoLayoutManager);

        filmName = (TextView) rootView.findViewById(R.id.film_name);
        filmNameOrig = (TextView) rootView.findViewById(R.id.film_name_orig);
        filmGenre = (TextView) rootView.findViewById(R.id.film_genre);
        imdbRatioLabel = (TextView) rootView.findViewById(R.id.vod_imdb_ratio_label);
        filmwebRatioLabel = (TextView) rootView.findViewById(R.id.vod_filmweb_ratio_label);
        filmActors = (TextView) rootView.findViewById(R.id.film_actors);
        filmYear = (TextView) rootView.findViewById(R.id.film_year);
        filmDirector = (TextView) rootView.findViewById(R.id.film_director);
        filmCountry = (TextView) rootView.findViewById(R.id.film_country);
        filmDescription = (TextView) rootView.findViewById(R.id.film_description);
        posterImage = (ImageView) rootView.findViewById(R.id.vod_item_poster);
        buttonContainer = (LinearLayout) rootView.findViewById(R.id.button_container);
        starRating = (RatingBar) rootView.findViewById(R.id.vod_star_rating);

        // INVISIBLE rather than GONE keeps the panel's space in the layout until showVodInfo fills
        // it and makes it visible.
        infoLayout.setVisibility(View.INVISIBLE);

        // The player fragment is created once for each root view and added to playerContainer; the
        // type "vod" is set here and again in onResume.
        playerFragment = new FragmentPlayer();
        playerFragment.playerType = "vod";
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(playerContainer.getId(), playerFragment);
        transaction.commit();

        // The films list starts visible only when presenter.isChannelsEpgShown() is true; otherwise
        // onVodListLoaded shows it when it first creates filmsAdapter.
        if (presenter.isChannelsEpgShown()) {
            filmsListLayout.setVisibility(View.VISIBLE);
        } else {
            filmsListLayout.setVisibility(View.GONE);
        }
    }

    // True when the device has a hardware menu key
    private boolean hasMenuKey() {
        return ViewConfiguration.get(getContext()).hasPermanentMenuKey();
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets the player type back to "vod" each time onResume runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        // playerFragment stays null on small screens, because only initViews creates it.
        if(playerFragment != null) {
            playerFragment.playerType = "vod";
        }
    }

    /**
     * Used on small screens. groupAdapter must already exist, which happens once onVodListLoaded
     * has run. Expanding group 0 fires onGroupExpand, which loads that genre using the text in
     * searchEdit.
     */
    public void applySearchQuery(String query) {
        searchQuery = query;
        groupAdapter.setFilter(query);
        if (!query.isEmpty()) {
            listView.expandGroup(0);
        }
    }

    public void clearList() {
        presenter.onResult(RequestType.clearVodList, null);
    }


    /**
     * Measures the action bar height and the display, then derives the fractions. Example: for a
     * 1200x1920 display with a 112 px action bar, toolbarHeight becomes 224, halfHeight 960,
     * thirdWidth 400 and quarterWidth 300.
     */
    public void computeSizes() {

        toolbarHeight = 0;
        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            toolbarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // Doubled so the one value covers two bars stacked at the top.
        toolbarHeight = toolbarHeight * 2;

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        halfHeight = screenHeight / 2;
        thirdHeight = screenHeight / 3;
        quarterHeight = screenHeight / 4;
        halfWidth = screenWidth / 2;
        thirdWidth = screenWidth / 3;
        quarterWidth = screenWidth / 4;
    }

    /**
     * Looks up the platform dimension by name and returns 0 when the resource is not found. The
     * status-bar method below works the same way.
     */
    public int getNavigationBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Only sets flags. When fullscreen is false, flags that are already set are left as they are.
     */
    public void applyUiFlags(){
        if (fullscreen) {
            decorView.setSystemUiVisibility(systemUiFlags);
        }
    }

    /**
     * Marks the singleton as searching only for non-empty text, clears the list and reloads page
     * 1. An empty query gives the "last" list through loadFromQuery. On small screens the adapter
     * filter is also applied. The keyboard is hidden only when some view has focus.
     */
    void startSearch(String query) {
        getInstance().searching = !query.isEmpty();
        presenter.onResult(RequestType.clearVodList, null);
        getInstance().page = 1;
        if (query.isEmpty()) {
            loadFromQuery("");
        } else {
            loadFromQuery(query);
        }

        if (!presenter.isTablet) {
            FragmentVod.getInstance().applySearchQuery(query);
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Passes a null query, so the Bundle holds no "query" key and the current genre and sort are
     * fetched again from page 1.
     */
    public void reloadList() {
        page = 1;
        loadVodList(genreId, sortType, null, true, page);
    }

    /**
     * An empty query falls back to the "last" type with an empty query string, which the next
     * pages keep; any other text is sent with type "text".
     */
    public void loadFromQuery(String query) {
        page = 1;
        if (query.isEmpty()) {
            sortType = "last";
            loadVodList(genreId, sortType, query, true, page);
        } else {
            // A text query leaves sortType unchanged and sends "text" only for this request.
            loadVodList(genreId, "text", query, true, page);
        }
    }

    /**
     * Packs the request into a Bundle with the keys "genre_id", "type", "force", "query" (only
     * when not null) and "page", then shows the matching progress indicator. getView() must not be
     * null, so this may only run while the view exists.
     */
    public void loadVodList(String genreId, String type, String query, boolean force, int page) {
        Bundle b = new Bundle();
        b.putString("genre_id", genreId);
        b.putString("type", type);
        b.putBoolean("force", force);
        if (query != null) {
            b.putString("query", query);
        }
        b.putInt("page", page);
        presenter.onResult(RequestType.getVodList, b);
        if (isLargeScreen()) {
            videoProgress.setVisibility(View.VISIBLE);
        } else {
            swipeRefresh.setRefreshing(true);
        }
        // Each call posts another timeout, and earlier ones are not removed, so several may fire
        // after quick successive requests.
        getView().postDelayed(loadTimeoutTask, 3000L);
    }

    /**
     * Unlike startSearch, this always sets searching. It reloads page 1 with the submitted text
     * and returns true so the SearchView does no default handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searching = true;
        presenter.onResult(RequestType.clearVodList, null);
        page = 1;
        loadFromQuery(query);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false lets the SearchView apply its default handling to each keystroke.
        return false;
    }

    public static FragmentVod getInstance() {
        return instance;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        computeSizes();

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;

        if (isLargeScreen()) {
            if (isPortrait()) {
                applyPortraitLayout();
            } else {
                applyLandscapeLayout();
            }
            if (playerFragment == null) {
                // The player fragment may not exist yet, in which case only the layout is updated.
                return;
            }

            if (fullscreen) {
                playerFragment.applyVideoSize(size.x, size.y);
            } else {
                if (isPortrait()) {
                    playerFragment.applyVideoSize(screenWidth / 3 * 2, screenHeight / 2-toolbarHeight );
                } else {
                    playerFragment.applyVideoSize(screenWidth / 2, screenHeight / 2);
                }
            }
        }
    }

    /**
     * Lays the screen out side by side: the lists take the left half, and the right half stacks
     * the player above the info panel. Example: with a height of 1200, toolbarHeight 224 and a 48
     * px status bar, the info panel is 1200-600-224-48 = 328 px tall.
     */
    public void applyLandscapeLayout() {
        RelativeLayout.LayoutParams paramsActors = (RelativeLayout.LayoutParams) filmActors.getLayoutParams();
        paramsActors.addRule(RelativeLayout.LEFT_OF, R.id.vod_item_poster_container);
        RelativeLayout.LayoutParams paramsDirector = (RelativeLayout.LayoutParams) filmDirector.getLayoutParams();
        paramsDirector.addRule(RelativeLayout.LEFT_OF, R.id.vod_item_poster_container);

        computeSizes();
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listsLayout.getLayoutParams();
        params.width = halfWidth;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        listsLayout.setLayoutParams(params);
        videoInfoLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams paramsInfoVideo = (LinearLayout.LayoutParams) videoInfoLayout.getLayoutParams();
        paramsInfoVideo.width = halfWidth;
        paramsInfoVideo.height = LinearLayout.LayoutParams.MATCH_PARENT;
        videoInfoLayout.setLayoutParams(paramsInfoVideo);

        LinearLayout.LayoutParams paramsGenres = (LinearLayout.LayoutParams) genresListLayout.getLayoutParams();
        paramsGenres.weight = 0.6f;
        genresListLayout.setLayoutParams(paramsGenres);

        LinearLayout.LayoutParams paramsListVideo = (LinearLayout.LayoutParams) filmsListLayout.getLayoutParams();
        paramsListVideo.weight = 0.4f;
        filmsListLayout.setLayoutParams(paramsListVideo);

        // The children are removed first because addView fails for a view that still has a parent;
        // re-adding them also sets their order.
        videoInfoLayout.removeAllViews();

        LinearLayout.LayoutParams paramsInfo = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();
        paramsInfo.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Writing screenHeight - screenHeight / 2 rather than halving keeps the odd pixel: a
        // height of 1201 gives 601, not 600.
        paramsInfo.height = screenHeight - screenHeight / 2 - toolbarHeight - getStatusBarHeight();
        infoLayout.setLayoutParams(paramsInfo);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) playerLayout.getLayoutParams();
        param.width = LinearLayout.LayoutParams.MATCH_PARENT;
        param.height = screenHeight/2;
        playerLayout.setLayoutParams(param);

        videoInfoLayout.addView(playerLayout);
        videoInfoLayout.addView(infoLayout);

        if (!fullscreen) {
            // The container's parent is a CoordinatorLayout; outside fullscreen the player is
            // pinned to the top at half the width and half the height.
            CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) playerContainer.getLayoutParams();
            params2.width = screenWidth / 2;
            params2.height = screenHeight / 2;
            params2.gravity = Gravity.TOP;
            playerContainer.setLayoutParams(params2);
        } else {

            Window window = activity.getWindow();
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            ViewGroup.LayoutParams params2 = playerContainer.getLayoutParams();
            params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // With a hardware menu key the height covers the display plus the navigation and
            // status bars; otherwise MATCH_PARENT is kept.
            if (hasMenuKey()) {
                params2.height = size.y + getNavigationBarHeight() + getStatusBarHeight();
            }
            params2.width = size.x;
            playerContainer.setLayoutParams(params2);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }

        // In landscape the original title sits below the film name; portrait anchors it below the
        // poster instead.
        RelativeLayout.LayoutParams paramsNameOrig = (RelativeLayout.LayoutParams) filmNameOrig.getLayoutParams();
        paramsNameOrig.addRule(RelativeLayout.BELOW, filmName.getId());
        filmNameOrig.setLayoutParams(paramsNameOrig);
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    /**
     * Stacks the lists over the video area. The lists take the top half, and below them the info
     * panel (a third of the width) sits left of the player (two thirds). Example: 1200x1920 with
     * toolbarHeight 224 and a 48 px status bar gives lists 960 px tall, a video area of 688 px,
     * info 400 px wide and player 800 px wide.
     */
    public void applyPortraitLayout() {
        computeSizes();
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams paramsActors = (RelativeLayout.LayoutParams) filmActors.getLayoutParams();
        paramsActors.addRule(RelativeLayout.LEFT_OF);
        RelativeLayout.LayoutParams paramsDirector = (RelativeLayout.LayoutParams) filmDirector.getLayoutParams();
        paramsDirector.addRule(RelativeLayout.LEFT_OF);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listsLayout.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = (screenHeight / 2);
        listsLayout.setLayoutParams(params);

        videoInfoLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams paramsInfoVideo = (LinearLayout.LayoutParams) videoInfoLayout.getLayoutParams();
        paramsInfoVideo.width = LinearLayout.LayoutParams.MATCH_PARENT;
        paramsInfoVideo.height = (screenHeight / 2) - (toolbarHeight + getStatusBarHeight());
        videoInfoLayout.setLayoutParams(paramsInfoVideo);

        LinearLayout.LayoutParams paramsGenres = (LinearLayout.LayoutParams) genresListLayout.getLayoutParams();
        paramsGenres.weight = 0.6f;
        genresListLayout.setLayoutParams(paramsGenres);

        LinearLayout.LayoutParams paramsListVideo = (LinearLayout.LayoutParams) filmsListLayout.getLayoutParams();
        paramsListVideo.weight = 0.4f;
        filmsListLayout.setLayoutParams(paramsListVideo);

        videoInfoLayout.removeAllViews();

        LinearLayout.LayoutParams paramsInfo = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();
        paramsInfo.width = screenWidth / 3;
        paramsInfo.height = LinearLayout.LayoutParams.MATCH_PARENT;
        infoLayout.setLayoutParams(paramsInfo);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) playerLayout.getLayoutParams();
        param.width = screenWidth / 3 * 2;
        param.height = LinearLayout.LayoutParams.MATCH_PARENT;
        playerLayout.setLayoutParams(param);

        // Info is added before the player, the reverse of landscape, so the player ends up on the
        // right.
        videoInfoLayout.addView(infoLayout);
        videoInfoLayout.addView(playerLayout);

        if (!fullscreen) {
            CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) playerContainer.getLayoutParams();
            params2.width = screenWidth / 3 * 2;
            params2.height = screenHeight / 2 - toolbarHeight;
            // In portrait the player sits at the bottom, two thirds wide and half the height less
            // the toolbars.
            params2.gravity = Gravity.BOTTOM;

            playerContainer.setLayoutParams(params2);
        } else {
            Window window = activity.getWindow();
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) playerContainer.getLayoutParams();
            params2.height = CoordinatorLayout.LayoutParams.MATCH_PARENT;
            if (hasMenuKey()) {
                params2.height = size.y + getNavigationBarHeight() + getStatusBarHeight();
            }
            params2.width = size.x;
            playerContainer.setLayoutParams(params2);
            window.setLayout(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);

        }

        RelativeLayout.LayoutParams paramsNameOrig = (RelativeLayout.LayoutParams) filmNameOrig.getLayoutParams();
        paramsNameOrig.addRule(RelativeLayout.BELOW, posterContainer.getId());
        filmNameOrig.setLayoutParams(paramsNameOrig);

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        final VodItem item = (VodItem) groupAdapter.getChild(groupPosition, childPosition);

        final String itemId = item.getId();
        if (item != null && itemId!= null) {
            Intent i = new Intent(getContext(), VodInfoActivity.class);
            i.putExtra("fid", itemId);
            startActivity(i);
        }
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        selectedGroupIndex = groupPosition;
        Genre genre = (Genre) groupAdapter.getGroup(groupPosition);
        genreId = genre.getId();
        if (groupPosition != lastExpandedGroup && groupExpanded) {
            // Collapsing fires onGroupCollapse, which clears the list and sets groupExpanded to
            // false; that is why groupExpanded is set to true only after this call.
            listView.collapseGroup(lastExpandedGroup);
        }
        groupExpanded = true;
        expandCount++;

        lastExpandedGroup = groupPosition;
        String queryString;

        String text = searchEdit.getText().toString();

        if (text.isEmpty()) {
            if (bestRadio.isChecked()) {
                sortType = "best";
            } else {
                sortType =  "last";
            }
            queryString = null;
        } else {
            queryString = text;
            sortType = "text";
        }

        page = 1;
        loadVodList(genreId, sortType, queryString, false, page);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!searching) {
            if (groupAdapter != null && canLoadMore && groupExpanded
                    && groupAdapter.getChildrenCount(selectedGroupIndex) > 1
                    && firstVisibleItem + visibleItemCount >= groupAdapter.getChildrenCount(selectedGroupIndex)) {
                page++;
                Bundle bundle = new Bundle();
                bundle.putString("vod_type", sortType);
                bundle.putString("count", "5");
                bundle.putString("genre_id", genreId);
                bundle.putInt("paging", page);
                loadVodList(genreId, sortType, null, true, page);
                canLoadMore = false;
            }
        }
    }

    /**
     * Enter: hides the activity's toolbar and tabs, stretches the player container with no margins
     * and sizes the video to the last computed screen size. Exit: shows the bars again and
     * restores the orientation's size. Example, portrait 1200x1920 with toolbarHeight 224: the
     * player returns to 800x736, or to 800x688 with a menu key and a 48 px status bar.
     */
    public void toggleFullscreen() {
        Window window = activity.getWindow();

        if (!fullscreen) {
            fullscreen = true;
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            MainActivity.getInstance().toolbar.setVisibility(View.GONE);
            MainActivity.getInstance().tabLayout.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) playerContainer.getLayoutParams();
            params2.height = CoordinatorLayout.LayoutParams.MATCH_PARENT;
            params2.width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
            params2.setMargins(0,0,0,0);
            playerContainer.setLayoutParams(params2);
            // With a hardware menu key the window is set to the exact display size; otherwise it
            // matches its parent.
            if (hasMenuKey()) {
                    window.setLayout(size.x, size.y);
            } else {
                window.setLayout(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
            }

            playerFragment.applyVideoSize(screenWidth, screenHeight);

        } else {
            fullscreen = false;
            ((MainActivity) activity).toolbar.setVisibility(View.VISIBLE);
            ((MainActivity) activity).tabLayout.setVisibility(View.VISIBLE);

            CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) playerContainer.getLayoutParams();
            if (isPortrait()) {
                // With a hardware menu key the status bar is taken off too, for this layout only.
                int barsHeight = toolbarHeight;
                if (hasMenuKey()) {
                    barsHeight += getStatusBarHeight();
                }
                params2.width = screenWidth / 3 * 2;
                params2.height = screenHeight / 2 - barsHeight;
                params2.gravity = Gravity.BOTTOM;
                playerFragment.applyVideoSize(screenWidth / 3 * 2, screenHeight / 2 - barsHeight);
            } else {
                params2.width = screenWidth/2;
                params2.height = screenHeight / 2;
                params2.gravity = Gravity.TOP;
                playerFragment.applyVideoSize(screenWidth/2, screenHeight / 2);
            }
            playerContainer.setLayoutParams(params2);

        }
    }

    /**
     * Takes a fresh genre list. Large screens create the genres adapter the first time and update
     * it afterwards, then fill the films list from the current genre. Small screens create or
     * update the expandable adapter. Either way the refresh spinner stops, and updating an
     * existing adapter allows paging again.
     */
    public void onVodListLoaded(ArrayList<Genre> data) {
        groups = data;
        groupedVods = groupedVods;
        swipeRefresh.setRefreshing(false);

        if (isLargeScreen()) {
            videoProgress.setVisibility(View.GONE);

            // A new decoration is built on each call, but it is added only when an adapter is
            // first created, so dividers are not stacked.
            DividerItemDecoration dividerDecoration = new DividerItemDecoration(getContext(), R.drawable.divider);

            LinearLayoutManager genresLayoutManager = new LinearLayoutManager(getContext());
            if (genresAdapter == null) {
                genresAdapter = new GenreListAdapter(groups);
                genresList.addItemDecoration(dividerDecoration);
                genresList.setLayoutManager(genresLayoutManager);
                genresList.setAdapter(genresAdapter);
                genresProgress.setVisibility(View.GONE);
            } else {
                genresAdapter.setGenres(groups);
                canLoadMore = true;
            }

            for (int i = 0; i < data.size(); i++) {
                Genre genre = data.get(i);
                // Only the first genre whose id equals genreId and that has items fills the
                // films list. If none matches, the previous films stay shown.
                if (genre.getItems().size() > 0 && genreId.equals(genre.getId())) {

                    // The films adapter and its divider are set up on the first match; later
                    // matches only replace the items.
                    if (filmsAdapter == null) {
                        filmsAdapter = new VodAdapter(genre.getItems());
                        videoList.addItemDecoration(dividerDecoration);
                        videoList.setAdapter(filmsAdapter);
                        filmsListLayout.setVisibility(View.VISIBLE);
                        genresProgress.setVisibility(View.GONE);
                        canLoadMore = true;
                    } else {
                        filmsAdapter.setItems(genre.getItems());
                        canLoadMore = true;
                    }
                    break;
                }
            }

        } else {

            if (listProgress != null) {
                listProgress.setVisibility(View.GONE);
            }

            if (groupAdapter == null) {
                groupAdapter = new VodListAdapter(activity, groups);
                listView.setAdapter(groupAdapter);
            } else {
                groupAdapter.setGroups(groups);
                canLoadMore = true;
            }
        }

    }

    /**
     * Sends the film id under "mid"; onItemClick calls this when a film is tapped on a large
     * screen.
     */
    public void requestVodInfo(String mid) {
        Bundle bundle = new Bundle();
        bundle.putString("mid", mid);
        presenter.onResult(RequestType.getVodInfo, bundle);
    }

    /**
     * Sends the id under "fid" as a getVodUrl request.
     */
    public void requestVodUrl(String fid) {
        Bundle bundle = new Bundle();
        bundle.putString("fid", fid);
        presenter.onResult(RequestType.getVodUrl, bundle);
    }


    /**
     * Makes the info panel visible, fills its texts and rebuilds one play button per FilmVideo.
     * The poster then loads through Picasso.
     */
    public void showVodInfo(FilmDetails item) {

        infoLayout.setVisibility(View.VISIBLE);
        // The cast truncates, so an IMDb rate of 7.8 shows as 7 stars out of the maximum of 10 set
        // below.
        int ratioInt = (int) item.getRateImdb().floatValue();
        filmName.setText(item.name);
        filmNameOrig.setText(item.nameOrig);
        filmwebRatioLabel.setText(item.rateKinopoisk);
        imdbRatioLabel.setText(item.rateImdb);
        starRating.setMax(10);
        starRating.setProgress(ratioInt);
        filmGenre.setText(item.genreStr);
        filmActors.setText(item.actors);
        filmYear.setText(item.year);
        filmDirector.setText(item.director);
        filmCountry.setText(item.country);
        filmDescription.setText(item.description);
        // Buttons left from the previous film are removed before the new ones are added.
        buttonContainer.removeAllViews();

        for (FilmVideo videoInfo : item.videos) {
            VodOptionItem option = new VodOptionItem(videoInfo.id, videoInfo.id, videoInfo.num);
            buttonContainer.addView(createOptionButton(option));
        }

        Picasso.with(getContext()).load(item.posterUrl).into(posterImage);
    }

    /**
     * Builds a full-width button 46 dp tall with 3 dp vertical margins. At a density of 2.0 that
     * is 92 px tall with 6 px margins. Clicks go to a DebouncedClickListener that gets the option,
     * the button and an EnableButtonRunnable bound to the same button.
     */
    private Button createOptionButton(VodOptionItem option) {
        Button btn = new Button(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(46));

        layoutParams.setMargins(0, dpToPx(3),0, dpToPx(3));

        btn.setLayoutParams(layoutParams);

        btn.setPadding(0,0,0,0);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        btn.setTextColor(getResources().getColor(R.color.font_color_white));

        btn.setText(option.getLabel() + " - " + option.getTitle());
        // PorterDuff SRC replaces the background drawable's colors with colorPrimary.
        btn.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC);
        btn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp), null, null, null);

        final EnableButtonRunnable activateButton = new EnableButtonRunnable(this, btn);

        btn.setOnClickListener(new DebouncedClickListener(this, option, btn, activateButton));
        return btn;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        clearList();
        groupExpanded = false;
        page = 1;
    }

    @Override
    public void onItemClick(RecyclerView parent, int position, View v) {
        int parentId = parent.getId();

        switch (parentId) {
            case R.id.vod_genres_list:
                Genre genre = genresAdapter.getGenre(position);
                genreId = genre.getId();
                String queryString;
                String text = searchEdit.getText().toString();
                if (text.isEmpty()) {
                    if (bestRadio.isChecked()) {
                        sortType = "best";
                    } else {
                        sortType = "last";
                    }
                    queryString = null;
                } else {
                    queryString = text;
                    sortType = "text";
                }
                page = 1;
                loadVodList(genreId, sortType, queryString, false, page);

                swipeRefresh.setRefreshing(true);

                videoList.scrollToPosition(0);
                break;
            case R.id.vod_video_list:
                VodItem item = filmsAdapter.getItem(position);
                String itemId = item.getId();
                requestVodInfo(itemId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        swipeRefresh.postDelayed(loadTimeoutTask, 3000);

        clearList();

        if (groupAdapter == null) {
            return;
        }
        int groupCount = groupAdapter.getGroupCount();
        boolean noExpandedGroups = true;
        for (int i = 0; i < groupCount; i++) {
            if (listView.isGroupExpanded(i)) {
                noExpandedGroups = false;
                break;
            }
        }
        page = 1;
        if (noExpandedGroups) {
            loadGenres(true);
        } else {
            loadVodList(genreId, sortType, searchQuery, true, page);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_vod, menu);

        final MenuItem switchMenu = menu.findItem(R.id.switch_menu);
        switchMenu.setVisible(true);

        final MenuItem searchMenu = menu.findItem(R.id.global_search);
        searchMenu.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        View view = searchMenu.getActionView();
        searchEdit = (EditText) view.findViewById(R.id.et_global_search);
        searchEdit.setHint(presenter.getLocalizedString(getContext(), "action_search"));
        ImageButton clearButton = (ImageButton) searchMenu.getActionView().findViewById(R.id.btn_clear_search_view);
        clearButton.setOnClickListener(new SearchClearListener(this, searchMenu));

        searchEdit.setOnEditorActionListener(new SearchEditorListener(this));

        MenuItemCompat.setOnActionExpandListener(searchMenu, new SearchExpandListener(this, switchMenu));

        RelativeLayout checkableLayout = (RelativeLayout) menu.findItem(R.id.switch_menu).getActionView();
        bestRadio = (RadioButton) checkableLayout.findViewById(R.id.radio_best);
        lastRadio = (RadioButton) checkableLayout.findViewById(R.id.radio_last);

        bestRadio.setText(presenter.getLocalizedString(getContext(), "switch_best"));
        lastRadio.setText(presenter.getLocalizedString(getContext(), "switch_last"));
        bestRadio.setOnClickListener(new ResetFilterListener(this));
        lastRadio.setOnClickListener(new ClearVodListener(this));
    }

    /**
     * Converts with the display density and truncates; for example, 46 dp at a density of 1.5
     * gives 69 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void setPresenter(ChannelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            if (isLargeScreen()) {
                rootView = inflater.inflate(R.layout.fragment_vod_large, container, false);
                initViews();
                computeSizes();
            } else {
                rootView = inflater.inflate(R.layout.fragment_vod, container, false);
            }
        }
        return rootView;
    }

    /**
     * On large screens, true is passed on to the player fragment and false calls the player
     * fragment's onPause().
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        // Only large screens forward the hint; small screens only log it.
        ChannelPresenter.logDebug("visible from vod: " + isVisible);
        if (isVisible) {
            if (isLargeScreen()) {
                if (playerFragment != null) {
                    playerFragment.setUserVisibleHint(isVisible);
                }
            }
        } else {

            if (isLargeScreen()) {
                if (playerFragment != null) {
                    playerFragment.onPause();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        instance = this;
        setHasOptionsMenu(true);

        listProgress = (ProgressBar) view.findViewById(R.id.progress_vod_list);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_vod);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(FragmentVod.this);

        if (!isLargeScreen()) {
            listView = (ExpandableListView) view.findViewById(R.id.vodListView);
            listView.setOnChildClickListener(FragmentVod.this);
            listView.setOnGroupExpandListener(FragmentVod.this);
            listView.setOnGroupCollapseListener(FragmentVod.this);
            listView.setOnGroupClickListener(FragmentVod.this);
            listView.setOnScrollListener(FragmentVod.this);
        }
        loadGenres(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (listView != null) {
                listView.setNestedScrollingEnabled(true);
            }

        }

        if (isLargeScreen()) {
            if (isPortrait()) {
                applyPortraitLayout();
            } else {
                applyLandscapeLayout();
            }
        }

    }

    /**
     * Sends the askRemote flag under "force" with a getVodGenres request.
     */
    public void loadGenres(boolean askRemote) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("force", askRemote);
        presenter.onResult(RequestType.getVodGenres, bundle);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }
}
