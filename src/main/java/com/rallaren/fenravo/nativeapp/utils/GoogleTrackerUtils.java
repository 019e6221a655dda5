/*
 * Sends Google Analytics events built from a category, an action and a label. The three enums
 * supply fixed strings through the Caterory, Action and Label interfaces. Every sendEvent overload
 * reduces its arguments to plain strings before handing a GAEvent to
 * CommonApplication.sendEventTracker. sendEventNow instead looks up a Tracker for an explicit id
 * and sends the hit itself through sendEventTracker. Two lazily created instances exist, one from
 * get and one from getNow, and each keeps the Context it was first built with.
 */
package com.rallaren.fenravo.nativeapp.utils;

import android.content.Context;

import com.rallaren.fenravo.nativeapp.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenravo.common.CommonApplication;
import com.fenravo.common.event.GAEvent;

public class GoogleTrackerUtils {
    
    /**
     * Fixed-order lookup tables: index 2 of naviLabels is ARROUND. sortLabels puts SORT_DISTANCE
     * at index 1, unlike the enum's own declaration order, so a position in this array does not
     * match LABELS.ordinal().
     */
    public static LABELS[] naviLabels = {LABELS.HOME, LABELS.LOCAL, LABELS.ARROUND, LABELS.SPECIAL, LABELS.FREE};
    public static LABELS[] sortLabels = {LABELS.SORT_POPULAR, LABELS.SORT_DISTANCE, LABELS.SORT_NEW};
    
    /**
     * Set by the two-argument constructor; the Context-only constructor, used by getNow, leaves it
     * null.
     */
    private String trackerId;
    private static GoogleTrackerUtils instance;
    private static String nowTrackerId;
    /**
     * Kept separate from instance, so getNow never returns the object that holds the resource
     * tracker id.
     */
    private static GoogleTrackerUtils instance_now;
    
    private Context mContext;
    
    private GoogleTrackerUtils(Context context) {
        mContext = context;
    }
    private GoogleTrackerUtils(Context context, String trackerId) {
        mContext = context;
        this.trackerId = trackerId;
    }
    
    /**
     * Creates the shared instance on the first call, with the tracker id from the
     * key_google_analytics string resource. Later calls return it unchanged, whatever Context they
     * pass.
     */
    public static GoogleTrackerUtils get(Context context) {
        if(instance == null) {
            synchronized (GoogleTrackerUtils.class) {
                if(instance == null)
                    instance = new GoogleTrackerUtils(context, context.getString(R.string.key_google_analytics));
            }
        }
        return instance;
    }
    public static GoogleTrackerUtils getNow(Context context) {
        if(instance_now == null) {
            synchronized (GoogleTrackerUtils.class) {
                if(instance_now == null)
                    instance_now = new GoogleTrackerUtils(context);
            }
        }
        return instance_now;
    }
    /**
     * Shares the instance field with get(Context): whichever runs first decides the stored id, so
     * trackerId is ignored once an instance exists.
     */
    public static GoogleTrackerUtils get(Context context, String trackerId) {
        if(instance == null) {
            synchronized (GoogleTrackerUtils.class) {
                if(instance == null)
                    instance = new GoogleTrackerUtils(context, trackerId);
            }
        }
        return instance;
    }
    
    /**
    *  대분류
    */     
    public interface Caterory {
        public String get();
    }
    public static enum CATEGORYS implements Caterory {
        SHARE("Share"),
        BOOKMARK("Bookmark"),
        NAVIGATION("Navigation"),
        CALL("Click_call"),
        BOOKING("Booking"),
        FREE_ENTRY("FreeEntry"),
        SEARCH_DETAIL("Search_detail"),
        SEARCH_KEYWORD("Search");
        
        private String category;
        private CATEGORYS(String category) {this.category = category;}
        @Override
        public String get() {return this.category;}
    }
    
