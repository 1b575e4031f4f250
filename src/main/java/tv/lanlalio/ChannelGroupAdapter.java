/*
 * Feeds an expandable list with channel groups as parents and channels as children, showing each
 * channel's name, current programme, time span, progress and logo. Every count and lookup goes
 * through getFilteredGroups. When the filter is empty it returns the stored list itself; otherwise
 * it builds fresh groups holding only channels whose lower-cased title contains the filter.
 * Positions therefore refer to the filtered list, so setFilter invalidates the data set. A guide
 * button on each row passes its channel to the listener from setClickListener, by way of
 * ChildClickListener.
 */
package tv.lanlalio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import tv.lanlalio.android.R;
import tv.lanlalio.presenter.ChannelPresenter;

@SuppressWarnings({"unused"})
public class ChannelGroupAdapter extends BaseExpandableListAdapter {
    // Package-visible so ChildClickListener can read it when a click happens, which means rows
    // bound earlier also use the latest listener.
    OnChildClickListener clickListener;

    // Empty means no filtering; getFilteredGroups calls isEmpty on it, so a null here would throw.
    private String filter = "";

    private Context context;
    private ArrayList<ChannelGroup> groups;
    public ChannelGroupAdapter(Context context, ArrayList<ChannelGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, which a new filter gives to other groups.
        return false;
    }

