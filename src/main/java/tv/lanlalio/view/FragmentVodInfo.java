/*
 * Platform fragment that inflates the VOD info activity layout as its view and implements Marker;
 * it adds nothing else.
 */
package tv.lanlalio.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.lanlalio.Marker;
import tv.lanlalio.android.R;

public class FragmentVodInfo extends Fragment implements Marker {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_vod_info, container, false);
        return rootView;
    }
}
