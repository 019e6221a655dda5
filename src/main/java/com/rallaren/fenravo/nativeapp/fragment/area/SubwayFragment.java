/*
 * Shows subway stations in three levels: area tabs across the top, the selected area's lines in
 * one list, and that line's stations in another; tapping a station opens another fragment. All
 * data lives in the ModelFactory singleton's subway list, so a later instance reuses groups and
 * station lists already loaded. Startup runs init, which wires the adapters from whatever is
 * cached, then requestGroup, which either fetches the group list or fills the tabs from the cache.
 * Replies arrive in onHttpDataComplete. Selecting a line whose stations are still null sends a
 * second request keyed by that line, and the isLoading flag holds off line and tab taps until the
 * reply comes back.
 */
package com.rallaren.fenravo.nativeapp.fragment.area;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.subway.LineGroupRecyclerAdapter;
import com.rallaren.fenravo.nativeapp.adapter.subway.StationGroupRecyclerAdapter;
import com.rallaren.fenravo.nativeapp.factory.ModelFactory;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.MainFragment;
import com.rallaren.fenravo.nativeapp.model.subway.Line;
import com.rallaren.fenravo.nativeapp.model.subway.Station;
import com.rallaren.fenravo.nativeapp.model.subway.SubwayGroup;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils;
import com.rallaren.fenravo.nativeapp.view.progressdialog.AnimationProgress;
import com.fenravo.common.fragment.CommonFragment;
import com.fenravo.common.log.Logger;

import java.util.ArrayList;

/**
 * Acts as its own HTTP callback, as the click listener of every tab view and as the item listener
 * of both lists; onItemClick tells the two lists apart by the tapped row's parent.
 */
