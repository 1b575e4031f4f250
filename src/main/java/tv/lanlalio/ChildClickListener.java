/*
 * Passes a click on a row's guide button to the adapter's current click listener, together with
 * the row's channel.
 */
package tv.lanlalio;

import android.view.View;

class ChildClickListener implements View.OnClickListener {

    final Channel item;
    final ChannelGroupAdapter adapter;

    ChildClickListener(ChannelGroupAdapter adapter, Channel item) {
        this.adapter = adapter;
        this.item = item;
    }

    @SuppressWarnings("ConstantConditions")
    @Override public void onClick(View v) {
        adapter.clickListener.onChildClick(item);
    }
}
