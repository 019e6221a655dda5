/*
 * Runs the app's main screen: one activity that swaps CommonFragment screens in a single container
 * and hosts a side drawer whose header reflects login state. Each fragment transaction override
 * ends in afterFragmentTransaction, which unlocks the drawer only while MainFragment is on top.
 * Login state comes from a member-data HTTP request: onHttpDataComplete parses the reply, saves
 * the auto-login cookie and notifies login observers, whose callback refreshes the drawer header
 * through initLoginStatus. Lifecycle callbacks share preference flags to decide whether the lock
 * screen opens on resume, and restoreDrawerIds keeps a drawer selection history that
 * restoreDrawerMenu steps back through.
 */
package com.rallaren.fenravo.nativeapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.rallaren.fenravo.nativeapp.adapter.DrawerAdapter;
import com.rallaren.fenravo.nativeapp.dialog.MembershipCardDialog;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.MainFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.FindFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.JoinFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonZoneFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.TutorialFragment;
import com.rallaren.fenravo.nativeapp.handler.BackPressCloseHandler;
import com.rallaren.fenravo.nativeapp.listener.DispatchEventListener;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils;
import com.rallaren.fenravo.nativeapp.utils.LocationUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtilsWeb;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.rallaren.fenravo.nativeapp.view.LoadingView;
import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.fragment.CommonFragment;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragmentActivity;
import com.fenravo.common.observer.ILoginObserver;
import com.fenravo.common.observer.ObserverManager;
import com.fenravo.common.system.DeviceInfo;
import com.fenravo.common.view.CommonToast;

import java.io.File;
import java.util.Stack;

/**
 * Implements View.OnClickListener for the drawer footer buttons and IHttpDataCallback for
 * member-data replies to HttpDataConnector requests.
 */
public class MainActivity extends CommonNMapFragmentActivity implements View.OnClickListener, IHttpDataCallback {
	private final String TAG = MainActivity.class.getSimpleName();
	
	private BackPressCloseHandler backPressCloseHandler;

    private DrawerLayout drawerLayout;
    private ListView drawerList;

    private DrawerAdapter drawerAdapter;
    
    private LoadingView mLoading;
    private View memberContainer;
    private View nonMemberContainer;
    private TextView balloonTextView;
    private TextView nickNameTextView;
    private ImageView balloonImg;
    
    /**
     * History of highlighted drawer positions; seeded with 0 in initDrawer and reset whenever a
     * root position below 5 is recorded.
     */
    private Stack<Integer> restoreDrawerIds;
    private Context mContext;
    private Animation in_Anim;
    private Animation out_Anim;

    /**
     * Set when onResume opens SecretLockActivity, so the onPause that follows writes
     * IS_APP_WENT_TO_BG as false and returning from the lock screen does not open it again.
     */
    private boolean isSecretStarted;
    
