/*
 * Shows a motel's photos as two tabbed lists, room photos and other photos, where tapping a row
 * opens the gallery screen for that entry. On start it reads the motel index and phone number from
 * the arguments, builds both lists, and sends the room photo request. That response fills the room
 * list and triggers a second request with the flag set to false; the Req_Detail_Photo_List_Other
 * response fills the other list and clears the loading indicator. The radio tabs swap which
 * container is visible, and each list's scroll listener toggles its own back-to-top button and
 * pauses Glide loads during flings.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.GalleryActivity;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.DetailGalleryListAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.net.HttpData;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.system.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment is its own HTTP callback, so both photo-list responses and any request errors
 * arrive in onHttpDataError and onHttpDataComplete below.
 */
public class GalleryListFragment extends CommonNMapFragment implements IHttpDataCallback {
    public static final String TAG = GalleryListFragment.class.getSimpleName();

    /**
     * Read from the "key_idx" argument; it is sent with both photo requests, passed to the gallery
     * as "key_idx_ref", and handed to the pay info screen.
     */
    private String motelIdx;
    /**
     * May be null if the arguments carry no "key_tel"; the call buttons then do nothing.
     */
    private String motelTel;

    private RadioGroup rgTab;
    private View viewRoom;
    private View viewOther;
    private ListView listRoom;
    private ListView listOther;
    /**
     * One adapter per tab; showList picks which one receives data from its boolean flag.
     */
    private DetailGalleryListAdapter listRoomAdapter;
    private DetailGalleryListAdapter listOtherAdapter;
    /**
     * Both buttons share the id btn_bottom_list_top, so each is looked up inside its own container
     * rather than in mView.
     */
    private ImageButton btnBottomRoomListTop;
    private ImageButton btnBottomOtherListTop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_detail_gallery_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d(TAG, "================== Start " + TAG + "==================");

        setTrackingScreenName(R.string.ga_motel_photo);

        // The arguments bundle must be present, or the next line throws; missing keys simply leave
        // the fields null.
        Bundle bundle = getArguments();
        motelIdx = bundle.getString("key_idx");
        motelTel = bundle.getString("key_tel");

