/*
 * Adds a deletable-selection mode on top of MotelAutoListAdapter: only Motel entries in the
 * inherited datas list carry a checked flag, and other Ads entries are skipped by every selection
 * method. Checks are cleared on incoming data and on mode changes. getView overlays the check mark
 * and modify layout on the view the parent builds.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.model.Ads;
import com.rallaren.fenravo.nativeapp.model.Motel;

import java.util.ArrayList;

public class MyWantAutoListAdapter extends MotelAutoListAdapter {
	private boolean isModifyMode;

	public MyWantAutoListAdapter(Context c) {
		super(c);
	}

	public void setModifyMode(boolean b) {
		isModifyMode = b;
		// Switching mode in either direction clears all checks.
		setCheck(false);
	}

	public void checkAll(boolean b) {
		setCheck(b);
	}

	/**
	 * Uses the same comma joining as the balloon list: Motel entries with idx 12 and 15 checked
	 * give "12,15", and none checked give an empty string.
	 */
	public String getDeleteListStr() {
		String result;
		String temp = "";
		Ads data;
		Motel motel;
		for (int i = 0; i < this.datas.size(); i++) {
			data = this.datas.get(i);
			if (data instanceof Motel) {
				motel = (Motel) data;
				if (motel.isChecked()) {
					temp += "," + motel.getIdx();
				}
			}
		}
		if (temp.length() > 0) {
			temp = temp.substring(1);
		}
		result = temp;
		return result;
	}

	public ArrayList<String> getDeleteList() {
		ArrayList<String> arr = new ArrayList<String>();
		Ads data;
		Motel motel;
		for (int i = 0; i < this.datas.size(); i++) {
			data = this.datas.get(i);
			if (data instanceof Motel) {
				motel = (Motel) data;
				if (motel.isChecked()) {
					arr.add(motel.getIdx());
				}
			}
		}
		return arr;
	}

	/**
	 * Complement of getDeleteList: the idx values of Motel entries left unchecked.
	 */
	public ArrayList<String> getNotDeleteList() {
		ArrayList<String> arr = new ArrayList<String>();
		Ads data;
		Motel motel;
		for (int i = 0; i < this.datas.size(); i++) {
			data = this.datas.get(i);
			if (data instanceof Motel) {
				motel = (Motel) data;
				if (!motel.isChecked()) {
					arr.add(motel.getIdx());
				}
			}
		}
		return arr;
	}

	public void check(int position) {
		Ads data = this.datas.get(position);
		// A non-Motel entry at the position is ignored and no refresh is triggered.
		if (data != null && data instanceof Motel) {
			Motel motel = (Motel) data;
			motel.setChecked(!motel.isChecked());

			notifyDataSetChanged();
		}
	}

	@Override
	public void setDatas(ArrayList<Ads> datas, boolean hasMore) {
		// Flags are reset on the new list before the parent takes it, so earlier selections on
		// reused Motel objects don't reappear.
		setCheck(datas, false);
		super.setDatas(datas, hasMore);
	}

	@Override
	public void appendDatas(ArrayList<Ads> datas, boolean hasMore) {
		setCheck(datas, false);
		super.appendDatas(datas, hasMore);
	}

	private void setCheck(boolean check) {
		Ads ads;
		for (int i = 0; i < this.datas.size(); i++) {
			ads = this.datas.get(i);
			if (ads instanceof Motel) {
				Motel motel = (Motel) ads;
				motel.setChecked(check);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Works on the passed list rather than the adapter's own, so it can run before the data is
	 * handed to the parent.
	 */
	private void setCheck(ArrayList<Ads> datas, boolean check) {
		Ads ads;
		for (int i = 0; i < datas.size(); i++) {
			ads = datas.get(i);
			if (ads instanceof Motel) {
				Motel motel = (Motel) ads;
				motel.setChecked(check);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent builds the row; this method only adjusts the selection widgets inside it.
		View view = super.getView(position, convertView, parent);

		// Only motel rows get the check mark and modify layout; other rows and positions past
		// the data are skipped.
		if (position <= datas.size() - 1 && datas.get(position) instanceof Motel) {
			Ads ads = datas.get(position);
			Motel motel = (Motel) ads;
			ImageView cb = (ImageView) view.findViewById(R.id.cb_list_item_want);
			cb.setSelected(motel.isChecked());
			View v = view.findViewById(R.id.layout_list_item_motel_want);
			if (isModifyMode) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		}

		return view;
	}
}
