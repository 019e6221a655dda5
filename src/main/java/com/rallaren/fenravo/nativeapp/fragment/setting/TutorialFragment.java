/*
 * Runs a five-dot swipe tutorial and then hands off to another fragment. onActivityCreated saves
 * the "key_type" argument, then init wires the pager, its page listener and the map view in that
 * order, since the later steps use views that initUI finds. Tapping skip or done opens a
 * location-consent dialog. Either answer records that the tutorial was shown and calls startHome,
 * which forwards the saved argument under the same key.
 */
package com.rallaren.fenravo.nativeapp.fragment.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.YaTutorialPagerAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.map.naver.CommonNMapFragmentActivity;

/**
 * 튜토리얼 페이지 프래그먼트
 */
public class TutorialFragment extends CommonNMapFragment implements View.OnClickListener {
    public static final String TAG = TutorialFragment.class.getSimpleName();

    private ViewPager pager;
    private Button btnDone;
    /**
     * Fixed at five slots, which initUI fills from the five indicator views; onPageSelected
     * indexes it by page position.
     */
    private ImageView[] indicator = new ImageView[5];
    private YaTutorialPagerAdapter pagerAdapter;

    /**
     * Stays empty when the fragment has no arguments; otherwise it holds the string given under
     * "key_type", which startHome passes on unchanged.
     */
    private String shareUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ya_tutorial, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "================== Start " + TAG + "==================");
        if(getArguments() != null) {
            shareUrl = getArguments().getString("key_type");
        }
        init();
    }

    @Override
    public void init() {
        initUI();
        setUIListener();
        initMap();
    }

    private void initUI() {
        pager = (ViewPager) mView.findViewById(R.id.vp_tutorial);
        btnDone = (Button) mView.findViewById(R.id.btn_tutorial_done);
        btnDone.setOnClickListener(this);

        mView.findViewById(R.id.btn_tutorial_skip).setOnClickListener(this);

        pagerAdapter = new YaTutorialPagerAdapter(mAct);
        pager.setAdapter(pagerAdapter);

        indicator[0] = (ImageView) mView.findViewById(R.id.iv_tutorial_indi_01);
        indicator[1] = (ImageView) mView.findViewById(R.id.iv_tutorial_indi_02);
        indicator[2] = (ImageView) mView.findViewById(R.id.iv_tutorial_indi_03);
        indicator[3] = (ImageView) mView.findViewById(R.id.iv_tutorial_indi_04);
        indicator[4] = (ImageView) mView.findViewById(R.id.iv_tutorial_indi_05);

        // The page listener is attached only later in setUIListener, so the first dot is selected
        // by hand here rather than through onPageSelected.
        pager.setCurrentItem(0);
        indicator[0].setSelected(true);
    }

    private void setUIListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Shows the done button only on the last page: with getCount() of 5, position must
                // exceed 3, so only position 4 qualifies.
                if(position > pagerAdapter.getCount()-2) {
                    btnDone.setVisibility(View.VISIBLE);
                } else {
                    btnDone.setVisibility(View.GONE);
                }

                // Clears every dot before selecting the current one, so exactly one dot stays
                // selected.
                for(int i=0; i<indicator.length; i++) {
                    indicator[i].setSelected(false);
                }
                indicator[position].setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initMap() {
        ((CommonNMapFragmentActivity) mAct).setupMapView(mMapView);
        mMapView.setAppName("fenravoMotel");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skip and done fall through to the same handling, so the dialog appears whether or
            // not the last page was reached.
            case R.id.btn_tutorial_skip:
            case R.id.btn_tutorial_done:
                // The first listener records location consent as well as the tutorial flag, while
                // the second records only the tutorial flag; both then leave through startHome.
                DialogUtils.showLocationApprove(mAct, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 위치정보 사용에 동의 한 경우
                        PreferenceUtil.putBool(mAct, "PREF_LOCATION_APPROVE", true);
                        // 튜토리얼을 보여준 경우 true.
                        PreferenceUtil.putBool(mAct, "PREF_TUTORIAL", true);

                        startHome();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 튜토리얼을 보여준 경우 true.
                        PreferenceUtil.putBool(mAct, "PREF_TUTORIAL", true);
                        startHome();
                    }
                });
                break;
        }
    }

    private void startHome() {
        Bundle bundle = new Bundle();
        // Reuses the "key_type" key, so the next fragment receives the same value this one was
        // given.
        bundle.putString("key_type", shareUrl);

        // 홈 화면으로 이동
        mAct.startFragment(FragmentFactory.getFragment(999, bundle));
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
