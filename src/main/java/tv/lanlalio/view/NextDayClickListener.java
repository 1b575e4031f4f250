package tv.lanlalio.view;

import android.view.View;

class NextDayClickListener implements android.view.View.OnClickListener {
    NextDayClickListener(EpgActivity a) {
        activity = a;
    }

    final EpgActivity activity;

    @Override
    public void onClick(View v) {
        // The day is read again after it is set, so selectDay and the request both use the new
        // day, one more than before.
        activity.setDay(activity.getDay() + 1);
        activity.fragment.selectDay(activity.getDay());
        activity.fragment.requestEpg(activity.channelId, activity.position, activity.force);
    }
}
