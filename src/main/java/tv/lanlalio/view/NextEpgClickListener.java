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
        // exists, and stays at the last item.
        if (activity.recyclerView == null) return;
        if (activity.position < activity.adapter.getItemCount() - 1) {
            activity.position++;
            activity.layoutManager.smoothScrollToPosition(activity.recyclerView, null, activity.position);
        }
    }
}
