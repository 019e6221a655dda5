/*
 * Shows a no-title dialog of five subway-area buttons, highlighting the one given to the
 * constructor. A tap on a button passes its fixed index 0..4 straight to the listener and closes
 * the dialog. The dialog itself never updates selectedPosition or the highlight, so for the life
 * of this instance the highlight stays on the constructor's position.
 */
package com.rallaren.fenravo.nativeapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.listener.OnSelectionChangedListener;

import java.util.ArrayList;

public class SearchSubwayLocalDialog extends Dialog implements View.OnClickListener {

	private OnSelectionChangedListener selectedChangedListerner;
	private ArrayList<Button> btnList = new ArrayList<Button>();
	
	/**
	 * Set only by the constructor and read only in onCreate; it must lie in 0..4 or the highlight
	 * lookup throws.
	 */
	private int selectedPosition;

	public SearchSubwayLocalDialog(Context context, int position) {
		super(context, R.style.dialog_no_title);
		selectedPosition = position;
	}
	
	public void setSelectionChangedListener(OnSelectionChangedListener listener) {
		selectedChangedListerner = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_search_subway_local);
		
		ImageButton btnClose = (ImageButton) findViewById(R.id.btn_dialog_x);
		btnClose.setOnClickListener(this);
		
		btnList.add((Button) findViewById(R.id.btn_dialog_search_subway_local_01));
		btnList.add((Button) findViewById(R.id.btn_dialog_search_subway_local_02));
		btnList.add((Button) findViewById(R.id.btn_dialog_search_subway_local_03));
		btnList.add((Button) findViewById(R.id.btn_dialog_search_subway_local_04));
		btnList.add((Button) findViewById(R.id.btn_dialog_search_subway_local_05));
		// The bound of 5 matches the five buttons added above, in the same order as the indices
		// sent by onClick.
		for (int i = 0; i < 5; i++) {
			btnList.get(i).setOnClickListener(this);
		}
		// 선택 위치는 생성자에서 전달받은 값을 사용
		btnList.get(selectedPosition).setSelected(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_dialog_x:
				dismiss();
				break;
			case R.id.btn_dialog_search_subway_local_01: {
				// With no listener set, the tap only closes the dialog and the choice is lost.
				if (selectedChangedListerner != null) {
					selectedChangedListerner.onSelectionChanged(0);
				}
				dismiss();
				break;
			}
			case R.id.btn_dialog_search_subway_local_02: {
				if (selectedChangedListerner != null) {
					selectedChangedListerner.onSelectionChanged(1);
				}
				dismiss();
				break;
			}
			case R.id.btn_dialog_search_subway_local_03: {
				if (selectedChangedListerner != null) {
					selectedChangedListerner.onSelectionChanged(2);
				}
				dismiss();
				break;
			}
			case R.id.btn_dialog_search_subway_local_04: {
				if (selectedChangedListerner != null) {
					selectedChangedListerner.onSelectionChanged(3);
				}
				dismiss();
				break;
			}
			case R.id.btn_dialog_search_subway_local_05: {
				if (selectedChangedListerner != null) {
					selectedChangedListerner.onSelectionChanged(4);
				}
				dismiss();
				break;
			}
		}
	}
}
