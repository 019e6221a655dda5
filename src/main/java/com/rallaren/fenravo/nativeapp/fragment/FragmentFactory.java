/*
 * Maps integer screen codes to newly built CommonFragment instances for the app's screens.
 * getFragment(int) holds the only switch from code to class. The two overloads call it, attach a
 * Bundle as the fragment's arguments, and the three-argument form can also mark the result as a
 * top fragment. The codes live in the nested IFragment interface, grouped by thousands. Every call
 * builds a new object, so no fragment is shared between callers.
 */
package com.rallaren.fenravo.nativeapp.fragment;

import android.os.Bundle;

import com.rallaren.fenravo.nativeapp.fragment.around.AroundListFragment;
import com.rallaren.fenravo.nativeapp.fragment.around.AroundManualFragment;
import com.rallaren.fenravo.nativeapp.fragment.around.AroundMapFragment;
import com.rallaren.fenravo.nativeapp.fragment.around.AroundSearchFragment;
import com.rallaren.fenravo.nativeapp.fragment.free.FreeDetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.free.FreeEntryFragment;
import com.rallaren.fenravo.nativeapp.fragment.free.FreeListFragment;
import com.rallaren.fenravo.nativeapp.fragment.home.HomeFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.DetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.GalleryListFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.MapFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.NoticeNEventFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.OpenFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.PayInfoFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.QNADetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.QNAListFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.QNAWriteFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReserveFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReserveListFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReviewDetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReviewListFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReviewPhotoListFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReviewPhotoSelectorFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReviewWriteFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ThemePhotoListFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.WrongInfoFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.FindFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.JoinFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.LoginFragmentWeb;
import com.rallaren.fenravo.nativeapp.fragment.my.WantFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonCouponFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonDetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonExchangeFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonGiveawayFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonMyZoneFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonZoneFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonZoneGuideFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchDetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchDetailResultListFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchKeywordFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchLocalListFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchLocalResultListFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchSubwayInputListFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchSubwayListFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchSubwayResultListFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.LockFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.MembershipHowFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.SettingFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.TutorialFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.YaClauseFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.YaFreeWinnerListFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.YaNoticeNFAQDetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.YaNoticeNFAQListFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.YaQNAFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.YaVersionFragment;
import com.rallaren.fenravo.nativeapp.fragment.special.SpecialDetailListFragment;
import com.rallaren.fenravo.nativeapp.fragment.special.SpecialListFragment;
import com.fenravo.common.fragment.CommonFragment;

/**
 * Holds no state, and every method is static, so the factory is called without an instance.
 */
public class FragmentFactory {


