/*
 * Shows a list of VOD items in a RecyclerView. onCreateViewHolder inflates one row layout, and the
 * holder caches that row's poster, name and description views; onBindViewHolder then fills them
 * for a position. Posters are fetched with Picasso through a URL built by ChannelPresenter.config,
 * so that static config must be ready before any row is bound. The adapter reads from the list
 * passed in and holds it by reference, so the caller's later changes show up after a notify call.
 */
package tv.lanlalio.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import tv.lanlalio.VodItem;
import tv.lanlalio.android.R;
import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.presenter.IpTvPlayer;

public class VodListAdapter extends RecyclerView.Adapter<VodListAdapter.VodItemHolder> {
    private ArrayList<VodItem> items = new ArrayList<>();

    public VodListAdapter(ArrayList<VodItem> items) {
        this.items = items;
    }

    /**
     * Converts dp to pixels with the app's display density and truncates the result to int; at
     * density 2.0, 120 dp gives 240 px.
     */
    private int dpToPx(int val) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, IpTvPlayer.getAppContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onBindViewHolder(VodItemHolder holder, int position) {

        if (items.isEmpty()) {
            return;
        }

        // Picasso scales the bitmap to this fixed 120 by 178 dp box before it goes into the
        // ImageView.
        RequestCreator request = Picasso.with(IpTvPlayer.getAppContext()).load(ChannelPresenter.config.getImageUrl(items.get(position).getPoster()));
        request.resize(dpToPx(120), dpToPx(178));
        request.into(holder.posterView);

        holder.nameView.setText(items.get(position).getTitle());
        holder.descriptionView.setText(items.get(position).getDescription());

        int lcount = holder.itemView.getHeight() / holder.descriptionView.getLineHeight();

        // Caps the description at ten lines whatever the row height is.
        holder.descriptionView.setMaxLines(10);

    }

    @Override
    public VodItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vod_list_item, parent, false);

        return new VodItemHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    static class VodItemHolder extends RecyclerView.ViewHolder {

        ImageView posterView;
        TextView nameView;
        TextView descriptionView;

        public VodItemHolder(View itemView) {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.vod_item_name);
            descriptionView = (TextView)itemView.findViewById(R.id.vod_item_description);
            posterView = (ImageView)itemView.findViewById(R.id.vod_item_poster);
        }

    }

}
