/*
 * Base activity for map screens: onCreate builds the map view, and a subclass must call mapInit
 * with an API key before using any overlay method, since mapInit creates the controller, the
 * resource provider, the overlay manager and the POI overlay list those methods read. Markers go
 * in through addItem, which appends one POI overlay per call, or addSingleItem, which stores a
 * single-item overlay. The remove methods take those overlays out again and call populate. A
 * radius overlay is created once and then updated in place through loadDistanceArround. Lifecycle
 * hooks send an analytics screen view, toggle a debug log table, and helpers route network or
 * location failures to system dialogs.
 */
package com.fenravo.common.map.naver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nhn.android.maps.NMapActivity;
import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;
import com.fenravo.common.CommonApplication;
import com.fenravo.common.R;
import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.dialog.SystemDialog;
import com.fenravo.common.log.Logger;
import com.fenravo.common.log.LoggerTable;
import com.fenravo.common.system.DeviceInfo;
import com.fenravo.common.view.CommonToast;

import java.util.ArrayList;

/**
 * Subclasses must supply init, but nothing in this class calls it, so when it runs is up to the
 * subclass.
 */
public abstract class CommonNMapActivity extends NMapActivity {
    private static final String TAG = CommonNMapActivity.class.getSimpleName();

    protected NMapView mMapView;
    protected NMapController mMapController;
    /**
     * Null until mapInit runs, and the overlay methods use it without a null check.
     */
    protected NMapOverlayManager mMapOveralyMgr;
    protected CommonNMapResourceProvider mMapResProvider;
    /**
     * Holds one overlay per addItem call, in insertion order, so a position passed to
     * removePOIDataOverlay(int) is an index into this list.
     */
    protected ArrayList<NMapPOIdataOverlay> mMapPoiDataOveray;
    /**
     * Holds only the overlay from the most recent addSingleItem call;
     * setOnItemSingleStateChangeListener needs it to be non-null.
     */
    protected NMapPOIdataOverlay mMapSinglePoiDataOveray;
    /**
     * Stays null until the first addDistanceArround, and updateDistanceArround needs it to be set.
     */
    protected CommonNMapArroundOverlay mMapArroundOverlay;
    /**
     * Created in onCreate and set to null in onDestroy.
     */
    protected Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // The view is built here but configured only in mapInit, and this class never attaches it
        // to the content view.
        mMapView = new NMapView(this);
    }

    public void mapInit(String apiKey) {
        mMapView.setApiKey(apiKey); // 네이버 API 개발자 KEY 입력.
        mMapView.setClickable(true);
        mMapView.setEnabled(true);
        mMapView.setFocusable(true);
        mMapView.setFocusableInTouchMode(true);

        mMapController = mMapView.getMapController();
        mMapPoiDataOveray = new ArrayList<NMapPOIdataOverlay>();

        // The provider is created before the manager because the manager's constructor takes it.
        mMapResProvider = new CommonNMapResourceProvider(this);
        mMapOveralyMgr = new NMapOverlayManager(this, mMapView, mMapResProvider);

        // Registering the listener here lets map-init errors reach onMapInitHandler, which shows
        // them as a toast.
        mMapView.setOnMapStateChangeListener(MAP_LISTENER);
        mMapController.setZoomLevel(8);
    }

    public void setLayout() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.common_full_fade_in_01, R.anim.common_full_fade_out_01);
        // The debug table is cleared on pause and rebuilt on resume only while the debug_table
        // preference is true; posting to the decor view runs the work later, from the view's
        // message queue.
        if(PreferenceDB.getBool("debug_table", false)) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    LoggerTable.getInstance().clear();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.common_full_fade_in_01, R.anim.common_full_fade_out_01);
        if(PreferenceDB.getBool("debug_table", false)) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    LoggerTable.getInstance().initView(CommonNMapActivity.this);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other activities; sendTracking skips the hit
        // when no screen name was set or when the tracker is null.
        sendTracking(mGoogleTrackingScreenName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        trakingStop();
        mHandler = null;
    }

    protected abstract void init();

    public void onClickView(View view) {

    }

    /**********************************
     * Google Analytics
     **********************************/
    private String mGoogleTrackingId, mGoogleTrackingScreenName;
    private Tracker mGoogleTracker;

    /**
     * The tracker id comes from a string resource; any exception is printed and leaves
     * mGoogleTracker unchanged, so it stays null if this never succeeds.
     */
    public void setGoogleAnalytics() {
        try {
            String trackerId = getString(R.string.key_google_analytics);
            Logger.d(TAG, "Google Tracking Id -> " + trackerId);
            mGoogleTrackingId = trackerId;
            mGoogleTracker = CommonApplication.getTracker(this, mGoogleTrackingId);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before onStart for the automatic screen view in onStart to use this name.
     */
    public void setTrackingScreenName(String screenName) {
        mGoogleTrackingScreenName = screenName;
    }

    public void setTrackingScreenName(int resId) {
        mGoogleTrackingScreenName = getString(resId);
    }

    /**
     * App name, version and screen name are set on the tracker before each hit, so every hit
     * carries the screen name from the latest call.
     */
    public void sendTracking(String screenName) {
        try {
            if(mGoogleTracker != null && screenName != null) {
                Logger.d(TAG, "Google Tracking View Screen -> " + screenName);
                mGoogleTracker.setAppName(DeviceInfo.getAppName(this));
                mGoogleTracker.setAppVersion(DeviceInfo.getVersionName(this));
                mGoogleTracker.setScreenName(screenName);
                mGoogleTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the String overload; if resId is unknown, getString throws, and the catch block
     * prints the exception.
     */
    public void sendTracking(int resId) {
        try {
            String screenName = getString(resId);
            if(mGoogleTracker != null && screenName != null) {
                Logger.d(TAG, "Google Tracking View Screen -> " + screenName);
                mGoogleTracker.setAppName(DeviceInfo.getAppName(this));
                mGoogleTracker.setAppVersion(DeviceInfo.getVersionName(this));
                mGoogleTracker.setScreenName(screenName);
                mGoogleTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trakingStop() {
        try {
            if(mGoogleTracker != null) {
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The overlay fields keep their references after this call, so a later loadDistanceArround
     * takes the update path instead of adding a new overlay.
     */
    public void clearOverlays() {
        mMapOveralyMgr.clearOverlays();
    }

    /**
     * Removes each tracked overlay, empties the list, then calls populate once after all the
     * removals.
     */
    public void removePOIDataOverlay() {
        if(mMapPoiDataOveray != null) {
            for(NMapPOIdataOverlay overlay : mMapPoiDataOveray)
                mMapOveralyMgr.removeOverlay(overlay);
            mMapPoiDataOveray.clear();
            mMapOveralyMgr.populate();
        }
    }

    /**
     * position indexes mMapPoiDataOveray; an out-of-range value throws from get before anything is
     * removed. Later entries shift down, so with three overlays, removing position 0 turns the
     * former 1 and 2 into 0 and 1.
     */
    public void removePOIDataOverlay(int position) {
        if(mMapPoiDataOveray != null) {
            mMapOveralyMgr.removeOverlay(mMapPoiDataOveray.get(position));
            mMapPoiDataOveray.remove(position);
            mMapOveralyMgr.populate();
        }
    }

    public int getPOIDataOverlaySize() {
        // Returns 0 before mapInit has created the list.
        return mMapPoiDataOveray != null ? mMapPoiDataOveray.size() : 0;
    }

    /**
     * The field still holds the overlay after it is removed.
     */
    public void removeSinglePOIDataOverlay() {
        if(mMapSinglePoiDataOveray != null) {
            mMapOveralyMgr.removeOverlay(mMapSinglePoiDataOveray);
            mMapOveralyMgr.populate();
        }
    }

    /**
     * Each call adds one overlay holding every item in the list. Calling it with two items and
     * then with three gives two overlays, holding 2 and 3 markers.
     */
    public void addItem(ArrayList<CommonNMapItem> list) {
        int size = list.size();
        NMapPOIdata data = new NMapPOIdata(size, mMapResProvider);
        data.beginPOIdata(size);
        for(CommonNMapItem item : list)
            data.addPOIitem(item.LNG, item.LAT, item.TITLE, item.RES, item.DATA);
        data.endPOIdata();
        mMapPoiDataOveray.add(mMapOveralyMgr.createPOIdataOverlay(data, null));
        mMapOveralyMgr.deselectFocusedItem();
    }

    public void addSingleItem(CommonNMapItem item) {
        NMapPOIdata data = new NMapPOIdata(1, mMapResProvider);
        data.beginPOIdata(1);
        data.addPOIitem(item.LNG, item.LAT, item.TITLE, item.RES, item.DATA);
        data.endPOIdata();
        // Overwrites the previous reference, so removeSinglePOIDataOverlay can only reach the
        // latest single overlay.
        mMapSinglePoiDataOveray = mMapOveralyMgr.createPOIdataOverlay(data, null);
        mMapOveralyMgr.deselectFocusedItem();
    }

    public void addItemOverayListener(NMapOverlayManager.OnCalloutOverlayViewListener listener) {
        mMapOveralyMgr.setOnCalloutOverlayViewListener(listener);
    }

    public void addItemOverayListener(NMapOverlayManager.OnCalloutOverlayListener listener) {
        mMapOveralyMgr.setOnCalloutOverlayListener(listener);
    }

    /**
     * Only overlays already in the list get the listener; overlays that addItem adds later do not.
     */
    public void setOnItemStateChangeListener(NMapPOIdataOverlay.OnStateChangeListener listener) {
        for(NMapPOIdataOverlay overlay : mMapPoiDataOveray)
            overlay.setOnStateChangeListener(listener);
    }

    public void setOnItemSingleStateChangeListener(NMapPOIdataOverlay.OnStateChangeListener listener) {
        mMapSinglePoiDataOveray.setOnStateChangeListener(listener);
    }

    /**
     * Returns the same view instance for every callout. When that view is a
     * CommonNMapCalloutOverlayView, it is first reinitialized with the tapped overlay, item and
     * bounds. This replaces any view listener set through addItemOverayListener, and a null view
     * makes the callback return null.
     */
    public void addItemOveray(final View view) {
        mMapOveralyMgr.setOnCalloutOverlayViewListener(new NMapOverlayManager.OnCalloutOverlayViewListener() {
            @Override
            public View onCreateCalloutOverlayView(NMapOverlay overlay, NMapOverlayItem item, Rect rect) {
                Logger.d(TAG, "onCreateCalloutOverlayView!");
                if(view != null && view instanceof CommonNMapCalloutOverlayView)
                    ((CommonNMapCalloutOverlayView)view).init(overlay, item, rect);
                return view;
            }
        });
    }

    /**
     * Adds a new overlay on every call; loadDistanceArround calls it only when no radius overlay
     * exists yet.
     */
    public void addDistanceArround(Bitmap bitmap, String lat, String lng, int distance) {
        mMapArroundOverlay = new CommonNMapArroundOverlay(bitmap, lat, lng, distance);
        mMapOveralyMgr.addOverlay(mMapArroundOverlay);
    }

    /**
     * reload follows because update only changes the overlay's fields and does not trigger a
     * redraw.
     */
    public void updateDistanceArround(String lat, String lng, int distance) {
        mMapArroundOverlay.update(lat, lng, distance);
        mMapController.reload();
    }

    /**
     * The bitmap is used only on the first call; later calls keep the original marker image and
     * change only the position and radius.
     */
    public void loadDistanceArround(Bitmap bitmap, String lat, String lng, int distance) {
        if(mMapArroundOverlay == null)
            addDistanceArround(bitmap, lat, lng, distance);
        else
            updateDistanceArround(lat, lng, distance);
    }

    /**********************************
     * Util
     **********************************/
    protected void setVisibleOfView(int resId, int visible) {
        // findViewById returns null when resId is not in the content view, so this line then
        // throws NullPointerException.
        findViewById(resId).setVisibility(visible);
    }

    protected void setVisibleOfView(View view, int resId, int visible) {
        view.findViewById(resId).setVisibility(visible);
    }

    protected int getVisibleOfView(int resId) {
        return findViewById(resId).getVisibility();
    }

    protected int getVisibleOfView(View view, int resId) {
        return view.findViewById(resId).getVisibility();
    }

    /**********************************
     * Network Check
     **********************************/
    protected boolean isNetworkConnected(Class<?> cls, Intent intent) {
        // When the network is connected, returns true and leaves intent untouched; otherwise it
        // points intent at cls, passes it to the failure dialog and returns false.
        boolean isConnected = true;

        if(!DeviceInfo.isNetworkConnect(this)) {
            intent.setClass(this, cls);
            SystemDialog.failNetworkConnect(this, intent);
            isConnected = false;
        }

        return isConnected;
    }

    protected void failNetworkAccess(Class<?> cls, Intent intent) {
        intent.setClass(this, cls);
        SystemDialog.failNetworkAccess(this, intent);
    }

    protected void failNetworkData(Class<?> cls, Intent intent) {
        intent.setClass(this, cls);
        SystemDialog.failNetworkData(this, intent, getString(R.string.network_data_error));
    }

    /**********************************
     * Location Check
     **********************************/

    protected void failLocationAccess(Class<?> cls, Intent intent) {
        intent.setClass(this, cls);
        SystemDialog.failLocationAccess(this, intent);
    }

    /**********************************
     * Naver API
     **********************************/
    private final NMapView.OnMapStateChangeListener MAP_LISTENER = new NMapView.OnMapStateChangeListener() {
        @Override
        public void onZoomLevelChange(NMapView map, int level) {
            Logger.i(TAG, "onMapInitHandler onZoomLevelChange ");
        }

        @Override
        public void onMapInitHandler(NMapView map, NMapError error) {
            // Only this callback acts on its input; the other callbacks only log.
            if(error != null)
            {
                Logger.i(TAG, "onMapInitHandler NMapError Code \t\t-> " + error.code);
                Logger.i(TAG, "onMapInitHandler NMapError Message \t-> " + error.message);
                CommonToast.show(CommonNMapActivity.this, error.message);
            }
        }

        @Override
        public void onMapCenterChangeFine(NMapView map) {
            Logger.i(TAG, "onMapInitHandler onMapCenterChangeFine ");
        }

        @Override
        public void onMapCenterChange(NMapView map, NGeoPoint location) {
            Logger.i(TAG, "onMapInitHandler onMapCenterChange ");
        }

        @Override
        public void onAnimationStateChange(NMapView map, int animType, int animState) {
            Logger.i(TAG, "onMapInitHandler onAnimationStateChange ");
        }
    };
}
