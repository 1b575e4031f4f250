package tv.lanlalio;

import android.content.DialogInterface;

import java.util.ArrayList;

class GroupSelectListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final ArrayList groups;

    GroupSelectListener(MainActivity activity, ArrayList groups) {
        this.activity = activity;
        this.groups = groups;
    }

    public void onClick(DialogInterface dialog, int which) {
        String title;
        // Row 0 sends an empty group title, so groups.get(0) is never read. Every other row uses
        // the group at the same index.
        if (which == 0) {
            title = "";
        } else {
            ChannelGroup group = (ChannelGroup) groups.get(which);
            title = group.getTitle();
        }
        this.activity.groupFilterListener.onGroupFilterChanged(title);
    }
}
