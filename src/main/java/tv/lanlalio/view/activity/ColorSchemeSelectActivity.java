/*
 * Screen for picking a color theme. onCreate installs the layout's toolbar as the action bar,
 * gives it a back arrow and a fixed title, and places a new FragmentColorSchemeSelect in the
 * scheme_content container. The back arrow then closes the screen through onOptionsItemSelected.
 */
package tv.lanlalio.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.view.fragment.FragmentColorSchemeSelect;

public class ColorSchemeSelectActivity extends BaseActivity {
    @Override
    protected void setPresenter(ChannelPresenter presenter) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_scheme_select);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is only non-null here because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setTitle("Color theme");

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FragmentColorSchemeSelect container = new FragmentColorSchemeSelect();
        // replace removes whatever fragment already sits in scheme_content, so the container never
        // holds more than the one added here.
        ft.replace(R.id.scheme_content, container);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            ColorSchemeSelectActivity.this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