	/**
	 * Any code without a case, such as GET_GALLERY (6010) or any value outside IFragment, falls to
	 * the default and yields a HomeFragment, so the result is never null. Example:
	 * getFragment(2003) returns a new SearchSubwayListFragment, and getFragment(42) returns a new
	 * HomeFragment.
	 */
	public static CommonFragment getFragment(int getType) {
		CommonFragment fragment;
		switch (getType) {
            // MainFragment needs no import because it is resolved from this same package; it is
            // the only code that is also marked as a top fragment further down.
            case IFragment.GET_MAIN:
                fragment = new MainFragment();
                break;
            case IFragment.GET_HOME:
                fragment = new HomeFragment();
                break;
            case IFragment.GET_TUTORIAL:
                fragment = new TutorialFragment();
                break;
            // Each label must be a distinct constant, so giving two IFragment fields the same
            // value would stop this switch from compiling.
            case IFragment.GET_SEARCH_SIMPLE:
                fragment = new SearchKeywordFragment();
                break;
            case IFragment.GET_SEARCH_LOCAL_LIST:
                fragment = new SearchLocalListFragment();
                break;
            case IFragment.GET_SEARCH_LOCAL_RESULT_LIST:
                fragment = new SearchLocalResultListFragment();
                break;
            case IFragment.GET_SEARCH_SUBWAY_LIST:
                fragment = new SearchSubwayListFragment();
                break;
            case IFragment.GET_SEARCH_SUBWAY_RESULT_LIST:
                fragment = new SearchSubwayResultListFragment();
                break;
            case IFragment.GET_SEARCH_SUBWAY_INPUT_LIST:
                fragment = new SearchSubwayInputListFragment();
                break;
            case IFragment.GET_SEARCH_DETAIL:
                fragment = new SearchDetailFragment();
                break;
            case IFragment.GET_SEARCH_DETAIL_RESULT_LIST:
                fragment = new SearchDetailResultListFragment();
                break;
            // Codes 3000 to 3003 map to the around package. Passing a raw value gives the same
            // result as the named constant: 3001 yields the same AroundMapFragment class as
            // GET_ARROUND_MAP.
            case IFragment.GET_ARROUND_LIST:
                fragment = new AroundListFragment();
                break;
            case IFragment.GET_ARROUND_MAP:
                fragment = new AroundMapFragment();
                break;
            case IFragment.GET_ARROUND_MANUAL:
                fragment = new AroundManualFragment();
                break;
            case IFragment.GET_ARROUND_SEARCH:
                fragment = new AroundSearchFragment();
                break;

            // Codes 4000 and 4001 build list fragments from the special package, and 4001 returns
            // SpecialDetailListFragment rather than a plain detail class.
            case IFragment.GET_SPECIAL:
                fragment = new SpecialListFragment();
                break;
            case IFragment.GET_SPECIAL_DETAIL:
                fragment = new SpecialDetailListFragment();
                break;

            case IFragment.GET_FREE_LIST:
                fragment = new FreeListFragment();
                break;
            case IFragment.GET_FREE_DETAIL:
                fragment = new FreeDetailFragment();
                break;
            case IFragment.GET_FREE_ENTRY:
                fragment = new FreeEntryFragment();
                break;
            // GET_FREE_WINNER_LIST (5003) sits in the free range by number, but it builds
            // YaFreeWinnerListFragment from the setting package.
            case IFragment.GET_FREE_WINNER_LIST:
                fragment = new YaFreeWinnerListFragment();
                break;
            // Codes 6000 to 6019 build motel package fragments. GET_GALLERY (6010) lies inside
            // this range but has no case of its own, so it reaches the default.
            case IFragment.GET_DETAIL:
                fragment = new DetailFragment();
                break;
            case IFragment.GET_MAP:
                fragment = new MapFragment();
                break;
            case IFragment.GET_NOTICE_N_EVENT:
                fragment = new NoticeNEventFragment();
                break;
            case IFragment.GET_THEME_PHOTO_LIST:
                fragment = new ThemePhotoListFragment();
                break;
            case IFragment.GET_REVIEW_LIST:
                fragment = new ReviewListFragment();
                break;
            case IFragment.GET_REVIEW_WRITE:
                fragment = new ReviewWriteFragment();
                break;
            case IFragment.GET_REVIEW_PHOTO_LIST:
                fragment = new ReviewPhotoListFragment();
                break;
            case IFragment.GET_REVIEW_PHOTO_SELECTOR:
                fragment = new ReviewPhotoSelectorFragment();
                break;
            case IFragment.GET_REVIEW_DETAIL:
                fragment = new ReviewDetailFragment();
                break;
            case IFragment.GET_GALLERY_LIST:
                fragment = new GalleryListFragment();
                break;
            // Two codes fall through to one class: 6011 and 6012 both return a new
            // PayInfoFragment. Nothing here records which of the two was requested, so the
            // fragment cannot tell them apart from this call alone.
            case IFragment.GET_DETAIL_PAY_INFO:
            case IFragment.GET_DETAIL_CHRISTMAS :
                fragment = new PayInfoFragment();
                break;
            case IFragment.GET_DETAIL_OPEN :
                fragment = new OpenFragment();
                break;
            case IFragment.GET_DETAIL_RESERVE:
                fragment = new ReserveFragment();
                break;
            case IFragment.GET_DETAIL_RESERVE_LIST:
                fragment = new ReserveListFragment();
                break;
            case IFragment.GET_DETAIL_QNA_LIST:
                fragment = new QNAListFragment();
                break;
            case IFragment.GET_DETAIL_QNA_DETAIL:
                fragment = new QNADetailFragment();
                break;
            case IFragment.GET_DETAIL_QNA_WRITE:
                fragment = new QNAWriteFragment();
                break;
            case IFragment.GET_DETAIL_WRONG_INFO:
                fragment = new WrongInfoFragment();
                break;
            // Codes 7000 to 7007 all build fragments from the setting package.
            case IFragment.GET_YA_SETTING:
                fragment = new SettingFragment();
                break;
            case IFragment.GET_YA_LOCK:
                fragment = new LockFragment();
                break;
            case IFragment.GET_YA_NOTICE_FAQ_LIST:
                fragment = new YaNoticeNFAQListFragment();
                break;
            case IFragment.GET_YA_NOTICE_DETAIL:
                fragment = new YaNoticeNFAQDetailFragment();
                break;
            case IFragment.GET_YA_VERSION:
                fragment = new YaVersionFragment();
                break;
            case IFragment.GET_YA_CLAUSE:
                fragment = new YaClauseFragment();
                break;
            case IFragment.GET_YA_QNA:
                fragment = new YaQNAFragment();
                break;
            case IFragment.GET_YA_MEMBERSHIP_HOW:
                fragment = new MembershipHowFragment();
                break;
            // Codes 8000 to 8003 map to the my package; GET_MY_LOGIN yields the LoginFragmentWeb
            // class.
            case IFragment.GET_MY_LOGIN:
                fragment = new LoginFragmentWeb();
                break;
            case IFragment.GET_MY_JOIN:
                fragment = new JoinFragment();
                break;
            case IFragment.GET_MY_FIND:
                fragment = new FindFragment();
                break;
            case IFragment.GET_MY_WANT:
                fragment = new WantFragment();
                break;
            // Codes 8004 to 8010 map to the balloon subpackage. Note the pairing: GET_MY_BALLOON
            // (8005) builds BalloonMyZoneFragment, while GET_MY_BALLOON_ZONE (8004) builds
            // BalloonZoneFragment.
            case IFragment.GET_MY_BALLOON_ZONE:
                fragment = new BalloonZoneFragment();
                break;
            case IFragment.GET_MY_BALLOON:
                fragment = new BalloonMyZoneFragment();
                break;
            case IFragment.GET_MY_BALLOON_DETAIL:
                fragment = new BalloonDetailFragment();
                break;
            case IFragment.GET_MY_BALLOON_GIVEAWAY:
                fragment = new BalloonGiveawayFragment();
                break;
            case IFragment.GET_MY_BALLOON_EXCHANGE:
                fragment = new BalloonExchangeFragment();
                break;
            case IFragment.GET_MY_BALLOON_GUIDE:
                fragment = new BalloonZoneGuideFragment();
                break;
            case IFragment.GET_MY_BALLOON_COUPON:
                fragment = new BalloonCouponFragment();
                break;
            // The default is the last branch, so it needs no break. Because every path assigns
            // fragment, the compiler accepts its use after the switch without an initial value.
            default:
                fragment = new HomeFragment();

		}
		// This is the only place that marks a type on its own. For any other code, the caller must
		// use the three-argument overload with topFragment true to get the same marking.
		if( getType == IFragment.GET_MAIN ) {
			fragment.defineTopFragment();
		}
		return fragment;
	}
	/**
	 * Returns the same fragment as getFragment(int), with bundle set as its arguments. The bundle
	 * is passed to setArguments as given, and nothing here copies or checks it.
	 */
	public static CommonFragment getFragment(int getType, Bundle bundle)
	{
		CommonFragment fragment = getFragment(getType);
		// Called right after construction, before the fragment can have been added anywhere, which
		// is when Android fragments expect their arguments to be supplied.
		fragment.setArguments(bundle);
		return fragment;
	}
    /**
     * Works like the two-argument form and also calls defineTopFragment when topFragment is true.
     * For GET_MAIN, getFragment(int) has already made that call, so true makes it a second time
     * and false does not undo the first.
     */
    public static CommonFragment getFragment(int getType, Bundle bundle, boolean topFragment)
    {
        CommonFragment fragment = getFragment(getType);
        fragment.setArguments(bundle);
        if( topFragment ) {
            fragment.defineTopFragment();
        }
        return fragment;
    }

