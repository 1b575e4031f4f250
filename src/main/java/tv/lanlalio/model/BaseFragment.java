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

        // Only BaseActivity hosts get onActivityAttached; other hosts skip it without error.
        if (context instanceof BaseActivity) {
            onActivityAttached((BaseActivity) context);
        }
    }

    /**
     * The presenter is set after the superclass call, from the same app component BaseActivity
     * uses.
     */
    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        IpTvPlayer app = IpTvPlayer.from(k());
        ChannelPresenter presenterComponent = app.getComponent();

        setPresenter(presenterComponent);
    }

    protected abstract void setPresenter(ChannelPresenter presenterComponent);

    protected abstract void onActivityAttached(BaseActivity baseActivity);
}
