/*
 * On click, moves the EPG activity one item back and smooth-scrolls the list to that item.
 */
package tv.lanlalio.view;

import android.view.View;

class PrevEpgClickListener implements android.view.View.OnClickListener {
    PrevEpgClickListener(EpgActivity a) {
        activity = a;
    }

    final EpgActivity activity;

    @Override
    public void onClick(View v) {
        // Nothing happens before the list exists, and the position stays at 0 once it reaches the
        // first item.
        if (activity.recyclerView == null) return;
        if (activity.position >= 1) {
            activity.position--;
            activity.layoutManager.smoothScrollToPosition(activity.recyclerView, null, activity.position);
        }
    }
}
