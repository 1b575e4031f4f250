/*
 * Hosts the programme grid tab. EpgGridView draws channels over time, asks for more data through
 * onChunkRequested and reports drags and programme taps back here, while ChannelPresenter delivers
 * rows through setGridData and switches loading through setLoadingState. Chunk requests go out
 * only while loading is set. Tapping a programme opens a dialog for it and hands that channel's
 * programme list request to the presenter. The host must be a MainActivity, and setActivity and
 * setPresenter must run before onViewCreated, which registers this fragment with the presenter,
 * the grid and the activity.
 */
package tv.lanlalio.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;

import tv.lanlalio.Channel;
import tv.lanlalio.MainActivity;
import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.model.BaseFragment;
import tv.lanlalio.model.ChannelInfo;
import tv.lanlalio.model.RequestType;
import tv.lanlalio.presenter.ChannelPresenter;

public class FragmentEpgGrid extends BaseFragment implements MainActivity.GroupFilterListener, View.OnClickListener, ChannelPresenter.EpgGridListener, EpgGridView.EpgGridListener {
    public EpgGridView gridView;
    private BaseActivity activity;
    ProgressBar loadingBar;
    public ChannelPresenter presenter;
    public FloatingActionButton scrollFab;
    private static FragmentEpgGrid instance;
    private boolean loading = false;


    @Override
    public void onDateChanged(String dateText) {

        // The TabPagerAdapter must already exist. The text becomes the grid tab's second title
        // line; the tabs that this rebuilds are relabelled, without tab 2 for an account with no VOD.
        TabPagerAdapter.getInstance().setSubtitle(dateText);
        ((MainActivity) activity).refreshLabels();
    }

    @Override
    public void onProgramClicked(Channel channel) {
        Bundle bundle = new Bundle();

        bundle.putSerializable("epg_item", channel);
        ((MainActivity) getActivity()).showDialog(getActivity(), null, 107, bundle);
        // The tapped item's parent id is sent as the date and its row index in the grid as the
        // position.
        requestGrid(channel.getCid(), gridView.indexOfChannel(channel.getCid()), false, channel.getParentId());

    }

    @Override
    public void setLoadingState(boolean show) {
        // Calls that arrive before the grid view exists are ignored.
        if (gridView == null) return;
        if (show) {
            loading = true;
            gridView.setAutoRefresh(true);
            gridView.postInvalidate();
            // Each show also queues one more run of hideProgressRunnable 3000 ms later; getView()
            // must be non-null here.
            getView().postDelayed(hideProgressRunnable, 3000);
        } else {
            loading = false;
            gridView.setAutoRefresh(false);

        }
    }

    /**
     * One instance, built with this fragment, is reused for every delayed post.
     */
    private final Runnable hideProgressRunnable = new HideGridProgressRunnable(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.fab_scroll_cur:
                // The floating button moves the grid's stripe to the current time.
                gridView.setStripeToCurTime();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        instance = this;
        final View rootView = inflater.inflate(R.layout.fragment_epg_grid, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onCreateOptionsMenu to add the group menu.
        setHasOptionsMenu(true);
        gridView = (EpgGridView) view.findViewById(R.id.epg_grid);
        scrollFab = (FloatingActionButton) view.findViewById(R.id.fab_scroll_cur);
        loadingBar = (ProgressBar) view.findViewById(R.id.progress_grid);
        presenter.setEpgGridListener(this);
        scrollFab.setOnClickListener(this);
        gridView.setEpgGridViewListener(this);
        ((MainActivity) activity).setGroupFilterListener(this);


    }

    @Override
    protected void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void setPresenter(ChannelPresenter presenterComponent) {

        presenter = presenterComponent;
    }


    @Override
    public void onDragStateChanged(boolean isDragging) {
        // The scroll button is hidden while the grid is dragged and shown again when dragging
        // stops.
        if (isDragging) scrollFab.hide();
        else scrollFab.show();
    }

    @Override
    public void onChunkRequested(long startSeconds, int duration) {
        // Chunks asked for while not loading are dropped, not queued.
        if (!loading) return;
        Bundle bundle = new Bundle();
        // The start is in seconds and the duration is sent as given, both as strings.
        bundle.putString("date", String.valueOf(startSeconds));
        bundle.putString("period", String.valueOf(duration));
        presenter.requestEpgGrid(bundle);
    }

    @Override
    public void setGridData(ArrayList<ChannelInfo> data) {
        // Hides the progress bar and hands the whole list to the grid.
        loadingBar.setVisibility(View.GONE);
        gridView.setGridViewData(data);
    }


    @Override
    public void onGroupFilterChanged(String groupTitle) {
        // Filters set before the view exists are dropped.
        if (gridView == null) return;
        gridView.setFilter(groupTitle);
    }

    /**
     * Passes the bundle to presenter.onResult as a getEpgList result, with scroll target 0 and
     * force false whatever the caller gives.
     */
    public void requestGrid(String cid, int position, boolean force, String date) {

        Bundle bundle = new Bundle();
        bundle.putInt("position_to_scroll", 0);
        bundle.putInt("pos", position);
        bundle.putBoolean("force", false);
        bundle.putString("cid", cid);
        bundle.putString("date", date);
        presenter.onResult(RequestType.getEpgList, bundle);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_grid, menu);
        MenuItem catItem = menu.findItem(R.id.grid_cat);
        // Tints the category icon white; taps go to GroupMenuClickListener.
        catItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        catItem.setOnMenuItemClickListener(new GroupMenuClickListener(this));
    }

}