    public interface Action {
        public String action();
    }
    public static enum ACTIONS implements Action {
        GPS("Gps_click"),
        SHARE_CHANNEL("Channel"),
        BOOKMARK_ON("On"),
        BOOKMARK_OFF("Off"),
        SORT("Sort"),
        CONFIRM("Confirm"),
        NAVI_SIDE("click_Side_menu"),
        NAVI_BOTTOM("click_Bottom_menu"),
        BOOKING_REDIRECT("Redirect"),
        FREE_ENTRY("Free"),
        SEARCH_KEYWORD("Keyword"),
        SEARCH_PRICE("Amount"),
        SEARCH_TYPE("Type"),
        SEARCH_THEME("Theme"),
        
        
        CLICK_MAP_PAGE("click_map_page"),
        CLICK_MAP_PAGE_INNER_BUTTON("click_map_page_inner_button"),
        
        CLICK_MOTEL_MEDIA_RANK("click_motel_media_rank"),
        
        CLICK_SEARCHAREA_DEVISION("click_SearchArea_devision"),
        CLICK_SEARCHSUBWAY_DEVISION("click_SearchSubway_devision");
        
        private String action;
        private ACTIONS(String category) {
            this.action = category;
        }
        @Override
        public String action() {return action;}
    }
    
    
    public interface Label {
        public String what();
    }
    /**
     *  라벨
     */
    public static enum LABELS implements Label {
        SUCCESS("Success"),
        FAIL("Fail"),
        
        SHARE_KAKAO("카카오톡"),
        SHARE_SMS("SMS"),
        
        HOME("홈"),
        LOCAL("지역"),
        ARROUND("내주변"),
        SPECIAL("테마존"),
        FREE("무료권"),
        
        LOGIN_Y("로그인"),
        LOGIN_N("비로그인"),
        
        SORT_POPULAR("인기순"),
        SORT_NEW("최신순"),
        SORT_DISTANCE("거리순"),
        
        CLICK_Y("클릭"),
        CLICK_N("클릭안함"),
        
        ROAD_INFO("길안내"),
        ADDRESS_COPY("주소복사"),
        
        MY_LOCATION("내위치"),
        MOTEL_LOCATION("모텔위치"),
        
        TOP("상단"),
        PREMIUM("프리미엄"),
        SPECIAL_("스페셜"),
        BEST("베스트"),
        
        /**
         * Sends the literal text "NULL" as a label, not a Java null.
         */
        NUll("NULL"),
        
        AREA("지역별"),
        STATION_AROUND("역주변"),
        RULE("조건별");
        
        private String what;
        private LABELS(String what) {
            this.what = what;
        }
        @Override
        public String what() {return this.what;}
    }
    
    /**
     * The overloads resolve enum-backed arguments to strings; for example (NAVIGATION, GPS, FAIL)
     * becomes "Navigation", "Gps_click", "Fail".
     */
    public void sendEvent(Caterory caterory, Action action, Label label) {
        sendEvent(caterory.get(), action.action(), label.what());
    }
    
    public void sendEvent(Caterory caterory, Action action, String label) {
        sendEvent(caterory.get(), action.action(), label);
    }
    public void sendEvent(Caterory caterory, String action, String label) {
        sendEvent(caterory.get(), action, label);
    }
    /**
     * The event goes through CommonApplication's own choice of tracker; nothing in this object
     * selects the tracker on this path.
     */
    public void sendEvent(String category, String action, String label) {
        GAEvent event = new GAEvent();
        event.category = category;
        event.action = action;
        event.label = label;
        CommonApplication.sendEventTracker(mContext, event);
    }
    
    /**
     * id picks the Tracker for this one hit, so an instance without a stored id, such as the one
     * from getNow, can still send.
     */
    public void sendEventNow(String id, String category, String action, String label) {
        GAEvent event = new GAEvent();
        event.category = category;
        event.action = action;
        event.label = label;
        sendEventTracker(mContext, event, id);
    }
    
    public static Tracker getTracker(Context context, String id) {
        return CommonApplication.getTracker(context, id);
    }
    /**
     * Builds one event hit from the GAEvent fields and sends it on the Tracker that
     * CommonApplication returns for id.
     */
    public static void sendEventTracker(Context context, GAEvent event, String id) {
        Tracker tracker = getTracker(context, id);
        tracker.send(new HitBuilders.EventBuilder()
        .setCategory(event.category)
        .setAction(event.action)
        .setLabel(event.label)
        .build());
    }
}
