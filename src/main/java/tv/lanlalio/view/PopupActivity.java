/*
 * Empty platform activity adding nothing to its base class.
 */
package tv.lanlalio.view;

import android.app.Activity;

public class PopupActivity extends Activity {
}
