/*
 * Shows the videos of one VOD genre. onCreate builds the list with an empty adapter and registers
 * with the presenter. It then asks the presenter for the genre list, using the genre id, type and
 * optional query from the launching intent. The presenter answers through showVodList, which swaps
 * in an adapter for the matching genre and hides the progress bar. A swipe-to-refresh gesture only
 * hides its spinner again three seconds later.
 */
package tv.lanlalio.view.activity.vod;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import tv.lanlalio.Genre;
import tv.lanlalio.adapter.VodListAdapter;
import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.model.RequestType;
import tv.lanlalio.presenter.ChannelPresenter;

public class VodSubGroupsActivity extends BaseActivity implements ChannelPresenter.VodListener, SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    private ChannelPresenter presenter;
    /**
     * Package-visible so StopRefreshRunnable can stop its spinner.
     */
    SwipeRefreshLayout refreshLayout;
    private ProgressBar genreProgress;
    private RecyclerView videoList;
    private RecyclerView.LayoutManager layoutManager;
    private VodListAdapter adapter;
    /**
     * Id of the genre to show; onCreate replaces it with the "gid" intent extra, and showVodList
     * compares each genre against it.
     */
    private String genreId = "0";

    private final Runnable stopRefreshRunnable = new StopRefreshRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_subgroups);
        toolbar = (Toolbar) findViewById(R.id.vod_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_vod_list);
        genreProgress = (ProgressBar) findViewById(R.id.progress_vod_genres_list);
        videoList = (RecyclerView) findViewById(R.id.vod_video_list);
        layoutManager = new LinearLayoutManager(this);
        videoList.setLayoutManager(layoutManager);
        // Starts with an empty list so the view has an adapter before the presenter answers.
        adapter = new VodListAdapter(new ArrayList<>());
        videoList.setAdapter(adapter);
        // presenter is only assigned in setPresenter, so that call must happen before onCreate
        // reaches this line.
        presenter.setVodListener(this);
        refreshLayout.setOnRefreshListener(this);
        VodSubGroupsActivity.this.toolbar.setTitle(getIntent().getStringExtra("gname"));
        Bundle bundle = new Bundle();
        genreId = getIntent().getStringExtra("gid");
        bundle.putString("genre_id", genreId);
        if (getIntent().getStringExtra("query") != null)
            bundle.putString("query", getIntent().getStringExtra("query"));
        bundle.putString("type", getIntent().getStringExtra("type"));
        // Requests the first page without forcing; "query" is added only when the intent carries
        // one.
        bundle.putBoolean("force", false);
        bundle.putInt("page", 1);
        presenter.onResult(RequestType.getVodList, bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void setPresenter(ChannelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh() {
        // Each swipe posts the same runnable, which hides the spinner 3000 ms later.
        refreshLayout.postDelayed(stopRefreshRunnable, 3000);
    }

    @Override
    public void showVodList(ArrayList<Genre> genres) {
        genreProgress.setVisibility(View.GONE);
        // Picks the first genre whose id equals genreId. For example, ids "3" and "7" with genreId
        // "7" build an adapter over the second genre's items. With no match, the previous adapter
        // stays.
        for (Genre g:genres) {
            if (g.getId().equals(genreId)) {
                adapter = new VodListAdapter(g.getItems());
                break;
            }
        }
        videoList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
