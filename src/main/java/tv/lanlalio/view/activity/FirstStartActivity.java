/*
 * First-run screen with two buttons. Both buttons use the activity itself as their click listener,
 * and onClick tells them apart by view id. The btn_have_not button launches
 * TrialRegistrationActivity for a result under request code 1.
 */
package tv.lanlalio.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.presenter.ChannelPresenter;

public class FirstStartActivity extends BaseActivity implements View.OnClickListener {
    private Button haveButton;
    private Button haveNotButton;

    @Override
    public void onClick(View v) {
        // A single listener serves both buttons, so the view id decides the branch; ids matching
        // neither case are ignored.
        switch (v.getId()) {
            case R.id.btn_have:
                break;
            case R.id.btn_have_not:
                // Started for a result: TrialRegistrationActivity returns RESULT_OK with a boolean
                // "result" extra when it closes through onLoginSuccess.
                Intent intent = new Intent(FirstStartActivity.this, TrialRegistrationActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_start);

        // Both ids must exist in activity_first_start, or the listener calls below fail on null.
        haveButton = (Button)findViewById(R.id.btn_have);
        haveNotButton = (Button)findViewById(R.id.btn_have_not);

        haveButton.setOnClickListener(this);
        haveNotButton.setOnClickListener(this);
    }

    @Override
    protected void setPresenter(ChannelPresenter presenter) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
