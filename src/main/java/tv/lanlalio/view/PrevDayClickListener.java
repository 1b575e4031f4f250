package tv.lanlalio.view;

import android.view.View;

class PrevDayClickListener implements android.view.View.OnClickListener {
    PrevDayClickListener(EpgActivity a) {
        activity = a;
    }

    final EpgActivity activity;

    @Override
    public void onClick(View v) {
        // The offset is read again after scrolling, so selectDay and the request both use the new
        // offset, one less than before.
        activity.scrollToChannel(activity.getScrollOffset() - 1);
        activity.fragment.selectDay(activity.getScrollOffset());
        activity.fragment.requestEpg(activity.channelId, activity.position, activity.loading);
    }
}
