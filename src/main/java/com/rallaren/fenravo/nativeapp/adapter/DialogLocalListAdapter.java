/*
 * Feeds an ExpandableListView in which row 0 is a fixed entry for the whole set and every later
 * row holds two entries of datas side by side: the left one at index (row-1)*2 and the right one
 * at the next index. Taps on either title go to onClick, which keeps at most one entry open. It
 * stores that entry's index in datas and the row it sits on, then expands the row, and
 * getChildrenCount, getChild and getChildView serve that entry's key_list. A tap on row 0 instead
 * collapses everything and calls notifyAllClicked on the owning SearchLocalDialog.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.dialog.SearchLocalDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogLocalListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
//=============================================================================
// Definitions
//=============================================================================
class GroupViewHolder {
	public TextView  tvTitle;
	public TextView  tvTitleRight;
	public View      viewDivider;
	public View      viewDividerOpen;
}

/**
 * Views of one child row, kept in the same way as GroupViewHolder.
 */
class ChildViewHolder {
	public TextView  tvTitle;
	public View      viewDivider;
	public View      viewDividerLast;
}

//=============================================================================
// Members
//=============================================================================
private Context mContext;
/**
 * The list this adapter drives; onClick expands, collapses and scrolls it directly.
 */
private ExpandableListView  list;
private LayoutInflater inflater;
/**
 * One map per entry, read through key_idx, key_name and key_list, a list of child maps. The order
 * matters because an entry's index fixes both its row and its side.
 */
private ArrayList<HashMap<String, Object>> datas;

/**
 * List row of the open entry, equal to index/2 + 1. It is 0 after the whole-set row was tapped and
 * -1 when nothing is open.
 */
private int expandVirtualGroupPosition; // Group+Group+...+[Child<...>]
/**
 * Index into datas of the open entry, or -1; the child methods read it to find key_list.
 */
private int expandRealGroupPosition;    // Group, Group, Group, ...

private SearchLocalDialog localDialog;

//=============================================================================
// Constructor
//=============================================================================
public DialogLocalListAdapter(Context mContext, ExpandableListView list, SearchLocalDialog localDialog) {
	super();
	this.mContext = mContext;
	inflater = LayoutInflater.from(this.mContext);
	this.localDialog = localDialog;
	this.list = list;

	datas = new ArrayList<HashMap<String, Object>>();
	// -1 in both fields means no entry is open, so no row has children.
	expandRealGroupPosition = -1;
	expandVirtualGroupPosition = -1;
}

//=============================================================================
// Method - Attribute
//=============================================================================
public void setDatas(ArrayList<HashMap<String, Object>> list) {
	// Replacing the list resets the open entry, because the stored indexes would otherwise point
	// into the old data.
	datas = list;
	expandRealGroupPosition = -1;
	expandVirtualGroupPosition = -1;
	notifyDataSetChanged();
}

public void clearDatas() {
	datas.clear();
	expandRealGroupPosition = -1;
	expandVirtualGroupPosition = -1;
	notifyDataSetChanged();
}

//=============================================================================
// Method - Logic
//=============================================================================
public String getGroupString(String groupIdx) {
	// Scans every entry, so the last match wins, and returns an empty string when none matches.
	// groupIdx must not be null, and since String.equals is used, only a key_idx stored as a
	// String can match.
	String groupName = "";
	for(int i = 0; i < datas.size(); i++) {
		HashMap<String, Object> groupData = datas.get(i);
		if(groupIdx.equals(groupData.get("key_idx")))
			groupName = "" + groupData.get("key_name");
	}
	
	return groupName;
}

//=============================================================================
// Override - BaseExpandableListAdapter
//=============================================================================
@Override
public int getGroupCount() {
	if(null != datas) {
		// One row per pair of entries, rounded up, plus the whole-set row. For example, 5 entries
		// give (5+1)/2 + 1 = 4 rows, covering indexes 0-1, 2-3 and 4, and an empty list gives 1.
		return (datas.size() + 1) / 2 + 1;
	}
	else {
		return 1;
	}
}

@SuppressWarnings("unchecked")
@Override
public int getChildrenCount(int groupPosition) {
	int count = 0;
	
	// Every row >= 1 reports the children of the one expanded entry, whichever row is asked about.
	// With expandRealGroupPosition at -1, the count is 0.
	if((groupPosition >= 0) && (groupPosition <= getGroupCount() - 1)) {
		if((groupPosition >= 1) && (expandRealGroupPosition > -1)) {
			// A missing key_list yields null and leaves the count at 0.
			ArrayList<HashMap<String, Object>> child = (ArrayList<HashMap<String, Object>>) datas.get(expandRealGroupPosition).get("key_list");
			if(null != child)
				count = child.size();
		}
	}
	
	return count;
}

