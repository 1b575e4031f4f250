/*
 * Puts the shared click and long-click forwarders of an ItemClickSupport on each row view as the
 * RecyclerView attaches it, so rows created or recycled later also report clicks.
 */
package tv.lanlalio.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ChildAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
    final ItemClickSupport support;

    ChildAttachListener(ItemClickSupport support) {
        this.support = support;
    }

    @Override public void onChildViewAttachedToWindow(View view) {
        // A forwarder is set only if its listener exists at attach time; a row that attached
        // before a listener was set gets it on its next attach.
        if (support.onItemClickListener != null) {
            view.setOnClickListener(support.clickListener);
        }
        if (support.onItemLongClickListener != null) {
            view.setOnLongClickListener(support.longClickListener);
        }
    }
    @Override public void onChildViewDetachedFromWindow(View view) {
    }
}
