/*
 * Offers a fixed list of seven question categories built in the constructor and remembers the one
 * tapped. A tap stores that row's map, notifies the listener with no arguments and closes the
 * dialog. The caller then reads getSelectionCode or getSelectionString. Before any tap, the first
 * category is the selection.
 */
package com.rallaren.fenravo.nativeapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.DialogDetailQNACategoryListAdapter;
import com.rallaren.fenravo.nativeapp.listener.OnSelectionChangedListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailQnaCategoryDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private ListView list;

	private OnSelectionChangedListener selectedChangedListerner;

	private ArrayList<HashMap<String, Object>> datas;
	/**
	 * Index 0 is blank and skipped, so each category's code is its index in this array.
	 */
	private String[] typeStr={"","가격문의","기타문의","긴급질문","대실질문","숙박질문","시간질문","예약질문"};
	private DialogDetailQNACategoryListAdapter listAdapter;
	private HashMap<String, Object> selectedData;

	public DetailQnaCategoryDialog(Context context) {
		super(context, R.style.dialog_no_title);
		this.mContext = context;
		
		datas = new ArrayList<HashMap<String,Object>>();
		// The loop starts at 1, so datas holds seven maps, from "가격문의" with key_idx "1" up to
		// "예약질문" with key_idx "7".
		for (int i=1 ; i< typeStr.length; i++){
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("key_idx", i+"");
			data.put("key_name", typeStr[i]);
			datas.add(data);
		
		}
		// The default selection is code "1".
		selectedData = datas.get(0);
		
	}

	public String  getSelectionCode() {
		// A null selection falls back to the first category, and the value is joined to "" so it
		// is returned as a String.
		if (selectedData == null)
			selectedData = datas.get(0);
		return "" + selectedData.get("key_idx");
	}
	
	public String  getSelectionString() {
		if (selectedData == null)
			selectedData = datas.get(0);
		return "" + selectedData.get("key_name");
	}
	

	public void setSelectionChangedListener(OnSelectionChangedListener listener) {
		this.selectedChangedListerner = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_detail_qna_category);
		ImageButton btnClose = (ImageButton) findViewById(R.id.btn_dialog_x);
		btnClose.setOnClickListener(this);

		list = (ListView) findViewById(R.id.dialog_list_detail_qna_category);
		listAdapter = new DialogDetailQNACategoryListAdapter(mContext);
		list.setAdapter(listAdapter);
		// The adapter is given the same list that the constructor built.
		listAdapter.setDatas(datas);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				HashMap<String, Object> data = listAdapter.getItem(position);
				notifyChangedPosition(position, data);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_dialog_x:
			dismiss();
			break;
		}
	}
		
	private void notifyChangedPosition(int position, HashMap<String, Object> data) {
		// The listener gets no position, so it must read the selection through the getters. The
		// dialog is dismissed whether or not a listener is set.
		selectedData = data;
		if (selectedChangedListerner != null)
			selectedChangedListerner.onSelectionChanged();
		dismiss();
	}
	
}
