/*
 * Shows one channel's programme list for a chosen day and plays the item the user taps. The day is
 * held three ways: the day-of-month in day, the month of the last picked date in pickedMonth, and
 * the ddMMyy string dateKey that updateDateLabel derives from them. requestEpg packs dateKey, the
 * channel id, the scroll target and flags into a Bundle for the ChannelPresenter, which answers
 * through the EpgListCallback registered in onViewCreated. On a tablet (embedded) the fragment
 * shows its own date slider and arrow buttons; otherwise the calendar bar is removed and the label
 * is on the hosting EpgActivity. setActivity and setPresenter must run before onViewCreated, which
 * reads both.
 */
package tv.lanlalio.view;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tv.lanlalio.Channel;
import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.model.BaseFragment;
import tv.lanlalio.model.EpgAdapter;
import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.view.activity.PhonePlayerActivity;

public class FragmentEpg extends BaseFragment implements View.OnClickListener, ItemClickSupport.OnItemClickListener {
    public ChannelPresenter presenter;
    public String channelId;
    public boolean isArc;
    public String category;
    public int position;
    boolean ready = false;
    private BaseActivity activity;
    private boolean embedded;
    /**
     * Day-of-month of the shown date; the arrows change it by one and it may run past the month's
     * ends, which selectDay lets Calendar roll over.
     */
    public int day = 0;
    /**
     * Sent as position_to_scroll with each request; arrow presses reset it to 0.
     */
    int scrollPosition;
    /**
     * Also read by the refresh listener to check whether the first row is fully visible.
     */
    public LinearLayoutManager layoutManager;

    /**
     * Used as the force flag by the initial, arrow and date-picker requests; pull-to-refresh
     * passes true directly instead of this field.
     */
    boolean force = false;

    private ImageButton prevButton;
    private ImageButton nextButton;
    private TextView dateView;
    private TextView nameView;
    public ProgressBar loadingBar;
    public RecyclerView epgList;
    private RelativeLayout calendarLayout;
    private RelativeLayout rootLayout;
    /**
     * Holds the fragment whose view was created most recently; getInstance returns null before
     * any.
     */
    private static FragmentEpg instance;
    /**
     * The shown date as two-digit day, month and year; sent as the request's date and stored as an
     * archived item's parent id.
     */
    private String dateKey;
    /** The month of the date last picked; null until one is picked. */
    private Calendar pickedMonth;
    SwipyRefreshLayout refreshLayout;