    /**
     * Screen codes passed to getFragment. Interface fields are implicitly public static final,
     * which makes them constants that can serve as case labels. The leading digit groups codes by
     * area: 2xxx search, 3xxx around, 6xxx detail, 7xxx YA, 8xxx my.
     */
    public interface IFragment {
        /**
         * GET_MAIN is 999, so it sits just below the 1000 block, and it is the one code that
         * getFragment(int) marks as a top fragment.
         */
        int GET_MAIN                    = 999;
        int GET_HOME                    = 1000;
        int GET_TUTORIAL                = 1001;
        int GET_SEARCH_SIMPLE           = 2000;
        int GET_SEARCH_LOCAL_LIST       = 2001;
        int GET_SEARCH_LOCAL_RESULT_LIST= 2002;
        int GET_SEARCH_SUBWAY_LIST      = 2003;
        int GET_SEARCH_SUBWAY_RESULT_LIST=2004;
        int GET_SEARCH_SUBWAY_INPUT_LIST= 2005;
        int GET_SEARCH_DETAIL           = 2006;
        int GET_SEARCH_DETAIL_RESULT_LIST= 2007;
        int GET_ARROUND_LIST            = 3000;
        int GET_ARROUND_MAP             = 3001;
        int GET_ARROUND_MANUAL          = 3002;
        int GET_ARROUND_SEARCH          = 3003;
        int GET_SPECIAL                 = 4000;
        int GET_SPECIAL_DETAIL          = 4001;
        int GET_FREE_LIST               = 5000;
        int GET_FREE_DETAIL             = 5001;
        int GET_FREE_ENTRY              = 5002;
        int GET_FREE_WINNER_LIST        = 5003;
        int GET_DETAIL                  = 6000;
        int GET_MAP                     = 6001;
        int GET_NOTICE_N_EVENT          = 6002;
        int GET_THEME_PHOTO_LIST        = 6003;
        int GET_REVIEW_LIST             = 6004;
        int GET_REVIEW_WRITE            = 6005;
        int GET_REVIEW_PHOTO_LIST       = 6006;
        int GET_REVIEW_PHOTO_SELECTOR   = 6007;
        int GET_REVIEW_DETAIL           = 6008;
        int GET_GALLERY_LIST            = 6009;
        /**
         * No case in getFragment handles 6010, so requesting it returns a HomeFragment.
         */
        int GET_GALLERY                 = 6010;

