/*
 * Login screen that pre-fills saved credentials, applies or asks for a locale, and sends login and
 * trial-status requests through the ChannelPresenter stored by setPresenter. The presenter answers
 * through the LoginCallback and LocaleListener methods, and this activity is registered as both
 * only between onResume and onPause. A successful login finishes the screen with RESULT_OK. Field
 * widths follow the screen's smaller side and are halved when presenter.isTablet is set. A layout
 * listener redraws the scroll container's background to its current size.
 */
package tv.lanlalio;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.model.RequestType;
import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.view.ScreenSizeHelper;
import tv.lanlalio.view.LoginCallback;
import tv.lanlalio.view.activity.TrialRegistrationActivity;

public class LoginActivity extends BaseActivity implements LoginCallback, View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback, View.OnLayoutChangeListener, ChannelPresenter.LocaleListener {

	/**
	 * Static handle that onCreate sets to the most recently created instance.
	 */
	public static LoginActivity instance;
	private static String[] permissions =
	{Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.SYSTEM_ALERT_WINDOW};
	public ProgressDialog progressDialog;
	/**
	 * Preference key for the chosen locale; whether it is present decides in onCreate between
	 * applying a saved locale and opening the language chooser.
	 */
	private final String localeKey = "locale";
	private EditText loginField;
	private EditText passwordField;
	private TextInputLayout loginLayout;
	private SharedPreferences preferences;
	private Button testAccountButton;
	ImageView signInIcon;
	private Button buyAccountButton;
	private RelativeLayout scrollContainer;
	private RelativeLayout inputFormsContainer;
	private CoordinatorLayout mainContent;
	private ImageView logoView;
	TextView signInText;
	RelativeLayout signInContainer;
	private ChannelPresenter presenter;
	private ImageButton languageButton;
	private String pendingMessage = "";
	/**
	 * Copied from presenter.isTablet in onCreate; when true, updateLayoutWidths halves the width
	 * it applies.
	 */
	private boolean halfWidth;
	/**
	 * Created once per activity, so showProgress can remove an earlier posting of this same
	 * Runnable before it schedules it again.
	 */
	private final Runnable hideDialogTask = new LoginProgressDismisser(this);

	private boolean isPortrait() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Re-reads every label through ChannelPresenter.getLocalizedString, so it is called on resume,
	 * on a configuration change and when the presenter reports a new locale.
	 */
	private void updateTexts() {
		loginField.setHint(ChannelPresenter.getLocalizedString(this, "login_placeholder"));
		passwordField.setHint(ChannelPresenter.getLocalizedString(this, "loginPassword"));
		signInText.setText(ChannelPresenter.getLocalizedString(this, "loginSignIn"));
		buyAccountButton.setText(ChannelPresenter.getLocalizedString(this, "text_buy_new_account"));
		testAccountButton.setText(ChannelPresenter.getLocalizedString(this, "text_get_test_account"));
	}

