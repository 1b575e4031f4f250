/*
 * Feeds a RecyclerView with one row per Channel, each inflated from the childstring layout.
 * Binding sets the channel title, hides the EPG button and progress bar, and has Picasso load the
 * channel logo into the icon at 75 by 43 dp. The adapter reads the list passed to its constructor
 * directly, so changes the caller makes to that list show once the view is told to refresh.
 */
package tv.lanlalio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import tv.lanlalio.android.R;
import tv.lanlalio.presenter.IpTvPlayer;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    private Context context;
    private ApiUrlBuilder urlBuilder;

    /**
     * The constructor replaces this initial list with the caller's; item count, binding and
     * getItem all read this reference.
     */
    ArrayList<Channel> channels = new ArrayList<>();

    public ChannelAdapter(Context context, ArrayList<Channel> channels) {
        this.context = context;
        this.channels = channels;
        this.urlBuilder = new ApiUrlBuilder(context);
    }

    /**
     * Scales dp by the display density and truncates to int; at density 2.0, 75 dp gives 150 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, IpTvPlayer.getAppContext().getResources().getDisplayMetrics());
    }

    @Override
    public ChannelAdapter.ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.childstring, viewGroup, false);
        return new ChannelAdapter.ChannelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder channelViewHolder, int i) {

        channelViewHolder.nameView.setText(channels.get(i).getTitle());
        // Rows are recycled, so these views are hidden on every bind rather than once when the row
        // is created.
        channelViewHolder.epgButton.setVisibility(View.GONE);
        channelViewHolder.progressBar.setVisibility(View.GONE);

        RequestCreator iconRequest = Picasso.with(IpTvPlayer.getAppContext()).load(channels.get(i).getLogoUrl());
        // Resizes to the icon slot in pixels for the current screen before the image goes into the
        // view.
        iconRequest.resize(dpToPx(75), dpToPx(43));
        iconRequest.into(channelViewHolder.iconView);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * An empty list yields a new blank Channel instead of throwing; with items present, an
     * out-of-range position still throws from ArrayList.get.
     */
    public Channel getItem(int position) {
        if (channels.size() > 0) {
            return channels.get(position);
        }

        return new Channel();
    }

    /**
     * Looks up each child view once per inflated row so binding does not search the view tree
     * again.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, progNameView, timeView;
        ProgressBar progressBar;
        ImageView iconView;
        Button epgButton;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.name);
            progNameView = (TextView) itemView.findViewById(R.id.epg_progname);
            timeView = (TextView) itemView.findViewById(R.id.epg_time);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            iconView = (ImageView) itemView.findViewById(R.id.chIcon);
            epgButton = (Button) itemView.findViewById(R.id.btnGetEpg);
        }
    }
}
