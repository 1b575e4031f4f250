package tv.lanlalio.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Long-press version of ItemClickForwarder.
 */
class ItemLongClickForwarder implements View.OnLongClickListener {
    final ItemClickSupport support;

    ItemLongClickForwarder(ItemClickSupport support) {
        this.support = support;
    }

    @Override
    public boolean onLongClick(View v) {
        if (support.onItemLongClickListener != null) {
            RecyclerView.v holder = support.recyclerView.g(v);
            return support.onItemLongClickListener.onItemLongClick(support.recyclerView, holder.e(), v);
        }
        // Without a listener the long press is not consumed, so default handling still runs.
        return false;
    }
}
