/*
 * Starts a VOD search with the field's text when the keyboard's search action fires and reports it
 * handled; any other action id is left to default handling.
 */
package tv.lanlalio.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener {
    final FragmentVod vod;

    SearchEditorListener(FragmentVod vod) {
        this.vod = vod;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            vod.startSearch(textView.getText().toString());
            return true;
        } else {
            return false;
        }
    }
}
