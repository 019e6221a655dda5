/*
 * Shows a no-title dialog of four balloon buttons and keeps the index of the chosen one, which
 * indexes both BALLOON_STR and BALLOON_CODE. A button click goes through notifyChangedPosition,
 * which moves the selected state from the old button to the new one, stores the index and tells
 * the listener, and then the dialog closes. The button list is filled only in onCreate, so
 * setSelection must not run before the dialog is first shown.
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

public class SearchBalloonDialog extends Dialog implements View.OnClickListener {

	// 풍선 코드는 BALLOON_STR 와 매칭되어야 함(position 값이 일치해야함)
	public static final String[] BALLOON_STR = {"전체", "무지개 풍선", "핑크 풍선", "노랑 풍선"};
	/**
	 * Index 0 means no filter and maps to an empty code; for example position 1 gives the label
	 * 무지개 풍선 and the code "3".
	 */
	public static final String[] BALLOON_CODE = {"", "3", "2", "1"};
	
	private OnSelectionChangedListener selectedChangedListerner;
	private ArrayList<Button> btnList = new ArrayList<Button>();
	
	private int selectedPosition;

	public SearchBalloonDialog(Context context, int position) {
		super(context, R.style.dialog_no_title);
		selectedPosition = position;
	}
	
	public void setSelection(int position) {
		notifyChangedPosition(position);
	}
	
	public int getSelection() {
		return selectedPosition;
	}
	
	public String getSelectionCode() {
		// Any position outside 0..3, such as -1, yields an empty code instead of throwing.
		return (selectedPosition >= 0 && selectedPosition < BALLOON_CODE.length) ? BALLOON_CODE[selectedPosition] : "";
	}
	
	public String getSelectionString() {
		return (selectedPosition >= 0 && selectedPosition < BALLOON_STR.length) ? BALLOON_STR[selectedPosition] : "";
	}
	
	public void setSelectionChangedListener(OnSelectionChangedListener listener) {
		selectedChangedListerner = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_search_balloon);
		
		ImageButton btnClose = (ImageButton) findViewById(R.id.btn_dialog_x);
		btnClose.setOnClickListener(this);
		// The order of insertion fixes each button's index, which must match both the positions
		// passed by onClick and the array order.
		btnList.add((Button) findViewById(R.id.btn_dialog_search_balloon_01));
		btnList.add((Button) findViewById(R.id.btn_dialog_search_balloon_02));
		btnList.add((Button) findViewById(R.id.btn_dialog_search_balloon_03));
		btnList.add((Button) findViewById(R.id.btn_dialog_search_balloon_04));
		for (int i = 0; i < btnList.size(); i++) {
			btnList.get(i).setOnClickListener(this);
		}
		
		btnList.get(selectedPosition).setSelected(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_dialog_x:
				dismiss();
				break;
			case R.id.btn_dialog_search_balloon_01: {
				notifyChangedPosition(0);
				dismiss();
				break;
			}
			case R.id.btn_dialog_search_balloon_02: {
				notifyChangedPosition(1);
				dismiss();
				break;
			}
			case R.id.btn_dialog_search_balloon_03: {
				notifyChangedPosition(2);
				dismiss();
				break;
			}
			case R.id.btn_dialog_search_balloon_04: {
				notifyChangedPosition(3);
				dismiss();
				break;
			}
		}
	}
	
	private void notifyChangedPosition(int position) {
		// The old button is cleared first so only one stays selected; if position equals the
		// current one, that button simply ends up selected again.
		btnList.get(selectedPosition).setSelected(false);
		selectedPosition = position;
		btnList.get(selectedPosition).setSelected(true);

		if (selectedChangedListerner != null) {
			selectedChangedListerner.onSelectionChanged(position);
		}
	}
}
