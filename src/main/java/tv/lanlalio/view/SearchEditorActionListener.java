/*
 * When the keyboard's search action is pressed, applies the field's text as the channel filter.
 */
package tv.lanlalio.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    SearchEditorActionListener(FragmentChannels f) {
        channels = f;
    }

    final FragmentChannels channels;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = v.getText().toString();
            channels.filterChannels(query);
            // Returning true marks the search action as handled. Any other action returns false,
            // so default handling still runs.
            return true;
        }
        return false;
    }
}