        /**
         * 6011 and 6012 share one case and both yield PayInfoFragment.
         */
        int GET_DETAIL_PAY_INFO         = 6011;
        int GET_DETAIL_CHRISTMAS        = 6012;
        int GET_DETAIL_OPEN             = 6013;
        int GET_DETAIL_RESERVE          = 6014;
        int GET_DETAIL_RESERVE_LIST     = 6015;
        int GET_DETAIL_QNA_LIST         = 6016;
        int GET_DETAIL_QNA_DETAIL       = 6017;
        int GET_DETAIL_QNA_WRITE        = 6018;
        int GET_DETAIL_WRONG_INFO       = 6019;

        /**
         * Codes 7000 to 7007 map one to one to setting package fragments.
         */
        int GET_YA_SETTING              = 7000;
        int GET_YA_LOCK                 = 7001;
        int GET_YA_NOTICE_FAQ_LIST      = 7002;
        int GET_YA_NOTICE_DETAIL        = 7003;
        int GET_YA_VERSION              = 7004;
        int GET_YA_CLAUSE               = 7005;
        int GET_YA_QNA                  = 7006;
        int GET_YA_MEMBERSHIP_HOW       = 7007;

        /**
         * Codes 8000 to 8003 cover the my screens, and each has its own case.
         */
        int GET_MY_LOGIN                = 8000;
        int GET_MY_JOIN                 = 8001;
        int GET_MY_FIND                 = 8002;
        int GET_MY_WANT                 = 8003;

        /**
         * The balloon codes continue the 8000 block at 8004 to 8010, so a new my code added after
         * 8003 would collide with GET_MY_BALLOON_ZONE and break the switch at compile time.
         */
        int GET_MY_BALLOON_ZONE         = 8004;
        int GET_MY_BALLOON              = 8005;
        int GET_MY_BALLOON_DETAIL       = 8006;
        int GET_MY_BALLOON_GIVEAWAY     = 8007;
        int GET_MY_BALLOON_EXCHANGE     = 8008;
        int GET_MY_BALLOON_GUIDE        = 8009;
        int GET_MY_BALLOON_COUPON       = 8010;
    }
}
