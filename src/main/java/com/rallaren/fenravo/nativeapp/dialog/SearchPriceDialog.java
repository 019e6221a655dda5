/*
 * Shows a no-title dialog of five price-range buttons and keeps the chosen index, which maps into
 * PRICE_STR for the label. A button click passes its index to notifyChangedPosition, which moves
 * the selected state between buttons, stores the index and tells the listener before the dialog
 * closes. Buttons are looked up only in onCreate, so setSelection must wait for that, and every
 * position must stay within 0..4.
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

public class SearchPriceDialog extends Dialog implements View.OnClickListener {

	public static final String[] PRICE_STR = {"전체", "1~2만원대", "3~4만원대", "5~6만원대", "7만원 이상"};
	
	private OnSelectionChangedListener selectedChangedListerner;
	private ArrayList<Button> btnList = new ArrayList<Button>();
	
	private int selectedPosition;

	public SearchPriceDialog(Context context, int position) {
		super(context, R.style.dialog_no_title);
		selectedPosition = position;
	}
	
	public void setSelection(int position) {
		notifyChangedPosition(position);
	}
	
	public int getSelection() {
		return selectedPosition;
	}
	
	public String getSelectionString() {
		// An index outside PRICE_STR, such as 5, yields an empty label.
		return (selectedPosition >= 0 && selectedPosition < PRICE_STR.length) ? PRICE_STR[selectedPosition] : "";
	}
	
	public void setSelectionChangedListener(OnSelectionChangedListener listener) {
		selectedChangedListerner = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_search_price);
		
		ImageButton btnClose = (ImageButton) findViewById(R.id.btn_dialog_x);
		btnClose.setOnClickListener(this);
		
		btnList.add((Button) findViewById(R.id.btn_dialog_search_price_01));
		btnList.add((Button) findViewById(R.id.btn_dialog_search_price_02));
		btnList.add((Button) findViewById(R.id.btn_dialog_search_price_03));
		btnList.add((Button) findViewById(R.id.btn_dialog_search_price_04));
		btnList.add((Button) findViewById(R.id.btn_dialog_search_price_05));
		// The fixed bound of 5 must match both the number of buttons added above and the length of
		// PRICE_STR.
		for (int i = 0; i < 5; i++) {
			btnList.get(i).setOnClickListener(this);
		}
		// The constructor's position is shown as selected when the dialog is first built; a value
		// outside 0..4 makes this lookup throw.
		btnList.get(selectedPosition).setSelected(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_dialog_x:
				dismiss();
				break;
			case R.id.btn_dialog_search_price_01: {
				notifyChangedPosition(0);
				dismiss();
				break;
			}
			case R.id.btn_dialog_search_price_02: {
				notifyChangedPosition(1);
				dismiss();
				break;
			}
			case R.id.btn_dialog_search_price_03: {
				notifyChangedPosition(2);
				dismiss();
				break;
			}
			case R.id.btn_dialog_search_price_04: {
				notifyChangedPosition(3);
				dismiss();
				break;
			}
			case R.id.btn_dialog_search_price_05: {
				notifyChangedPosition(4);
				dismiss();
				break;
			}
		}
	}
	
	/**
	 * Unlike a click, setSelection reaches here without dismissing, so the dialog stays open while
	 * the highlight moves.
	 */
	private void notifyChangedPosition(int position) {
		btnList.get(selectedPosition).setSelected(false);
		selectedPosition = position;
		btnList.get(selectedPosition).setSelected(true);

		if (selectedChangedListerner != null) {
			selectedChangedListerner.onSelectionChanged(position);
		}
	}
}
