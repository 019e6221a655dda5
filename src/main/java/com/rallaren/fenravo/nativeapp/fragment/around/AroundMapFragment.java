/*
 * Shows nearby motels as markers on a map around the user's position, with a detail card for the
 * tapped marker. init resolves the coordinates, first from a manual location and then from GPS,
 * centers the map and requests the motel list. onHttpDataComplete parses the list into
 * markerDatas, drawMarker turns it into one marker overlay, and MAP_ITEM_LISTENER fills the card
 * when a marker gains focus. A 500 ms timer posts to the main-thread handler to redraw a blinking
 * own-location marker and to refresh the address after a location change. myLatitude and
 * myLongitude hold -1 until a location is known, and every use first checks that both are
 * positive.
 */
package com.rallaren.fenravo.nativeapp.fragment.around;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.data.ResourceData;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LocationUtils;
import com.nhn.android.maps.NMapActivity;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.nmapmodel.NMapPlacemark;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.map.naver.CommonNMapFragmentActivity;
import com.fenravo.common.map.naver.CommonNMapItem;
import com.fenravo.common.map.naver.CommonNMapResourceProvider;
import com.fenravo.common.observer.ILocationObserver;
import com.fenravo.common.observer.ObserverManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AroundMapFragment extends CommonNMapFragment implements View.OnClickListener,IHttpDataCallback , ILocationObserver {

    public static final String TAG = AroundMapFragment.class.getSimpleName();
    /**
     * Set while the map runs the animation started by a marker tap, so that onMapCenterChange does
     * not close the detail card the tap just opened.
     */
    private boolean isAnimation = false;

    private FrameLayout mapContainer;

    private TextView tvTitle;
    private TextView tvAddress;

    private View viewMotelDetail;

    private ImageView ivMotelDetailTag;
    private ImageView ivMotelDetailTagNew1;
    private TextView ivMotelDetailTagFree;
    private ImageView ivMotelDetail;
    private TextView tvMotelDetailName;
    private TextView tvMotelDetailAddr;
    private TextView tvMotelDetailStar;
    private TextView tvMotelDetailDistance;
    private TextView tvMotelDetailCoupon;
    private TextView tvMotelDetailEvent;

    private ImageButton plusButton,minusButton;

    private ProgressBar progressBar;

    /**
     * Last parsed marker list, kept so initMap can redraw the markers after the map view is
     * rebuilt.
     */
    private ArrayList<HashMap<String, String>> markerDatas;

    /**
     * Starts true so the first timer tick with a valid position also requests the address;
     * onLocationChanged sets it again.
     */
    private boolean  isLocationChanged = true;

    /**
     * Start time for the timing printouts in onHttpDataComplete.
     */
    private long startTime = 0;

    /**
     * Marker that currently has focus; non-null means the card is open and focus must be cleared
     * when the map moves.
     */
    private NMapPOIitem selectedItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_arround_map, null);
    }

    /**
     * Timer, task and handler are created together in initTimer; the timer thread only schedules,
     * and all view work goes through the handler.
     */
    Timer timer;
    TimerTask mTask;
    Handler handler;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the blinking ticks so no more marker redraws are posted against the torn-down
        // view.
        timer.cancel();
        // Pairs with the registration in onActivityCreated so location callbacks stop reaching
        // this fragment.
        ObserverManager.getInstance().removeLocationObserver( this );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "================== Start " + TAG + "==================");

        setTrackingScreenName( R.string.ga_arround_map );

        // Default result code; onFragmentForResult sets it to 1000 when a manual location is
        // chosen.
        mResultCode = -1000;

        ObserverManager.getInstance().addLocationObserver( this );

        // Cleared before init so initMap does not redraw markers from an earlier list.
        markerDatas = null;

        init();
    }

    @Override
    public void init()
    {
        // initUI must come first: initMap uses mapContainer and viewMotelDetail, and setUIListener
        // uses the buttons and the card.
        initUI();
        initMap();
        setUIListener();

        // Passing true keeps any stored manual location; GPS is used as a fallback only when
        // location use is approved.
        this.updateLocation(true);

        initTimer();
        startTime = System.currentTimeMillis();

        // Map centering and the list request happen only when both coordinates are positive, so
        // the -1 sentinel of an unknown position skips them.
        if( this.myLatitude > 0 && this.myLongitude > 0 ){
            mMapController.setMapCenter(myLongitude, myLatitude);

            if( DialogUtils.isNetworkConnected( mAct, this, true ) ) {
                mAct.setLoading(true);
                // Coordinates are sent as strings together with the fixed value "10"; the reply
                // arrives in onHttpDataComplete or onHttpDataError.
                HttpDataConnector.getArroundMapDistance(mAct, this, myLatitude + "", myLongitude + "", "10");
            }
        }
    }


    private void initTimer(){
        // 내 위치 마커를 주기적으로 깜빡이게 한다. UI 작업은 핸들러로 넘긴다.
        mTask = new TimerTask(){

            @Override
            public void run() {
                // The tick does nothing until a position is known, so no marker is drawn at the -1
                // sentinel.
                boolean runMark = myLatitude > 0 && myLongitude > 0;

                if( runMark ){
                    if( AroundMapFragment.this.isRemoving() ){
                        // Stops further ticks once the fragment is being removed, in addition to
                        // the cancel in onDestroyView.
                        timer.cancel();
                    }else{
                        handler.post(new Runnable(){

                            public  void run(){

                                if( isLocationChanged ){
                                    // Reverse geocoding runs only once per location change, not on
                                    // every 500 ms tick.
                                    setAddress(myLongitude, myLatitude);
                                    isLocationChanged = false;
                                }

                                // Drops the previous own-location overlay before adding the new
                                // one, so only one own-location marker is shown at a time.
                                removeSinglePOIDataOverlay();
                                CommonNMapItem cmItem = new CommonNMapItem.Build()
                                        .setIcon( getResources().getDrawable(  singleFocus ? R.drawable.map_marker_my_s : R.drawable.map_marker_my ) )
                                        .setTitle("")
                                        .setData(null)
                                        .setPoint(myLatitude, myLongitude).build();

                                addSingleItem( cmItem);

                                // Flipping the icon on every tick makes the marker blink: each
                                // icon stays 500 ms, one full cycle takes 1 s.
                                singleFocus = !singleFocus;
                            }
                        });
                    }
                }

            }

        };

        timer = new Timer();
        // The handler must exist before the schedule call, because the task dereferences it on its
        // first run 500 ms later; it is bound to the thread running init, the UI thread here.
        handler = new Handler();
        timer.schedule(mTask, 500L , 500L);
    }


    private void initMap()
    {
        mMapView = new NMapView(mAct);

        // Removing old children first means a rebuilt map, as after request 7000, replaces the
        // previous view instead of stacking on it.
        mapContainer.removeAllViews();
        mapContainer.addView( mMapView );

        ((CommonNMapFragmentActivity)mAct).setupMapView( mMapView );

        mMapView.setClickable(true);
        mMapView.setEnabled(true);
        mMapView.setFocusable(true);
        mMapView.setFocusableInTouchMode(true);


        // init map controller
        mMapController = mMapView.getMapController();

        // A new list holds the marker overlays; onMapCenterChange reads its first entry as the
        // marker overlay.
        mMapPoiDataOveray = new ArrayList<NMapPOIdataOverlay>();

        // create resource provider
        mMapResProvider = new CommonNMapResourceProvider( mAct );

        // create overlay manager
        mMapOveralyMgr =  new NMapOverlayManager(mAct, mMapView, mMapResProvider);
        // Initial zoom is 12; the zoom buttons change it later through setZoom.
        mMapController.setZoomLevel( 12 );

        // The map is rebuilt with nothing selected and the card hidden, so the card never points
        // at a marker from the old view.
        selectedItem = null;

        viewMotelDetail.setVisibility(View.GONE);

        mMapView.setOnMapStateChangeListener(new NMapView.OnMapStateChangeListener() {
            @Override
            public void onZoomLevelChange(NMapView nMapView, int i) {}

            @Override
            public void onMapInitHandler(NMapView nMapView, NMapError nMapError) {
                // Centers on the user once the map view reports it is initialized, in addition to
                // the centering in init.
                if( myLatitude > 0 && myLongitude > 0 ){
                    mMapController.setMapCenter(myLongitude, myLatitude);
                }
            }
            @Override
            public void onMapCenterChangeFine(NMapView nMapView) {}
            @Override
            public void onMapCenterChange(NMapView nMapView, NGeoPoint nGeoPoint) {
                // Any pan that is not part of the tap animation closes the card and clears focus
                // on the marker overlay.
                if( !isAnimation ){
                    viewMotelDetail.setVisibility(View.GONE);
                    if( AroundMapFragment.this.selectedItem != null ){
                        ((NMapPOIdataOverlay)mMapPoiDataOveray.get(0)).setFocus(null);
                        ((NMapPOIdataOverlay)mMapPoiDataOveray.get(0)).populate();
                        AroundMapFragment.this.selectedItem = null;
                    }
                }
            }
            @Override
            public void onAnimationStateChange(NMapView nMapView, int i, int i2) {
                // 애니메이션 이동 중에는 상세 뷰를 닫지 않도록 상태를 기록한다.
                if( i == 2 ){
                    // Only state pairs whose first code is 2 are handled: a second code of 1 sets
                    // the flag and 2 clears it; other pairs leave it unchanged.
                    if( i2 == 1  ){
                        isAnimation = true;
                    }else if( i2 == 2 ){
                        isAnimation = false;
                    }
                }
            }
        });

        // Redraws the cached markers when the map is rebuilt after the list has already loaded.
        if( markerDatas != null ) drawMarker( markerDatas );
    }


    private void initUI()
    {
        mapContainer = (FrameLayout) mView.findViewById( R.id.map_container );

        tvTitle = (TextView) mView.findViewById( R.id.tv_title);
        tvAddress = (TextView) mView.findViewById( R.id.tv_arround_map_address );

        plusButton = (ImageButton)mView.findViewById(R.id.plusButton);
        minusButton = (ImageButton)mView.findViewById(R.id.minusButton);

        progressBar = (ProgressBar) mView.findViewById( R.id.progressBar);

        viewMotelDetail = mView.findViewById( R.id.layout_arround_map_motel );
        ivMotelDetailTag = (ImageView) viewMotelDetail.findViewById( R.id.iv_list_item_motel_tag );
        ivMotelDetailTagNew1 = (ImageView) viewMotelDetail.findViewById( R.id.iv_list_item_motel_tag_new );

        ivMotelDetailTagFree = (TextView) viewMotelDetail.findViewById( R.id.iv_list_item_motel_tag_free );

        ivMotelDetail = (ImageView) viewMotelDetail.findViewById( R.id.iv_list_item_motel );
        tvMotelDetailName = (TextView) viewMotelDetail.findViewById( R.id.tv_list_item_motel_name );
        tvMotelDetailAddr = (TextView) viewMotelDetail.findViewById( R.id.tv_list_item_motel_addr );
        tvMotelDetailStar = (TextView) viewMotelDetail.findViewById( R.id.tv_list_item_motel_star );
        tvMotelDetailDistance = (TextView) viewMotelDetail.findViewById( R.id.tv_list_item_motel_distance );
        tvMotelDetailCoupon = (TextView) viewMotelDetail.findViewById( R.id.tv_list_item_motel_coupon );
        tvMotelDetailEvent = (TextView) viewMotelDetail.findViewById( R.id.tv_list_item_motel_event );

        // The distance row stays hidden on this screen even though the focus listener still fills
        // in its text.
        tvMotelDetailDistance.setVisibility(View.GONE);

        // 초기화
        tvTitle.setText(getRes().getString(R.string.arround_title));
    }

    private void setUIListener()
    {
        viewMotelDetail.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set by the focus listener to the focused marker's data, so a click
                // before any marker is focused finds null and does nothing.
                HashMap<String, String> data = (HashMap<String, String>) v.getTag(R.string.list_item_data);

                if( data != null ){
                    Bundle params = new Bundle();
                    // Appending "" turns a missing value into the text "null" instead of passing a
                    // null string.
                    params.putString( "key_idx", data.get( "key_idx" ) + "" );
                    params.putString( "key_name", data.get( "key_name" ) + "" );

                    // Opens the detail fragment with request code 7000, whose result rebuilds the
                    // map in onFragmentForResult.
                    mAct.startFragmentForResult(FragmentFactory.getFragment(6000, params), 7000);
                }
            }
        });


        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
    }

    @Override
    public void onClickView(View v)
    {
        switch( v.getId() )
        {
            case R.id.btn_arround_map_cur:
                // Re-centers on the stored position only when it is known; otherwise the click has
                // no effect.
                if( this.myLatitude > 0 && this.myLongitude > 0 ){
                    mMapController.setMapCenter(myLongitude, myLatitude);
                }
                break;
            case R.id.btn_arround_map_manual:
                // Opens the manual location picker with request code 3000; a result of 1000
                // reloads the location and markers.
                mAct.startFragmentForResult(FragmentFactory.getFragment(3002), 3000);
                break;
            case R.id.btn_title_golist:
                mAct.removeFragment();
                break;
        }
    }



    @Override
    public void onHttpDataError(Request req, Error err, String errMsg)
    {
        Logger.d(TAG, "onHttpDataError : " + errMsg);
        mAct.setLoading(false);

        switch( req )
        {
            case Req_Motel_List: // 주변 모텔 리스트
                // A failed list load hides the spinner and lets the user retry or leave the
                // screen.
                progressBar.setVisibility(View.GONE);

                AlertDialog alertDialog = new AlertDialog.Builder(mAct)
                        .setTitle( R.string.str_alert )
                        .setMessage( R.string.network_data_error )
                        .setCancelable(true)
                        .setPositiveButton( R.string.str_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Retry checks the network again and shows the spinner only when
                                // the request is actually resent.
                                if( DialogUtils.isNetworkConnected( mAct, AroundMapFragment.this, true ) )
                                {
                                    HttpDataConnector.getArroundMapDistance(
                                            mAct, AroundMapFragment.this,
                                            myLatitude + "", myLongitude + "",
                                            "10");
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }
                        })
                        .setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining a retry closes this fragment, because the map has no
                                // markers to show.
                                mAct.removeFragment();
                            }
                        })
                        .show();

                DialogUtils.setCustomDivider( mAct, alertDialog );

                break;
            case Req_Get_Address:
                // A failed address lookup shows a fixed failure message in place of the address.
                tvAddress.setText("현재 주소를 불러오지 못했습니다.");
                break;
            default: // 에러유무 처리
                // Other requests fall back to the base class helpers, chosen by the error kind;
                // other error kinds are ignored.
                if( err == Error.Error_network ) failNetworkAccess();
                else if( err == Error.Error_parsing ) failNetworkData();
                break;
        }
    }

    @Override
    public void onHttpDataComplete(Request req, Object obj) {
        Logger.d(TAG, "onHttpDataComplete : " + req);

        // Replies that arrive after the fragment starts leaving or while it is hidden are ignored,
        // so no views are touched.
        if( isRemoveRunning() || !this.isVisible() ) return;

        System.out.println("map:: complete : " + (System.currentTimeMillis() - startTime));
        String address;
        switch( req )
        {
            case Req_Motel_List:
                progressBar.setVisibility(View.GONE);
                markerDatas = HttpDataParser.parsingMotelListForMap(mAct, obj);
                System.out.println("map:: parseEnd : " + (System.currentTimeMillis() - startTime));

                // A failed parse leaves the old markers in place, while markerDatas is still
                // overwritten with null.
                if( markerDatas != null )
                {
                    System.out.println("map:: makeItem : " + (System.currentTimeMillis() - startTime));
                    drawMarker( markerDatas );
                    System.out.println("map:: drawEnds : " + (System.currentTimeMillis() - startTime));
                }
                break;
            case Req_Get_Address: // 현재 주소 갖고 오기
                address = HttpDataParser.parsingAddress(mAct, obj);
                tvAddress.setText( address );
                break;
        }
        // Loading is turned off only after a reply that passed the visibility check.
        mAct.setLoading(false);
    }

    @Override
    public String getFragmentTag()
    {
        return TAG;
    }

    @Override
    public void onFragmentForResult( int requestCode, int resultCode, Bundle data )
    {
        super.onFragmentForResult(requestCode, resultCode, data);

        switch( requestCode )
        {
            case 3000: // 현재 특정위치 주변 모텔
                // Only the result code 1000 from the location picker triggers a reload; other
                // codes leave the current position.
                if( resultCode == 1000 )
                {
                    mResultCode = 1000;
                    // Reloads coordinates from the manual location the picker stored, with GPS as
                    // a fallback.
                    updateLocationManual( true, true );

                    setAddress( myLongitude, myLatitude );

                    // Requests the list for the new position with the same fixed "10" as init.
                    HttpDataConnector.getArroundMapDistance(mAct, this, myLatitude + "", myLongitude + "", "10");
                }
                break;
            case 7000:
                // Returning from the detail screen rebuilds the map view and redraws markerDatas,
                // with the card hidden.
                initMap();
                break;
        }
    }


    private void setAddress( double lo, double la )
    {
        ((CommonNMapFragmentActivity)mAct).setMapDataProviderListener(onDataProviderListener);
        ((CommonNMapFragmentActivity)mAct).findPlacemarkAtLocation( lo, la  );
    }

    private NMapActivity.OnDataProviderListener onDataProviderListener = new NMapActivity.OnDataProviderListener() {
        @Override
        public void onReverseGeocoderResponse(NMapPlacemark placeMark, NMapError errInfo) {
            // The address is replaced only when the placemark has a dongName; otherwise the
            // previous text stays.
            if (placeMark != null && placeMark.dongName != null ) {
                tvAddress.setText(placeMark.toString());
            }
        }
    };


    /**
     * 마커 뿌리기
     */
    private void drawMarker( ArrayList<HashMap<String, String>> datas )
    {
        if( datas != null )
        {
            int drawableId;
            String temp;
            double lat, lng;
            CommonNMapItem cmItem;
            ArrayList<CommonNMapItem> cmItems = new ArrayList<CommonNMapItem>();
            for( int i = 0; i < datas.size(); i++)
            {
                HashMap<String, String> data = datas.get(i);
                // Every marker starts with the default icon; a known franchise code replaces it.
                drawableId = R.drawable.map_marker_mint;

                // A missing franchise key becomes "null", which matches no code and keeps the
                // default icon.
                temp = data.get( "key_franchise" ) + "";

                if( "YAJA".equals( temp )) {
                    drawableId = R.drawable.map_marker_yaja;
                }else if( "YAM".equals( temp ) ) {
                    drawableId = R.drawable.map_marker_yam;
                }else if( "AVENUE".equals( temp ) ) {
                    drawableId = R.drawable.map_marker_avenue;
                }else if( "ANNE".equals( temp ) ) {
                    drawableId = R.drawable.map_marker_anne;
                }

                try {
                    // A missing or non-numeric coordinate, for example the text "null" from a
                    // missing key, throws NumberFormatException and that one motel is skipped
                    // without a marker.
                    temp = data.get( "key_lat" ) + "";
                    lat = Double.parseDouble( temp );
                    temp = data.get( "key_lng" ) + "";
                    lng = Double.parseDouble( temp );

                    cmItem = new CommonNMapItem.Build().setIcon( getResources().getDrawable( drawableId ) )
                                                     .setTitle("")
                                                     .setData( data )
                                                     .setPoint(lat, lng).build();
                    cmItems.add( cmItem );
                } catch (NumberFormatException e) {}
            }

            // The old marker overlay is removed before the new items are added, so markers from an
            // earlier list are not kept.
            removePOIDataOverlay();
            addItem( cmItems );

            // The focus listener is attached after the overlay is built so taps on the new markers
            // open the card.
            setOnItemStateChangeListener( MAP_ITEM_LISTENER );
        }
    }

    //마커 클릭 시 하단에 나타나는 팝업.
    private final NMapPOIdataOverlay.OnStateChangeListener MAP_ITEM_LISTENER = new NMapPOIdataOverlay.OnStateChangeListener() {
        @Override
        public void onFocusChanged(NMapPOIdataOverlay nMapPOIdataOverlay, NMapPOIitem nMapPOIitem) {
            // Losing focus, or a marker without data, leaves the card as it is; it is closed only
            // by onMapCenterChange.
            if (nMapPOIitem != null && nMapPOIitem.getTag() != null) {
                AroundMapFragment.this.selectedItem = nMapPOIitem;
                String temp = "";
                HashMap<String, String> itemData = (HashMap<String, String>) nMapPOIitem.getTag();

                AroundMapFragment.this.viewMotelDetail.setVisibility(View.VISIBLE);
                AroundMapFragment.this.viewMotelDetail.setTag( R.string.list_item_data, itemData );
                // The map animates to the tapped marker; isAnimation keeps this move from closing
                // the card. NGeoPoint takes longitude before latitude.
                mMapController.animateTo( new NGeoPoint( Double.parseDouble( (itemData.get("key_lng") + "").toString() ), Double.parseDouble( (itemData.get("key_lat") + "").toString() )));

                // Image load failures, such as a missing URL key, are caught so the rest of the
                // card is still filled.
                try {
                    Glide.with( getActivity() )
                            .load( itemData.get("key_img_url").toString() )
                            .into( AroundMapFragment.this.ivMotelDetail );
                }catch ( Exception e ){
                    e.printStackTrace();
                }

                temp = (itemData.get("tag_free") + "").toString();
                if( "Y".equals( temp ) ) {
                    AroundMapFragment.this.ivMotelDetailTagFree.setVisibility(View.VISIBLE);
                }else{
                    AroundMapFragment.this.ivMotelDetailTagFree.setVisibility(View.GONE);
                }

                AroundMapFragment.this.tvMotelDetailName.setText( itemData.get("key_name") );
                AroundMapFragment.this.tvMotelDetailAddr.setText( itemData.get("key_addr") );

                AroundMapFragment.this.tvMotelDetailStar.setText( itemData.get("key_review_star") );

                int starPos = 0;
                try{
                    // Stars map to an icon index: a value of 45 gives 45*2/10 = 9 and 37 gives 7;
                    // non-numeric text keeps index 0.
                    starPos = Integer.parseInt(  (itemData.get("key_review_star") + "").toString() );
                    starPos = ( starPos * 2 ) / 10;
                }catch( NumberFormatException e ){}
                // The index is clamped to 0..10 before indexing IMG_REVIEW_STAR, so out-of-range
                // scores show the lowest or highest icon.
                if( starPos < 0 ){
                    starPos = 0;
                }
                if( starPos > 10 ){
                    starPos = 10;
                }
                AroundMapFragment.this.tvMotelDetailStar.setCompoundDrawablesWithIntrinsicBounds( ResourceData.IMG_REVIEW_STAR[starPos], 0, 0, 0 );

                AroundMapFragment.this.tvMotelDetailDistance.setText( itemData.get("key_distance") );
                AroundMapFragment.this.tvMotelDetailCoupon.setVisibility(View.GONE);

                // Compared without the + "" step; "Y".equals is false for null, so a missing key
                // hides the event badge.
                temp = itemData.get("tag_event");
                if( "Y".equals( temp ) ) {
                    AroundMapFragment.this.tvMotelDetailEvent.setVisibility(View.VISIBLE);
                }else{
                    AroundMapFragment.this.tvMotelDetailEvent.setVisibility(View.GONE);
                }

                temp = (itemData.get("key_franchise") + "").toString();

                String temp1 = (itemData.get( "tag_hot" ) + "").toString();

                int drawableId = 0;
                // The hot tag is only the fallback: a known franchise code below overrides it, and
                // with neither, drawableId stays 0.
                if( "Y".equals( temp1 ) ) {
                    drawableId = R.drawable.motel_list_tag_hot;
                }

                if( "YAJA".equals( temp ) ) {
                    drawableId = R.drawable.motel_list_tag_yaja;
                }else if( "YAM".equals( temp ) ) {
                    drawableId = R.drawable.motel_list_tag_yam;
                }else if( "ANNE".equals( temp ) ) {
                    drawableId = R.drawable.motel_list_tag_anne;
                }else if( "AVENUE".equals( temp ) ) {
                    drawableId = R.drawable.motel_list_tag_avenue;
                }

                ivMotelDetailTag.setBackgroundResource( drawableId );
                // A drawableId of 0 means no tag applies, so the tag image is hidden.
                ivMotelDetailTag.setVisibility( drawableId > 0 ? View.VISIBLE : View.GONE );

               temp =  (itemData.get( "tag_new" ) + "").toString();

                if( "Y".equals( temp ) ){
                    // The new badge appears only together with a tag image; a new motel with no
                    // hot or franchise tag shows no badge.
                    ivMotelDetailTagNew1.setVisibility( drawableId > 0 ? View.VISIBLE : View.GONE );
                }else {
                    ivMotelDetailTagNew1.setVisibility( View.GONE );
                }
            }
        }

        @Override
        public void onCalloutClick(NMapPOIdataOverlay nMapPOIdataOverlay, NMapPOIitem nMapPOIitem) {}
    };


    /**
     * Toggled on every timer tick to switch between the two own-location icons.
     */
    private boolean singleFocus = false;
    /**
     * -1 marks an unknown position; every check requires both values to be positive.
     */
    private double myLatitude = -1;
    private double myLongitude = -1;

    @Override
    public void addItem(ArrayList<CommonNMapItem> info) {
        int count = info.size();
        CommonNMapItem item;

        // set POI data
        mMapOveralyMgr.clearOverlays();
        // Capacity and the begin count both use count, so an empty list builds an empty overlay
        // without error.
        NMapPOIdata poiData = new NMapPOIdata( count, mMapResProvider );
        poiData.beginPOIdata( count );

        for(int i = 0; i < info.size(); i++)
        {
            item = info.get(i);

            // Items store latitude and longitude separately, and the overlay takes longitude
            // first.
            poiData.addPOIitem(item.LNG, item.LAT, item.TITLE,
                    item.RES, item.DATA);

            // Anchor ratio 0.5, 0.5 centers each icon on its coordinate.
            poiData.getPOIitem(i).setAnchorRatio(0.5f, 0.5f);
        }

        poiData.endPOIdata();

        // create POI data overlay
        mMapPoiDataOveray.add( mMapOveralyMgr.createPOIdataOverlay(poiData, null) );

        // clear the focused item
        mMapOveralyMgr.deselectFocusedItem();
    }


    private void updateLocation( boolean useManualLocation )
    {
        // Passing false erases any stored manual location, so only GPS can supply the position.
        if( useManualLocation == false ){
            LocationUtils.clearManualLocation( mAct );
        }

        // GPS is allowed as a fallback only when location use has been approved.
        if( LocationUtils.getLocationApprove( mAct ) ){
            updateLocationManual(true, true);
        }else{
            updateLocationManual(true, false);
        }
    }

    private void updateLocationManual( boolean useManualLocation, boolean useGpsLocation )
    {
        String[] tmp = LocationUtils.getManualLocation(mAct);

        // Manual location wins; GPS is read only when a manual coordinate is missing and GPS use
        // is allowed.
        if(	(TextUtils.isEmpty( tmp[0] ) || TextUtils.isEmpty( tmp[1] ) ) && useGpsLocation ){
            tmp = LocationUtils.getInstance( mAct ).getLocation( mAct, false );
        }

        // Both coordinates must be present to be used; otherwise both reset to -1, which disables
        // centering, requests and the blinking marker.
        if( tmp != null && !TextUtils.isEmpty( tmp[0] ) && !TextUtils.isEmpty( tmp[1] ) ){
            this.myLatitude = Double.parseDouble( tmp[0] );
            this.myLongitude = Double.parseDouble( tmp[1] );
        }else{
            this.myLatitude = -1;
            this.myLongitude = -1;
        }
    }

    @Override
    public void addSingleItem(CommonNMapItem item)
    {
        // Builds a one-item overlay; the timer removes the previous one before each call.
        NMapPOIdata poiData = new NMapPOIdata( 1, mMapResProvider );
        poiData.beginPOIdata( 1 );
        poiData.addPOIitem( item.LNG,  item.LAT,  item.TITLE, item.RES, item.DATA );
        // Centers the own-location icon on its point, as addItem does for motel markers.
        poiData.getPOIitem( 0 ).setAnchorRatio(0.5f, 0.5f);
        poiData.endPOIdata();

        // create POI data overlay
        mMapSinglePoiDataOveray = mMapOveralyMgr.createPOIdataOverlay(poiData, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plusButton:
                setZoom(true);
                break;

            case R.id.minusButton:
                setZoom(false);
                break;
            default:
                break;
        }
    }

    private void setZoom(Boolean isZoom) {
        try {
            if (isZoom) {
                mMapController.zoomIn();
            } else {
                mMapController.zoomOut();
            }

            // After each zoom, the buttons dim to 0.7 alpha when no further zoom is possible in
            // their direction and return to 1.0 otherwise.
            updateButton(plusButton, mMapController.canZoomIn());
            updateButton(minusButton, mMapController.canZoomOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateButton(ImageButton button, boolean isEnabled) {
        if (isEnabled == true)
            button.setAlpha((float) 1.0);
        else
            button.setAlpha((float) 0.7);
    }

    @Override
    public void onLocationChanged() {
        String[] manualLoc = LocationUtils.getManualLocation( mAct );
        // A stored manual location takes priority, so GPS updates are ignored while one exists.
        if(	TextUtils.isEmpty( manualLoc[0] ) || TextUtils.isEmpty( manualLoc[1] ) ){
            String[] loc=  LocationUtils.getInstance(mAct).getLocation(mAct, false);
            this.myLatitude = Double.parseDouble(loc[0]);
            this.myLongitude= Double.parseDouble(loc[1]);
            // Flags the next timer tick to refresh the address for the new position.
            this.isLocationChanged =true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result reloads the coordinates, with GPS fallback, without re-centering or
        // requesting the list again.
        updateLocationManual(true, true);
    }
}
