/*
 * Touch listener for the sign-in control on LoginActivity. It swaps the control's icon, text
 * colour and background to a pressed look on ACTION_DOWN and back to a released look on ACTION_UP
 * or ACTION_CANCEL, reaching the views through the activity's fields.
 */
package tv.lanlalio;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

import tv.lanlalio.android.R;

class LoginTouchListener implements View.OnTouchListener {

    final LoginActivity activity;
    LoginTouchListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // getActionMasked drops the pointer index bits before the switch, so only the action code
        // is compared.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                this.activity.signInIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_tv_white_24dp));
                this.activity.signInText.setTextColor(this.activity.getResources().getColor(R.color.font_color_white));
                this.activity.signInContainer.setBackground(this.activity.getResources().getDrawable(R.drawable.button_white_down));

                break;
            // A cancelled press looks released again, as a lifted one does. Any other action leaves
            // the current look in place.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.activity.signInIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_tv_black_24dp));
                this.activity.signInText.setTextColor(this.activity.getResources().getColor(R.color.colorDarkGray));
                this.activity.signInContainer.setBackground(this.activity.getResources().getDrawable(R.drawable.button_white_up));
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own handling, such as its
        // click listener, still runs after the look changes.
        return false;
    }
}
