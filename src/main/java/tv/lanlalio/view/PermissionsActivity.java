/*
 * Empty AppCompat activity adding nothing to its base class.
 */
package tv.lanlalio.view;

import android.support.v7.app.AppCompatActivity;

public class PermissionsActivity extends AppCompatActivity {
}
