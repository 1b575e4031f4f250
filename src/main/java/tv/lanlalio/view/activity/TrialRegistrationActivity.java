/*
 * Trial-account form that collects a name, family name, phone number and a Google account picked
 * through the system chooser. onCreate binds the views, attaches the sign-in, submit and cancel
 * listeners, and then applyLayout fills in localized texts and sizes the input fields. The
 * listener classes reach back into the package-private fields here to read input and drive the
 * dialog. The presenter answers through the LoginCallback methods; it is registered in onResume
 * and cleared in onPause. Success returns RESULT_OK and finishes, while an error, or the 3-second
 * timer, only closes the progress dialog. setPresenter must run before onCreate, because onCreate
 * reads the presenter immediately.
 */
package tv.lanlalio.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;

import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.view.ScreenSizeHelper;
import tv.lanlalio.view.LoginCallback;

public class TrialRegistrationActivity extends BaseActivity implements LoginCallback {
    /**
     * Empty rather than null, so the submit check fails until onActivityResult stores the picked
     * account name.
     */
    String accountEmail = "";
    SignInButton signInButton;
    private TextView legalNotice;
    private Button trialButton;
    private Button cancelButton;
    TextInputEditText nameField;
    TextInputEditText familyField;
    TextInputEditText phoneField;
    private TextInputLayout nameLayout;
    private TextInputLayout familyLayout;
    private TextInputLayout phoneLayout;
    /**
     * Copied from presenter.isTablet in onCreate; when true, applyLayout halves the field widths.
     */
    private boolean halfWidth;
    public ChannelPresenter presenter;
    /**
     * Created on the first showProgress and reused afterwards; it stays null until then, which is
     * why each dismiss path checks it.
     */
    public ProgressDialog progressDialog;
    /**
     * One shared instance, so showProgress can cancel a pending post of this same object before
     * scheduling a new one.
     */
    private final Runnable dismissRunnable = new DismissProgressRunnable(this);

    private View.OnClickListener createCancelListener() {
        return new CancelClickListener(this);
    }

    private View.OnClickListener createTrialListener() {
        return new RegisterClickListener(this);
    }

    private View.OnClickListener createSignInListener() {
        return new SignInClickListener(this);
    }

    /**
     * Used by both cancel and successful login. The dialog is dismissed before finish so it does
     * not stay attached to a window that is closing.
     */
    final void dismissAndFinish() {
        if(progressDialog != null)
            progressDialog.dismiss();
        finish();
    }

    private void applyLayout() {
        // Every label comes from the presenter by key, so the presenter must already be set when
        // this runs.
        setSignInButtonText(signInButton, presenter.getLocalizedString(this, "btn_sign_in_title"));
        nameLayout.setHint(presenter.getLocalizedString(this, "et_name_hint"));
        familyLayout.setHint(presenter.getLocalizedString(this, "et_family_hint"));
        phoneLayout.setHint(presenter.getLocalizedString(this, "et_phone_num_hint"));
        trialButton.setHint(presenter.getLocalizedString(this, "btn_get_trial_title"));
        cancelButton.setHint(presenter.getLocalizedString(this, "btn_cancel"));
        legalNotice.setHint(presenter.getLocalizedString(this, "legacy_text"));

        // Field width is the screen's smaller side, halved on tablets; for example, if
        // getSmallerSide returns 1200, each field is 600 wide with halfWidth true and 1200 without
        // it.
        ScreenSizeHelper helper = new ScreenSizeHelper(getWindowManager());
        int actualEditWidth = helper.getSmallerSide();
        if(halfWidth) actualEditWidth /= 2;
        // Each field's own params object is changed and then set back, so the new width is applied
        // to that view.
        ViewGroup.LayoutParams params = nameField.getLayoutParams();
        params.width = actualEditWidth;
        nameField.setLayoutParams(params);
        params = familyField.getLayoutParams();
        params.width = actualEditWidth;
        familyField.setLayoutParams(params);
        params = phoneField.getLayoutParams();
        params.width = actualEditWidth;
        phoneField.setLayoutParams(params);
    }

    @Override
    public void onLoginSuccess() {
        Intent intent = new Intent();
        intent.putExtra("result", true);
        setResult(RESULT_OK, intent);
        dismissAndFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no Intent leaves the current account unchanged.
        if(data == null)
            return;
        switch (requestCode) {
            // Request code 11 is the one SignInClickListener uses for the account chooser.
            case 11:
                accountEmail = data.getStringExtra("authAccount");
                // The button now shows the chosen account in place of the sign-in prompt.
                setSignInButtonText(signInButton, accountEmail);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_registration);

        // This is the first use of the presenter in onCreate, and it runs before any view is
        // bound.
        halfWidth = presenter.isTablet;
        legalNotice = (TextView)findViewById(R.id.legal_notice);
        nameLayout = (TextInputLayout)findViewById(R.id.name_layout);
        familyLayout = (TextInputLayout)findViewById(R.id.family_layout);
        phoneLayout = (TextInputLayout)findViewById(R.id.phone_layout);
        nameField = (TextInputEditText)findViewById(R.id.et_name);
        familyField = (TextInputEditText)findViewById(R.id.et_family);
        phoneField = (TextInputEditText) findViewById(R.id.et_phone);
        signInButton = (SignInButton)findViewById(R.id.btn_sign_in);
        trialButton = (Button)findViewById(R.id.btn_get_trial);
        cancelButton = (Button)findViewById(R.id.btn_get_back);

        // Formats the number as it is typed; the submit handler strips everything except digits
        // again.
        phoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        signInButton.setOnClickListener(createSignInListener());
        trialButton.setOnClickListener(createTrialListener());
        cancelButton.setOnClickListener(createCancelListener());

        // Runs last, because it uses every view bound above.
        applyLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter has no login view between pause and the next resume.
        presenter.setLoginView(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.setLoginView(this);
    }

    public void showProgress() {
        // Built once and then only retitled and reshown on later calls.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(TrialRegistrationActivity.this,
                    R.style.AlertDialogTheme);
        }
        progressDialog.setTitle(presenter.getLocalizedString(this, "message_please_wait"));
        progressDialog.setMessage(presenter.getLocalizedString(this, "message_entering"));
        // A touch outside the dialog does not close it; only the explicit dismiss paths and the
        // delayed runnable do.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Removing before posting restarts the 3000 ms timer on every call; a submit at 0 s and
        // another at 2 s close the dialog at 5 s instead of 3 s.
        getWindow().getDecorView().removeCallbacks(dismissRunnable);
        getWindow().getDecorView().postDelayed(dismissRunnable, 3000);
    }

    @Override
    protected void setPresenter(ChannelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginError(String message) {
        // Only the dialog closes, and the activity stays open so the form can be submitted again.
        if(progressDialog != null)
            progressDialog.dismiss();
    }

    protected void setSignInButtonText(SignInButton signInButton, String buttonText) {
        // SignInButton draws its label in a child TextView; only the first such child is changed,
        // and nothing changes if there is none.
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }

    /**
     * Any status other than 0 counts as unavailable. When the library reports that the user can
     * resolve it, its error dialog is shown, but false is returned in both cases, so the chooser
     * is not opened on this click.
     */
    public boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if(result != 0) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result, 2404).show();
            }
            return false;
        }
        return true;
    }
}