	/**
	 * Gives both fields and the sign-in container the screen's smaller side as their width, e.g.
	 * 1080 on a 1080x1920 screen, or 540 when halfWidth is true.
	 */
	private void updateLayoutWidths() {
		ScreenSizeHelper utils = new ScreenSizeHelper(getWindowManager());
		int size = utils.getSmallerSide();
		if (halfWidth) {
			size /= 2;
		}

		try {
			ViewGroup.LayoutParams loginParams = loginField.getLayoutParams();
			loginParams.width = size;
			loginField.setLayoutParams(loginParams);
			ViewGroup.LayoutParams passwordParams = passwordField.getLayoutParams();
			passwordParams.width = size;
			passwordField.setLayoutParams(passwordParams);

			ViewGroup.LayoutParams signInParams = signInContainer.getLayoutParams();
			signInParams.width = size;
			signInContainer.setLayoutParams(signInParams);
			ViewGroup.LayoutParams logoParams = logoView.getLayoutParams();
			// Top padding moves the forms below the logo, e.g. a fixed logo height of 200 px gives
			// 300 px of padding.
			inputFormsContainer.setPadding(0, logoParams.height + 100, 0, 0);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Success path: dismiss the dialog, re-enable the sign-in control, then hand RESULT_OK and an
	 * empty Intent back to the caller.
	 */
	@Override
	public void onLoginSuccess() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		signInContainer.setEnabled(true);
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child activity that closes without result data is ignored.
		if (data == null) {
			return;
		}

		// 1568 is the request code used when TrialRegistrationActivity is started, and a true
		// "result" extra from it closes this screen as well.
		if (requestCode == 1568) {
			if (data.getBooleanExtra("result", false)) {
				System.out.println("");
				finish();
			}
		}
	}


	@Override
	public void onBackPressed() {/* back is ignored on the login screen */}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnSignIn_container:
				// Both fields must be non-empty. Otherwise a localized error is shown, and
				// onLoginError also clears the password.
				if (loginField.getText().toString().equals("") | passwordField.getText().toString().equals("")) {
					onLoginError(ChannelPresenter.getLocalizedString(this, "text_enter_valid_login_and_pass"));
				} else {
					// Credentials reach the presenter in a Bundle under the keys "login" and
					// "password".
					Bundle data = new Bundle();
					data.putString("login", loginField.getText().toString());
					data.putString("password", passwordField.getText().toString());
					// The request goes out before the dialog appears. The reply arrives through
					// onLoginSuccess or onLoginError, and both dismiss the dialog.
					presenter.onResult(RequestType.login, data);
					showProgress(null, null);
				}
				break;
			case R.id.link_get_test_account:
				// Started for a result so that onActivityResult can close the login screen when
				// registration reports success.
				startActivityForResult(new Intent(this, TrialRegistrationActivity.class), 1568);
				break;
			case R.id.btn_lang:
				// The same language-chooser call that onCreate makes when no locale is saved, with
				// 109 passed through to MainActivity.showDialog.
				MainActivity.getInstance().showDialog(this, ChannelPresenter.getLocalizedString(this, "lang_chooser_header"),
						109, null);
				break;
			case R.id.link_buy_new_account:
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://store.example/shop.html"));
				startActivity(i);
				break;

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When a configuration change is delivered here, labels and widths are recomputed for the
		// new orientation.
		updateTexts();
		updateLayoutWidths();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A saved locale is applied at once, with "pl" used only if the stored value is missing.
		// The presenter must already be set at this point, because it is used before any view is
		// bound.
		if (preferences.contains(localeKey)) {
			presenter.setLocale(preferences.getString(localeKey, "pl"), false);
		} else {
			// A NullPointerException from this call is only logged, and the screen then opens
			// without the chooser.
			try {
				MainActivity.getInstance()
						.showDialog(this,
								ChannelPresenter.getLocalizedString(this, "lang_chooser_header"),
								109, null);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		instance = LoginActivity.this;
		scrollContainer = (RelativeLayout) findViewById(R.id.login_scroll_container);
		inputFormsContainer = (RelativeLayout) findViewById(R.id.input_forms_container);
		logoView = (ImageView) findViewById(R.id.login_logo);
		signInIcon = (ImageView) findViewById(R.id.btnSignIn_icon);
		loginField = (EditText) findViewById(R.id.tfLogin);
		passwordField = (EditText) findViewById(R.id.tfPassword);
		loginLayout = (TextInputLayout) findViewById(R.id.tfLogin_layout);
		signInText = (TextView) findViewById(R.id.btnSignIn_text);
		signInContainer = (RelativeLayout) findViewById(R.id.btnSignIn_container);
		languageButton = (ImageButton) findViewById(R.id.btn_lang);
		testAccountButton = (Button) findViewById(R.id.link_get_test_account);
		buyAccountButton = (Button) findViewById(R.id.link_buy_new_account);
		mainContent = (CoordinatorLayout) findViewById(R.id.login_main_content);
		testAccountButton.setOnClickListener(this);
		buyAccountButton.setOnClickListener(this);
		signInContainer.setOnClickListener(this);
		languageButton.setOnClickListener(this);
		// Every layout change of the scroll container rebuilds its background in onLayoutChange.
		scrollContainer.addOnLayoutChangeListener(this);
		// Sends a trial-status request with no data; halfWidth is read from the presenter right
		// afterwards.
		presenter.onResult(RequestType.trialIsGranted, null);
		halfWidth = presenter.isTablet;
		signInContainer.setOnTouchListener(new LoginTouchListener(this));

		// Pre-fills from the "login" and "password" preferences, defaulting to empty strings,
		// which the sign-in check treats as missing input.
		loginField.setText(preferences.getString("login", ""));
		passwordField.setText(preferences.getString("password", ""));
		buyAccountButton.setVisibility(View.GONE);
		testAccountButton.setVisibility(View.GONE);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		// The bitmap is built at the view's new size, e.g. left 0 and right 1080 give a width of
		// 1080.
		Drawable dr = createBackground(right - left, bottom - top);
		scrollContainer.setBackground(dr);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears this activity as the presenter's login view and locale listener; onResume sets
		// both again.
		presenter.setLoginView(null);
		presenter.setLocaleListener(null);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Widths are applied after onCreate has bound every view.
		updateLayoutWidths();
    }

	@Override
	protected void onResume() {
		super.onResume();
		presenter.setLoginView(this);
		presenter.setLocaleListener(this);
		updateTexts();
	}

	@Override
	protected void setPresenter(ChannelPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onLocaleChanged() {
		updateTexts();
	}

	/**
	 * Builds a transparent width-by-height bitmap and draws the portrait or landscape image on it,
	 * scaled to the full width with the height kept proportional. For example, a 720x1280 image on
	 * a 1080-wide view is drawn at 1080x1920.
	 */
	private Drawable createBackground(int width, int height) {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.login_bg_port);
		bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawARGB(0, 0, 0, 0);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		canvas.drawRect(0, 0, 100, 100, paint);
		Bitmap img = null;
		if (isPortrait()) {
			img = BitmapFactory.decodeResource(getResources(), R.drawable.login_bg_port);
		} else {
			img = BitmapFactory.decodeResource(getResources(), R.drawable.bg_png);
		}

		// Scale the background to the full width, keeping its aspect ratio
		canvas.drawBitmap(img, new Rect(0, 0, img.getWidth(), img.getHeight()),
				new Rect(0, 0, width, width * img.getHeight() / img.getWidth()), null);
		return new BitmapDrawable(getResources(), bmp);
	}

	@Override
	public void onLoginError(String message) {
		final Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
		// getLocationOnScreen fills the array, and location[1] is the container's top, so the
		// toast appears just below it: a top of 900 and a height of 120 give an offset of 1020.
		int[] location = new int[]{0, 1};
		signInContainer.getLocationOnScreen(location);
		toast.setGravity(Gravity.TOP, 0, location[1] + signInContainer.getHeight());
		toast.show();
		// The control is re-enabled and the password cleared so the user can try again.
		signInContainer.setEnabled(true);
		passwordField.setText("");
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	public void hideTestAccountButton() {
		testAccountButton.setVisibility(View.GONE);
	}

	/**
	 * Reuses a single dialog, and uses the localized please-wait and entering texts when title or
	 * message is null.
	 */
	public void showProgress(String title, String message) {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this, R.style.AlertDialogTheme);
		if (title != null) {
			progressDialog.setTitle(title);
		} else {
			progressDialog.setTitle(ChannelPresenter.getLocalizedString(this, "message_please_wait"));
		}
		if (message != null) {
			progressDialog.setMessage(message);
		} else {
			progressDialog.setMessage(ChannelPresenter.getLocalizedString(this, "message_entering"));
		}
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// Removing the task first keeps only one pending run, so each call restarts the 3000 ms
		// delay instead of stacking runs.
		getWindow().getDecorView().removeCallbacks(hideDialogTask);
		getWindow().getDecorView().postDelayed(hideDialogTask, 3000);
	}
}
