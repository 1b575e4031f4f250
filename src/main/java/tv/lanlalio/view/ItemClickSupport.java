/*
 * Adds item click and long-click callbacks to a RecyclerView. One instance per RecyclerView is
 * kept in the view's tag; ChildAttachListener puts the two shared forwarders on each row as it
 * attaches, and they resolve the row's adapter position and call the registered listener. Get an
 * instance through of().
 */
package tv.lanlalio.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.lanlalio.android.R;

public class ItemClickSupport {
    final RecyclerView recyclerView;
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;
    /**
     * One forwarder instance serves every row.
     */
    View.OnClickListener clickListener = new ItemClickForwarder(this);
    View.OnLongClickListener longClickListener = new ItemLongClickForwarder(this);

    private RecyclerView.OnChildAttachStateChangeListener childListener = new ChildAttachListener(this);

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag lets of() find this instance again, so a second call adds no second attach
        // listener.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(childListener);
    }

    public static ItemClickSupport of(RecyclerView recyclerView) {
        // A new instance tags itself in its constructor, so later calls take this path.
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }
}