@Override
public HashMap<String, Object> getGroup(int groupPosition) {
	// getGroupView reads datas directly, as one row carries two entries.
	return null;
}

@SuppressWarnings("unchecked")
@Override
public HashMap<String, Object> getChild(int groupPosition, int childPosition) {
	HashMap<String, Object> data = null;
	
	if((groupPosition >= 0) && (groupPosition <= getGroupCount() - 1)) {
		// groupPosition only has to pass the range check; the child always comes from the open
		// entry, so expandRealGroupPosition must not be -1 when this runs.
		if(groupPosition >= 1) {
			ArrayList<HashMap<String, Object>> child = (ArrayList<HashMap<String, Object>>) datas.get(expandRealGroupPosition).get("key_list");
			data = child.get(childPosition);
		}
	}
	
	return data;
}

@Override
public long getGroupId(int groupPosition) {
	return 0;
}

@Override
public long getChildId(int groupPosition, int childPosition) {
	return 0;
}

@Override
public boolean hasStableIds() {
	return false;
}

@Override
public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	GroupViewHolder holder;
	
	if(convertView == null) {
		convertView = inflater.inflate(R.layout.list_item_search_local_group, null);
		
		holder = new GroupViewHolder();
		holder.tvTitle      = (TextView)convertView.findViewById(R.id.tv_list_item_search_local_group);
		holder.tvTitleRight = (TextView)convertView.findViewById(R.id.tv_list_item_search_local_group_right);
		holder.viewDivider             = convertView.findViewById(R.id.line_list_item_search_local_group);
		holder.viewDividerOpen         = convertView.findViewById(R.id.line_list_item_search_local_group_selected);
		// The holder is stored under a resource id key, and each title stores its entry index
		// under R.string.list_item_data.
		convertView.setTag(R.string.list_item_holder, holder);
		
		// Both titles send taps to onClick, which reads the index each one carries.
		holder.tvTitle.setOnClickListener(this);
		holder.tvTitleRight.setOnClickListener(this);
		
		holder.viewDividerOpen.setVisibility(View.VISIBLE);
		holder.viewDivider.setVisibility(View.GONE);
	}
	else {
		holder = (GroupViewHolder)convertView.getTag(R.string.list_item_holder);
	}
	
	// Row 0 gets a fixed title, an arrow icon and the tag 1000, which onClick treats as the
	// whole-set row because it exceeds 999.
	if(groupPosition < 1) {
		holder.tvTitle.setText("\uc804\uad6d");
		holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
		holder.tvTitle.setTag(R.string.list_item_data, Integer.valueOf(1000));
		
		holder.tvTitleRight.setVisibility(View.GONE);
		holder.viewDividerOpen.setVisibility(View.VISIBLE);
		holder.viewDivider.setVisibility(View.GONE);
	}
	else {
		holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_list_expand, 0);
		holder.tvTitleRight.setVisibility(View.VISIBLE);
		
		// Selection is cleared first, because a recycled row may still show the state of another
		// entry.
		holder.tvTitle.setSelected(false);
		holder.tvTitleRight.setSelected(false);
		
		int realGroupPosition;
		// Left
		realGroupPosition = (groupPosition - 1) * 2;
		HashMap<String, Object> data = datas.get(realGroupPosition);
		holder.tvTitle.setTag(R.string.list_item_data, Integer.valueOf(realGroupPosition));
		
		// An entry is drawn as open only while its row is expanded and it is the stored open
		// entry; the other entry on the same row stays plain.
		if(isExpanded == true && realGroupPosition == expandRealGroupPosition) {
			holder.tvTitle.setSelected(true);
			String strData = String.format("<font color='#333333'>%s</font>", "" + data.get("key_name"));
			holder.tvTitle.setText(Html.fromHtml(strData));
		}
		else {
			String strDate = String.format("%s", data.get("key_name"));
			holder.tvTitle.setText(strDate);
		}

		// Right
		int realGroupPositionRight = realGroupPosition + 1;
		// With an odd count the last row has no right entry. That slot becomes INVISIBLE, which
		// keeps its space in the layout, and its tag is set to -1.
		if(datas.size() > realGroupPositionRight) {
			holder.tvTitleRight.setVisibility(View.VISIBLE);
			HashMap<String, Object> data2 = datas.get(realGroupPositionRight);
			holder.tvTitleRight.setTag(R.string.list_item_data, Integer.valueOf(realGroupPositionRight));
			
			if(isExpanded == true && realGroupPositionRight == expandRealGroupPosition) {
				holder.tvTitleRight.setSelected(true);
				String strData2 = String.format("<font color='#333333'>%s</font>", "" + data2.get("key_name"));
				holder.tvTitleRight.setText(Html.fromHtml(strData2));
			}
			else {
				String strDate2 = String.format("%s", "" + data2.get("key_name"));
				holder.tvTitleRight.setText(strDate2);
			}
		}
		else {
			holder.tvTitleRight.setVisibility(View.INVISIBLE);
			holder.tvTitleRight.setText("");
			holder.tvTitleRight.setTag(R.string.list_item_data, Integer.valueOf(-1));
		}
	}
	
	return convertView;
}

