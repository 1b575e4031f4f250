package tv.lanlalio;

import android.widget.RadioGroup;

class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    final MainActivity activity;
    CheckedChangeListener(MainActivity activity) {
        this.activity = activity;
    }
    /**
     * Stores the checked radio button id as the selected tab; LocaleClickListener reads it back.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.activity.setSelectedTab(checkedId);
    }
}
