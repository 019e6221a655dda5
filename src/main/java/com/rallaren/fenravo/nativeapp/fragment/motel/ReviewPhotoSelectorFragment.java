/*
 * Shows the photos of one bucket in a grid and lets the user check any number of them, then
 * returns the checked items as a string list. The "key_id" argument goes to the
 * DetailReviewPhotoSelectorAdapter constructor, and "key_title" becomes the header text. Each tap
 * flips the adapter's checked flag for that position. The right title button returns
 * getCheckedList under "key_array" with result code 1000, while the left one cancels with -1000.
 * Scroll events pass the visible range to the adapter and show or hide btnBottomListTop.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.DetailReviewPhotoSelectorAdapter;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.ArrayList;

public class ReviewPhotoSelectorFragment extends CommonNMapFragment {
    public static final String TAG = ReviewPhotoSelectorFragment.class.getSimpleName();

    private ImageButton btnBottomListTop;
    private TextView    tvTitle;
    private Button      tvLeftOption;
    private Button      tvRightOption;

    private GridView gridPhoto;
    private DetailReviewPhotoSelectorAdapter gridPhotoAdapter;

    private String id;
    private String title;

    boolean mBusy = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_review_write_photo_selector, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d(TAG, "================== Start " + TAG + "==================");

        // The arguments are read before init, because initUI hands id to the adapter and
        // initUIData shows title. The arguments must be non-null here.
        Bundle bundle = getArguments();
        id    = bundle.getString("key_id");
        title = bundle.getString("key_title");
        init();
    }

    @Override
    public void init() {
        initUI();
        initUIData();
        setUIListener();
    }

    private void initUI() {
        btnBottomListTop   = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
        tvTitle            = (TextView) mView.findViewById(R.id.tv_title);
        tvLeftOption       = (Button) mView.findViewById(R.id.btn_title_left_option);
        tvRightOption      = (Button) mView.findViewById(R.id.btn_title_right_option);

        gridPhoto = (GridView) mView.findViewById(R.id.grid_review_photo_selector);
        // The adapter is built with the bucket id, so id must already hold the argument value.
        gridPhotoAdapter = new DetailReviewPhotoSelectorAdapter(mAct, id);
        gridPhoto.setAdapter(gridPhotoAdapter);
    }

    private void initUIData() {
        tvTitle.setText(title);

        tvLeftOption.setText(getRes().getString(R.string.detail_review_write_photo_selector_title_option_l));
        tvRightOption.setText(getRes().getString(R.string.detail_review_write_photo_selector_title_option_r));
    }

    private void setUIListener() {
        gridPhoto.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The switch has only a default branch, so every scroll state (idle, touch or
                // fling) calls setBusy(false) with the positions visible at that moment, for
                // example 12 and 29 after scrolling down.
                switch (scrollState) {
                    default:
                        gridPhotoAdapter.setBusy(false, gridPhoto.getFirstVisiblePosition(), gridPhoto.getLastVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button is shown only while the grid's own scroll offset is positive. At
                // offset 0 it is set to GONE, which also drops it from layout.
                if (gridPhoto.getScrollY() > 0) {
                    btnBottomListTop.setVisibility(View.VISIBLE);
                } else {
                    btnBottomListTop.setVisibility(View.GONE);
                }
            }


        });
        gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                System.out.println("click " + position);
                // Each tap flips the checked state, so tapping the same photo twice leaves it
                // unchanged.
                gridPhotoAdapter.setChecked(position, !gridPhotoAdapter.getChecked(position));
            }
        });
    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left_option :
                mResultCode = -1000;
                mAct.removeFragment();
                break;

            case R.id.btn_title_right_option :
                // The list is whatever the adapter reports as checked at this moment. With nothing
                // checked, an empty list is still returned with result code 1000, and
                // ReviewPhotoListFragment copies it on.
                ArrayList<String> list = gridPhotoAdapter.getCheckedList();

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("key_array", list);
                mResultData = bundle;
                mResultCode = 1000;
                // The result code and data are filled in before removal, so they already hold the
                // selection when the fragment leaves.
                mAct.removeFragment(this);
                break;
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
