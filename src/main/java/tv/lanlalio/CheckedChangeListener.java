package tv.lanlalio;

import android.widget.RadioGroup;

class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    final MainActivity activity;
    CheckedChangeListener(MainActivity activity) {
        this.activity = activity;
    }
    /**
     * Stores the checked language radio button id; LocaleClickListener reads it back.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.activity.setCheckedLanguageId(checkedId);
    }
}