        init();
    }

    @Override
    public void init() {
        initUI();
        initUIData();
        setUIListener();

        // When there is no connection no request is sent and the loading indicator is never shown,
        // so both lists stay empty.
        if (DialogUtils.isNetworkConnected(mAct, this, true)) {
            // The indicator stays on across both chained requests and is cleared only by the
            // second response or by an error.
            mAct.setLoading(true);
            HttpDataConnector.getDetailPhotoList(mAct, this, motelIdx, true);
        }
    }

    private void initUI() {
        rgTab = (RadioGroup) mView.findViewById(R.id.rg_gallery_list);
        viewRoom = mView.findViewById(R.id.layout_gallery_list_room);
        viewOther = mView.findViewById(R.id.layout_gallery_list_other);

        listRoom = (ListView) mView.findViewById(R.id.list_gallery_list_room);
        listOther = (ListView) mView.findViewById(R.id.list_gallery_list_other);

        listRoomAdapter = new DetailGalleryListAdapter(mAct);
        listRoom.setAdapter(listRoomAdapter);

        listOtherAdapter = new DetailGalleryListAdapter(mAct);
        listOther.setAdapter(listOtherAdapter);

        // A lookup on mView would return whichever matching button comes first, so the search is
        // scoped to each container.
        btnBottomRoomListTop = (ImageButton) viewRoom.findViewById(R.id.btn_bottom_list_top);
        btnBottomOtherListTop = (ImageButton) viewOther.findViewById(R.id.btn_bottom_list_top);
    }

    private void initUIData() {
    }

    private void setUIListener() {
        listRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item is expected to be a map holding "key_idx" and "key_name"; the
                // cast is unchecked.
                HashMap<String, String> data = (HashMap) listRoomAdapter.getItem(position);
                String idx = data.get("key_idx");
                String name = data.get("key_name");
                Intent intent = new Intent(mAct, GalleryActivity.class);
                intent.putExtra("key_idx", idx);
                intent.putExtra("key_idx_ref", motelIdx);
                intent.putExtra("key_name", name);
                // The type "R" marks a room entry, while the other list sends "E" for the same
                // gallery screen.
                intent.putExtra("key_type", "R");
                mAct.startActivity(intent);
            }
        });

        listRoom.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button shows once the list has moved at all: either the first visible row is
                // past position 0, or row 0 is partly scrolled off (its top is negative, e.g.
                // -10px). It hides only when row 0 sits fully at the top.
                if(firstVisibleItem > 0) {
                    btnBottomRoomListTop.setVisibility(View.VISIBLE);
                } else {
                    View firstView = (View) listRoom.getChildAt(0);
                    if(firstView != null && firstView.getTop() < 0) {
                        btnBottomRoomListTop.setVisibility(View.VISIBLE);
                    } else {
                        btnBottomRoomListTop.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading continues while the finger drags or the list is idle and pauses
                // only during a fling. The pause and resume are recursive on the activity's Glide
                // requests, so either list affects both.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Glide.with(getActivity()).resumeRequestsRecursive();
                } else {
                    Glide.with(getActivity()).pauseRequestsRecursive();
                }
            }
        });

        listOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> data = (HashMap) listOtherAdapter.getItem(position);
                String idx = data.get("key_idx");
                String name = data.get("key_name");
                Intent intent = new Intent(mAct, GalleryActivity.class);
                intent.putExtra("key_idx", idx);
                intent.putExtra("key_idx_ref", motelIdx);
                intent.putExtra("key_name", name);
                intent.putExtra("key_type", "E");
                mAct.startActivity(intent);
            }
        });

        listOther.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(firstVisibleItem > 0) {
                    btnBottomOtherListTop.setVisibility(View.VISIBLE);
                } else {
                    // Same rule as the room list, applied to the other list's own button.
                    View firstView = (View) listOther.getChildAt(0);
                    if(firstView != null && firstView.getTop() < 0) {
                        btnBottomOtherListTop.setVisibility(View.VISIBLE);
                    } else {
                        btnBottomOtherListTop.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Glide.with(getActivity()).resumeRequestsRecursive();
                } else {
                    Glide.with(getActivity()).pauseRequestsRecursive();
                }
            }
        });

        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves both containers as they are.
                switch(checkedId) {
                    case R.id.rb_gallery_list_room:
                        viewRoom.setVisibility(View.VISIBLE);
                        viewOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_gallery_list_other:
                        viewRoom.setVisibility(View.GONE);
                        viewOther.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    public void onHttpDataError(IHttpDataCallback.Request req, IHttpDataCallback.Error err, String errMsg) {
        Logger.d(TAG, "onHttpDataError : " + errMsg);
        mAct.setLoading(false);
        if (err == IHttpDataCallback.Error.Error_network) failNetworkAccess();
        else if (err == IHttpDataCallback.Error.Error_parsing) failNetworkData();
    }

    @Override
    public void onHttpDataComplete(IHttpDataCallback.Request req, Object obj) {
        Logger.d(TAG, "onHttpDataComplete : " + req);
        // Responses arriving while the fragment is being removed are ignored, so views are not
        // touched and no follow-up request is made.
        if (!isRemoveRunning()) {
            HttpData httpData = null;
            switch (req) {
                case Req_Detail_Photo_List:
                    httpData = HttpDataParser.parsingDetailPhotoList(mAct, obj);
                    // A null parse result leaves the room list as it was, but the second request
                    // is still sent.
                    if(httpData != null) showList(true, httpData.getMapedList("key_list"));
                    if (DialogUtils.isNetworkConnected(mAct, this, true)) {
                        // The false flag fetches the other photos; sending it only after the room
                        // response means the two responses never race and loading is cleared once.
                        HttpDataConnector.getDetailPhotoList(mAct, this, motelIdx, false);
                    }
                    break;
                case Req_Detail_Photo_List_Other:
                    httpData = HttpDataParser.parsingDetailPhotoList(mAct, obj);
                    if(httpData != null) showList(false, httpData.getMapedList("key_list"));
                    // On the success path, this is the only place the loading indicator is turned
                    // off.
                    mAct.setLoading(false);
                    break;
            }
        }
    }

    /**
     * Replaces the whole data set of the chosen adapter rather than appending to it.
     */
    private void showList(boolean isRoom, ArrayList<HashMap<String, Object>> datas) {
        if(isRoom) listRoomAdapter.setDatas(datas);
        else listOtherAdapter.setDatas(datas);
    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom_list_top:
                // Since both top buttons share one id, the visible container decides which list is
                // scrolled back to its first row.
                if(viewRoom.getVisibility() == View.VISIBLE) listRoom.setSelection(0);
                else listOther.setSelection(0);
                break;
            case R.id.btn_detail_gallery_list_room_call:
            case R.id.btn_detail_gallery_list_other_call:
                if (motelTel != null) {
                    GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.CALL, "Android", DeviceInfo.getVersionName(mAct));
                    mAct.sendTracking("call_submitted");

                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + motelTel));
                    mAct.startActivity(intent);
                }
                break;
            case R.id.btn_detail_gallery_list_room_pay_info:
            case R.id.btn_detail_gallery_list_other_pay_info:
                // The same pay info screen opens from either tab, keyed by the motel index with
                // the normal pay info type.
                Bundle b = new Bundle();
                b.putString("key_idx", motelIdx);
                b.putInt("key_type", PayInfoFragment.TYPE_NORMAL);
                mAct.startFragment(FragmentFactory.getFragment(6011, b));
                break;
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
