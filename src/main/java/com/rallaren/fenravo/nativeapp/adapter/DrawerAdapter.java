/*
 * Supplies the fixed side-menu entries from parallel arrays indexed by position: fragment tag for
 * getItem, numeric id for getItemId, label, "new" badge flag, background colour and underline
 * drawable. drawerSelector marks the selected entry. The constructor selects position 0 and
 * notifyPositionChanged moves the selection. Views are built once per position and cached through
 * weak references, and each getView call refreshes the selected state and the icon.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.fragment.around.AroundListFragment;
import com.rallaren.fenravo.nativeapp.fragment.free.FreeListFragment;
import com.rallaren.fenravo.nativeapp.fragment.home.HomeFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.WantFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonZoneFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchLocalListFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.SettingFragment;
import com.rallaren.fenravo.nativeapp.fragment.special.SpecialListFragment;

import java.lang.ref.WeakReference;

public class DrawerAdapter extends BaseAdapter {
//=============================================================================
// Menu items
//=============================================================================
public String[] drawerTag = { HomeFragment.TAG, SearchLocalListFragment.TAG, AroundListFragment.TAG, SpecialListFragment.TAG, FreeListFragment.TAG, BalloonZoneFragment.TAG, WantFragment.TAG, SettingFragment.TAG };
/**
 * Returned by getItemId, in the same order as drawerTag.
 */
public int[] drawerId = { 1000, 2001, 3000, 4000, 5000, 8004, 8003, 7000 };
private int[] drawerText = { R.string.drawer_text_home, R.string.drawer_text_local, R.string.drawer_text_arround, R.string.drawer_text_special, R.string.drawer_text_free, R.string.drawer_text_balloon, R.string.drawer_text_want, R.string.drawer_text_setting };
/**
 * Only the fourth entry shows the badge.
 */
private boolean[] drawerNew = { false, false, false, true, false, false, false, false };
private int[] drawerBgColor = { R.color.white, R.color.white, R.color.white, R.color.white, R.color.white, R.color.gray_f4, R.color.gray_f4, R.color.gray_f4 };
private int[] drawerUnderline = { R.drawable.line_eee_left_15_white, R.drawable.line_eee_left_15_white, R.drawable.line_eee_left_15_white, R.drawable.line_eee_left_15_white, R.drawable.line_e5, R.drawable.line_e5_left_15_f4, R.drawable.line_e5_left_15_f4, R.drawable.line_e5 };

//=============================================================================
// Members
//=============================================================================
protected Context mContext;
protected LayoutInflater inflater;
protected SparseArray<WeakReference<View>> viewArray;
/**
 * Exactly one true entry after initDatas, sized from drawerText.
 */
private boolean[] drawerSelector;

//=============================================================================
// Constructor
//=============================================================================
public DrawerAdapter(Context context) {
	super();
	
	mContext = context;
	inflater = LayoutInflater.from(mContext);
	viewArray = new SparseArray<WeakReference<View>>();
	initDatas(0);
}

//=============================================================================
// Method
//=============================================================================
private void initDatas(int selectedPosition) {
	// Allocated on the first call only; later calls reuse the array.
	if(drawerSelector == null) {
		drawerSelector = new boolean[drawerText.length];
	}

	for(int i = 0; i < drawerText.length; i++) {
		if(i == selectedPosition) {
			drawerSelector[i] = true;
		}
		else {
			drawerSelector[i] = false;
		}
	}

	// Refreshes the list so that the cached views pick up the new selection in getView.
	notifyDataSetChanged();
}

private void setDrawableIcon(TextView textView, int position) {
	// Switches on the label resource id. Only the first five labels get a left icon and a right
	// check drawable; the rest keep the drawables from the layout.
	switch(drawerText[position]) {
		case R.string.drawer_text_home: {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_menu_home, 0, R.drawable.check_null_gray_pink, 0);
			break;
		}
		case R.string.drawer_text_local: {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_menu_local, 0, R.drawable.check_null_gray_pink, 0);
			break;
		}
		case R.string.drawer_text_arround: {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_menu_arround, 0, R.drawable.check_null_gray_pink, 0);
			break;
		}
		case R.string.drawer_text_special: {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_menu_special, 0, R.drawable.check_null_gray_pink, 0);
			break;
		}
		case R.string.drawer_text_free: {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_menu_free, 0, R.drawable.check_null_gray_pink, 0);
			break;
		}
		default:
			break;
	}
}

public void notifyPositionChanged(int position) {
	// Out-of-range positions are ignored and keep the current selection.
	if((-1 < position) && (position < getCount())) {
		initDatas(position);
	}
}

//=============================================================================
// Override - BaseAdapter
//=============================================================================
@Override
public int getCount() {
	return drawerText.length;
}

@Override
public String getItem(int position) {
	String item = "";
	
	// Invalid positions yield an empty tag instead of throwing.
	if((-1 < position) && (position < getCount())) {
		item = drawerTag[position];
	}
	
	return item;
}

@Override
public long getItemId(int position) {
	// Returns -1 for positions outside the menu.
	int item = -1;
	
	if((-1 < position) && (position < getCount())) {
		item = drawerId[position];
	}
	
	return item;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	WeakReference<View> ref = viewArray.get(position);
	View view;
	
	// convertView is ignored; the cached view for the position is reused while it is still
	// reachable.
	if((ref != null) && (ref.get() != null)) {
		view = ref.get();
	}
	else {
		Resources resources = mContext.getResources();
		view = inflater.inflate(R.layout.drawer_list_item, null);

		TextView tvName = (TextView)view.findViewById(R.id.drawer_list_item_text);
		tvName.setText(resources.getString(drawerText[position]));
		tvName.setBackgroundColor(resources.getColor(drawerBgColor[position]));

		TextView tvNew = (TextView)view.findViewById(R.id.drawer_list_item_new);
		// The badge view gets the same label text, and drawerNew decides whether it is shown.
		tvNew.setText(resources.getString(drawerText[position]));
		tvNew.setVisibility((drawerNew[position] ? View.VISIBLE : View.GONE));
		
		View underline = view.findViewById(R.id.drawer_list_item_underline);
		underline.setBackgroundResource(drawerUnderline[position]);

		viewArray.put(position, new WeakReference<View>(view));
	}
	
	// Selection and icon are set on every call, because the cached view outlives selection
	// changes.
	TextView tvName = (TextView)view.findViewById(R.id.drawer_list_item_text);
	tvName.setSelected(drawerSelector[position]);
	setDrawableIcon(tvName, position);

	return view;
}
}
