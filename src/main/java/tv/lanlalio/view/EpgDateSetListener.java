/*
 * Forwards the date picked in a date picker dialog to the EPG fragment's setDate.
 */
package tv.lanlalio.view;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class EpgDateSetListener implements DatePickerDialog.OnDateSetListener {
    EpgDateSetListener(FragmentEpg f) {
        epg = f;
    }

    final FragmentEpg epg;

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker passes the month zero-based, so January is 0.
        epg.setDate(year, month, day);
    }
}
