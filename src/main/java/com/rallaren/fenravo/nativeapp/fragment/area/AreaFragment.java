/*
 * Shows a two-level area picker. The left list holds area groups and the right list holds the
 * selected group's sub groups, and both are backed by the shared area list in ModelFactory. Lists
 * are requested through HttpDataConnector, and onHttpDataComplete then has HttpDataParser fill the
 * shared model and refreshes the adapters. A group's sub groups are fetched the first time that
 * group is selected, and a list already loaded is reused. Clicking a sub group opens another
 * fragment with its key and names.
 */
package com.rallaren.fenravo.nativeapp.fragment.area;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.area.AreaGroupRecyclerAdapter;
import com.rallaren.fenravo.nativeapp.adapter.area.AreaSubGroupRecyclerAdapter;
import com.rallaren.fenravo.nativeapp.factory.ModelFactory;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.MainFragment;
import com.rallaren.fenravo.nativeapp.model.area.AreaGroup;
import com.rallaren.fenravo.nativeapp.model.area.AreaSubGroup;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.view.progressdialog.AnimationProgress;
import com.fenravo.common.fragment.CommonFragment;
import com.fenravo.common.log.Logger;

import java.util.ArrayList;

public class AreaFragment extends CommonFragment implements IHttpDataCallback, AdapterView.OnItemClickListener {

	public static final String TAG = AreaFragment.class.getSimpleName();

	private MainFragment mainFragment;

	private AreaGroupRecyclerAdapter adapter;
	private AreaSubGroupRecyclerAdapter subGroupAdpater;
	private ListView recyclerView;
	private ListView subRecyclerView;

	/**
	 * Index into the shared area list of the group whose sub groups are shown. It is reset from
	 * currentAreaIndex whenever the group list arrives.
	 */
	private int selectedPosition = 0;

