/*
 * Shows one channel's program guide in a RecyclerView, binding each Channel to a row with its
 * start text, title and a tag. Once the adapter is attached, it scrolls to the first live row, or
 * to the last row if pendingScroll was set before attachment.
 */
package tv.lanlalio.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tv.lanlalio.Channel;
import tv.lanlalio.android.R;
import tv.lanlalio.presenter.ChannelPresenter;

public class EpgAdapter extends RecyclerView.Adapter<EpgAdapter.EpgViewHolder> {

    public ArrayList<Channel> items = new ArrayList<>();
    private Context context;
    private RecyclerView recyclerView;
    private int liveIndex=0;
    /**
     * The presenter singleton is fetched once, when the adapter is created, and supplies the
     * current shifted time for the age check.
     */
    private ChannelPresenter presenter = ChannelPresenter.getInstance();
    /**
     * Set this before attaching to the RecyclerView; onAttachedToRecyclerView then scrolls to the
     * end and clears it.
     */
    public boolean pendingScroll = false;

    static class EpgViewHolder extends RecyclerView.ViewHolder {
        TextView startView;
        TextView progNameView;
        TextView tagView;
        public EpgViewHolder(View itemView) {
            super(itemView);
            startView = (TextView) itemView.findViewById(R.id.t_start);
            progNameView = (TextView) itemView.findViewById(R.id.progname);
            tagView = (TextView) itemView.findViewById(R.id.epgListTag);
            progNameView.setMaxLines(10);
        }
    }

    /**
     * The list is kept by reference, not copied, so later changes the caller makes show on the
     * next bind.
     */
    public EpgAdapter(Context context, ArrayList<Channel> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final EpgViewHolder holder, int position) {

        // Favorite but not enabled gives the archive tag, and enabled but not favorite gives the
        // live tag. Every other combination hides the tag.
        if ((items.get(position).isFavorite() && !items.get(position).isEnabled())){
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(ChannelPresenter.getLocalizedString(context,"epgTag_archive"));
        }
        else if (items.get(position).isEnabled() && !items.get(position).isFavorite()){
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(ChannelPresenter.getLocalizedString(context,"epgTag_live"));
            // liveIndex holds the most recent live position that was bound.
            liveIndex = position;
        }
        else if (!items.get(position).isEnabled()){
            holder.tagView.setVisibility(View.GONE);
        }
        else {
            holder.tagView.setVisibility(View.GONE);
        }
        // Programs older than 14 days are not tagged
        if ( presenter.getShiftedTime(false)/1000 - items.get(position).getStartTime() >= 1209600){
            holder.tagView.setVisibility(View.GONE);
        }
        // The start column shows getChannelNumber, which EpgParser fills with the formatted
        // program start time.
        holder.startView.setText(items.get(position).getChannelNumber());
        holder.progNameView.setText(items.get(position).getProgramTitle());


    }


    public Channel getItem(int position) {
        return items.get(position);
    }
    /**
     * recyclerView is assigned only in onAttachedToRecyclerView(RecyclerView), so calling this earlier throws
     * NullPointerException. An empty list gives index -1.
     */
    public void scrollToLast(){
        recyclerView.scrollToPosition(items.size() - 1);
        pendingScroll = false;
    }

    public void scrollToLive(){
        // Only the first row that is enabled and not favorite counts; the loop stops there.
        for (int i = 0; i < items.size(); i++){
            if (items.get(i).isEnabled() & !items.get(i).isFavorite()) {
                int position = i;
                // For example, a live row at index 6 scrolls to position 4, so two earlier
                // programs stay in view above it. Indexes 0 to 3 scroll to themselves.
                if (i > 3) position = position-2;
                recyclerView.scrollToPosition(position); break;
            }
        }
    }

    @Override
    public EpgAdapter.EpgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.child_epg, parent, false);
        return new EpgViewHolder(itemView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView){
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // scrollToLive runs first. If pendingScroll is true, scrollToLast then replaces that
        // position and clears the flag.
        scrollToLive();
        if (pendingScroll) scrollToLast();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }




    public void setItems(ArrayList<Channel> channels){
        this.items = channels;
        // notifyDataSetChanged rebinds every row; no scroll happens here.
        this.notifyDataSetChanged();
    }
}
