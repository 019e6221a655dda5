/*
 * Backs an ExpandableListView in which each group row shows two items from datas side by side, and
 * clicking either title expands that row to list the clicked item's "key_list" entries as
 * children. expandRealGroupPosition (index into datas) and expandVirtualGroupPosition (the group
 * row holding that item) record the single open item. onClick updates both and expands or
 * collapses the list, while getGroupView and getChildView read them to highlight the open item and
 * fill its children. setDatas and clearDatas reset both to -1.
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

import java.util.ArrayList;
import java.util.HashMap;

public class SearchLocalListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private Context mContext;
	private LayoutInflater inflater;
	private ExpandableListView list;
	
	private ArrayList<HashMap<String, Object>> datas;
	
	/**
	 * Index in datas of the item whose children are shown, or -1 when none is open;
	 * getChildrenCount and getChild read this rather than their groupPosition argument.
	 */
	private int expandRealGroupPosition; 
	/**
	 * Group row that holds the open item, set to the item index divided by two (item 3 sits in row
	 * 1), or -1 when none is open; it is the row passed to collapseGroup and expandGroup.
	 */
	private int expandVirtualGroupPosition; 
	
	class GroupViewHolder{
		public TextView tvTitle;
		public TextView tvTitleRight;
		public View viewDivider;
		public View viewDividerOpen;
	}
	
	class ChildViewHolder{
		public TextView tvTitle;
		public View viewDivider;
		public View viewDividerLast;
	}
	
	public SearchLocalListAdapter(Context context, ExpandableListView list){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		datas = new ArrayList<HashMap<String,Object>>();
		expandRealGroupPosition = -1;
		expandVirtualGroupPosition = -1;
	}
	
	public void setDatas(ArrayList<HashMap<String, Object>> newDatas){
		// The open row is collapsed before the data is swapped, so the list does not keep a row
		// expanded whose contents now belong to other items.
		if(expandVirtualGroupPosition >= 0){
			list.collapseGroup(expandVirtualGroupPosition);
		}
		this.datas = newDatas;
		expandRealGroupPosition = -1;
		expandVirtualGroupPosition = -1;
		notifyDataSetChanged();
	}
	
	public void clearDatas(){
		// Empties the list object in place, so a list that a caller handed to setDatas is emptied
		// as well.
		datas.clear();
		
		expandRealGroupPosition = -1;
		expandVirtualGroupPosition = -1;
		
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// two items are shown side by side in each group row
		return datas == null ? 0 : (datas.size()+1)/2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int result = 0;
		
		if( groupPosition >= 0 && groupPosition <= getGroupCount() - 1){
			// Children come from the open item, not from groupPosition, so whichever row asks gets
			// the size of the open item's "key_list"; a missing list counts as zero.
			HashMap<String, Object> groupData = datas.get(expandRealGroupPosition);
			ArrayList<HashMap<String, Object>> child = (ArrayList<HashMap<String, Object>>)groupData.get("key_list");
			result = child != null ? child.size() : 0;
		}
		
		return result;
	}

	@Deprecated
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public HashMap<String, Object> getChild(int groupPosition, int childPosition) {
		HashMap<String, Object> result = null;
		if( groupPosition >= 0 && groupPosition <= getGroupCount() - 1){
			// Same lookup as getChildrenCount: the child is taken from the open item's list.
			HashMap<String, Object> groupData = datas.get(expandRealGroupPosition);
			ArrayList<HashMap<String, Object>> child = (ArrayList<HashMap<String, Object>>) groupData.get("key_list");
			result =child.get(childPosition);
		}
		
		return result;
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
		
		if( convertView == null ){
			convertView = inflater.inflate(R.layout.list_item_search_local_group, null);
			holder = new GroupViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_search_local_group);
			holder.tvTitleRight = (TextView) convertView.findViewById(R.id.tv_list_item_search_local_group_right);
			holder.viewDivider = convertView.findViewById(R.id.line_list_item_search_local_group);
			holder.viewDividerOpen = convertView.findViewById(R.id.line_list_item_search_local_group_selected);
			
			convertView.setTag(R.string.list_item_holder, holder);
			
			holder.tvTitle.setOnClickListener(this);
			holder.tvTitleRight.setOnClickListener(this);
		}else{
			holder = (GroupViewHolder) convertView.getTag(R.string.list_item_holder);
		}
		
		// Views are reused between rows, so the selected state is cleared here before it is set
		// again below.
		holder.tvTitle.setSelected(false);
		holder.tvTitleRight.setSelected(false);
		
		HashMap<String, Object> groupData;

		// Row n shows item 2n on the left and item 2n+1 on the right, so row 2 shows items 4 and
		// 5.
		int realGroupPosition = groupPosition * 2;
		
		// (left) 데이터 세팅
		groupData = datas.get(realGroupPosition);
		// The title's tag carries the item's index in datas, which onClick reads to learn which
		// item was pressed.
		holder.tvTitle.setTag(R.string.list_item_data, realGroupPosition);
		{
			String translateStr;
			// Only the item that is both in an expanded row and the recorded open item gets the
			// selected state and two-colour HTML text; any other item shows plain "name (count)"
			// text.
			if(isExpanded && realGroupPosition == expandRealGroupPosition){
				holder.tvTitle.setSelected(true);
				translateStr = String.format("<font color='#333333'>%s</font> <font color='#ff5e80'>(%s)</font>", 
						""+groupData.get("key_name"), ""+groupData.get("key_count"));
				holder.tvTitle.setText(Html.fromHtml(translateStr));
			}else{
				translateStr = String.format("%s (%s)", 
						""+groupData.get("key_name"), ""+groupData.get("key_count"));
				holder.tvTitle.setText(translateStr);
			}	
		}
		
		// (right) 데이터 세팅
		int groupPosition2 = realGroupPosition+1;
		// With an odd item count the last row has no right item. With 5 items, row 2 needs index
		// 5, which is not below the size of 5, so the right title is hidden, emptied and tagged
		// -1.
		if(datas.size() > (groupPosition2)){
			holder.tvTitleRight.setVisibility(View.VISIBLE);
			groupData = datas.get(groupPosition2);
			holder.tvTitleRight.setTag(R.string.list_item_data, groupPosition2);
			String translateStr;
			if(isExpanded && groupPosition2 == expandRealGroupPosition){
				holder.tvTitleRight.setSelected(true);
				translateStr = String.format("<font color='#333333'>%s</font> <font color='#ff5e80'>(%s)</font>", 
						""+groupData.get("key_name"), ""+groupData.get("key_count"));
				holder.tvTitleRight.setText(Html.fromHtml(translateStr));
			}else{
				translateStr = String.format("%s (%s)", 
						""+groupData.get("key_name"), ""+groupData.get("key_count"));
				holder.tvTitleRight.setText(translateStr);
			}
		}else{
			holder.tvTitleRight.setVisibility(View.INVISIBLE);
			holder.tvTitleRight.setText("");
			holder.tvTitleRight.setTag(R.string.list_item_data, -1);
		}
		
		if(isExpanded){
			holder.viewDividerOpen.setVisibility(View.VISIBLE);
			holder.viewDivider.setVisibility(View.GONE);
		}else{
			holder.viewDividerOpen.setVisibility(View.GONE);
			holder.viewDivider.setVisibility(View.VISIBLE);
		}
		
		// True only for the last row (with 3 rows, 2 > 1), so the last row always shows the
		// open-style divider whether or not it is expanded.
		if(groupPosition > getGroupCount() - 2){
			holder.viewDividerOpen.setVisibility(View.VISIBLE);
			holder.viewDivider.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		
		if( convertView == null ){
			convertView = inflater.inflate(R.layout.list_item_search_local_child, null);
			holder = new ChildViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_search_local_child);
			holder.viewDivider = convertView.findViewById(R.id.view_list_item_search_local_child_divider);
			holder.viewDividerLast = convertView.findViewById(R.id.view_list_item_search_local_child_divider_last);
			// Children are always drawn in the selected state, both on first inflation and on
			// every bind below.
			holder.tvTitle.setSelected(true);
			
			convertView.setTag(R.string.list_item_holder, holder);
		}else{
			holder = (ChildViewHolder) convertView.getTag(R.string.list_item_holder);
		}
		
		// Runs only while an item is open. getChild is then called with the open row, so the child
		// shown comes from the open item's list.
		if(datas != null && expandRealGroupPosition > -1 && expandRealGroupPosition < datas.size()){
			HashMap<String, Object> data = getChild(expandVirtualGroupPosition, childPosition);
			
			String str = String.format("<font color='#333333'>%s</font> <font color='#FF5E80'>(%s)</font>", ""+data.get("key_name"), ""+data.get("key_count"));
			holder.tvTitle.setText(Html.fromHtml(str));

			holder.viewDivider.setVisibility(isLastChild?View.GONE:View.VISIBLE);
			holder.viewDividerLast.setVisibility(isLastChild?View.VISIBLE:View.GONE);
			holder.tvTitle.setSelected(true);
			
			// The child's map is stored on the row view so a child click can read it; the tag is
			// null when nothing is open.
			convertView.setTag(R.string.list_item_data, data);
		}else{
			convertView.setTag(R.string.list_item_data, null);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Reads the datas index that getGroupView stored on the clicked title.
		int clickRealGroupPosition = (Integer) v.getTag(R.string.list_item_data);
		// Clicking the open item again closes it and scrolls back to the first row.
		if( clickRealGroupPosition == expandRealGroupPosition){
			list.collapseGroup(expandVirtualGroupPosition);
			expandRealGroupPosition = -1; 
			expandVirtualGroupPosition = -1; 
			list.setSelectionFromTop(0, 0);
		}else{
			// Otherwise the previously open row is collapsed first, so clicks leave at most one
			// row open. Clicking the other item in the same open row, say from item 2 to item 3,
			// collapses row 1 and expands it again with item 3 now open.
			if(expandVirtualGroupPosition >=  0){
				list.collapseGroup(expandVirtualGroupPosition);
			}
			expandRealGroupPosition = clickRealGroupPosition; 
			expandVirtualGroupPosition = expandRealGroupPosition / 2; 
			if(expandVirtualGroupPosition > -1 && expandVirtualGroupPosition < getGroupCount()){
				list.expandGroup(expandVirtualGroupPosition);
				// Scrolls so the newly opened row sits at the top of the list.
				list.setSelectionFromTop(expandVirtualGroupPosition, 0);
			}
		}
	}
}