	private AnimationProgress progress;
	/**
	 * Starts true, so group clicks are ignored until the first response or error clears it.
	 */
	private boolean	isLoading = true;
	/**
	 * Kept so request() and updateArea() can repeat the last group list request.
	 */
	private String	address = "";

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_area_area, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG,"================== Start "+TAG+"==================");

		setTrackingScreenName(R.string.ga_arround_search);

		init();
	}

	@Override
	public void init() {
		// The activity's current fragment must be a MainFragment, or this cast throws.
		mainFragment = (MainFragment) mAct.getCurrentFragment();

		progress = new AnimationProgress(mAct);

		ArrayList<AreaSubGroup> sub = new ArrayList<AreaSubGroup>();
		// Before any data arrives the shared list is empty, so the sub list adapter starts with an
		// empty list rather than null.
		if(ModelFactory.getInstance().getArea().size() > 0){
			ArrayList<AreaSubGroup> subs = ModelFactory.getInstance().getArea().get(selectedPosition).list;
			if(subs != null){
				sub = ModelFactory.getInstance().getArea().get(selectedPosition).list;
			}else{
				sub = new ArrayList<AreaSubGroup>();
			}
		}

		adapter = new AreaGroupRecyclerAdapter(getActivity(),ModelFactory.getInstance().getArea());
		subGroupAdpater = new AreaSubGroupRecyclerAdapter(getActivity(), sub);

		recyclerView = (ListView) mView.findViewById(R.id.recyclerView);
		subRecyclerView = (ListView) mView.findViewById(R.id.subRecyclerView);

		recyclerView.setAdapter(adapter);
		subRecyclerView.setAdapter(subGroupAdpater);

		recyclerView.setOnItemClickListener(this);
		// Both lists share this listener, and onItemClick tells them apart by the clicked view's
		// parent.
		subRecyclerView.setOnItemClickListener(this);
	}

	public void requestArea(String address){
		this.address = address;
		// Set before the call so group clicks stay blocked until onHttpDataComplete or
		// onHttpDataError clears the flag.
		isLoading = true;
		// only show the progress while the area page is the visible one
		if(mainFragment.getViewPager().getCurrentItem() == 1){
			progress.show();
		}
		HttpDataConnector.getAreaGroupList(getActivity(), address, this);
	}

	private void request(){
		if(DialogUtils.isNetworkConnected(mAct, this, true)){
			// An empty shared list means groups were never loaded, so they are fetched. Otherwise
			// the cached groups are reused.
			if(ModelFactory.getInstance().getArea().size() < 1){
				requestArea(address);
			}else{
				updateArea();
			}
		}
	}

	private void requestAreaGroup(String key){
		if(DialogUtils.isNetworkConnected(mAct, this, true)){
			isLoading = true;
			if(mainFragment.getViewPager().getCurrentItem() == 1){
				progress.show();
			}
			HttpDataConnector.getAreaSubGroupList(getActivity(), this, key);
		}
	}

	private void updateArea(){
		// Only the first group is checked. If its sub list is still null, the whole group list is
		// requested again.
		if(ModelFactory.getInstance().getArea().get(0).list == null){
			requestArea(address);
		}else{
			recyclerView.smoothScrollToPosition(selectedPosition);
			adapter.invalidateItem(selectedPosition);
		}
	}

	private void update(){
		AreaGroup item = ModelFactory.getInstance().getArea().get(selectedPosition);
		// A null list means this group's sub groups were never fetched. An empty list counts as
		// loaded and is shown as is.
		if(item.list == null){
			requestAreaGroup(item.key);
		}else{
			subGroupAdpater.update(ModelFactory.getInstance().getArea().get(selectedPosition).list);
			isLoading = false;
		}
	}


	@Override
	public void onHttpDataError(final Request req,final Error err, final String errMsg) {
		// Every error clears loading and dismisses the progress, but only network and parsing
		// errors produce a message.
		isLoading = false;
		progress.dismiss();

		if (err == Error.Error_network) {
			failNetworkAccess();
		} else if (err == Error.Error_parsing) {
			failNetworkData();
		}
	}

	@Override
	public void onHttpDataComplete(final Request req, final Object obj) {
		switch (req) {
			case Req_Area_Group_List:{
				isLoading = false;

				progress.dismiss();

				HttpDataParser.parsingAreaGroupList(mAct, obj);
				// The parser picks the group to select. For example, if it sets index 2, the third
				// group is highlighted and update() loads or shows its sub groups.
				selectedPosition = ModelFactory.getInstance().currentAreaIndex;

				adapter.update(ModelFactory.getInstance().getArea());
				// Cleared so the previous group's sub groups are not shown while the new group's
				// list loads.
				subGroupAdpater.clearItems();
				update();

				recyclerView.smoothScrollToPosition(selectedPosition);
				adapter.invalidateItem(selectedPosition);
			}
			break;
			case Req_Area_Sub_Group_List:{
				isLoading = false;

				progress.dismiss();

				try {
					// The parsed list is stored on the group at selectedPosition. Because group
					// clicks are blocked while loading, that index cannot change during the
					// request.
					HttpDataParser.parsingAreaGroupSubList(mAct,obj, selectedPosition);

					subGroupAdpater.update(ModelFactory.getInstance().getArea().get(selectedPosition).list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// a click in the group list selects a group, a click in the sub group list opens its stores
		if(view.getParent() == recyclerView){
			if(!isLoading){
				try {
					this.adapter.invalidateItem(position);
					selectedPosition = position;
					update();
					// Passing -1 leaves no sub group highlighted after switching groups.
					subGroupAdpater.invalidateItem(-1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			try {
				AreaGroup item = ModelFactory.getInstance().getArea().get(selectedPosition);
				// The position indexes the selected group's sub list. A null list or an
				// out-of-range index throws here, the exception is caught, and nothing opens.
				AreaSubGroup subitem = ModelFactory.getInstance().getArea().get(selectedPosition).list.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("key_idx", subitem.key);
				bundle.putString("key_title", item.name);
				bundle.putString("key_desc", subitem.name);
				mAct.startFragment(FragmentFactory.getFragment(2002, bundle));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