public class SubwayFragment extends CommonFragment implements IHttpDataCallback, View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = SubwayFragment.class.getSimpleName();

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    private AnimationProgress progress;
    private ListView recyclerView;
    private LineGroupRecyclerAdapter adapter;
    private ListView subRecyclerView;
    private StationGroupRecyclerAdapter subAdpater;
    private LinearLayout tabs;
    /**
     * Index into ModelFactory's subway group list, which is also the child index of the tab view
     * showing that group.
     */
    private int selectedAreaPosition = 0;
    /**
     * Index into the selected group's lines; it is reset to 0 whenever the group list or the area
     * changes.
     */
    private int selectedPosition = 0;

    /**
     * True from sending a request until its reply or error arrives.
     */
    private boolean isLoading = false;
    /**
     * Sent with the group list request; at startup the "address" argument replaces it, and it
     * stays empty when that argument is absent.
     */
    private String address = "";
    /**
     * Name of the selected line, used only to build the analytics label on a station tap.
     */
    private String lineName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_area_subway, null);
    }

    private MainFragment mainFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "================== Start " + TAG + "==================");

        setTrackingScreenName(R.string.ga_arround_search);

        init();
        if (getArguments() != null)
            address = getArguments().getString("address") != null ? getArguments().getString("address") : "";

        requestGroup();
    }

    @Override
    public void init() {
        // Assumes the activity's current fragment is a MainFragment; its pager later decides
        // whether the progress dialog is shown.
        mainFragment = (MainFragment) mAct.getCurrentFragment();
        progress = new AnimationProgress(mAct);

        tabs = (LinearLayout) mView.findViewById(R.id.tabs);
        ArrayList<Line> line = new ArrayList<Line>();
        ArrayList<Station> sub = new ArrayList<Station>();
        // Both indexes are still 0 here, so the lists start with the first cached group's first
        // line and its stations, or with empty lists when nothing is cached.
        if (ModelFactory.getInstance().getSubway().size() > 0) {
            if (((SubwayGroup) ModelFactory.getInstance().getSubway().get(selectedAreaPosition)).lines.size() > 0) {
                sub = ((SubwayGroup) ModelFactory.getInstance().getSubway().get(selectedAreaPosition)).lines.get(selectedPosition).stations;
            }
            line = ((SubwayGroup) ModelFactory.getInstance().getSubway().get(selectedAreaPosition)).lines;
        }

        // A line whose stations have not been fetched yet holds null, so the station adapter gets
        // an empty list instead.
        if (sub == null)
            sub = new ArrayList<Station>();

        adapter = new LineGroupRecyclerAdapter(getActivity(), line);
        subAdpater = new StationGroupRecyclerAdapter(getActivity(), sub);
        recyclerView = (ListView) mView.findViewById(R.id.recyclerView);
        subRecyclerView = (ListView) mView.findViewById(R.id.subRecyclerView);
        recyclerView.setAdapter(adapter);
        subRecyclerView.setAdapter(subAdpater);
        recyclerView.setOnItemClickListener(this);
        subRecyclerView.setOnItemClickListener(this);

        // Each tab's child index becomes its tag, which onClick reads back as the area index.
        int size = tabs.getChildCount();
        for (int i = 0; i < size; i++) {
            TextView textview = (TextView) tabs.getChildAt(i);
            textview.setTag(i);
            textview.setOnClickListener(this);
        }
    }

    /**
     * Clears the selection on every tab; callers then mark the one tab they choose.
     */
    private void setButtonState() {
        int size = tabs.getChildCount();
        for (int i = 0; i < size; i++) {
            TextView textview = (TextView) tabs.getChildAt(i);
            textview.setSelected(false);
        }
    }

    /**
     * Unlike requestGroup, this always refetches the group list using the given address, even when
     * groups are already cached.
     */
    public void requestArea(String address) {
        this.address = address;
        isLoading = true;
        // The progress dialog appears only when the main fragment's pager is on item 1; the
        // request is sent either way.
        if(mainFragment.getViewPager().getCurrentItem() == 1) {
            progress.show();
        }
        if (DialogUtils.isNetworkConnected(mAct, this, true)) {
            HttpDataConnector.getSubwayGroupList(getActivity(), address, this);
        }
    }

    private void requestGroup() {
        if (DialogUtils.isNetworkConnected(mAct, this, true)) {
            // An empty cache means a first load. Otherwise the cached groups are shown straight
            // away, and nothing at all happens while offline.
            if (ModelFactory.getInstance().getSubway().size() < 1) {
                isLoading = true;
                if(mainFragment.getViewPager().getCurrentItem() == 1) {
                    progress.show();
                }
                HttpDataConnector.getSubwayGroupList(getActivity(), address, this);
            } else {
                setpropertiesTab();
                // currentSubwayIndex picks the starting area; setpropertiesTab writes it only when
                // no group is flagged as current.
                selectedAreaPosition = ModelFactory.getInstance().currentSubwayIndex;
                selectedPosition = 0;
                adapter.update(((SubwayGroup) ModelFactory.getInstance().getSubway().get(selectedAreaPosition)).lines);
                update();
                adapter.invalidateItem(0);
            }
        }
    }

    /**
     * Shows the selected line's stations, or requests them by the line's key when they are still
     * null; in that case the reply path reads them back from the cache and fills the list.
     */
    private void update() {
        SubwayGroup item = (SubwayGroup) ModelFactory.getInstance().getSubway().get(selectedAreaPosition);
        if (item.lines.get(selectedPosition).stations == null) {
            Line line = item.lines.get(selectedPosition);
            isLoading = true;
            if(mainFragment.getViewPager().getCurrentItem() == 1) {
                progress.show();
            }
            HttpDataConnector.getSubwaySubGroupList(getActivity(), this, line.key);
        } else {
            subAdpater.update(item.lines.get(selectedPosition).stations);
        }

    }

    /**
     * Labels one tab per cached group, so it needs at least that many tab views, and puts the
     * place icon on each group whose current field is "y" in any letter case. The last such group
     * gets selected; with none, tab 0 is selected and stored as currentSubwayIndex. Example:
     * current values n, Y, n select tab 1.
     */
    private void setpropertiesTab() {
        setButtonState();
        int size = ModelFactory.getInstance().getSubway().size();
        int selectPosition = -1;
        for (int i = 0; i < size; i++) {
            SubwayGroup item = (SubwayGroup) ModelFactory.getInstance().getSubway().get(i);
            TextView textview = (TextView) tabs.getChildAt(i);

            if (item.current.toLowerCase().equals("y")) {
                selectPosition = i;
                textview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_area_icon_place, 0, 0, 0);
            } else {
                textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            textview.setText(item.name);
        }
        if (selectPosition < 0) {
            selectPosition = 0;
            ModelFactory.getInstance().currentSubwayIndex = selectPosition;
        }
        TextView textview = (TextView) tabs.getChildAt(selectPosition);
        textview.setSelected(true);
    }

    @Override
    public void onHttpDataError(Request req, Error err, String errMsg) {
        // Any error clears the loading state; only network and parsing errors show a failure
        // message, and other kinds end silently.
        isLoading = false;
        progress.dismiss();
        if (err == Error.Error_network)
            failNetworkAccess();
        else if (err == Error.Error_parsing)
            failNetworkData();
    }

    @Override
    public void onHttpDataComplete(Request req, Object obj) {
        // When isRemoveRunning() is true the reply is dropped before the flag or any view is
        // touched.
        if (isRemoveRunning())
            return;

        switch (req) {
            case Req_Subway_Group_List:
                // The parsed groups go into ModelFactory, then the same steps as a cached start
                // run, and lineName is also taken from the first line.
                HttpDataParser.parsingSubwayGroupList(mAct, obj);
                isLoading = false;
                progress.dismiss();
                setpropertiesTab();
                selectedAreaPosition = ModelFactory.getInstance().currentSubwayIndex;
                selectedPosition = 0;
                adapter.update(((SubwayGroup) ModelFactory.getInstance().getSubway().get(selectedAreaPosition)).lines);
                update();
                adapter.invalidateItem(0);
                lineName = adapter.getLineName(selectedPosition);
                break;
            case Req_Subway_Sub_Group_List:
                isLoading = false;
                progress.dismiss();
                // The parser is given the current area and line indexes. Tab and line taps wait for
                // this reply, so they are still the ones the request was sent for.
                HttpDataParser.parsingSubwayGroupSubList(mAct, obj, selectedAreaPosition, selectedPosition);
                subAdpater.update(((SubwayGroup) ModelFactory.getInstance().getSubway().get(selectedAreaPosition)).lines.get(selectedPosition).stations);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Tab taps are ignored while a request is in flight, as line taps are, and before any
        // region group has loaded.
        if (isLoading || ModelFactory.getInstance().getSubway().size() <= (Integer) v.getTag())
            return;
        // Switching area always restarts at its first line, which may send a station request
        // through update().
        setButtonState();
        selectedAreaPosition = (Integer) v.getTag();
        TextView textview = (TextView) tabs.getChildAt(selectedAreaPosition);
        textview.setSelected(true);
        selectedPosition = 0;
        adapter.update(((SubwayGroup) ModelFactory.getInstance().getSubway().get(selectedAreaPosition)).lines);
        lineName = adapter.getLineName(selectedPosition);
        update();
        adapter.invalidateItem(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows of the line list have recyclerView as their parent; any other tap is treated as a
        // station row.
        if (view.getParent() == recyclerView) {
            // Line taps are ignored while a request is in flight. This keeps selectedPosition from
            // changing under a pending station request.
            if (isLoading)
                return;

            // Any exception during the handling is printed, and the tap ends there.
            try {
                lineName = adapter.getLineName(position);
                selectedPosition = position;
                update();
                adapter.invalidateItem(position);
                subAdpater.invalidateItem(-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The station is read back from the cache with the current area and line indexes
                // and the tapped position.
                Station item = ((SubwayGroup) ModelFactory.getInstance().getSubway().get(selectedAreaPosition)).lines.get(selectedPosition).stations.get(position);
                Bundle b = new Bundle();
                b.putString("key_idx", item.key);
                b.putString("key_title", item.name);
                b.putString("key_content", item.line);

                // Example: line "A" and station "B" give the label "A&B".
                String searchText = lineName + "&" + item.name;
                GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.CLICK_SEARCHSUBWAY_DEVISION, searchText);
                // The bundle carries the station's key, name and line under the key_ names, for
                // the fragment that FragmentFactory returns for 2004.
                mAct.startFragment(FragmentFactory.getFragment(2004, b));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
