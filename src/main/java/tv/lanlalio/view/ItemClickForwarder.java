/*
 * Shared click listener for RecyclerView rows: it finds the tapped view's holder and passes the
 * recycler view, the adapter position and the view to the support's item listener.
 */
package tv.lanlalio.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemClickForwarder implements View.OnClickListener {
    final ItemClickSupport support;

    ItemClickForwarder(ItemClickSupport support) {
        this.support = support;
    }

    @Override
    public void onClick(View v) {
        if (support.onItemClickListener != null) {
            RecyclerView.ViewHolder holder = support.recyclerView.getChildViewHolder(v);
            // getAdapterPosition returns NO_POSITION (-1) if the row's adapter data changed since
            // the last layout.
            support.onItemClickListener.onItemClick(support.recyclerView, holder.getAdapterPosition(), v);
        }
    }
}