	/**
	 * Drives the balloon icon loop 0 → 3 → 2 → 1 → 0: 0 fades out and posts 3 at once, 3 shows
	 * image 02 with a fade-in and posts 2 after 2000 ms, 2 fades out and posts 1, and 1 shows
	 * image 01 and posts 0 after 2000 ms, so the icon alternates about every two seconds.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				sendHandler(0, out_Anim, 3, 0);
				break;

			case 1:
				sendHandler(R.drawable.icon_balloonzon_01, in_Anim, 0, 2000);
				break;

			case 2:
				sendHandler(0, out_Anim, 1, 0);
				break;

			case 3:
				sendHandler(R.drawable.icon_balloonzon_02, in_Anim, 2, 2000);
				break;
			}
		}
	};
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Marks that state was saved; onDestroy clears it, so it stays true only when the activity
		// was not destroyed normally after saving, as when the process is killed in the
		// background.
		PreferenceDB.putBool("PREF_APP_RESTART", true);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Re-validates the login from the stored auto-login cookie after the activity is
		// recreated.
		checkLogin();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved state is passed upward, so the screens are started fresh further down rather
		// than restored from the bundle.
		super.onCreate(null);
		
		Logger.d(TAG, "************** Start " + TAG + " **************");

		mContext = this;
		
		LocationUtils.getInstance(getApplicationContext()).registLocationListener();

		isSecretStarted = false;

		if(Logger.IS_DEBUG)
		{
			CommonToast.show(getApplicationContext(), R.string.debug_alert);
		}
		
		setContentView(R.layout.activity_main);
		
		setGoogleAnalytics();
		
        // The fragment container must be set up before any startFragment call below.
        initFragment(this, R.id.main_fragment_container);

        // 백버튼 중복 방지
        backPressCloseHandler = new BackPressCloseHandler(this);
        
        mLoading = new LoadingView(this);
        
        // initDrawer must run before initLoginStatus, which uses the header views that initDrawer
        // looks up.
        initDrawer();
        initLoginStatus();
        
        // 로그인 옵저버
        ObserverManager.getInstance().addLoginObserver(new ILoginObserver() {
			@Override
			public void onLoginChanged() {
				initLoginStatus();
			}
		});
		
		String url = "";
		if(getIntent() != null)
		{
			// This stays null when the intent has no key_type extra; the value goes into the
			// bundle unchanged.
			url = getIntent().getStringExtra("key_type");
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("key_type", url);
        // Fragment 1001 is started while PREF_TUTORIAL is false or unset, otherwise 999; both get
        // the same key_type bundle.
        if(PreferenceUtil.getBool(mContext, "PREF_TUTORIAL", false) == false){
        	// 튜토리얼 보여준 적이 없으면

        	startFragment(FragmentFactory.getFragment(1001, bundle));
        }
        else{
        	startFragment(FragmentFactory.getFragment(999, bundle));
        }        

		// Checking isSetup while holding the Glide.class lock means only the first caller installs
		// the custom disk cache.
		synchronized (Glide.class) {
		    if (!Glide.isSetup()) {
		    	File file = Glide.getPhotoCacheDir(mContext);
		    	// 1024 × 1024 × 128 = 134,217,728 bytes (128 MiB), which fits in an int.
		    	int bytes = 1024 * 1024 * 128;
		        DiskCache cache = DiskLruCacheWrapper.get(file, bytes);
		    	 
		        GlideBuilder builder = new GlideBuilder(mContext);
		        builder.setDiskCache(cache);

		        Glide.setup(builder);
		    }
		}
	}
	
	/**
	 * Restores the cookie first, then asks for member data only if auto-login is on and a member
	 * number exists; the reply arrives in onHttpDataComplete or onHttpDataError, and otherwise the
	 * user is logged out at once.
	 */
	private void checkLogin() {
		LoginUtilsWeb.restoreAutoLoginCookie(this);

		if (LoginUtilsWeb.isAutoLogin() && !LoginUtilsWeb.getLoginMemberNo().equals("")) {
			HttpDataConnector.getMemberData(null, this);
		} else {
			LoginUtilsWeb.logout(this);
		}
	}

	private void startBalloonFragment() {
		BalloonZoneFragment fragment = (BalloonZoneFragment) FragmentFactory.getFragment(8004, null);
		// The Type argument is ignored; any event from the balloon zone just refreshes the
		// drawer's balloon count.
		fragment.setEventListener(new DispatchEventListener() {
			@Override
			public void onPresent(String Type) {
				balloonTextView.setText(LoginUtils.getBalloonSumPoint());
			}
		});
		startFragment(fragment);
	}
	
	/**
	 * Disabling closes an open drawer before locking it closed, so the menu can't be swiped open
	 * on screens other than MainFragment.
	 */
	public void enableDrawer(boolean enable) {
		if(enable) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		} else {
			closeDrawerMenu();
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}
	
	private void initDrawer() {
		// drawer 설정
        drawerLayout = (DrawerLayout) findViewById(R.id.main_container);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_launcher, R.string.app_name){

            /** called when a drawer has settled in a completely open state */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Each time the drawer settles open, the side-menu screen view is tracked.
                sendTracking(R.string.ga_sidemenu);
            }

            /** called when a drawer has settled in a completely closed state */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // drawer를 최상위로 돌려놓기 위함
                drawerList.setSelectionFromTop(0, 0);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        drawerList = (ListView) findViewById(R.id.drawer_list);
        
        // The header takes list position 0, so menu rows start at 1 and the click handler
        // subtracts getHeaderViewsCount to get the menu index.
        View drawerHeader = LayoutInflater.from(this).inflate(R.layout.drawer_list_header, null);        
        drawerList.addHeaderView(drawerHeader);
        