@Override
public void onClick(View view) {
	// Unboxing assumes getGroupView set the tag: 1000 for row 0, otherwise an index into datas.
	int tempRealGroupPosition = (Integer) view.getTag(R.string.list_item_data);
	if(tempRealGroupPosition > 999) {
		// For the whole-set row, this closes the open row, marks row 0 as current, scrolls to the
		// top and lets the dialog react.
		list.collapseGroup(expandVirtualGroupPosition);
		expandRealGroupPosition = -1;
		expandVirtualGroupPosition = 0;
		list.setSelectionFromTop(0, 0);
		
		localDialog.notifyAllClicked();
	}
	else {
		// Click already expanded Local
		if(tempRealGroupPosition == expandRealGroupPosition) {
			// Tapping the open entry again closes it and resets both positions to -1.
			list.collapseGroup(expandVirtualGroupPosition);
			expandRealGroupPosition = -1;
			expandVirtualGroupPosition = -1;
			list.setSelectionFromTop(0, 0);
		}
		else {
			// Only one entry is open at a time, so a previously opened row is collapsed first; row
			// 0 and -1 have nothing to collapse.
			if(expandVirtualGroupPosition > 0) {
				list.collapseGroup(expandVirtualGroupPosition);
			}
			expandRealGroupPosition = tempRealGroupPosition;
			// Entry 5 lies on row 5/2 + 1 = 3, the same row as entry 4.
			expandVirtualGroupPosition = (expandRealGroupPosition/2) + 1;
			
			// The row is expanded only when it exists, then scrolled so that it sits at the top of
			// the list.
			if((expandVirtualGroupPosition > 0) && (expandVirtualGroupPosition < getGroupCount())) {
				list.expandGroup(expandVirtualGroupPosition);
				list.setSelectionFromTop(expandVirtualGroupPosition, 0);
			}
		}
	}
}

@Override
public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	ChildViewHolder holder;
	if(convertView == null) {
		convertView = inflater.inflate(R.layout.list_item_search_local_child, null);
		
		holder = new ChildViewHolder();
		holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_list_item_search_local_child);
		holder.viewDivider = convertView.findViewById(R.id.view_list_item_search_local_child_divider);
		holder.viewDividerLast = convertView.findViewById(R.id.view_list_item_search_local_child_divider_last);
		convertView.setTag(R.string.list_item_holder, holder);
	}
	else {
		holder = (ChildViewHolder)convertView.getTag(R.string.list_item_holder);
	}
	
	// Children are filled in only while the open entry points inside datas; otherwise the view
	// keeps its old text and its data tag is cleared.
	if((datas != null) && (expandRealGroupPosition > -1) && (expandRealGroupPosition < datas.size())) {
		// The open entry's row is passed only so that getChild's range check succeeds; which child
		// is returned depends on childPosition alone.
		HashMap<String, Object> data = getChild(expandVirtualGroupPosition, childPosition);
		String strData = String.format("<font color='#333333'>%s</font>", "" + data.get("key_name"));
		holder.tvTitle.setText(Html.fromHtml(strData));
		// The last child swaps its regular divider for the closing one.
		holder.viewDivider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
		holder.viewDividerLast.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
		// The child's map is stored on the row view and can be read back with
		// getTag(R.string.list_item_data).
		convertView.setTag(R.string.list_item_data, data);
	}
	else {
		convertView.setTag(R.string.list_item_data, null);
	}
	
	return convertView;
}

@Override
public boolean isChildSelectable(int groupPosition, int childPosition) {
	return true;
}
}
