/*
 * Feeds an ExpandableListView, with each Genre as a group and its items as the children. Group
 * rows show the upper-cased genre title. Child rows show the title, the description and a poster
 * that Picasso loads from ApiUrlBuilder.rawUrl and resizes. Inflated rows are reused through
 * holders kept in their tags.
 */
package tv.lanlalio;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import tv.lanlalio.android.R;

public class VodListAdapter extends BaseExpandableListAdapter {

	private ArrayList<Genre> groups = new ArrayList<>();
	private ArrayList<ArrayList<VodItem>> itemsByGroup = new ArrayList<>();
	private String filter = "";
	private Context context;
	private ApiUrlBuilder urlBuilder;

	public VodListAdapter(Context context, ArrayList<Genre> groups) {
		this.context = context;
		this.groups = groups;
		urlBuilder = new ApiUrlBuilder(context);
	}

	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
		return px;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Goes through getItems, so a genre with a null items list acts as empty, and any child
		// index on it throws IndexOutOfBoundsException.
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int i, int i1) {
		// The child position is the id, so it is unique only within its own group.
		return i1;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder childHolder;
		// A new row is inflated only when no recycled view is offered, and its subviews are cached
		// in the tag so later reuse skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vod_list_item, parent, false);
			childHolder = new ChildViewHolder();
			childHolder.description = (TextView) convertView.findViewById(R.id.vod_item_description);
			childHolder.name = (TextView) convertView.findViewById(R.id.vod_item_name);
			childHolder.poster = (ImageView) convertView.findViewById(R.id.vod_item_poster);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		// An out-of-range child is only logged, and the row keeps whatever a recycled view showed
		// before.
		try {
			childHolder.name.setText(groups.get(groupPosition).getItems().get(childPosition).getTitle());
			childHolder.description.setText(groups.get(groupPosition).getItems().get(childPosition).getDescription());

			RequestCreator request = Picasso.with(context).load(urlBuilder.rawUrl(groups.get(groupPosition).getItems().get(childPosition).getPoster()));
			// The poster is resized to 120 by 178 dp in pixels, e.g. 240 by 356 px at density 2.0.
			request.resize(dpToPx(120), dpToPx(178));
			request.into(childHolder.poster);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null items list counts as zero children because getItems substitutes an empty list.
		return groups.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vod_genre_item, parent, false);
			holder = new GroupViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.vod_genre_name);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		holder.title.setText(((Genre) groups.get(groupPosition)).getUpperTitle());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int i, int i1) {
		return true;
	}

	public void setFilter(String filter) {
		this.filter = filter;
		// Only stores the filter and invalidates the data set, which makes the list rebuild its
		// rows.
		notifyDataSetInvalidated();
	}

	public void setGroups(ArrayList<Genre> groups) {
		this.groups = groups;
		// Keeps the passed list itself, so later changes to it appear after the next notify.
		notifyDataSetChanged();
	}


	/**
	 * Caches a child row's three subviews for reuse in getChildView.
	 */
	static class ChildViewHolder {
		TextView description;
		ImageView poster;
		TextView name;
	}

	static class GroupViewHolder {
		TextView title;
	}
}