        View drawerFooter = LayoutInflater.from(this).inflate(R.layout.drawer_list_footer, null);
        // The footer buttons are handled by this activity's onClick, not by the list's item
        // listener.
        drawerFooter.findViewById(R.id.sidemenu_now).setOnClickListener(this);
        drawerFooter.findViewById(R.id.sidemenu_pension).setOnClickListener(this);
        drawerList.addFooterView(drawerFooter);
        
        ImageView nonMemberBg = (ImageView) drawerHeader.findViewById(R.id.iv_drawer_header_non_member_bg);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nonMemberBg.getLayoutParams();
        // Aligning top and bottom to the sub container stretches each background image to its
        // container's height.
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.non_member_sub_container);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.non_member_sub_container);

        ImageView memberBg = (ImageView) drawerHeader.findViewById(R.id.iv_drawer_header_member_bg);
        RelativeLayout.LayoutParams paramsMember = (RelativeLayout.LayoutParams) memberBg.getLayoutParams();
        paramsMember.addRule(RelativeLayout.ALIGN_TOP, R.id.member_sub_container);
        paramsMember.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.member_sub_container);
        memberBg.setLayoutParams(paramsMember);        

    
        drawerAdapter = new DrawerAdapter(this);
        drawerList.setAdapter(drawerAdapter);        
        drawerList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the header and is ignored. Rows 1–5 switch MainFragment's pager (row 3
                // becomes page 2) and send naviLabels[row-1]. Row 6 opens the balloon zone, row 7
                // needs a login, and any other row starts the fragment whose id the adapter
                // returns.
                if(position >=1) {
                    Object tag = drawerList.getItemAtPosition(position);
                    
                    // 현재 카테고리와 다른 것을 누를시에만 카테고리 변경
                    CommonFragment cFragment = getCurrentFragment();
                    // Tapping the entry whose tag equals the current fragment's tag does nothing,
                    // so the active screen is not reloaded and the drawer stays open.
                    if(!TextUtils.equals(cFragment.getTag(), (CharSequence) tag)) {
                    	// Rows added as header or footer views without data return null here and
                    	// are skipped.
                    	if(drawerList.getItemAtPosition(position)!=null)
                    	{
	                    	if(position==7){
	                    		// 예약내역 (회원)
	                    		if(LoginUtils.isLogin()){
	                				// For this row the adapter's item id is used as the
	                				// FragmentFactory id.
	                				startFragmentBy((int) id, position - drawerList.getHeaderViewsCount(), null);
	                    		}
	                    		else{
	                    			// 로그인유도 메시지 팝업
	                    			DialogUtils.askLogin(MainActivity.this);
	                    		}
	                    	}
	                    	else if(position>0 && position<6){
	                    		startFragmentTo((int) id, position - drawerList.getHeaderViewsCount(), null);
	                    		
	                    		GoogleTrackerUtils.get(MainActivity.this).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.NAVI_SIDE, GoogleTrackerUtils.naviLabels[position-1]);
	                    	}
	                    	else if(position == 6) {
	                    		startBalloonFragment();
	                    	}
	                    	else {
	                    		startFragmentBy((int) id, position - drawerList.getHeaderViewsCount(), null);	
	                    	}
                    	
	                    	// Reached for every handled row, including the login prompt, so the
	                    	// drawer closes after the dialog opens.
	                    	closeDrawerMenu();
	                    }
                    }
                }
            }
        });        

        memberContainer = drawerHeader.findViewById(R.id.memberContainer);
        memberContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startBalloonFragment();
			}
		});

        nonMemberContainer = drawerHeader.findViewById(R.id.nonMemberContainer);
		nonMemberContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMembershipCard(false);
			}
		});
        
		drawerHeader.findViewById(R.id.member_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMembershipCard(true);
			}
		});

		balloonTextView = (TextView)drawerHeader.findViewById(R.id.balloonCount);
		nickNameTextView = (TextView)drawerHeader.findViewById(R.id.nickNameTextView);
		balloonImg = (ImageView)drawerHeader.findViewById(R.id.balloonImg);
		
		restoreDrawerIds = new Stack<Integer>();
		// The seed guarantees restoreDrawerMenu always has an element to peek.
		restoreDrawerIds.push(0);
	}
	
	/***
	 * fragment transaction
 	 */
	public void startFragmentTo(int fragmentId, int position, Bundle bundle) {
        // Only changes MainFragment's pager page: if another fragment is on top it is removed and
        // the fragment exposed beneath is cast to MainFragment; a failed cast or null is caught
        // and printed. The drawer highlight is updated either way.
        CommonFragment cFragment = getCurrentFragment();
        if(cFragment != null)
        {
			try {
				if(cFragment.getTag() != MainFragment.TAG) {
					removeFragment(cFragment);
					
					((MainFragment)getCurrentFragment()).setCurrentPager(position);

				}
				else {
					((MainFragment)cFragment).setCurrentPager(position);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		updateDrawerMenu(position);
	}
	
	public void startFragmentBy(int fragmentId, int position, Bundle bundle) {
		// Any fragment id from FragmentFactory can open here; the position only drives the drawer
		// highlight.
		startFragment(FragmentFactory.getFragment(fragmentId, bundle));
		updateDrawerMenu(position);
	}
	
	@Override
	public void startFragment(CommonFragment fragment) {
		// Every start, restart and remove override funnels into afterFragmentTransaction; the
		// remove variants pass the new top fragment because the removed one is gone.
		super.startFragment(fragment);

		afterFragmentTransaction(fragment);
	}

	@Override
	public void startFragmentForResult(CommonFragment fragment, int requestCode) {
		super.startFragmentForResult(fragment, requestCode);

		afterFragmentTransaction(fragment);
	}

	@Override
	public void restartFragment(CommonFragment fragment) {
		super.restartFragment(fragment);
		afterFragmentTransaction(fragment);
	}

	@Override
	public void removeFragment() {
		super.removeFragment();
		
		afterFragmentTransaction(getCurrentFragment());
	}
	
	@Override
	public void removeFragment(CommonFragment fragment) {
		super.removeFragment(fragment);
		
		afterFragmentTransaction(getCurrentFragment());
	}

	@Override
	public void removeFragment(String fragmentTag) {
		super.removeFragment(fragmentTag);
		
		afterFragmentTransaction(getCurrentFragment());
	}

	private void afterFragmentTransaction(CommonFragment fragment) {
		// A null fragment leaves the drawer lock mode as it was.
		if(fragment != null){
			String tag = fragment.getFragmentTag();
			if (MainFragment.TAG.equals(tag)) {
				enableDrawer(true);
			} else {				
				enableDrawer(false);
			}
		}
	}
	
	/**
	 * Runs on create and on each login change; the balloon animation starts only once because
	 * baloonAnimation checks whether in_Anim already exists.
	 */
	private void initLoginStatus() {
		
		if(LoginUtils.isLogin()) {
			memberContainer.setVisibility(View.VISIBLE);
			nonMemberContainer.setVisibility(View.GONE);
			
			nickNameTextView.setText(LoginUtils.getLoginUserNick());
			balloonTextView.setText(LoginUtils.getBalloonSumPoint());

			baloonAnimation();
		}
		else {
			memberContainer.setVisibility(View.GONE);
			nonMemberContainer.setVisibility(View.VISIBLE);		
		}
	}

	@Override
	protected void onDestroy() {
		
		// Clearing the flag here means a normal shutdown is not treated as a restart on the next
		// launch.
		PreferenceDB.putBool("PREF_APP_RESTART", false);
		
		Logger.e(TAG, "onDestroy");

		super.onDestroy();

		PreferenceUtil.putString(this, "PREF_HOME_DIALOG_IDX_REF", "");
		ObserverManager.getInstance().removeLoginObserver();
		ObserverManager.release();
		PreferenceUtil.release();

		// Dropping queued messages ends the balloon loop; with mHandler null, sendHandler no
		// longer schedules a next step.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}


	/**
	 * The first call builds a 500 ms fade-in and a 100 ms fade-out, both keeping their end alpha,
	 * and starts the loop with message 0 after 100 ms; later calls do nothing.
	 */
	private void baloonAnimation() {
		if(in_Anim == null){
			
			balloonImg.setBackgroundResource(R.drawable.icon_balloonzon_01);

			in_Anim = new AlphaAnimation(0.0f, 1.0f);
			in_Anim.setDuration(500);
			in_Anim.setFillAfter(true);
			
			out_Anim = new AlphaAnimation(1.0f, 0.0f);
			out_Anim.setDuration(100);
			out_Anim.setFillAfter(true);
			
			
			mHandler.sendEmptyMessageDelayed(0, 100);
		}
	}
	
	/**
	 * An img of 0 keeps the current image. Example: message 1 sets image 01, fades in, and posts
	 * message 0 after 2000 ms.
	 */
	private void sendHandler(int img, Animation anim, int why, int delayTime){
		if(img != 0){
			balloonImg.setBackgroundResource(img);
		}
		
		balloonImg.startAnimation(anim);
		
		if(mHandler != null){
			mHandler.sendEmptyMessageDelayed(why, delayTime);
		}
	}
	
	@Override
	public void setLoading(boolean isView) {
		mLoading.setLoading(isView);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sidemenu_now :
				DialogUtils.askFenravoNowSidemenu(this);
				break;
			case R.id.sidemenu_pension :
				DialogUtils.askFenravoPensionSidemenu(this);
				break;
			default :
				break;
		}
		
	}

	/**
	 * Clicks other than the drawer button close the drawer first; ids not matched below are passed
	 * to the current fragment, and nothing happens when there is none.
	 */
	@Override
	public void onClickView(View v) {
		CommonFragment cFragment = getCurrentFragment();
		if(cFragment != null) {
			if(v.getId() != R.id.btn_drawer)
			{
				closeDrawerMenu(); // 다른 이벤트 발생시 사이드메뉴 닫음
			}

			switch(v.getId()) {
				case R.id.btn_drawer:
					if(drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawer(Gravity.LEFT);
					}
					else {
						drawerLayout.openDrawer(Gravity.LEFT);

						try {

								if(LoginUtils.isLogin())
								{
									// Each drawer opening while logged in refreshes member data,
									// so the nickname and balloon count update through the login
									// observer.
									HttpDataConnector.getMemberData(mContext, this);
								}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					break;
				case R.id.btn_title_back:
					backPressed();
					break;
				case R.id.btn_title_membership:
				case R.id.layout_detail_membership:
					showMembershipCard(LoginUtils.isLogin());
					break;
				case R.id.btn_search_simple :
					startFragment(FragmentFactory.getFragment(2000));
					break;
				case R.id.btn_membership_how :
					startFragment(FragmentFactory.getFragment(7007));
					break;
				default:
					cFragment.onClickView(v);
					break;
			}
		}
	}

	/**
	 * Logged-in users get the card dialog, which back can cancel but an outside tap cannot; others
	 * are sent to fragment 8000.
	 */
	private void showMembershipCard(boolean isLogin) {
		closeDrawerMenu();
		if(isLogin) {
			MembershipCardDialog authDialog = new MembershipCardDialog(MainActivity.this);
			authDialog.setCancelable(true);
			authDialog.setCanceledOnTouchOutside(false);
			authDialog.show();
			sendTracking("discount_advance_Confirm");
		} else {
			startFragment(FragmentFactory.getFragment(8000));
		}
	}

	@Override
	public void onBackPressed() {
		// An open drawer takes the first back press; only a closed drawer lets back reach the
		// fragments.
		if(drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			backPressed();
		}
	}

	private void backPressed() {
		// Back is ignored while loading and when the current fragment has its own depth. On the
		// top MainFragment, a page other than 0 returns to page 0 and page 0 goes to
		// backPressCloseHandler; a top fragment with another tag ignores back. Other fragments are
		// removed, except the tutorial, which ignores back.
		if(!mLoading.isLoading()) {
			CommonFragment cFragment = getCurrentFragment();
			if(cFragment != null) {
				if(cFragment.hasFragmentDepth() == false) {
					if(cFragment.isTopFragment()) {
						// TOP Fragment인 경우만
						try {								
							if(cFragment.getTag() == MainFragment.TAG) {
								if(((MainFragment)cFragment).getCurrentPage() != 0) {
									((MainFragment)cFragment).setCurrentPager(0);
								} else {
									backPressCloseHandler.onBackPressed(null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
					else
					{
						if(TutorialFragment.TAG.equals(cFragment.getTag()))
						{
							// TutorialFragment는 백버튼 동작을 안함
						}
						else
						{
							removeFragment();					
						}
					}
						
				}
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		Intent startIntent = getIntent();
		
		if(startIntent != null){
			Uri mUri = startIntent.getData();
			String urlStr = "";
			
			if(mUri == null){
				urlStr = "";
			} else {
				urlStr = mUri.toString();
			}
			
			// Only without a data URI: a stored key_kakao_scheme replaces the current screen with
			// fragment 999 carrying that scheme, then the preference is cleared so it is applied
			// once.
			if(urlStr.equals("")){
				String scheme = PreferenceUtil.getString(mContext, "key_kakao_scheme", "");
				
				if(!scheme.equals("")){
					Bundle bundle = new Bundle();
					bundle.putString("key_type", scheme);
					
					removeFragment();
					startFragmentBy(999, 0, bundle);
					
					PreferenceUtil.putString(mContext, "key_kakao_scheme", "");
				}
			}
		}
		
		// 간편비밀번호 화면 체크
		if(PreferenceUtil.getBool(getApplicationContext(), "IS_APP_WENT_TO_BG", false) && PreferenceUtil.getBool(getApplicationContext(), "PREF_PW_SHOW", false)){
			isSecretStarted = true;
			Intent intent = new Intent(this, SecretLockActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Going to the background is recorded unless this pause was caused by opening the lock
		// screen, and the flag is reset for the next cycle.
		PreferenceUtil.putBool(getApplicationContext(), "IS_APP_WENT_TO_BG", !isSecretStarted);
		isSecretStarted = false;
				
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		CommonFragment fragment = getCurrentFragment();
		// A fragment that is being removed does not receive the result.
		if(fragment != null && !fragment.isRemoveRunning())
		{
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Drawer rows 1–5 arrive here as 0–4 and count as roots that reset the history. Example: from
	 * [0], recording 2 gives [2] and then 7 gives [2, 7]; a restore pops 7 and highlights 2.
	 */
	public void updateDrawerMenu(int position) {
		drawerAdapter.notifyPositionChanged(position);
		
		if(position < 5) {
			restoreDrawerIds.clear();
		}
		restoreDrawerIds.push(position);
	}
	
	public void restoreDrawerMenu() {
		// The bottom entry is never popped, so repeated restores keep highlighting the same root
		// position.
		if(restoreDrawerIds.size() > 1) {
			restoreDrawerIds.pop();
		}
		int restoreDrawerPosition = restoreDrawerIds.peek();
		drawerAdapter.notifyPositionChanged(restoreDrawerPosition);
	}
	
	public void closeDrawerMenu() {
		if(drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
	}
	
	public BackPressCloseHandler getBackPressCloseHandler() {
		return backPressCloseHandler;
	}
	
	@Override
	public void sendTracking(String screenName) {
		// Null names are dropped; otherwise "screen" is sent as "screen/Android/" followed by the
		// app's version name.
		if(screenName!=null) {
			screenName = String.format("%s/Android/%s",screenName, DeviceInfo.getVersionName(this));
			super.sendTracking(screenName);
		}
	}
	
	@Override
	public void sendTracking(int redId) {
		// The resource id is resolved to its string and goes through the same formatting.
		String screenName = getString(redId);
		sendTracking(screenName);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.e(TAG, "onNewIntent");

		if (intent != null) {
			// The sms extra is forwarded to a join or find screen on top; other fragments ignore
			// the new intent.
			CommonFragment fragment = getCurrentFragment();

			if (fragment instanceof JoinFragment) {
				JoinFragment jf = (JoinFragment) fragment;
				jf.smsCatch(intent.getStringExtra("sms"));
			}

			if(fragment instanceof FindFragment) {
				((FindFragment)fragment).smsCatch(intent.getStringExtra("sms"));
			}
		}

		super.onNewIntent(intent);
	}
	
	@Override
	public void onHttpDataError(Request req, Error err, String msg) {
		Logger.d(TAG, "onHttpDataError : " + msg);

		// Only a failed member-data request logs out; checkLogin then asks again only if
		// auto-login and a member number remain.
		if (req == Request.Req_My_Info) {
			LoginUtilsWeb.logout(this);
			checkLogin();
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		
		switch (req) {
			case Req_My_Info:
				// On a successful parse the cookie is saved and observers are notified, which
				// refreshes the drawer header through initLoginStatus; a failed parse logs out.
				if (HttpDataParser.parsingMemberDataWeb(this, obj)) {
					LoginUtilsWeb.saveAutoLoginCookie(this);
					ObserverManager.getInstance().notifyOfLogin();
				} else {
					LoginUtilsWeb.logout(this);
				}
				break;

			default:
				break;
		}
		
	}
}
