/*
 * Shows a PreferencesFragment beneath a toolbar whose up arrow finishes the activity. The
 * launching intent's extras must hold a Bundle under "bundle" with a "title" string for the
 * toolbar, and the full extras become the fragment's arguments.
 */
package tv.lanlalio;

import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.presenter.ChannelPresenter;

public class PreferencesActivity extends BaseActivity {
	@Override
	protected void setPresenter(ChannelPresenter presenter) {
		this.presenter = presenter;
	}
	private ChannelPresenter presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferences);
		Bundle extras = getIntent().getExtras();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
		getSupportActionBar().setTitle(extras.getBundle("bundle").getString("title"));
		PreferencesFragment preferencesFragment = new PreferencesFragment();
		preferencesFragment.setArguments(extras);
		// Hands the fragment whatever presenter setPresenter stored, before the transaction
		// commits.
		preferencesFragment.setPresenter(presenter);

		new Preference(this).setSummary("Description of checkbox 2");
		// replace removes any fragment already in pref_content, and commit schedules the change
		// instead of running it at once.
		getFragmentManager().beginTransaction().replace(R.id.pref_content, preferencesFragment).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow arrives as android.R.id.home; finishing returns to the
			// previous screen, and true marks the item as handled.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