    /**
     * Uses the year and month of the date last picked (the current ones until then) with the given
     * day-of-month. Calendar is lenient by default, so day 0 rolls back to the last day of the
     * previous month and day 32 rolls forward into the next month.
     */
    public void selectDay(int day) {
        // pickedMonth is only read here, so repeated calls keep the picked year and month.
        final Calendar c = pickedMonth != null ? pickedMonth : Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        c.get(Calendar.DAY_OF_MONTH);
        // Only dateKey and the label change; callers send requestEpg themselves when a new list is
        // needed.
        updateDateLabel(year, month, day);

    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDay() {
        return day;
    }


    /**
     * Calendar.set keeps the current time of day, and both the key and the label are formatted
     * from that one Calendar in the default locale.
     */
    private void updateDateLabel(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        SimpleDateFormat keyFormat = new SimpleDateFormat("ddMMyy");
        SimpleDateFormat labelFormat = new SimpleDateFormat("d MMM yy");
        dateKey = keyFormat.format(calendar.getTime());
        String dateFormatted = labelFormat.format(calendar.getTime());
        // When not embedded, activity must be an EpgActivity, or the cast throws
        // ClassCastException.
        if (embedded)
            dateView.setText(dateFormatted);
        else  {
            EpgActivity  epgActivity=(EpgActivity)activity;
            epgActivity.dateText.setText(dateFormatted);
        }
    }

    public static FragmentEpg getInstance(){
        return instance;
    }

    /**
     * Each call builds a new callback bound to this fragment.
     */
    private ChannelPresenter.EpgListListener createEpgListListener() {
        return new EpgListCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_epg, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        instance = this;

        rootLayout = (RelativeLayout) view.findViewById(R.id.root_epg_fragment_layout);
        calendarLayout = (RelativeLayout) view.findViewById(R.id.epg_calendar_layout);
        nameView = (TextView) view.findViewById(R.id.name);
        prevButton = (ImageButton) view.findViewById(R.id.btn_date_slider_left);
        nextButton = (ImageButton) view.findViewById(R.id.btn_date_slider_right);
        dateView = (TextView) view.findViewById(R.id.tv_date_slider);
        loadingBar = (ProgressBar) view.findViewById(R.id.progress_epg_loading);
        epgList = (RecyclerView) view.findViewById(R.id.list_epg_arc);
        layoutManager = new LinearLayoutManager(getContext());

        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipeEpgRefresh);
        epgList.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));
        epgList.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(getRefreshListener());
        refreshLayout.setColorSchemeResources(R.color.colorAccent);

        // of() reuses the support already tagged on the list, so this replaces any earlier item
        // listener.
        ItemClickSupport.of(epgList).setOnItemClickListener(this);
        dateView.setOnClickListener(this);
        // Lists requested through requestEpg come back through this callback.
        presenter.setEpgListListener(createEpgListListener());

        // Starts on today's day-of-month; for example the text 07 parses to 7.
        day = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
        selectDay(day);

        // On a phone, the calendar bar is removed and the list for the host-set channelId is
        // requested at once; on a tablet the channel comes from the presenter and nothing is
        // requested until a date action.
        if (!embedded) {
            rootLayout.removeView(calendarLayout);
            requestEpg(channelId, position, force);
        } else {
            channelId = presenter.getLastChannel();
            prevButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
        }

    }

    @Override
    protected void setActivity(BaseActivity activity) {
        this.activity = activity;

    }

    @Override
    protected void setPresenter(ChannelPresenter presenterComponent) {

        presenter = presenterComponent;
        // embedded follows the presenter's tablet flag, so the presenter must be set before the
        // view is created.
        embedded = presenter.isTablet;

    }

    @Override
    public void onClick(View view) {
        // Every click first resyncs channelId with the channel the presenter last saved.
        channelId = presenter.getLastChannel();
        switch (view.getId()) {

            case R.id.btn_date_slider_left:
                // Starting from day 1, one press gives day 0, which selectDay shows as the last
                // day of the previous month; the next press gives -1, the day before that, since
                // day itself is never normalised.
                day--;
                selectDay(day);
                // The new day's list starts at its top.
                scrollPosition = 0;

                requestEpg(channelId, position, force);

                break;
            case R.id.btn_date_slider_right:
                day++;
                selectDay(day);
                scrollPosition = 0;

                requestEpg(channelId, position, force);
                break;
            case R.id.tv_date_slider:
                // The chosen date comes back through getDateSetListener to setDate.
                DatePopup dp = new DatePopup();
                dp.setOnDateSetListener(getDateSetListener());
                dp.show(getFragmentManager(), "datePicker");

                break;

        }
    }


    @Override
    public void onItemClick(RecyclerView recyclerView, int position, View v) {
        // The list's adapter must be an EpgAdapter.
        Channel channel = ((EpgAdapter) recyclerView.getAdapter()).getItem(position);
        // archived programmes stay playable for 14 days from their start, and not before it
        long age = System.currentTimeMillis() / 1000L - channel.getStartTime();
        // Age is in seconds, so the limit is 14 * 86400 = 1,209,600; a start two days back gives
        // 172,800 and the item plays from the archive.
        if (channel.isFavorite() && age >= 0 && age <= 14 * 86400) {
            channel.setArchived(true);
            channel.setFavorite(true);
            // The archived item carries dateKey as its parent id.
            channel.setParentId(dateKey);
        } else {
            // Outside the archive window a disabled item is ignored and left unchanged.
            if (!channel.isEnabled()) {
                return;
            }
            channel.setArchived(false);
        }
        channel.setSortOrder(this.position);
        channel.setTitle(category);
        channel.setParentCode(presenter.getParentPassword());
        channel.setPlayable(true);
        // The code was already copied into the channel above, so clearing it here only affects
        // later plays.
        if (!channel.isLocked())
            presenter.setParentPassword(null);
        // Saved before playing, so onClick and setDate reload this channel next.
        presenter.saveLastChannel(channel.getCid());

        // A tablet plays in place; a phone opens PhonePlayerActivity, and REORDER_TO_FRONT brings
        // a running player forward instead of stacking a new one.
        if (embedded) {
            presenter.playChannel(channel);

        } else {
            final Intent intent = new Intent(getActivity(), PhonePlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("player_type", "tv");
            intent.putExtra("bundle", channel);
            startActivity(intent);

        }


    }

    public DatePickerDialog.OnDateSetListener getDateSetListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                setDate(year, month, dayOfMonth);
            }
        };
    }

    public void setDate(int year, int month, int dayOfMonth) {
        // In EpgActivity the host keeps channelId on the channel shown.
        if (embedded)
            channelId = presenter.getLastChannel();
        // The label and dateKey are updated before the request, so the request carries the new
        // date.
        updateDateLabel(year, month, dayOfMonth);
        requestEpg(channelId, position, force);
        // Stored after the request so later arrow presses step from the picked date; pickedMonth
        // is pinned to day 1, and only its year and month are read.
        day = dayOfMonth;
        pickedMonth = Calendar.getInstance();
        pickedMonth.set(year, month, 1);
    }


    /**
     * Callers pass the position field; date is the current dateKey and arc the isArc flag.
     */
    public void requestEpg(String cid, int position, boolean force) {
        Bundle bundle = new Bundle();
        bundle.putInt("position_to_scroll", scrollPosition);
        bundle.putInt("pos", position);
        bundle.putBoolean("force", force);
        bundle.putString("cid", cid);
        bundle.putString("date", dateKey);
        bundle.putBoolean("arc", isArc);

        presenter.requestEpgList(bundle);

    }

    public SwipyRefreshLayout.OnRefreshListener getRefreshListener() {
        return new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull reloads with force true only when the first row is fully visible;
                // otherwise, including an empty list where the call returns -1, the spinner is
                // simply stopped.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0)
                    requestEpg(channelId, position, true);
                else
                    refreshLayout.setRefreshing(false);
            }
        };
    }
}