    public void setClickListener(OnChildClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static interface OnChildClickListener{
        void onChildClick(Channel item);
    }



    private View.OnClickListener createChildClickListener(final Channel item) {
        return new ChildClickListener(this, item);
    }

    // Scales dp by the screen's display metrics and truncates the fraction; at density 1.5, 43 dp
    // gives 64.5 and so 64 px.
    private int dpToPx(int input) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, input, r.getDisplayMetrics());
    }


    // Takes seconds since the epoch, multiplies by 1000 for Date, and prints hours and minutes in
    // the device's default time zone; for example, 3600 prints 01:00 in UTC.
    private String formatTime(Long time) {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        Date date = new Date(time * 1000);
        DateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(tz);
        String localTime = sdf.format(date);
        return localTime;
    }


    // The current filter stays, so the new list is filtered as well.
    public void setGroups(ArrayList<ChannelGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return getFilteredGroups().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With a filter set, each call rebuilds the filtered list, so every lookup here repeats
        // the full scan.
        return getFilteredGroups().get(groupPosition).getChannels().size();
    }

    public Object getGroup(int groupPosition) {
        return getFilteredGroups().get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        ChannelGroup cg = getFilteredGroups().get(groupPosition);
        return cg.getChannels().get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // Child ids are unique only within a group: the first child of every group gets 0.
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupViewHolder {
        TextView nameView;
    }

    static class ChildViewHolder {
        RelativeLayout rootView;
        TextView nameView;
        TextView progNameView;
        TextView timeView;
        Button guideButton;
        ProgressBar progressBar;
        ImageView iconView;
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Uses the filtered list so that positions match the ones the list view counted.
        ChannelGroup group = getFilteredGroups().get(groupPosition);
        Channel item = group.getChannels().get(childPosition);
        ChildViewHolder holder = null;

        // A row is built only when none is recycled. The holder caches the child views in the tag
        // so reused rows skip findViewById, and the guide label is set once here because it does
        // not depend on the channel.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.childstring, parent, false);
            holder = new ChildViewHolder();
            holder.rootView = convertView.findViewById(R.id.childstring_root_view);
            holder.nameView = convertView.findViewById(R.id.name);
            holder.progNameView = convertView.findViewById(R.id.epg_progname);
            holder.timeView = convertView.findViewById(R.id.epg_time);
            holder.progressBar = convertView.findViewById(R.id.progress);
            holder.iconView = convertView.findViewById(R.id.chIcon);
            holder.guideButton = convertView.findViewById(R.id.btnGetEpg);
            holder.guideButton.setText(ChannelPresenter.getLocalizedString(context, "channels_guide_label"));
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        String title = item.getTitle();


        holder.nameView.setText(title);

        String progTitle = item.getProgramTitle();
        holder.progNameView.setText(progTitle);

        long dateStart = item.getStartTime();
        long dateEnd = item.getEndTime();
        String epgDate = "";
        String startTime = "";
        String endTime = "";

        // A zero start or end means no programme data, so the else branch resets the bar, hides
        // the guide button and clears the time.
        if (dateStart != 0 && dateEnd != 0) {
            startTime = formatTime(dateStart);
            endTime = formatTime(dateEnd);
            epgDate = startTime + " - " + endTime;

            // Times are in seconds. Example: start 1000, end 4600 and now 2800 give 1800 * 100 /
            // 3600 = 50. Before the start the result is negative and after the end it is above
            // 100; ProgressBar clamps both to its range.
            long unix_time = System.currentTimeMillis() / 1000L;
            long full_time = dateEnd - dateStart;
            long full_progress = unix_time - dateStart;

            int percent = 0;
            // Equal start and end would divide by zero, so the bar stays at 0.
            if (full_time != 0)
                percent = (int) (full_progress * 100 / full_time);
            holder.progressBar.setProgress(percent);
            holder.guideButton.setVisibility(View.VISIBLE);

            holder.timeView.setText(epgDate);
        } else {
            // The two-argument, animated setProgress exists only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.progressBar.setProgress(0, true);
            } else {
                holder.progressBar.setProgress(0);
            }

            holder.guideButton.setVisibility(View.GONE);
            holder.timeView.setText("");
        }

        RequestCreator iconRequest = Picasso.with(context).load(item.getLogoUrl());
        // Icon size is 75 × 43 dp, for example 150 × 86 px at density 2.0. The image source is the
        // channel's logo URL.
        int height = dpToPx(43);
        int width = dpToPx(75);
        iconRequest.resize(width, height);
        iconRequest.into(holder.iconView);

        // Set on every bind, so a recycled row reports its current channel rather than the one it
        // was built for.
        holder.guideButton.setOnClickListener(createChildClickListener(item));
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        // Same recycling pattern as the child rows: the holder in the tag caches the group name
        // view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.parentstring, parent, false);
            holder = new GroupViewHolder();
            holder.nameView = convertView.findViewById(R.id.groupsName);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        ChannelGroup group = getFilteredGroups().get(groupPosition);
        String name = group.getTitle();
        holder.nameView.setText(name);
        return convertView;
    }

    // Invalidated rather than just changed, because groups can drop out and shift the positions of
    // the rest.
    public void setFilter(String filter) {
        this.filter = filter;
        notifyDataSetInvalidated();
    }

    // Example: filter "news" keeps a channel titled "World News", because "world news" contains
    // it. A filter with capitals matches nothing, since only the title is lower-cased. The result
    // lists only groups that kept at least one channel.
    private ArrayList<ChannelGroup> getFilteredGroups() {
        ArrayList<ChannelGroup> filteredGroupList = new ArrayList<>();
        if (filter.isEmpty()) {
            return groups;
        }
        for (ChannelGroup grp: groups) {
            // Copies only the id and title into a new group, so the source groups and their lists
            // are left unchanged.
            ChannelGroup filteredGroup = new ChannelGroup();
            filteredGroup.setId(grp.getId());
            filteredGroup.setTitle(grp.getTitle());
            ArrayList<Channel> fChildList = new ArrayList<>();
            for (Channel child: grp.getChannels()) {
                String title = child.getTitle();
                if (title.toLowerCase().contains(filter)) {
                    fChildList.add(child);
                    // Hands over the same list object on each match; the first match replaces the
                    // group's initial empty list.
                    filteredGroup.setChannels(fChildList);
                }
            }
            // A group with no match still holds its initial empty list and is left out.
            if (filteredGroup.getChannels().size() > 0) {
                filteredGroupList.add(filteredGroup);
            }
        }
        return filteredGroupList;
    }
}
