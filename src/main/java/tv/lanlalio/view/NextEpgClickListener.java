package tv.lanlalio.view;

import android.view.View;

class NextEpgClickListener implements android.view.View.OnClickListener {
    NextEpgClickListener(EpgActivity a) {
        activity = a;
    }

    final EpgActivity activity;

    @Override
    public void onClick(View v) {
        // Moves one item forward and scrolls the list there. It does nothing before the list
        // exists.
        if (activity.recyclerView == null) return;
        activity.position++;
        activity.layoutManager.smoothScrollToPosition(activity.recyclerView, null, activity.position);
    }
}
