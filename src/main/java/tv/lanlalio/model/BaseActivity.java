/*
 * After the framework onCreate, fetches the ChannelPresenter from the application object and hands
 * it to the subclass through setPresenter. Subclasses therefore have it before their own code
 * after super.onCreate runs.
 */
package tv.lanlalio.model;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.presenter.IpTvPlayer;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IpTvPlayer app = IpTvPlayer.from(this);
        ChannelPresenter presenterComponent = app.getComponent();

        setPresenter(presenterComponent);
    }

    protected abstract void setPresenter(ChannelPresenter presenterComponent);
}
