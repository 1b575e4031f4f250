/*
 * Platform fragment that only inflates the program info layout into its container without
 * attaching it; it has no state or logic.
 */
package tv.lanlalio.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.lanlalio.android.R;

public class FragmentProgramInfo extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_program_info, container, false);
        return root;
    }

}
