/*
 * Shows an expandable list of regions built by DialogLocalListAdapter and records the data map of
 * the tapped child row as the selection. Group taps are swallowed. A child tap either stores that
 * row's map or, when the row carries no map, clears the selection to mean the whole country; in
 * both cases the listener is told and the dialog closes. The getters derive the code and label
 * from the stored map, falling back to an empty code and the label 전국 when nothing is selected.
 */
package com.rallaren.fenravo.nativeapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.DialogLocalListAdapter;
import com.rallaren.fenravo.nativeapp.listener.OnSelectionChangedListener;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchLocalDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private ExpandableListView list;
	private DialogLocalListAdapter listAdapter;

	private OnSelectionChangedListener selectedChangedListerner;
	
	private HashMap<String, Object> selectedData;
	
	public SearchLocalDialog(Context context, int groupPosition, int childPosition) {
		super(context, R.style.dialog_no_title);
		mContext = context;
		selectedData = null;
	}
	
	public void setSelection(int groupPosition, int childPosition) {
		notifyChangedPosition(groupPosition, childPosition, null);
	}
	
	public String getSelectionCode() {
		return (selectedData == null) ? "" : "" + selectedData.get("key_idx");
	}
	
	public String getSelectionString() {
		// With a selection, the label joins the group name looked up by key_idx_ref with the row's
		// key_name, so group A and name B give "A > B". This needs listAdapter, which exists only
		// after onCreate.
		return (selectedData == null) ? "전국" : listAdapter.getGroupString("" + selectedData.get("key_idx_ref")) + " > " + selectedData.get("key_name");
	}
	
	public void setSelectionChangedListener(OnSelectionChangedListener listener) {
		selectedChangedListerner = listener;
	}
	
	/**
	 * Has no effect until onCreate has built the adapter.
	 */
	public void setDatas(ArrayList<HashMap<String, Object>> datas) {
		if (listAdapter != null) {
			listAdapter.setDatas(datas);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_search_local);
		
		ImageButton btnClose = (ImageButton) findViewById(R.id.btn_dialog_x);
		btnClose.setOnClickListener(this);
		
		list = (ExpandableListView) findViewById(R.id.dialog_list_search_local);
		listAdapter = new DialogLocalListAdapter(mContext, list, this);
		list.setAdapter(listAdapter);
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
            	// Returning true marks the tap as handled, so groups do not expand or collapse
            	// when tapped.
            	return true;
            }
		});
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
				// A row with no map tagged under list_item_data is taken as the whole-country
				// choice.
				HashMap<String, Object> data = (HashMap<String, Object>) v.getTag(R.string.list_item_data);
				if (data == null) {
					notifyAllClicked();
				} else {
					notifyChangedPosition(groupPosition, childPosition, data);
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_dialog_x:
				dismiss();
				break;
		}
	}
	
	public void notifyAllClicked() {
		notifyChangedPosition(0, -1, null);
	}
	
	private void notifyChangedPosition(int groupPosition, int childPosition, HashMap<String, Object> data) {
		selectedData = data;
		if (selectedChangedListerner != null) {
			selectedChangedListerner.onSelectionChanged();
		}
		dismiss();
	}
}
