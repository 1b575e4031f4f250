/*
 * Shared long-click listener for RecyclerView rows; it resolves the pressed view's adapter
 * position and returns the item listener's answer on whether the press was consumed.
 */
package tv.lanlalio.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemLongClickForwarder implements View.OnLongClickListener {
    final ItemClickSupport support;

    ItemLongClickForwarder(ItemClickSupport support) {
        this.support = support;
    }

    @Override
    public boolean onLongClick(View v) {
        if (support.onItemLongClickListener != null) {
            RecyclerView.ViewHolder holder = support.recyclerView.getChildViewHolder(v);
            return support.onItemLongClickListener.onItemLongClick(support.recyclerView, holder.getAdapterPosition(), v);
        }
        // With no listener the press is not consumed, so the view's default long-press handling
        // goes on.
        return false;
    }
}
