package com.fenravo.common.asymmetry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Grid adapter that tracks whether more items exist and blocks a new load request while one is
 * still running.
 */
public class AsymmetryGridAdapter extends BaseAdapter {
	
	private final onAddItemListener ADD_LISTENER;
	
	/** 리스트의 아이템에 영향을 줄 변수 */
	private onStateItemListener mStateItemListener;
	
	private final ArrayList<?> DATA;
	
	private boolean mIsLoadingListItems;
	/**
	 * 		1 - 다음 리스트 아이템 있음.
	 * 		0 - 다음 리스트 아이템 없음.
	 */
	private int mAddItemCount;

	public AsymmetryGridAdapter(Context context, onAddItemListener addListener, ArrayList<?> data) {
		
		ADD_LISTENER = addListener;
		DATA = data;
	}
	
	public void setStateItemListener(onStateItemListener listener) {
		
		mStateItemListener = listener;
	}
	
	/**
	 * 리스트 아이템을 추가하기 위한 메소드
	 */
	public void addListItem() {
		
		// 추가 리스너가 널이 아니고, 현재 리스트 아이템이 추가중이 아닐 경우만 실행가능
		if (ADD_LISTENER != null && !mIsLoadingListItems) {

			// The flag is cleared only in notifyDataSetChanged, so each finished load must end
			// with that call or no further load starts.
			mIsLoadingListItems = true;

			ADD_LISTENER.startAddItem();
		}
	}

	/**
	 * 다음 리스트가 있는지 체크하여 true, false 값에 따라 로딩중 화면 유무, 더 이상 아이템이 없습니다. 화면을 리스트 아래에 표시하기 위한 메소드.
	 * @param hasListItem
	 */
	public void hasListItem(boolean hasListItem) {

		// Only 1 or 0 is stored; the grid asks for more items only while this is 1.
		mAddItemCount = hasListItem ? 1 : 0;
		
		if (mStateItemListener != null) {
			
			mStateItemListener.onCheckMoreItem(mAddItemCount == 1 ? true : false);
		}
	}
	
	public int hasListItem() {
		
		return mAddItemCount;
	}

	@Override
	public void notifyDataSetChanged() {
		
		super.notifyDataSetChanged();

		mIsLoadingListItems = false;
	}

	@Override
	public int getCount() {
		
		return DATA.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		return v;
	}
	
	public interface onAddItemListener {

		public void startAddItem();
	}
	
	public interface onStateItemListener {
		
		public void onCheckMoreItem(boolean hasNext);
	}
}
