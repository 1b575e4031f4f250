/*
 * Passes the hosting BaseActivity to the subclass in onAttach and the application's
 * ChannelPresenter in onCreate. Android calls onAttach before onCreate, so setActivity runs before
 * setPresenter. It also means getContext is already non-null when onCreate reads it.
 */
package tv.lanlalio.model;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.presenter.IpTvPlayer;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only BaseActivity hosts get setActivity; other hosts skip it without error.
        if (context instanceof BaseActivity) {
            setActivity((BaseActivity) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IpTvPlayer app = IpTvPlayer.from(getContext());
        ChannelPresenter presenterComponent = app.getComponent();

        setPresenter(presenterComponent);
    }

    protected abstract void setPresenter(ChannelPresenter presenterComponent);

    protected abstract void setActivity(BaseActivity baseActivity);
}
