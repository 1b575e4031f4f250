/*
 * Dialog fragment with a date picker that opens on today's date and only allows dates within 14
 * days either side of now. The chosen date goes to the listener given to setOnDateSetListener,
 * which has to be set before the dialog is created.
 */
package tv.lanlalio.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

public class DatePopup extends DialogFragment {

    private DatePickerDialog.OnDateSetListener dateSetListener;

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the form DatePickerDialog takes.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
        // 14 * 86400000 is 1,209,600,000 ms (14 days). That int product stays under
        // Integer.MAX_VALUE (2,147,483,647), so it does not overflow before it is combined with
        // the long time.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - (14 * 86400000));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + (14 * 86400000));
        return datePickerDialog;
    }

}
