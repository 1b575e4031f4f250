/*
 * onCreate inflates the phone player layout and adds a new FragmentPlayer to the
 * player_activity_frame container in one committed transaction. The field keeps a reference to
 * that fragment instance.
 */
package tv.lanlalio.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.view.fragment.FragmentPlayer;

/**
 * Phone screen that hosts FragmentPlayer and keeps the presenter passed to setPresenter.
 */
public class PhonePlayerActivity extends BaseActivity {
    private ChannelPresenter presenter;
    private FragmentPlayer player;

    @Override
    protected void setPresenter(ChannelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_player);
        // The FrameLayout is looked up only to supply its id to the transaction.
        FrameLayout container = (FrameLayout)findViewById(R.id.player_activity_frame);
        player = new FragmentPlayer();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // add places the fragment without removing anything already in the container.
        fragmentTransaction.add(container.getId(), player);
        fragmentTransaction.commit();

    }
}
