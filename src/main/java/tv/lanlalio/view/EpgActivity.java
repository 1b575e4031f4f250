/*
 * Shows the programme guide for one channel. A horizontal snapping strip of channels is built from
 * the presenter's cached list, with arrow buttons for channel and day, a tappable date that opens
 * DatePopup, and a FragmentEpg holding the listing. onCreate picks the starting channel from the
 * "cid" intent extra, scrolls the strip to it, and hands its cid and position to a new
 * FragmentEpg. Date changes, from the picker or through setDay, are forwarded to that fragment,
 * and getDay reads back from it, so the day state lives in the fragment rather than here.
 */
package tv.lanlalio.view;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import tv.lanlalio.Channel;
import tv.lanlalio.ChannelAdapter;
import tv.lanlalio.MainActivity;
import tv.lanlalio.SnappyLinearLayoutManager;
import tv.lanlalio.SnappyRecyclerView;
import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.presenter.ChannelPresenter;

public class EpgActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    SnappyRecyclerView recyclerView;
    ChannelAdapter adapter;
    public TextView dateText;
    SnappyLinearLayoutManager layoutManager;
    /**
     * Replaced in onCreate by the cached channel list that the adapter is built from.
     */
    private ArrayList<Channel> channels = new ArrayList<>();
    private ImageButton channelLeftButton, channelRightButton, dateLeftButton, dateRightButton;
    private SwipeRefreshLayout refreshLayout;

    private int startIndex = 0;
    /**
     * Index of the starting channel in channels; stays 0 when no cid matches, and is also passed
     * to FragmentEpg.
     */
    int position;
    String channelId;
    FragmentEpg fragment;
    boolean force = false;
    ChannelPresenter presenter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date_slider_act:
                DatePopup datePopup = new DatePopup();
                datePopup.setOnDateSetListener(this);
                datePopup.show(fragment.getFragmentManager(), "datePicker");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epg);
        Toolbar toolbar = (Toolbar) findViewById(R.id.epg_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The "cid" extra is matched against each channel's cid.
        channelId = getIntent().getStringExtra("cid");
        channelRightButton = (ImageButton) findViewById(R.id.btn_channel_slider_right);
        channelLeftButton = (ImageButton) findViewById(R.id.btn_channel_slider_left);
        dateLeftButton = (ImageButton) findViewById(R.id.btn_date_slider_left);
        dateRightButton = (ImageButton) findViewById(R.id.btn_date_slider_right);
        dateText = (TextView) findViewById(R.id.tv_date_slider_act);
        recyclerView = (SnappyRecyclerView) findViewById(R.id.rvContacts);
        // The cache key is the API host followed by "channelListToEpg". The loop and
        // getItem(position) below expect a non-empty list here.
        channels = presenter.channelListToEpgCache.get(presenter.getApiHost() + "channelListToEpg");
        adapter = new ChannelAdapter(this, channels);
        recyclerView.setAdapter(adapter);
        // If no cid matches, position stays 0 and the first channel is used.
        for (int i = 0; i < channels.size(); i++) {
            if (adapter.getItem(i).getCid().equals(channelId)) {
                position = i;
                break;
            }
        }
        layoutManager = new SnappyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // LinearLayoutManager keeps the requested position and applies it at the next layout, so
        // scrolling before setLayoutManager still takes effect.
        layoutManager.scrollToPosition(position);
        recyclerView.setLayoutManager(layoutManager);
        // channelId now holds the matched channel's cid. It differs from the extra only when
        // nothing matched and the first channel was used.
        channelId = adapter.getItem(position).getCid();
        channelLeftButton.setOnClickListener(new PrevEpgClickListener(this));
        channelRightButton.setOnClickListener(new NextEpgClickListener(this));
        recyclerView.addOnScrollListener(new EpgScrollListener(EpgActivity.this));
        dateText.setOnClickListener(EpgActivity.this);
        dateLeftButton.setOnClickListener(new PrevDayClickListener(this));
        dateRightButton.setOnClickListener(new NextDayClickListener(this));
        // channelId and position are set on the fragment before the transaction that adds it is
        // committed.
        fragment = new FragmentEpg();
        fragment.channelId = channelId;
        fragment.position = position;
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_epg_fragment_layout, fragment);
        transaction.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        fragment.setDate(year, month, dayOfMonth);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Channel channel = (Channel) parent.getItemAtPosition(position);

        ArcPlayInfo arcPlayInfo = new ArcPlayInfo();
        Channel nextChannel = null;
        if (position + 1 < parent.getCount()) {
            nextChannel = (Channel) parent.getItemAtPosition(position + 1);
        }
        // Plays only favourites that started at most 14 days (1,209,600 s) ago; the difference is
        // in seconds, and a future start gives a negative value that fails.
        long age = (System.currentTimeMillis() / 1000) - channel.getStartTime();
        // Example: a start 15 days ago gives an age of 1,296,000 s, above 1,209,600, so nothing
        // plays. A start 2 days ago gives 172,800, so it plays if the channel is a favourite.
        if (!(channel.isFavorite() && age >= 0 && age <= 86400 * 14)) {
            return;
        }
        Bundle b = new Bundle();
        b.putSerializable("bundle", channel);
        presenter.playChannel(channel);
        MainActivity.getInstance().showProgress(null, null);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Delegates to the fragment, which must already have been created in onCreate; setDay below
     * does the same.
     */
    public int getDay() {
        return fragment.getDay();
    }

    @Override
    protected void setPresenter(ChannelPresenter presenter) {
        this.presenter = presenter;
    }

    public void setDay(int i) {
        fragment.setDay(i);
    }


}
