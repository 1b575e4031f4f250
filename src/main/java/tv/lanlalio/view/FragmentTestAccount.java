/*
 * Support-library fragment that shows the test account layout, with no logic of its own.
 */
package tv.lanlalio.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.lanlalio.android.R;

public class FragmentTestAccount extends Fragment {
    View rootView;
    public FragmentTestAccount() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first inflated view is kept in rootView and returned on later calls, so a recreated
        // view reuses the same one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_test_account, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
