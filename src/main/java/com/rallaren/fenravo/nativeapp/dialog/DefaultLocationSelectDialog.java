/*
 * Shows location names in a grid and reports the tapped position to an OnSelectionChangedListener.
 * The caller then turns that position back into its name with getKeyword.
 */
package com.rallaren.fenravo.nativeapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.DialogDefaultLocationListAdapter;
import com.rallaren.fenravo.nativeapp.listener.OnSelectionChangedListener;

import java.util.ArrayList;

public class DefaultLocationSelectDialog extends Dialog {

	private Context mContext;
	private GridView list;

	private DialogDefaultLocationListAdapter listAdapter;
	private OnSelectionChangedListener selectedChangedListerner;

	public DefaultLocationSelectDialog(Context context) {
		super(context, R.style.dialog_no_title);
		this.mContext = context;
	}

	public String getKeyword(int position) {
		// Delegates to the adapter, so it works only after onCreate has built the adapter, and
		// only for a position inside its data.
		return listAdapter.getItem(position);
	}

	public void setSelectionChangedListener(OnSelectionChangedListener listener) {
		this.selectedChangedListerner = listener;
	}

	public void setDatas(ArrayList<String> datas) {
		// Data passed in before onCreate is silently dropped because the adapter does not exist
		// yet, so call this after the dialog is first shown.
		if (listAdapter != null) 
			listAdapter.setDatas(datas);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_local);
		list = (GridView) findViewById(R.id.grid_dialog_default_local);
		listAdapter = new DialogDefaultLocationListAdapter(mContext);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Only the position is passed on. With no listener set, a tap does nothing and the
				// dialog stays open.
				if (selectedChangedListerner != null)
					selectedChangedListerner.onSelectionChanged(position);
			}
		});

	}

}
