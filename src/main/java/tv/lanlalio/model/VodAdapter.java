/*
 * Shows VodItem entries in a RecyclerView, each row with a poster, a title and a description.
 * Posters load through Picasso from the URL that the shared config builds from each item's poster
 * value. setItems swaps in a new list and redraws all rows. getItem returns a new VodItem instead
 * of failing when the list is empty.
 */
package tv.lanlalio.model;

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

public class VodAdapter extends RecyclerView.Adapter<VodAdapter.VodViewHolder>{
    private ArrayList<VodItem> items = new ArrayList<>();

    /**
     * Converts dp to pixels with the app context's display metrics. For example, 120 dp at density
     * 2.0 gives 240 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                IpTvPlayer.getAppContext().getResources().getDisplayMetrics());
    }


    /**
     * The list is kept by reference, not copied, so call setItems after changing it to redraw the
     * rows.
     */
    public VodAdapter(ArrayList<VodItem> items){
        this.items = items;
    }

    static class VodViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView descriptionView;
        ImageView posterView;

        public VodViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.vod_item_name);
            descriptionView = (TextView) itemView.findViewById(R.id.vod_item_description);
            posterView = (ImageView) itemView.findViewById(R.id.vod_item_poster);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView){
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * With an empty list, any position gives a new blank VodItem. Otherwise an out-of-range
     * position throws IndexOutOfBoundsException.
     */
    public VodItem getItem(int position) {
        if (items.size()==0){
            return new VodItem();
        }
        else return items.get(position);
    }

    @Override
    public void onBindViewHolder(VodViewHolder holder, int position) {
        // Nothing is bound when the list is empty, so the row keeps whatever an earlier bind set.
        if (items.size() > 0 ){
            RequestCreator requestCreator = Picasso.with(IpTvPlayer.getAppContext()).load(ChannelPresenter.config.posterUrl(items.get(position).getPoster()) );

            // The poster is resized to 120 by 178 dp, converted to pixels for this screen.
            requestCreator.resize(dpToPx(120),dpToPx(178));
            // Picasso loads the image asynchronously. into() cancels any earlier request for the
            // same ImageView, so a recycled row does not show an older poster.
            requestCreator.into(holder.posterView);

            holder.nameView.setText(items.get(position).getTitle());

            holder.descriptionView.setText(items.get(position).getDescription());
            int linesCount = holder.itemView.getHeight() / holder.descriptionView.getLineHeight();
            holder.descriptionView.setMaxLines(10);


        }
    }

    @Override
    public VodAdapter.VodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vod_list_item, parent, false);
        return new VodViewHolder(itemView);
    }




    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setItems(ArrayList<VodItem> vodList){
        // notifyDataSetChanged rebinds every row from the new list.
        this.items = vodList;
        this.notifyDataSetChanged();
    }
}
