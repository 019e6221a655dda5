/*
 * Shows a grid of themes from DialogThemeListAdapter in which each tap toggles a per-item
 * key_check flag, and keeps checkedPositionList as the last confirmed set of checks. Confirm
 * copies the adapter's current checks into that snapshot, tells the listener and closes. The close
 * button rolls the adapter back to the snapshot, and the all button clears every check without
 * confirming. The string getters reapply the snapshot before reading, so they report the confirmed
 * set even while unconfirmed toggles are pending; before setDatas, clearSelected or a confirm has
 * produced a snapshot, they return their defaults.
 */
package com.rallaren.fenravo.nativeapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.DialogThemeListAdapter;
import com.rallaren.fenravo.nativeapp.listener.OnSelectionChangedListener;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchThemeDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private GridView list;
	private DialogThemeListAdapter listAdapter;

	private OnSelectionChangedListener selectedChangedListerner;
	
	/**
	 * Null until the first snapshot, which the string getters treat as nothing confirmed.
	 */
	private boolean[] checkedPositionList;
	
	public SearchThemeDialog(Context context, int position) {
		super(context, R.style.dialog_no_title);
		mContext = context;
	}
	
	public String getSelectionCode() {
		String result = "";
		if (checkedPositionList != null) {
			listAdapter.setCheck(checkedPositionList);
			result = listAdapter.getCheckedListCode();
		}
		return result;
	}
	
	public String getSelectionAllString() {
		String result = "";
		if (checkedPositionList != null) {
			listAdapter.setCheck(checkedPositionList);
			result = listAdapter.getCheckedListName();
		}
		return result;
	}
	
	public String getSelectionString() {
		String result = "전체";
		if (checkedPositionList != null) {
			listAdapter.setCheck(checkedPositionList);
			// For example, three confirmed themes give "3개의 테마 선택", and none gives 전체.
			result = (listAdapter.getCheckedList().size() > 0) ? (listAdapter.getCheckedList().size() + "개의 테마 선택") : "전체";
		}
		return result;
	}
	
	public ArrayList<HashMap<String, Object>> getSelectionDatas() {
		// Reads the adapter's current checks without reapplying the snapshot, so pending
		// unconfirmed toggles are included.
		return listAdapter.getCheckedList();
	}
	
	public void setSelectionChangedListener(OnSelectionChangedListener listener) {
		selectedChangedListerner = listener;
	}
	
	public void clearSelected() {
		listAdapter.setCheck(false);
		checkedPositionList = listAdapter.getCheckedPosition();
		notifyChangedPosition();
	}
	
	/**
	 * Before onCreate the adapter is null and the data is dropped. Afterwards, new data starts
	 * with its checks cleared, and that state becomes the snapshot.
	 */
	public void setDatas(ArrayList<HashMap<String, Object>> datas) {
		if (listAdapter != null) {
			listAdapter.setDatas(datas);
			listAdapter.setCheck(false);
			checkedPositionList = listAdapter.getCheckedPosition();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_search_theme);
		
		Button btnClose = (Button) findViewById(R.id.btn_dialog_x);
		btnClose.setOnClickListener(this);
		
		Button btnConfirm = (Button) findViewById(R.id.btn_dialog_search_theme_confirm);
		btnConfirm.setOnClickListener(this);
		Button btnAll = (Button) findViewById(R.id.btn_dialog_search_theme_all);
		btnAll.setOnClickListener(this);
		
		list = (GridView) findViewById(R.id.dialog_grid_search_theme);
		listAdapter = new DialogThemeListAdapter(mContext);
		list.setAdapter(listAdapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> data = listAdapter.getItem(position);
				if (data != null) {
					// The map's key_check must hold a Boolean. The view is updated directly, and
					// the same map returned by getItem is changed in place.
					boolean check = (Boolean) data.get("key_check");
					check = !check;
					
					ImageView ivCheck = (ImageView) view.findViewById(R.id.iv_grid_item_dialog_theme_check);
					ivCheck.setVisibility(check ? View.VISIBLE : View.GONE);
					
					TextView tv = (TextView) view.findViewById(R.id.tv_grid_item_dialog_theme);
					tv.setSelected(check);
					
					data.put("key_check", check);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_dialog_x:
				// Restores the confirmed snapshot so that toggles made since the last confirm are
				// discarded.
				listAdapter.setCheck(checkedPositionList);
				dismiss();
				break;
			case R.id.btn_dialog_search_theme_all:
				listAdapter.setCheck(false);
				break;
			case R.id.btn_dialog_search_theme_confirm:
				checkedPositionList = listAdapter.getCheckedPosition();
				notifyChangedPosition();
				break;
		}
	}
	
	private void notifyChangedPosition() {
		if (selectedChangedListerner != null) {
			selectedChangedListerner.onSelectionChanged();
		}
		dismiss();
	}
}
